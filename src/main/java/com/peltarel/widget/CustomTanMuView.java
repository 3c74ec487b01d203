/*
 * Scatters a list of short texts at random positions across the view, drawn only when onReflesh
 * asks for it. setTanMus supplies the strings, and onReflesh raises a one-shot flag and
 * invalidates. onDraw consumes the flag, measures each string with the shared Paint and clamps a
 * random baseline point so the text stays inside the view.
 */
package com.peltarel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.peltarel.utils.ELog;
import com.peltarel.view.R;

import java.util.ArrayList;
import java.util.Random;

public class CustomTanMuView extends View {
    private static final String TAG = "CustomTanMuView";
    
    /** 弹幕文字颜色 */
    private int mTextColor;
    /** 弹幕文字大小 */
    private int mTextSize;
    /** 弹幕画笔 */
    private Paint mPaint;
    /** 用于获取弹幕文字宽高 */
    private Rect mBound;
    
    /** 待显示的弹幕 */
    private ArrayList<String> mTanmus = null;
    
    private boolean isReflesh = false;
    
    private Random random;
    
    public CustomTanMuView(Context context) {
        this(context, null);
    }

    public CustomTanMuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTanMuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ELog.d(TAG, "初始化");
        
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomView, defStyleAttr, 0);
        mTextColor = Color.BLACK;
        mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                16, getResources().getDisplayMetrics());
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = typedArray.getIndex(i);
            // Attributes absent from XML are never visited, so mTextColor and mTextSize keep the
            // defaults set above.
            switch (attr) {
            case R.styleable.CustomView_tanmuTextColor: // 文字颜色
                mTextColor = typedArray.getColor(attr, Color.BLACK);//默认黑色
                break;
            case R.styleable.CustomView_tanmuTextSize: // 文字大小
                mTextSize = typedArray.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        16, getResources().getDisplayMetrics()));
                break;
            default:
                break;
            }
        }
        typedArray.recycle();
        
        mPaint = new Paint();
        mBound = new Rect();
        mPaint.setTextSize(mTextSize);
        mPaint.setColor(mTextColor);
        
        random = new Random();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // The flag is cleared on first use. Any redraw not requested through onReflesh, such as a
        // layout pass, draws nothing, and the texts disappear until the next onReflesh.
        if (!isReflesh) return;
        isReflesh = false;
        ELog.d(TAG, "onDraw");
        
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        
        if (mTanmus == null || mTanmus.size() <= 0) return;
        
        int count = mTanmus.size();
        for (int i = 0; i < count; i++) {
            String text = mTanmus.get(i);
            //获取字体长宽
            mPaint.getTextBounds(text, 0, text.length(), mBound);
            // nextInt needs a positive bound, so the view must be measured and non-empty. Text
            // that would overflow is shifted left by its width: view width 300, text width 80 and
            // x 250 give 170. Text wider than the view is pinned at 0.
            int x = random.nextInt(width);//生成随机X坐标
            if (mBound.width() + x > width) {//如果超出了边界
                x -= mBound.width();
            }
            if (x < 0) x = 0;
            
            int y = random.nextInt(height);//生成随机Y坐标
            if (mBound.height() + y > height) {//如果超出了边界
                y -= mBound.height();
            }
            // y is the text baseline, so it is kept at least one text height down. With height 200
            // and text height 30, y 10 becomes 30, and y 190 first drops to 160.
            if (y < mBound.height()) {//如果y比字体的高度还小
                y = mBound.height();
            }
            
            canvas.drawText(text, x, y, mPaint);
        }
    }
    
    public void setTanMus(ArrayList<String> tanmus) {
        // Keeps the caller's list itself, so later changes to that list show on the next
        // onReflesh.
        this.mTanmus = tanmus;
    }
    
    public void onReflesh() {
        this.isReflesh = true;
        invalidate();//绘制
    }
}
