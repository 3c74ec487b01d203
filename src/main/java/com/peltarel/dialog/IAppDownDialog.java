/*
 * Shows a list of apps to download with their combined size and, on confirm, hands every listed
 * app to the system DownloadManager. The constructor builds the view and keeps the list for the
 * confirm button, but the text fields stay empty until setContent is called, and setContent also
 * replaces the list. Confirm enqueues one download per entry and closes the dialog; cancel only
 * closes it.
 */
package com.peltarel.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.peltarel.model.IAppDownEntry;
import com.peltarel.view.DemoApplication;
import com.melnotix.chat.R;

import java.math.BigDecimal;
import java.util.List;

public class IAppDownDialog extends Dialog implements
        View.OnClickListener{

    private TextView tvContent;
    private TextView tvTotalSize;
    private TextView tvSure;
    private TextView tvCancle;

    private Context mContext;
    /**
     * Read by the confirm button; set by the constructor and replaced by setContent.
     */
    private List<IAppDownEntry> iAppDownEntries;

    public IAppDownDialog(Context context, List<IAppDownEntry> content) {
        super(context, R.style.MyDialogStyle);
        mContext = context;
        this.iAppDownEntries = content;
        init();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.peltarel.view.R.layout.dialog_iapp_down);
        tvContent = (TextView) findViewById(com.peltarel.view.R.id.tv_iapp_content);
        tvTotalSize = (TextView) findViewById(com.peltarel.view.R.id.tv_iapp_totalSize);
        tvSure = (TextView) findViewById(com.peltarel.view.R.id.tv_iapp_sure);
        tvCancle = (TextView)findViewById(com.peltarel.view.R.id.tv_iapp_cancle);
        tvSure.setOnClickListener(this);
        tvCancle.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case com.peltarel.view.R.id.tv_iapp_sure:
                // An empty list enqueues nothing and the dialog just closes. Each entry's name is
                // passed as the saved file name.
                for(int i=0;i<iAppDownEntries.size();i++){
                    downLoad(iAppDownEntries.get(i).getUrl(),iAppDownEntries.get(i).getName());
                }
                dismiss();
                break;
            case com.peltarel.view.R.id.tv_iapp_cancle:
                dismiss();
                break;
            default:
                break;
        }
    }
    /**
     * Replaces the list that the download button will use. Sizes are read as megabyte strings with
     * an "M" suffix, e.g. "12.5M" and "3M" give "总计:15.5M"; a size without it is left out of the
     * total. Entries are joined with a newline, and there is no newline after the last one.
     */
    public void setContent(List<IAppDownEntry> iAppDownEntries) {
        this.iAppDownEntries = iAppDownEntries;
        String string = "";
        Double totalSize = 0.0;
        String size = "";
        for (int i = 0; i < iAppDownEntries.size(); i++) {
            string += iAppDownEntries.get(i).getName()+"("+iAppDownEntries.get(i).getSize()+")";
            // Only sizes containing "M" are summed, and every "M" is stripped, so "2.5M" parses as
            // 2.5. A remainder that is not a number, such as "1.2B" from "1.2MB", makes
            // parseDouble throw NumberFormatException.
            if(!TextUtils.isEmpty(iAppDownEntries.get(i).getSize()) && iAppDownEntries.get(i).getSize().contains("M")){
                size = iAppDownEntries.get(i).getSize().replace("M", "");
                totalSize = add(Double.parseDouble(size), totalSize);
            }

            if (i != iAppDownEntries.size() - 1) {
                string += "\n";
            }
        }
        // Double's own formatting is used, so an empty list, or one with no "M" sizes, shows
        // "总计:0.0M", and a total of 15 shows "15.0M".
        tvTotalSize.setText("总计:"+totalSize+"M");
        tvContent.setText(string);
    }

    /**
     * Goes through each value's shortest decimal string so the sum is exact in decimal. For
     * example, 0.1 and 0.2 give 0.3 here, where plain double addition gives 0.30000000000000004.
     */
    public static double add(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    @SuppressLint("NewApi")
    private void downLoad(String url ,String name){
        String resId = url.trim();
        // The download service comes from the application instance, not from mContext.
        DownloadManager dManager = (DownloadManager) DemoApplication.getInstance()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        Uri resUri = Uri.parse(resId);
        DownloadManager.Request request = new DownloadManager.Request(resUri);
        // Only media scanning and the notification that stays after completion are tied to API 11
        // and up; the rest of the request is set on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        request.setVisibleInDownloadsUi(true);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
        // The returned download id is not kept, so the dialog cannot track or cancel the transfer
        // afterwards.
        dManager.enqueue(request);
    }

}
