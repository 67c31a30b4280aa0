// Plain stand-in for code-scanner's camera preview view (not served; a device camera).
package com.budiyev.android.codescanner;

import android.content.Context;
import android.widget.FrameLayout;

public class CodeScannerView extends FrameLayout {
    public CodeScannerView(Context context) {
        super(context);
    }
}
