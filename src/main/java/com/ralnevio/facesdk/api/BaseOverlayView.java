/*
 * Base for overlay views that reset their state as soon as they are constructed.
 */
package com.ralnevio.facesdk.api;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;

public abstract class BaseOverlayView extends View {
    public RectF overlayRect;

    public BaseOverlayView(Context context) {
        super(context);
        // onReset runs inside the super constructor, before any subclass field initializers have
        // run.
        onReset();
    }

    public abstract void onReset();
}
