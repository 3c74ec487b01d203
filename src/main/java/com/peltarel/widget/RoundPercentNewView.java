/*
 * Draws a circular gauge from three bitmaps: a dial, an arc layer with a pie wedge erased from it,
 * and a pointer rotated about the centre. The wedge sweep and the pointer angle both use percent
 * as degrees, set by setPercent or by setProgress, which clamps it to 0..max. onMeasure fixes the
 * view to a square as wide as the dial bitmap, which the drawing math relies on. Bitmaps are
 * recycled on detach and decoded again on reattach.
 */
package com.peltarel.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.peltarel.manager.ToolsManager;
import com.peltarel.utils.ELog;
import com.peltarel.view.R;

public class RoundPercentNewView extends View {
    private int percent = 0;
    private Paint mPaint;
    private Bitmap bitmapTop;
    private Bitmap bitmapBottom;
    private Bitmap bitmapPointer;
    private Bitmap bitmapTop0;
	private RectF oval;
	private PaintFlagsDrawFilter drawFilter; 
	private Paint pointerPaint;
	private final static String TAG = "RoundPercentNewView";

	//外 圈 分上下两层  上层带刻度   表盘
	private int max = 275;
	/**
	 * Arc start in degrees, measured clockwise from the 3 o'clock direction as Canvas.drawArc
	 * does; with max 275 the widest wedge runs from 130 to 405, that is 45, degrees.
	 */
	private float startAngle = 130f; 
	private Bitmap foreBm1; //Bitmap的中间图片
	private Canvas bmCanvas;
	
	public RoundPercentNewView(Context context) {
		super(context);
		loadRes(context, null);
	}

	public RoundPercentNewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadRes(context, attrs);
	}

	public RoundPercentNewView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadRes(context, attrs);
	}
	
    /**
     * 载入图片 
     */
    private void loadRes(Context context, AttributeSet attrs) {
	        
    	bitmapPointer = BitmapFactory.decodeResource(getResources(), R.drawable.icon_pointer);
        bitmapBottom = BitmapFactory.decodeResource(getResources(), R.drawable.icon_speed_arc);        
        bitmapTop0 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_speed_progress0);
        
        bitmapTop = bitmapTop0;
                
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.TRANSPARENT);
        // A transparent colour with SRC_OUT leaves every covered pixel fully transparent, so this
        // paint erases instead of painting.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG); 
        
        ELog.d(TAG, "分辨率：" + ToolsManager.getInstance().getScreenWidth() + "," + ToolsManager.getInstance().getScreenHeight());
        
        ELog.d(TAG, "图片尺寸:" + bitmapTop0.getWidth() + "*" + bitmapTop0.getHeight());		        
	}
    
    /**
     * 更新百分比
     * @param percent
     */
    public void setPercent(int percent) {
        this.percent = percent;
        invalidate();
    }

        
	@SuppressLint("DrawAllocation") @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.save();
		canvas.drawBitmap(bitmapTop, 0, 0, null);
		int width = getWidth();
		if (oval == null) {
			oval = new RectF(0, 0, width, width);
		}
		
		// The erase happens on a separate per-frame layer, so it clears only the arc bitmap and
		// not the dial already drawn on the view canvas.
		Bitmap foreBm1 = Bitmap.createBitmap(bitmapTop.getWidth(),
				bitmapTop.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas bmCanvas = new Canvas(foreBm1);
		bmCanvas.drawBitmap(bitmapBottom, 0, 0, null);
		// useCenter true gives a pie wedge from the centre; percent 100 clears from 130 to 230
		// degrees, letting the dial show through there.
		bmCanvas.drawArc(oval, startAngle, percent, true, mPaint);

		bmCanvas.save(Canvas.ALL_SAVE_FLAG);
		bmCanvas.restore();
		
		canvas.drawBitmap(foreBm1, 0, 0, null);
		canvas.restore();
				
		// The pointer is centred horizontally with its bottom edge half the pointer width below
		// the view centre: width 400 and a 20 by 100 pointer give dx 190, dy 110, bottom 210.
		int d = (width/2 - bitmapPointer.getHeight()) ;
        
        int dx = width/2 - bitmapPointer.getWidth()/2;
		int dy = bitmapPointer.getWidth()/2 + d;
        
        canvas.setDrawFilter(drawFilter); 
        // Rotating about the centre by percent degrees turns the pointer along with the wedge; it
        // comes after restore, so the dial and arc stay unrotated.
        canvas.rotate(percent, width/2, width/2);  
        
        canvas.drawBitmap(bitmapPointer, dx, dy, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both dimensions come from the dial width, so width equals height and the oval and centre
		// can use width alone.
		super.onMeasure(MeasureSpec.makeMeasureSpec(bitmapTop0.getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(bitmapTop0.getWidth(), MeasureSpec.EXACTLY));
	}

	/**
	 * 回收
	 */
	private void recycleBitmap(Bitmap bitmap){
		if(bitmap!=null && !bitmap.isRecycled()){
			bitmap.recycle();
		}
		
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
        recycleBitmap(bitmapTop0);
        recycleBitmap(bitmapBottom);
        recycleBitmap(bitmapPointer);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Decode again when any bitmap was recycled by an earlier detach, so the view can be
		// attached once more.
		if (bitmapTop0.isRecycled() || bitmapBottom.isRecycled() || bitmapPointer.isRecycled()) {
			loadRes(getContext(), null);
		}
	}				
	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	
	/**
	 * Codes 0 and 1 both select bitmapTop0; any other value leaves the dial unchanged, and
	 * postInvalidate allows calls from any thread.
	 */
	public void setResult(int result) {
		switch (result) {
		case 0:
			bitmapTop = bitmapTop0;
			break;

		case 1:
			bitmapTop = bitmapTop0;
			break;

		default:
			break;
		}
		postInvalidate();
	}
	
	/**
	 * 同步刷新 角度  
	 * @param progress
	 */
	synchronized public void setProgress(int progress) {
		// Clamp to 0..max: with max 275, 300 becomes 275 and -5 becomes 0. postInvalidate lets
		// background threads call this, unlike setPercent, which uses invalidate and does not
		// clamp.
		if(progress < 0 ){
			progress = 0;
		}
		
		if(progress > max){
			progress = max;
		}
		
		if (progress <= max) {
			percent = progress;
			postInvalidate();
		}

	}
}
