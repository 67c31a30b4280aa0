package com.privito.icryptokit.trueid;

/**
 * Answer of an image confirmation screen: whether the image was accepted, and the page to go to next.
 */
public interface ImageConfirmed {

    void imageConfirmed(Boolean allGood, int nextPage);
}
