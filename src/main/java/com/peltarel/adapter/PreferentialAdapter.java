/*
 * Shows a list of comments, each with the user's photo, name, time, text and up count, with the
 * row styled red when the current user has already liked it. Tapping a row toggles the like on the
 * server. The response sets the comment's liked flag and count, restyles the tapped row and
 * refreshes the list. One adapter-wide flag allows only one like request at a time across all
 * rows.
 */
package com.peltarel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltarel.model.Comment;
import com.peltarel.model.UserInfo;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.peltarel.utils.ToastUtil;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.utils.Util;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;
import com.peltarel.widget.CircleImageView;
import com.melnotix.lazyloaddemo.cache.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferentialAdapter extends BaseAdapter {
    private ImageLoader imageLoader;
    private ArrayList<Comment> allCommentEntries = null;
    private Context mContext;

    public PreferentialAdapter(Context context, ArrayList<Comment> allCommentEntries) {
        imageLoader = new ImageLoader(context, false);
        this.allCommentEntries = allCommentEntries;
        mContext = context;
    }

    @Override
    public int getCount() {// 此处要判断list是否为空,否则为空时会出现空指针异常
        return allCommentEntries == null ? 0 : allCommentEntries.size();
    }

    @Override
    public Object getItem(int position) {
        return allCommentEntries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Restyles a comment row and its up-count views: red backgrounds and text when liked, gray
     * otherwise. It is called on every bind and again after a server reply.
     */
    private void dianzanSuccess(boolean isSucced,View v) {
        if (!isSucced) {
            v.setBackgroundResource(R.drawable.bg_comment_ups_gray);
            v.findViewById(R.id.tv_comment_up_msg).setBackgroundResource(R.drawable.shape_gray_circle);
            TextView tv_ups = (TextView) v.findViewById(R.id.tv_comment_ups);
            tv_ups.setTextColor(mContext.getResources().getColor(R.color.gray));
        } else {
            v.setBackgroundResource(R.drawable.bg_comment_ups);
            v.findViewById(R.id.tv_comment_up_msg).setBackgroundResource(R.drawable.shape_red_circle);
            TextView tv_ups = (TextView) v.findViewById(R.id.tv_comment_ups);
            tv_ups.setTextColor(mContext.getResources().getColor(R.color.red));
        }
    }

    /**
     * Rows are recycled through a Holder kept in the view tag. The click listener and the Comment
     * tag are set again on every bind, so a recycled row always acts on its current comment.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        final Comment commentEntry = allCommentEntries.get(position);
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_offerdetail_comment, null);

            holder.ivUserHeader = (CircleImageView) convertView.findViewById(R.id.iv_offercomment_userheader);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_comment_content);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_comment_time);
            holder.tvUps = (TextView) convertView.findViewById(R.id.tv_comment_ups);
            holder.userName = (TextView) convertView.findViewById(R.id.tv_comment_username);
            holder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment_item);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.ll_comment.setOnClickListener(mOnClickListener);
        holder.ll_comment.setTag(commentEntry);
        dianzanSuccess(commentEntry.isUp(), holder.ll_comment);
        // The logo is shown first so a recycled row does not keep the previous user's photo while
        // the new one loads.
        holder.ivUserHeader.setImageResource(R.drawable.ic_logo);
        imageLoader.DisplayImage(commentEntry.getUserPhoto(), holder.ivUserHeader, false);
        holder.tvContent.setText(commentEntry.getContent());
        holder.tvTime.setText(commentEntry.getTime());
        holder.userName.setText(commentEntry.getUserName());
        holder.tvUps.setText(String.valueOf(commentEntry.getUp()));

        return convertView;
    }

    class Holder {
        CircleImageView ivUserHeader;
        TextView tvContent;
        TextView tvTime;
        TextView userName;
        TextView tvUps;
        LinearLayout ll_comment;
    }

    /**
     * One flag for the whole adapter, so while any like request is pending, taps on every row only
     * show a toast.
     */
    protected boolean isDianZaning;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            Util.setUMClick(mContext, "PreferentialAdapter", "dianzan");
            UserInfo userInfo = AppConfig.getIntance().getUserInfo();
            // Only a null user is treated as logged out; the user is sent to the login screen.
            if (userInfo == null) {
                ToastUtil.showLong("登录再来点个赞吧~");
                UILauncherUtil.getIntance().laucherLoginActivity(mContext);
                return;
            }
            final Comment comment = (Comment) v.getTag();
            // The waiting toast depends on the comment's current state: one message when
            // cancelling a like and another when adding one.
            if (isDianZaning) {
                if (comment.isUp()) {
                    ToastUtil.showLong("正在取消点赞中，别心急哦");
                } else {
                    ToastUtil.showLong("正在点赞中，别心急哦");
                }
            } else {
                isDianZaning = true;
                RequestFactory.getInstance().dianzanComment(userInfo.getUserId(), String.valueOf(comment.getSocialCommentId()), new RequestCallback() {

                    @Override
                    public void onRequestCallback(Request req, byte[] buf) {
                        // The flag is cleared as soon as any reply arrives, even a null or
                        // unparsable one, so the user can tap again.
                        isDianZaning = false;
                        if (buf != null) {
                            String result = new String(buf);
                            try {
                                JSONObject resultJson = new JSONObject(result);
                                // Only Code "1" changes anything. data.isUp becomes the comment's
                                // liked state and data.up its count, followed by
                                // notifyDataSetChanged to rebind the rows.
                                if (resultJson.getString("Code").equals("1")) {
                                    JSONObject data = resultJson.getJSONObject("data");
                                    boolean isUp = data.getBoolean("isUp");
                                    comment.setUp(isUp);
                                    if (isUp) {
                                        ToastUtil.showLong("点赞成功");
                                    } else {
                                        ToastUtil.showLong("您已取消点赞");
                                    }
                                    dianzanSuccess(isUp, v);
                                    int up = data.getInt("up");
                                    comment.setUp(up);
                                    notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    };

}
