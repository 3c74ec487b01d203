/*
 * Shows one image full screen from the "image_url" extra and lets the user save it. initView picks
 * a loader by the URL's ".gif" suffix: still images go into the zoomable PhotoView scaled to
 * screen width, and GIFs play in the GifImageView. The loaded bitmap is kept in mBitmap so the
 * save button and onDestroy can use it. A tap on the background, the GIF view or the photo closes
 * the screen.
 */
package com.peltarel.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.peltarel.interfaces.SimpleImageLoaderListener;
import com.peltarel.manager.ToolsManager;
import com.peltarel.photo.Bimp;
import com.peltarel.utils.BitmapUtil;
import com.peltarel.utils.ELog;
import com.peltarel.utils.PictureUtil;
import com.peltarel.utils.ToastUtil;
import com.peltarel.utils.Util;
import com.peltarel.view.R;
import com.peltarel.widget.scaleableimageview.PhotoView;
import com.melnotix.lazyloaddemo.cache.ImageLoader;
import com.melnotix.lazyloaddemo.util.FileHelper;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Description:图片处理界面，负责对大图片进行放大查看，并提供保存功能
 */
public class ShowBigPictureActivity extends Activity implements View.OnClickListener{

	/**
	 * Overwritten in handlerIntentData before any use, so this initial value is never loaded or
	 * saved.
	 */
	private String imageUrl ="http://img1.imgtn.bdimg.com/it/u=3176667768,1161431363&fm=21&gp=0.jpg";
	private  ImageLoader mImageLoader;
	private  PhotoView imageView;
	private GifImageView gifImageView;
	private ProgressBar pbImageLoading;
	private GifDrawable mGifDrawable;
	
	private Context mContext;
	/**
	 * Set only by the still-image load callback; stays null for GIFs or failed loads, which makes
	 * the non-GIF save branch do nothing.
	 */
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_show_image);
		mContext = this;
		handlerIntentData();
		//有图片地址时才初始化界面
		if(!TextUtils.isEmpty(imageUrl))
		{
			initView();
		}

	}

	protected void initView() 
	{
		findViewById(R.id.rl_bigimage).setOnClickListener(this);
		findViewById(R.id.btn_image_download).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				// The Handler binds to the looper of the thread running onClick (the main thread),
				// so the save runs there just after the click returns.
				android.os.Handler mHandler = new android.os.Handler();
				mHandler.post(new Runnable()
				{
					@Override
					public void run() {
						ToastUtil.showLong("正在保存...");
						// Takes the last path segment as the file name, so a URL ending in
						// "/photos/cat.gif" gives "cat.gif"; a URL with no slash gives the whole
						// string.
						String imgName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.length());
						if(!TextUtils.isEmpty(imgName) && imgName.contains(".gif"))//gif图片处理流程
						{
							// Gif images are saved by copying the bytes cached under imgName into
							// "/melnotix/img" on the SD path.
							byte[] bs = FileHelper.readInternalStoragePrivate(imgName);
							String path = FileHelper.getSDPath() + "/melnotix/img" + "/" + imgName; 
							boolean isSuccess = FileHelper.writeFile(path, bs);
							if(isSuccess)
							{
								Util.setUMClick(mContext, ShowBigPictureActivity.class.getSimpleName(), "save");//友盟
								ToastUtil.showLong("图片已保存到" + path);
							}else
							{
								ToastUtil.showLong("图片保存失败");
							}
						}else//非gif图片处理，非图片的没有处理
						{
							// Without a loaded bitmap (still loading or failed) the save silently
							// does nothing; the "saving" toast has already been shown.
							if (mBitmap != null) 
							{
								PictureUtil.saveBitmap(imgName, mBitmap);
							}
						}
					}
				});
			}
		});
		gifImageView = (GifImageView)findViewById(R.id.iv_gif_image);
		gifImageView.setOnClickListener(this);
		imageView = (PhotoView) findViewById(R.id.iv_image);
		// Resets to scale 1 and disables zoom until a bitmap arrives; zoom is re-enabled at the
		// end of onCompleteLoad.
		imageView.zoomTo(1, 0, 0);
		imageView.setZoomable(false);
		pbImageLoading = (ProgressBar) findViewById(R.id.pb_image_loading);
		
		if (!imageUrl.endsWith(".gif")) {
			mImageLoader = new ImageLoader(this, true);
			mImageLoader.DisplayImage(imageUrl, imageView, false, null ,new SimpleImageLoaderListener() {
				@Override
				public void onCompleteLoad(final String url,final ImageView view, final Bitmap bitmap) {
					ELog.d("bitmap-->"+bitmap.getWidth()+"--"+bitmap.getHeight());
					mBitmap = bitmap;
					// View updates are posted to the UI thread whichever thread delivers the
					// callback.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							imageView.setVisibility(View.VISIBLE);
							gifImageView.setVisibility(View.GONE);
							pbImageLoading.setVisibility(View.GONE);
							if (mBitmap != null) 
							{
								int screenWidth = ToolsManager.getInstance().getScreenWidth();
								// Fits the image to screen width and keeps its aspect ratio: on a
								// 1080-pixel-wide screen a 540x800 bitmap gives scale 2.0 and
								// height 1600.
								float scale = 1.f * screenWidth / mBitmap.getWidth();
								int h = (int) (scale * mBitmap.getHeight());
								imageView.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, h));
								imageView.setImageBitmap(BitmapUtil.zoomInBitmap(mBitmap, screenWidth, h));
							}
						}
					});
					// Runs on the callback's thread, right after the layout work is posted, so
					// zooming can be enabled before the scaled bitmap is displayed.
					if(!imageView.canZoom())
					{
						imageView.setZoomable(true);
					}
				}

				@Override
				public void onNoImgLoad(ImageView view) {
					super.onNoImgLoad(view);
					imageView.setImageResource(R.drawable.ic_default_no_img_model);
					gifImageView.setVisibility(View.GONE);
					pbImageLoading.setVisibility(View.GONE);
				}	});
		}else {
			mImageLoader = new ImageLoader(this, true, true);
			mImageLoader.DisplayImage(imageUrl, imageView, false, null ,new SimpleImageLoaderListener() {
				@Override
				public void onCompleteGifLoad(final String url,final ImageView view, final GifDrawable gifDrawable) {
					ELog.d("GifDrawable-->");
					// The bitmap only supplies the GIF's dimensions for the height calculation and
					// is recycled once the view is sized.
					Bitmap bitmap = Bimp.drawableToBitamp(gifDrawable);
					float scale = 1.f * ToolsManager.getInstance().getScreenWidth() / bitmap.getWidth();
					int h = (int) (scale * bitmap.getHeight());
					// Width fills the parent while height follows the screen-width scale, e.g. a
					// 200x100 GIF on a 1080-pixel-wide screen gets height 540.
					gifImageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h));
					gifImageView.setVisibility(View.VISIBLE);
					gifImageView.setImageDrawable(gifDrawable);
					imageView.setVisibility(View.GONE);
					pbImageLoading.setVisibility(View.GONE);
					mGifDrawable = gifDrawable;
					bitmap.recycle();
				}

				@Override
				public void onNoImgLoad(ImageView view) {
					super.onNoImgLoad(view);
					gifImageView.setImageResource(R.drawable.ic_default_no_img_model);
					imageView.setVisibility(View.GONE);
					pbImageLoading.setVisibility(View.GONE);
				}
			});
		}	
		// A single tap on the photo closes the screen, matching the plain clicks handled in
		// onClick.
		imageView.setOnSingleClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	//处理启动activity的数据
	protected void handlerIntentData() 
	{
		imageUrl = getIntent().getStringExtra("image_url");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The isRecycled check stops a second recycle of a bitmap that was already freed.
		if(mBitmap != null && !mBitmap.isRecycled())
		{
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	@Override
	public void onClick(View v) {
		this.finish();
	}
}
