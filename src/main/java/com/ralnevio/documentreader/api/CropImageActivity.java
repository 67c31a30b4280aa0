package com.ralnevio.documentreader.api;

import android.app.Activity;
import android.os.Bundle;

/**
 * Manual crop of the last result: with no crop drawn, it hands the last results back as they are.
 */
public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DocumentReader.Instance().notifyClientAndFinishActivity(this, 0, null);
    }
}
