// Stand-in for android-gif-drawable (pl.droidsonroids.gif.GifDrawable): shows the first frame of
// the picture, decoded with BitmapFactory; no animation. Written from this app's calls.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable
{
    /**
     * @throws IOException if the bytes are not a picture BitmapFactory can read
     */
    public GifDrawable(byte[] bytes) throws IOException
    {
        super(Resources.getSystem(), decode(bytes));
    }

    private static Bitmap decode(byte[] bytes) throws IOException
    {
        Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null)
        {
            throw new IOException("cannot decode the picture");
        }
        return bitmap;
    }

    /** Frees the frame's pixels; the drawable must not be drawn afterwards. */
    public void recycle()
    {
        getBitmap().recycle();
    }

    /** Bytes taken by one frame's pixels. */
    public int getFrameByteCount()
    {
        return getBitmap().getByteCount();
    }
}
