package com.ralnevio.facesdk.api;

import java.util.ArrayList;

/**
 * Raw ArrayList of items alongside an int count that nothing here ties to items.size().
 */
public final class IndexedItemList {
    public int count;
    public ArrayList items;
}
