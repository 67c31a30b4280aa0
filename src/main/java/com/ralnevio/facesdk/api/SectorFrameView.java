/*
 * Holds the geometry for a frame split into sectors around an oval. Given the oval's bounds, it
 * derives a stroke rectangle and a wider outer rectangle. Subclasses set up their drawing state in
 * init, and sectorNumber tracks the current sector, with -1 at start and after the oval is
 * cleared.
 */
package com.ralnevio.facesdk.api;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.ralnevio.facesdk.R;

public abstract class SectorFrameView extends View {
    public final float angleOffset;
    public final float offset;
    public final Path framePath;
    public final float sectorWidth;
    public final float strokeOffset;
    public float sectorAngle;
    public RectF frameRect;
    public RectF strokeRect;
    public RectF outerRect;
    public int sectorNumber;

    public SectorFrameView(Context context) {
        super(context);
        this.framePath = new Path();
        this.sectorNumber = -1;
        this.angleOffset = 22.5f;
        this.offset = context.getResources().getDimension(R.dimen.facesdk_sector_frame_view_offset);
        this.strokeOffset = context.getResources().getDimension(R.dimen.facesdk_stroke_frame_view_stroke_offset);
        this.sectorWidth = context.getResources().getDimension(R.dimen.facesdk_sector_frame_view_width_default);
        // init runs inside this constructor, so it sees the resource dimensions but not any field
        // initialisers of the subclass.
        init();
    }

    public int getSectorNumber() {
        return this.sectorNumber;
    }

    public abstract void init();

    public void setNumSectors(int numSectors) {
        // Integer division happens before the float store: 8 gives 45, but 7 gives 51 instead of
        // about 51.43, and 0 throws ArithmeticException.
        sectorAngle = 360 / numSectors;
    }

    public void setOvalRectF(RectF ovalRect) {
        if (ovalRect == null) {
            strokeRect = null;
            frameRect = null;
            sectorNumber = -1;
            return;
        }
        // Each side moves outward by strokeOffset plus half the sector width, so a stroke of that
        // width centred on this rectangle clears the oval by strokeOffset; for example, left 100
        // with offset 4 and width 10 gives 91.
        strokeRect = new RectF(ovalRect.left - strokeOffset - (sectorWidth / 2.0f), ovalRect.top - strokeOffset - (sectorWidth / 2.0f), ovalRect.right + strokeOffset + (sectorWidth / 2.0f), ovalRect.bottom + strokeOffset + (sectorWidth / 2.0f));
        // This adds another 0.9 sector widths per side, so the 91 from that example becomes 82.
        outerRect = new RectF(strokeRect.left - (sectorWidth * 0.9f), strokeRect.top - (sectorWidth * 0.9f), strokeRect.right + (sectorWidth * 0.9f), strokeRect.bottom + (sectorWidth * 0.9f));
        frameRect = strokeRect;
    }

    public void setSectorNumber(int sectorNumber) {
        this.sectorNumber = sectorNumber;
    }

}
