/*
 * Lets the user submit either a text-only or an image-and-text contribution, picked by the
 * "contributeType" intent extra (2 for text, 1 for images). Text goes straight to RequestFactory.
 * In image mode the user picks pictures through TakeAPictureActivity. A lone GIF is uploaded as
 * is; still images are scaled to 640 pixels wide and stacked into one bitmap on a worker thread,
 * written to a temp file and uploaded. Both paths report to one callback, which on success shows
 * an auditing dialog and returns to MainActivity after five seconds. The merged bitmap is shared
 * by the worker thread, the callback and onDestroy, and access to it is serialized on the
 * activity's monitor.
 */
package com.peltarel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.peltarel.adapter.ContributeImgAdapter;
import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.dialog.IntensionAuditingDialog;
import com.peltarel.dialog.LoadingDialog;
import com.peltarel.model.UserInfo;
import com.peltarel.photo.Bimp;
import com.peltarel.photo.ImageItem;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.peltarel.utils.BitmapUtil;
import com.peltarel.utils.ELog;
import com.peltarel.utils.ImageUpLoad;
import com.peltarel.utils.NetworkUtils;
import com.peltarel.utils.RegexUtils;
import com.peltarel.utils.ToastUtil;
import com.peltarel.utils.Util;
import com.peltarel.view.AppConfig;
import com.peltarel.view.MainActivity;
import com.peltarel.view.R;
import com.melnotix.lazyloaddemo.util.FileHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 意图投稿
 */
public class IntensionContributeActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener {
	private EditText editContent;
	private TextView tvLastNum;
	
	private List<ImageItem> imageDatas;
	private ContributeImgAdapter imgAdapter;
	public static final int NUM_ABLE_UPLOAD = 9;//最多上传图片的张数
	public static final int REQUESTCODE_ALBUM_TO_TAKEAPICTURE = 20;
	
	private UserInfo userInfo;
	/**
	 * Running result of the vertical merge: each compose call replaces it with a taller bitmap,
	 * and it is null before the first image and after recycleBitmap.
	 */
	private Bitmap bitmapCompose;
	private int typeContribute;// 1、图文 2、文字
	private String content;// 投稿的内容
	private boolean isContributeSuccess = false;
	/**
	 * Volatile so the worker thread sees the value set in onDestroy before it writes the temp
	 * file.
	 */
	private volatile boolean destroyed = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contribute);
		handlerIntentData();
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reread on every resume, so each request carries the user info current at that moment.
		userInfo = AppConfig.getIntance().getUserInfo();
	}
	@Override
	protected void handlerIntentData() {
		super.handlerIntentData();
		typeContribute = getIntent().getIntExtra("contributeType", 0);
	}
	@Override
	protected void initView() {
		findViewById(R.id.tv_contribute).setOnClickListener(this);
		findViewById(R.id.iv_contribute_cancle).setOnClickListener(this);
		editContent = (EditText)findViewById(R.id.edit_contribute_words);
		tvLastNum = (TextView)findViewById(R.id.tv_contribute_lastNum);
		editContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The counter uses the trimmed length, e.g. 260 characters show "超出10字"; onClick
				// checks the untrimmed length instead.
				int num = editContent.getText().toString().trim().length();
				if(250-num >= 0){
					tvLastNum.setText(250-num+"字");
				} else {
					tvLastNum.setText("超出"+(num-250)+"字");
				}
			}
		});
		// Only image mode creates imageDatas and the adapter; in text mode both stay null and the
		// grid stays hidden.
		if(typeContribute == 1){//设置图文模式
			((TextView)findViewById(R.id.tv_contribute_title)).setText("发布图文");
			imageDatas = new ArrayList<ImageItem>();
			GridView gridImage = (GridView)findViewById(R.id.grid_contribute);
			gridImage.setVisibility(View.VISIBLE);
			gridImage.setNumColumns(3);
			imgAdapter = new ContributeImgAdapter(mContext, imageDatas);
			gridImage.setAdapter(imgAdapter);
			gridImage.setOnItemClickListener(this);
		}
	}
	@Override
	protected void getData() {}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// A position equal to the list size, one past the last image, opens the picker; e.g. with
		// 3 images chosen, position 3 asks for up to 6 more.
		if(position == imageDatas.size()){//点击添加图标
			Intent intent = new Intent(mContext,TakeAPictureActivity.class);
			intent.putExtra("sign", TakeAPictureActivity.SIGN_INTENSION);
			intent.putExtra("nums", NUM_ABLE_UPLOAD-imageDatas.size());// 还可以选几张图片
			startActivityForResult(intent, 17);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 17 is handled, and the result code is not checked; a null intent adds
		// nothing.
		if (data != null && 17 == requestCode) {//选择图片完成返回
			List<ImageItem> needUpLoadImages = (ArrayList<ImageItem>)data.getSerializableExtra("vendorImages");
			imageDatas.addAll(needUpLoadImages);
			imgAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_contribute_cancle:
			finish();
			break;
		case R.id.tv_contribute:
			// Once a submission succeeded, another tap closes the screen instead of submitting
			// again.
			if(isContributeSuccess){//投稿成功后直接关闭
				finish();
				return;
			}
			content = editContent.getText().toString();
			ELog.d("------>"+content);
			// Length is checked untrimmed; e.g. 253 characters passes 3 into the "too many words"
			// format string.
			if(content.length()>250){
				String toast = String.format(mContext.getResources().getString(R.string.toast_contribute_too_word),content.length()-250);
				ToastUtil.showShort(toast);
				return ;
			}
			if (RegexUtils.isEmojiString(content)) {
				ToastUtil.showShort("对不起，不能输入特殊字符");
				return;
			}
			if (!NetworkUtils.isNetAble(mContext)) {
				ToastUtil.showShort(R.string.net_connection_failed);
				return;
			}
			// Only text mode rejects empty content; image mode may send an empty caption.
			if(typeContribute == 2){// 文字
				if(TextUtils.isEmpty(content)){
					ToastUtil.showShort(R.string.toast_contribute_no_word);
				} else {
					Util.setUMClick(mContext, IntensionContributeActivity.class.getSimpleName(), "word");
					contributeWord();
				}
			} else {// 图文
				Util.setUMClick(mContext, IntensionContributeActivity.class.getSimpleName(), "img");
				contributeImg();
			}
			break;

		default:
			break;
		}
	}
	// 文字投稿
	private void contributeWord(){
		// The button stays disabled until the callback re-enables it, so a second tap cannot send
		// a duplicate request.
		findViewById(R.id.tv_contribute).setClickable(false);
		RequestFactory.getInstance().contributeIntension(userInfo, "2", content, handlerContribute);
	}
	// 图文投稿：没有Gif图时本地合并后上传，只有一张Gif图时单独上传
	private void contributeImg(){
		if(imageDatas.size() == 0){//没有图片
			ToastUtil.showShort(R.string.toast_contribute_no_img);
		} else if(isContainGif()){
			ToastUtil.showShort("亲,当前只能单独上传一张Gif图");
		}  else {
			// Reached only when no GIF appears among two or more images, so a path containing
			// "gif" here means it is the single chosen image; it is uploaded directly with the
			// flag set to true.
			if(imageDatas.get(0).imagePath.contains("gif")){// 单独上传Gif图片 图文投稿
				LoadingDialog.showLoadingDialog(this, "开始上传");
				findViewById(R.id.tv_contribute).setClickable(false);
				RequestFactory.getInstance().contributeIntensionImg(userInfo, "1", content, imageDatas.get(0).imagePath, true, handlerContribute);
			} else {// 合并图片上传
				LoadingDialog.showLoadingDialog(this, "开始上传");
				// Discards any earlier merge result so a retry starts stacking from an empty
				// bitmap.
				if(bitmapCompose != null && !bitmapCompose.isRecycled()){
					bitmapCompose.recycle();
					bitmapCompose = null;
				}
				findViewById(R.id.tv_contribute).setClickable(false);
				// The merge runs on a worker thread. Its messages and the upload are handled on the
				// main thread through handlerCompose.
				new Thread(composeThread).start();
			}
		}
	}
	// 是否包含Gif图片
	private boolean isContainGif(){
		boolean isContain = false;
		for (ImageItem imageItem : imageDatas) {
			// A GIF only counts when more than one image is chosen, e.g. [a.jpg, b.gif] gives true
			// while [b.gif] alone gives false.
			if(imageItem.imagePath.contains("gif") && imageDatas.size()>1){// 是Gif图 且有2张以上图片
				isContain =true;
			}
		}
		return isContain;
	}
	/**
	 * 图文投稿 合并图片
	 */
	private Runnable composeThread = new Runnable() {
		@Override
		public void run() {
			Bitmap bitmap = null;
			int resultCode = 0;
			// Images are decoded and appended in list order. The first nonzero result stops the
			// loop and sends that code with the failing index; each success sends code 0 so the
			// loading text updates.
			for (int i = 0; i < imageDatas.size(); i++) {
				bitmap = Bimp.revitionImage(null,null, imageDatas.get(i).imagePath, 640, 900, 90);
				resultCode += compose(bitmap);
				if(resultCode!=0){// 失败
					handlerCompose.obtainMessage(resultCode,i).sendToTarget();
					break;
				} else {//成功通知UI
					handlerCompose.obtainMessage(0).sendToTarget();
				}
			}
			// Only the bitmap decoded last is recycled at this point.
			if(bitmap!=null && !bitmap.isRecycled()){
				bitmap.recycle();
			}
			if(resultCode == 0){//合并图片成功
				// 合成后的图片 保存于本地
				final String picturePath = ImageUpLoad.getTempPath(mContext, "upLoadtemp.jpg");
				// Holds the same monitor as recycleBitmap and compose, so onDestroy cannot recycle
				// bitmapCompose while it is encoded; a destroyed activity or a missing merge skips
				// the write and the upload.
				synchronized (IntensionContributeActivity.this) {
					if(bitmapCompose == null || destroyed){
						return;
					}
					FileHelper.writeFile(picturePath, BitmapUtil.Bitmap2Bytes(bitmapCompose));
				}
				// The upload is started on the main thread through the handler rather than from
				// the worker.
				handlerCompose.post(new Runnable() {
					@Override
					public void run() {
						RequestFactory.getInstance().contributeIntensionImg(userInfo, "1", content,picturePath, false, handlerContribute);//上传
					}
				});
			}
		}
	};
	/**
	 * UI 合并图片
	 * */
	private Handler handlerCompose = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// -1 means an image could not be decoded and obj carries its index, -2 means the
			// canvas bitmap could not be created, and 0 is sent after each image that merged.
			switch (msg.what) {
			case -1:
				LoadingDialog.closeLoadingDialog();
				// The index is zero-based, so the toast adds one to show the image's place in the
				// list.
				int positon = (Integer)msg.obj;
				ToastUtil.showLong("第"+(positon+1)+"张图片爱蹭君也不知道怎么了 !");
				findViewById(R.id.tv_contribute).setClickable(true);
				break;
			case -2:
				LoadingDialog.closeLoadingDialog();
				ToastUtil.showLong("拼接失败");
				findViewById(R.id.tv_contribute).setClickable(true);
				break;
			case 0://单张图片合并成功
				LoadingDialog.changeLoadingTxt("开始上传");
				break;
			default:
				break;
			}
		};
	};
	// UI更新  图文投稿结果
	private RequestCallback handlerContribute = new RequestCallback() {
		// Kept in a field so the delayed runnable can dismiss the same dialog it showed.
		private IntensionAuditingDialog auditingDialog;
		@Override
		public void onRequestCallback(Request req, byte[] buf) {
			// A null response body is treated as a failed upload.
			if (buf != null) {
				try {
					JSONObject jsonObject = new JSONObject(new String(buf));
					String sign = jsonObject.getString("sign");
					String message = jsonObject.getString("message");
					// A sign of "1" means success; any other value only shows the server's message
					// and leaves the screen open.
					if (sign.equals("1")){
						auditingDialog = new IntensionAuditingDialog(mContext);
						auditingDialog.show();
						recycleBitmap();// 上传完成释放bitmap
						// Runs 5000 ms later on the main thread, closing the dialog and opening
						// MainActivity at index 0.
						handlerCompose.postDelayed(new Runnable() {//关闭审核提示 回到主页面
							@Override
							public void run() {
								auditingDialog.dismiss();
								Intent intent = new Intent(mContext,MainActivity.class);
								intent.putExtra("index", 0);
								startActivity(intent);
								finish();
							}
						}, 5000);
						isContributeSuccess = true;
					} else {
						ToastUtil.showShort(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					recycleBitmap();// 上传完成释放bitmap
					ToastUtil.showShort(R.string.toast_contribute_fail);
				}
				// In image mode the temp file is deleted after any non-null response, whether or
				// not it parsed.
				if(typeContribute == 1){// 删除临时文件
					FileHelper.deleteDirectory(ImageUpLoad.getTempPath(mContext, "upLoadtemp.jpg"));
				}
			} else {
				recycleBitmap();// 上传完成释放bitmap
				ToastUtil.showShort(R.string.toast_contribute_fail);
			}
			// Every outcome re-enables the button and closes the loading dialog.
			findViewById(R.id.tv_contribute).setClickable(true);
			LoadingDialog.closeLoadingDialog();
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set so a merge still running on the worker thread stops before writing the file.
		destroyed = true;
		recycleBitmap();
	};
	/**
	 * Synchronized on the activity, the lock compose and the worker's file write also use.
	 */
	private synchronized void recycleBitmap(){
		if (bitmapCompose != null && !bitmapCompose.isRecycled()) {
			bitmapCompose.recycle();
			bitmapCompose = null;
		}
	}
	/**
	 * @param bitmap 图片合成
	 */
	@SuppressLint("NewApi")
	private synchronized int compose(Bitmap bitmap) {
		// Scales the new bitmap to 640 pixels wide, keeping its aspect ratio, and draws it under
		// bitmapCompose; returns 0, or -1 for an unusable input and -2 when the canvas bitmap
		// cannot be created. Example: existing 640x900 plus a 1280x960 image gives 480 added rows,
		// a 640x1380 result.
		int resultCode = 0;
		if (bitmap != null && !bitmap.isRecycled()) {
			int width = 640;
			// 获取合并后的高度
			int height;
			if(bitmapCompose != null){
				// Multiplying before dividing keeps integer precision, e.g. 960*640/1280 = 480.
				height = bitmapCompose.getHeight() + bitmap.getHeight() * width/ bitmap.getWidth();
			} else {
				ELog.e("", "compose ERROR: bitmapCompose is not valuable");
				height = bitmap.getHeight() * width/ bitmap.getWidth();
			}
			ELog.d("", "height:" + height + " width :" + width);
			// 创建画布
			Bitmap bitmapCanvas = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			if (bitmapCanvas != null && !bitmapCanvas.isRecycled()) {
				Canvas canvas = new Canvas(bitmapCanvas);
				// 先画出已合并的图片
				if(bitmapCompose != null && !bitmapCompose.isRecycled()){
					canvas.drawBitmap(bitmapCompose, 0, 0, null);
				}
				if (bitmap != null && !bitmap.isRecycled()) {
					if(bitmapCompose != null){
						int newH = bitmap.getHeight() * width / bitmap.getWidth();
						canvas.drawBitmap(Bimp.zoomImage(bitmap, width,newH), 0, bitmapCompose.getHeight(), null);
					} else {
						int newH = bitmap.getHeight() * width / bitmap.getWidth();
						canvas.drawBitmap(Bimp.zoomImage(bitmap, width, newH), 0, 0,null);
					}
				}
				canvas.save(Canvas.ALL_SAVE_FLAG);
				canvas.restore();
				// A copy of the canvas bitmap becomes the new merge result, after which the canvas
				// bitmap itself is recycled.
				bitmapCompose = Bitmap.createBitmap(bitmapCanvas);
				if(bitmapCanvas!=null && !bitmapCanvas.isRecycled()){
					bitmapCanvas.recycle();
				}
			} else {
				ELog.e("", "compose ERROR: bitmapCanvas is not valuable");
				resultCode = -2;
			}
		} else {
			ELog.e("", "compose ERROR: bitmap is not valuable");
			resultCode = -1;
		}
		return resultCode;
	}
}
