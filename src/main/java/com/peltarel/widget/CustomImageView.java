/*
 * Draws the left-hand gutter of a threaded comment list: a round avatar in the column for the
 * comment's depth, plus dotted connector lines made by repeating a small point bitmap. initData
 * sizes the view to depth + 1 avatar widths and stores the avatar's vertical centre. onDraw then
 * places the avatar, adds a dotted line downward when the comment has children, adds an elbow up
 * to the parent column when getComment is non-null, and draws a full-height line for each depth in
 * getListDepth.
 */
package com.peltarel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peltarel.model.Comment;
import com.peltarel.utils.BitmapUtil;
import com.peltarel.view.R;

public class CustomImageView extends ImageView {
	
	private Paint paint;
	private float topMargin;
	private Bitmap ownBitmap = null;
	private Comment mComment;

	private Bitmap mPointBitmap;

	
	public CustomImageView(Context context) {
		super(context);
		init(context);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public final void initData(float topMargin, Comment comment) {
		this.topMargin = topMargin;
		mComment = comment;
		if (ownBitmap == null) {
			// The default logo is decoded, rounded and scaled only once; onDraw repeats the same
			// fallback for a view drawn before initData.
			ownBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo);
			convertRoundImage();
		}
		// The width grows by one avatar per level: with a 40 px avatar, depth 2 gives 120 px,
		// leaving room for the ancestor columns to its left.
		int w = (comment.getDepth() + 1) * ownBitmap.getWidth();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.MATCH_PARENT);
		setLayoutParams(lp);
		postInvalidate();
	}

	private void init(Context context) {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
	}

	/**
	 * Only the default logo goes through convertRoundImage, so a bitmap set here is drawn without
	 * that rounding and scaling.
	 */
	public void updateHeadIcon(Bitmap bitmap) {
		ownBitmap = bitmap;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.translate(0, 0);

		if (ownBitmap == null) {
			ownBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo);
			convertRoundImage();
		}
		
		if (mPointBitmap == null) {
			mPointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_comment_list_point);
		}
		
		if (mComment != null) {
			int depth = mComment.getDepth();
			
			float l = ownBitmap.getWidth() * depth;
			// Uses the width as the half-height offset, which centres the avatar on topMargin
			// exactly only when the bitmap is square.
			float t = topMargin - ownBitmap.getWidth() / 2;
			canvas.drawBitmap(ownBitmap, l, t, paint);
			
			if (mComment.getChildren() != null && mComment.getChildren().size() > 0) {
				drawShuXuxianDown(canvas, depth);
			}
			
			if (mComment.getComment() != null) {
				drawHengXuxian(canvas, depth);
				drawShuxianUp(canvas, depth);
			}
			
			if ((mComment.getComment() != null) && (mComment.getListDepth() != null) && (mComment.getListDepth().size() > 0)) {
				for (int ld : mComment.getListDepth()) {
					drawHuifuTouxiangShuxian(canvas, ld , depth);
				}
			}
		}
	}

	private void convertRoundImage() {
		ownBitmap = BitmapUtil.toRoundBitmap(ownBitmap);
		ownBitmap = BitmapUtil.scaleBitmap(ownBitmap);
	}
	
	/**
	 * 画下面的竖线
	 * @param canvas
	 * @param depth
	 */
	private void drawShuXuxianDown(Canvas canvas, int depth) {
		final int OWN_W = ownBitmap.getWidth();
		final int OWN_H = ownBitmap.getHeight();
		final int POINT_H = mPointBitmap.getHeight();
		final int left = OWN_W * depth + OWN_W / 2;
		int top = (int) (topMargin - OWN_W / 2 + OWN_H);
		int rem = getHeight() - top;
		// Each dot is one point high with a one-point gap, so count is half the rows that fit,
		// rounded up. With 100 px left and 10 px points, count is 5; since 100 % 10 is 0, off
		// becomes 10, and dots land at top + 10, 30, 50, 70 and 90.
		int count = (rem / POINT_H + 1) / 2;
		int off = rem % POINT_H;
		if (off == 0) {
			off = POINT_H;
		}
		for(int i = 0; i < count; i++) {
			canvas.drawBitmap(mPointBitmap, left - POINT_H / 2, top + off, paint);
			top += 2 * POINT_H;	
		}
	}
	
	/**
	 * 画上面的竖线
	 * @param canvas
	 * @param depth
	 */
	private void drawShuxianUp(Canvas canvas, int depth) {
		final int OWN_W = ownBitmap.getWidth();
		final int POINT_H = mPointBitmap.getHeight();
		final int left = OWN_W * (depth - 1) + OWN_W / 2 - POINT_H / 2;
		int top = (int) (topMargin - POINT_H / 2);

		int rem = top + 0;
		// Walks upward from the avatar's centre line in the parent column. With top at 55 and 10
		// px points, count is 3 and dots land at 55, 35 and 15.
		int count = rem / (POINT_H * 2) + 1;
		for(int i = 0; i < count; i++) {
			canvas.drawBitmap(mPointBitmap, left, top, paint);
			top -= 2 * POINT_H;	
		}
	}

		
	private void drawHuifuTouxiangShuxian(Canvas canvas, int ld , int depth) {
		final int OWN_W = ownBitmap.getWidth();
		final int POINT_H = mPointBitmap.getHeight();
		final int left = ld * OWN_W + OWN_W / 2 - POINT_H / 2;
		int rem = getHeight() + 0;
		int count = (rem / POINT_H + 1) / 2;
		int off = rem % POINT_H;
		if (off == 0) {
			off = POINT_H;
		}
		int top = 0 + off;
		// For the parent column, drawShuxianUp already covers the part above the elbow, so this
		// line continues downward from two point heights below it.
		if (ld == depth - 1) {
			top = (int) (topMargin - POINT_H / 2 + 2 * POINT_H);
		}
		for(int i = 0; i < count; i++) {
			canvas.drawBitmap(mPointBitmap, left, top, paint);
			top += 2 * POINT_H;	
		}
	}
	
	private void drawHengXuxian(Canvas canvas, int depth) {
		final int OWN_W = ownBitmap.getWidth();
		final int POINT_H = mPointBitmap.getHeight();
		int left = OWN_W * (depth - 1) + OWN_W / 2 - POINT_H / 2 + 2 * POINT_H;
		final int top = (int) (topMargin - POINT_H / 2);
		
		final int right = OWN_W * depth;
		// Fills the gap from just right of the parent's vertical line to this avatar's left edge,
		// with at least one dot. A 40 px avatar at depth 1 with 10 px points gives left 35 and
		// right 40, so count 0 is raised to 1.
		int count = (right - left) / (2 * POINT_H);
		if (count == 0) {
			count = 1;
		}
		
		for (int i = 0; i < count; i++) {
			canvas.drawBitmap(mPointBitmap, left, top, paint);
			left += 2 * POINT_H;
		}
	}
}
