/*
 * Binds a list of NewsInfoEntry items to list rows of up to three view types, chosen by each
 * entry's news type. Rows are recycled through per-type holder objects stored as view tags. Type 0
 * rows inflate a title layout and hide its label. Type 1 rows show a title, a summary and a
 * thumbnail loaded over a placeholder. A nested click listener sends an up or down vote for an
 * entry and blocks repeat taps while the request is pending. It then adds the returned delta to
 * the entry, copies the result to every entry with the same news id and refreshes the count in a
 * ViewHolder2.
 */
package com.peltarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltarel.model.NewsInfoEntry;
import com.peltarel.model.UserInfo;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.peltarel.utils.ELog;
import com.peltarel.utils.ToastUtil;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.utils.Util;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;
import com.melnotix.lazyloaddemo.cache.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsInfoAdapter extends BaseAdapter {

    private static final String TAG = "NewsInfoAdapter";

    private Context mContext;
    /**
     * The list passed to the constructor replaces this empty list, so the adapter reads the
     * caller's list directly.
     */
    private ArrayList<NewsInfoEntry> allNewsInfoEntries = new ArrayList<NewsInfoEntry>();

    private View.OnClickListener mMoreClickListener;
    private View.OnClickListener mShareClickListener;

    private ImageLoader mImageLoader;

    public NewsInfoAdapter(Context context, ArrayList<NewsInfoEntry> news) {
        this.allNewsInfoEntries = news;
        this.mContext = context;
        mImageLoader = new ImageLoader(mContext, false);

    }

    public void setmMoreClickListener(View.OnClickListener mMoreClickListener) {
        this.mMoreClickListener = mMoreClickListener;
    }

    public void setmShareClickListener(View.OnClickListener mShareClickListener) {
        this.mShareClickListener = mShareClickListener;
    }

    /**
     * ListView requires each value from getItemViewType to lie in 0 to 2 here, so getNewsType must
     * return one of those three values.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return allNewsInfoEntries.get(position).getNewsType();
    }

    @Override
    public int getCount() {
        return allNewsInfoEntries.size();
    }

    @Override
    public Object getItem(int position) {
        return allNewsInfoEntries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder0 {
        TextView tvLable;
    }

    class ViewHolder1 {

        TextView tvTitle;
        TextView tvSummary;
        ImageView ivThumb;

    }

    /**
     * Holder for rows that carry up and down vote counts; updateZanCai writes into its ups and
     * cais fields.
     */
    class ViewHolder2 {

        TextView tvTag;
        TextView tvTime;
        TextView tvTitle;
        ImageView ivThumb;

        LinearLayout ll_intension_up;
        LinearLayout ll_intension_cai;
        LinearLayout ll_intension_more;
        LinearLayout ll_intension_share;

        TextView ups;
        TextView cais;
        ImageView iv_intension_up;
        ImageView iv_intension_cai;

    }

    /**
     * Inflates a layout and builds its holder only when no recycled view is offered. Otherwise it
     * takes the holder from the view tag, which is safe because ListView only recycles views of
     * the same type. It then fills the holder for the current entry.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        NewsInfoEntry infoEntry = allNewsInfoEntries.get(position);
        ViewHolder0 holder0 = null;
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        // The type is read once and drives all three switches, so creation, reuse and binding
        // agree on the holder class.
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case 0:
                    convertView = View.inflate(mContext, R.layout.item_news_title, null);
                    holder0 = new ViewHolder0();
                    holder0.tvLable = (TextView) convertView.findViewById(R.id.tv_item_news_title);

                    convertView.setTag(holder0);
                    break;
                case 1:
                    convertView = View.inflate(mContext, R.layout.item_news_lbs, null);
                    holder1 = new ViewHolder1();
                    holder1.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_news_lbs_title);
                    holder1.tvSummary = (TextView) convertView.findViewById(R.id.tv_item_news_lbs_content);
                    holder1.ivThumb = (ImageView) convertView.findViewById(R.id.iv_item_news_lbs_pic);
                    convertView.setTag(holder1);
                    break;
                case 2:
                    break;

                default:
                    break;
            }
        } else {
            switch (type) {
                case 0:
                    holder0 = (ViewHolder0) convertView.getTag();
                    break;
                case 1:
                    holder1 = (ViewHolder1) convertView.getTag();
                    break;
                case 2:
                    holder2 = (ViewHolder2) convertView.getTag();
                    break;
            }
        }
        switch (type) {
            case 0:
                // Title-type rows keep their layout but hide the label text view.
                holder0.tvLable.setVisibility(View.GONE);
                break;
            case 1:
                holder1.tvTitle.setText(infoEntry.getTitle());
                holder1.tvSummary.setText(infoEntry.getSummary());

                // The placeholder is set first so a recycled row does not show the previous
                // entry's image while the new one loads; when the thumbnail URL is empty the
                // placeholder stays.
                holder1.ivThumb.setImageResource(R.drawable.icon_default_melnotix_200);
                if (!TextUtils.isEmpty(infoEntry.getThumbnail()))
                    mImageLoader.DisplayImage(infoEntry.getThumbnail(), holder1.ivThumb, false);
                break;
            case 2:
                break;

            default:
                break;
        }
        return convertView;
    }

    /**
     * Vote listener bound to one holder. type 1 means a down vote and any other value an up vote.
     * The two flags stop a second request of the same kind from being sent before the first has
     * answered.
     */
    class ZanCaiOnClickListener implements View.OnClickListener {

        ViewHolder2 holder;
        int type;
        boolean isZaning = false;
        boolean isCaiing = false;

        ZanCaiOnClickListener(ViewHolder2 holder, int type) {
            this.holder = holder;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            if(type==1){
                Util.setUMClick(NewsInfoAdapter.this.mContext, "NewsFragment", "cai");
            }else {
                Util.setUMClick(NewsInfoAdapter.this.mContext, "NewsFragment", "zan");
            }
            // The clicked view's tag must hold the NewsInfoEntry being voted on.
            final NewsInfoEntry newsInfoEntry = (NewsInfoEntry) v.getTag();
            UserInfo userInfo = AppConfig.getIntance().getUserInfo();
            // A missing user or a user id of "0" counts as not logged in: a toast is shown, the
            // login screen opens and no request is sent.
            if (userInfo == null || userInfo.getUserId().equals("0")) {
                ToastUtil.showLong("您还未登录哦");
                UILauncherUtil.getIntance().laucherLoginActivity(mContext);
                return;
            }
            if (type == 1) {//踩
                if (isCaiing) {
                    ToastUtil.showShort("正在踩中，别心急哦");
                    return;
                }
                isCaiing = true;
            } else {//赞
                if (isZaning) {
                    ToastUtil.showShort("正在赞中，别心急哦");
                    return;
                }
                isZaning = true;
            }
            // The user id, the news id and the vote type are all sent as strings.
            RequestFactory.getInstance().newsZanCai(userInfo.getUserId(), String.valueOf(newsInfoEntry.getNewsId()), String.valueOf(type), new RequestCallback() {

                @Override
                public void onRequestCallback(Request req, byte[] buf) {
                    // The pending flag is cleared before the response is checked, so a null or
                    // unparsable response still allows a retry.
                    if (type == 1) {
                        isCaiing = false;
                    } else {
                        isZaning = false;
                    }
                    if (buf != null) {
                        String result = new String(buf);
                        ELog.d(TAG, result);
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            String message = resultJson.getString("message");
                            ToastUtil.showShort(message);
                            int sign = resultJson.getInt("sign");
                            // Only sign 1 updates the model. d.zancai is a signed delta: with zan
                            // 5, a zancai of 1 gives 6 and sets zaned true, while -1 gives 4 and
                            // sets zaned false.
                            if (sign == 1) {//操作成功
                                JSONObject d = resultJson.getJSONObject("d");
                                int zancai = d.getInt("zancai");
                                if (type == 1) {
                                    newsInfoEntry.setCai(newsInfoEntry.getCai() + zancai);
                                    newsInfoEntry.setCaied(zancai > 0);
                                } else {
                                    newsInfoEntry.setZan(newsInfoEntry.getZan() + zancai);
                                    newsInfoEntry.setZaned(zancai > 0);
                                }
                                updateZanCai(holder, newsInfoEntry, type);
                            } else {
                                ToastUtil.showShort("操作失败，请重试");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
        }

    }

    /**
     * Copies the vote state of newsInfoEntry into every list entry with the same news id, so
     * duplicate rows stay consistent. It then sets the text of only the counter matching type in
     * the given holder.
     */
    private void updateZanCai(ViewHolder2 holder, NewsInfoEntry newsInfoEntry, int type) {
        for (NewsInfoEntry newsInfo : allNewsInfoEntries) {
            if (newsInfo.getNewsId() == newsInfoEntry.getNewsId()) {
                newsInfo.setZan(newsInfoEntry.getZan());
                newsInfo.setZaned(newsInfoEntry.isZaned());
                newsInfo.setCai(newsInfoEntry.getCai());
                newsInfo.setCaied(newsInfoEntry.isCaied());
            }
        }
        if (type == 1) {
            holder.cais.setText(String.valueOf(newsInfoEntry.getCai()));
        } else {
            holder.ups.setText(String.valueOf(newsInfoEntry.getZan()));
        }

    }

}
