// Stand-in for android-gif-drawable (pl.droidsonroids.gif.GifImageView): an ImageView that shows
// a GifDrawable (its first frame) like any other drawable. Written from this app's calls.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView
{
    public GifImageView(Context context)
    {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
