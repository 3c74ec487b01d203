/*
 * Lets the user crop a picture, given as a ThumbInfo, to a square and hands the cropped file back
 * to the caller. handlerIntentData reads the ThumbInfo and a sign value, initView fixes a 1:1 crop
 * frame, and getData decodes the picture and rotates it by its stored degree. The finish button
 * starts SaveThread, which writes the crop to a new JPEG off the main thread and reports back
 * through mHandler. On success the ThumbInfo path is replaced and returned with RESULT_OK, but
 * only when sign equals TakeAPictureActivity.SIGN_SAY_WORD.
 */
package com.peltarel.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.model.ThumbInfo;
import com.peltarel.photo.Bimp;
import com.peltarel.utils.ELog;
import com.peltarel.utils.PictureUtil;
import com.peltarel.view.R;
import com.peltarel.widget.crop.CropImageView;

import java.io.File;
import java.io.FileOutputStream;

/*
* 预览和裁剪图片
* */
public class PreviewPictureActivity extends BaseActivity implements View.OnClickListener {

    static final String TAG = "PreviewPictureActivity";
    private TextView mTVFinish = null;
    private TextView mTVCancel = null;
    private CropImageView mIVIcon = null;
    private ThumbInfo mThumbInfo;
    private ProgressDialog mBar;
    /**
     * Defaults to 0 when the intent has no sign extra. Only TakeAPictureActivity.SIGN_SAY_WORD
     * makes a successful save return a result and finish.
     */
    private int mSign;
    static final int SAVE_SUCCESS = 1;
    static final int SAVE_FAILED = 2;
    /**
     * Used for both width and height, so the crop frame is always square.
     */
    private static final int DEFAULT_ASPECT_RATIO_VALUES = 1;

    /**
     * Runs on the main thread and receives SaveThread's two outcomes. The dialog, the toast and
     * the result are handled only here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int what = msg.what;
            switch (what) {
                case SAVE_FAILED:

                    mBar.dismiss();
                    Toast.makeText(PreviewPictureActivity.this, "图片裁剪失败", Toast.LENGTH_SHORT).show();

                    break;
                case SAVE_SUCCESS:

                    mBar.cancel();
                    File file = (File) msg.obj;
                    // The path is swapped only if the saved file exists; otherwise the original
                    // path is returned.
                    if (file.exists()) {
                        mThumbInfo.setFilePath(file.getAbsolutePath());
                    }

                    Intent data = new Intent();

                    // For any other sign value the dialog closes, but the activity stays open with
                    // no result set.
                    if (TakeAPictureActivity.SIGN_SAY_WORD == mSign) {
                        data.putExtra("thumbinfo", mThumbInfo);
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }

                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_picture);
        mContext = this;
        handlerIntentData();
        initView();
        getData();
    }

    @Override
    protected void handlerIntentData() {
        super.handlerIntentData();
        mThumbInfo = getIntent().getParcelableExtra("thumbinfo");
        mSign = getIntent().getIntExtra("sign", 0);
    }

    @Override
    protected void initView() {
        mTVFinish = (TextView) findViewById(R.id.z_activity_preview_finish);
        mTVFinish.setOnClickListener(this);
        mTVCancel = (TextView) findViewById(R.id.z_activity_preview_cancel);
        mTVCancel.setOnClickListener(this);
        mIVIcon = (CropImageView) findViewById(R.id.z_activity_preview_icon);

        mIVIcon.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES, DEFAULT_ASPECT_RATIO_VALUES);
        mIVIcon.setFixedAspectRatio(true);
        mIVIcon.setGuidelines(CropImageView.GUIDELINES_OFF);
    }

    @Override
    protected void getData() {
        try {
            int degree = 0;
            Bitmap bitmap = null;
            Bitmap bitmap2 = null;

            // The rotation is read from the original file, and a degree of 0 skips rotating.
            degree = PictureUtil.readPictureDegree(mThumbInfo.getFilePath());

            bitmap = Bimp.revitionImage(null, null, mThumbInfo.getFilePath(), 720, 900, 90);

            if (0 != degree) {
                bitmap2 = PictureUtil.rotatePicture(bitmap, degree);
            }

            // If no rotation was needed, or rotatePicture returned null, the decoded bitmap is
            // shown. Otherwise the unrotated bitmap is recycled to free its memory and the rotated
            // copy is shown.
            if (null == bitmap2) {
                mIVIcon.setImageBitmap(bitmap);
            } else {
                if (null != bitmap && false == bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                mIVIcon.setImageBitmap(bitmap2);
            }
        } catch (Exception e) {
            // Any failure is only logged, which leaves the crop view without a picture.
            Log.e(TAG, "init():" + e);
        }
    }

    /*
     * 创建保存图片时的进度对话框
     * */
    protected void setProgressBar() {
        // A new dialog is built on every finish tap. The user can cancel it, but the save thread
        // keeps running.
        mBar = new ProgressDialog(this);
        mBar.setTitle("正在保存图片");
        mBar.setMessage("请稍后...");
        mBar.setCancelable(true);
        mBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    @Override
    protected void onNewIntent(Intent intent) {

        // Reloads from the mThumbInfo already held; the new intent's extras are not read.
        getData();

        super.onNewIntent(intent);
    }

    /*
    * 裁剪并保存到本地
    */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.z_activity_preview_finish:
                setProgressBar();
                mBar.show();
                // Cropping and writing run on a background thread, so the main thread stays
                // responsive while the spinner shows.
                new SaveThread(mIVIcon).start();

                break;
            case R.id.z_activity_preview_cancel:
                finish();

                break;
        }
    }

    public class SaveThread extends Thread {

        static final String TAG = "SaveThread";
        private CropImageView cropImageView;

        public SaveThread(CropImageView cropImageView) {
            this.cropImageView = cropImageView;
        }

        @Override
        public void run() {
            super.run();
            Bitmap bitmap = null;

            try {
                File tempPicture = PictureUtil.createImageFile();

                // The bitmap comes from the view's current crop frame. JPEG quality 100 keeps
                // compression loss to the least the format allows.
                bitmap = cropImageView.getCroppedImage();

                FileOutputStream out = new FileOutputStream(tempPicture);

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

                out.flush();
                out.close();

                Message msg = new Message();
                msg.what = SAVE_SUCCESS;
                msg.obj = tempPicture;
                // The file is passed to the main thread in the message. Success is sent only after
                // the stream has been flushed and closed.
                mHandler.sendMessage(msg);
            } catch (Exception e) {
                // Any exception, from creating the file to closing the stream, is reported as
                // SAVE_FAILED.
                mHandler.sendEmptyMessage(SAVE_FAILED);
                ELog.e(TAG, "run:" + e);
            } finally {
                // The cropped bitmap is recycled whether or not saving succeeded, since it is not
                // needed once written.
                if (null != bitmap && false == bitmap.isRecycled()) {
                    ELog.e("bitmap != null && !bitmap.isRecycled()。。。。。。。。。");
                    bitmap.recycle();
                }
            }

        }

    }

}
