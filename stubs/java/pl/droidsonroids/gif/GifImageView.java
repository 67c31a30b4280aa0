// Stand-in (plain) for android-gif-drawable's GifImageView: its native GIF decoder can't load on the JVM, so the image is drawn as a plain ImageView draws it (the first frame).
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
