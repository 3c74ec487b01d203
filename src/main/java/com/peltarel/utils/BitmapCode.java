package com.peltarel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Draws a picture captcha of random digits; getCode gives the digits of the last picture drawn.
 */
public class BitmapCode
{
    private static final int CODE_LENGTH = 4;
    private static final int LINE_COUNT = 4;

    private static BitmapCode instance;

    private final float density;
    private final Random random = new Random();
    private int width = 300;
    private int height = 200;
    private int textSize = 26;
    private String code = "";

    private BitmapCode(Context context)
    {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static synchronized BitmapCode getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new BitmapCode(context.getApplicationContext());
        }
        return instance;
    }

    /** Size of the next picture in pixels. */
    public void setBitmapSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    /** Digit size of the next picture in dp. */
    public void setTextSize(int textSize)
    {
        this.textSize = textSize;
    }

    /**
     * Picks new digits and draws them, each slightly shifted, over a light background with a few
     * noise lines.
     */
    public Bitmap createBitmap()
    {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++)
        {
            digits.append(random.nextInt(10));
        }
        code = digits.toString();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize * density);
        paint.setFakeBoldText(true);
        float step = width / (CODE_LENGTH + 1f);
        float baseline = height / 2f + paint.getTextSize() / 3f;
        for (int i = 0; i < CODE_LENGTH; i++)
        {
            paint.setColor(randomDarkColor());
            float dy = (random.nextFloat() - 0.5f) * height / 5f;
            canvas.drawText(String.valueOf(code.charAt(i)), step * (i + 0.6f), baseline + dy, paint);
        }
        paint.setStrokeWidth(2 * density);
        for (int i = 0; i < LINE_COUNT; i++)
        {
            paint.setColor(randomDarkColor());
            canvas.drawLine(random.nextInt(width), random.nextInt(height), random.nextInt(width),
                    random.nextInt(height), paint);
        }
        return bitmap;
    }

    /** Digits shown by the last createBitmap, "" before the first. */
    public String getCode()
    {
        return code;
    }

    private int randomDarkColor()
    {
        return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
    }
}
