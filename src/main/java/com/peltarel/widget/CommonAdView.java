/*
 * Shows a swipeable image banner with page dots that advances on its own on a background timer.
 * Pages come either from URLs or from drawable resource ids; initUI turns the chosen list into
 * cached ImageViews and dots, and the pager adapter serves those views by position. SlideShowTask
 * runs on a single-thread scheduler, bumps the shared currentItem and posts to a Handler that
 * moves the ViewPager. MyPageChangeListener writes manual page changes back into currentItem and
 * recolours the dots.
 */
package com.peltarel.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peltarel.manager.ToolsManager;
import com.peltarel.utils.Image;
import com.peltarel.view.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 *自定义轮播广告条
 *
 */
public class CommonAdView extends FrameLayout {
    /** 上下文 */
    private Context context;
    /** 当前轮播页 */
    private int currentItem = 0;
    /** 滚动图片视图 */
    private ViewPager viewPager;
    /** 滚动图片视图适配器 */
    private MyPagerAdapter myPagerAdapter;
    
    /** 图片滚动任务 */
    private ScheduledExecutorService scheduledExecutorService;
    
    /** 图片resId列表 */
    private List<Integer> imageLocal;
    /** 图片url列表 */
    private List<String> imageUrls;
    /** 图片视图缓存列表 */
    private List<ImageView> imageViewsList;
    /** 点集合 */
    private List<View> dotViewsList;

    /** 未选中图标ID */
    private int dotDefaultRes;
    /** 选中图标ID */
    private int dotFocusRes;
    /** 点的对齐方式 */
    private int dotGravity = Gravity.CENTER;
    
    /** 是否是本地load图片？ */
    private boolean isLocalTest = false;
    /** 图片占据整个view的比率 */
    private double roate = 0.5;
    
    /**
     * Inflated common_ad_view layout that holds the ViewPager and dotLayout which initUI looks up;
     * it is added after the empty placeholder frame from the constructor.
     */
    private View vAd;
    
    /**
     * startPlay waits this many seconds before the first slide but then repeats every
     * TIME_INTERVAL - 1 seconds, so pages turn at 5 s, 9 s, 13 s and so on.
     */
    private static final int TIME_INTERVAL = 5; // 时间间隔，目前为5秒
    private static final int IMAGE_COUNT = 5; // 轮播图片数
    
    //当点击事件为空时，点击无响应
    private OnItemClickListener listener;
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    
    private static final boolean isAutoPlay = true; // 自动轮播开关
    /** 是否显示点 */
    private boolean showDot = true;
    
    public CommonAdView(Context context) {
        this(context, null);
    }

    public CommonAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reserves a child frame whose height is half the screen width (roate 0.5): 1080 px wide gives
     * 540 px. The banner that initView adds later gets the same height.
     */
    public CommonAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        int screenWidth = ToolsManager.getInstance().getScreenWidth();
        double newH = screenWidth * roate;
        FrameLayout layout = new FrameLayout(context);
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, (int)newH));

        imageViewsList = new ArrayList<ImageView>();
        dotViewsList = new ArrayList<View>();
        imageUrls = new ArrayList<String>();
    }
    
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    
    /**
     * 是否是本地图片？
     * @param isLocalTest
     */
    public void setLocalTest(boolean isLocalTest) {
        // Use true only with initLocal: when it is true, the adapter casts each page tag to an
        // Integer resource id, while URL tags are Strings.
        this.isLocalTest = isLocalTest;
    }
    
    /**
     * 开始轮播
     */
    public void startPlay() {
        // Shutting down the previous scheduler first keeps a second startPlay from running two
        // slide timers against the same pager.
        if(scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), TIME_INTERVAL, TIME_INTERVAL - 1, TimeUnit.SECONDS);
    }
    
    /**
     * Reports true both before the first startPlay and after stopPlay, because stopPlay keeps the
     * shut-down scheduler instead of clearing the field.
     */
    public boolean isADShotDown() {
        return scheduledExecutorService == null ? true : scheduledExecutorService.isShutdown();
    }
    
    /**
     * 停止轮播
     */
    public void stopPlay() {
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
    }
    
    /**
     * 初始化
     * @param imageUrls
     */
    public void init(List<String> imageUrls, boolean showDot, int dotDefaultRes, int dotFocusRes) {
        // Only stores the URLs and inflates the layout; no pages or dots exist until
        // notifyDataSetChange calls initUI. Until then each slide tick returns early because
        // viewPager is still null.
        this.imageUrls = imageUrls;
        this.showDot = showDot;
        this.dotDefaultRes = dotDefaultRes;
        this.dotFocusRes = dotFocusRes;
        initView();
        startPlay();
    }
    
    /**
     * Unlike init, builds the pages at once. imageUrls is still the empty list from the
     * constructor, which makes initUI fall back to the resource ids.
     */
    public void initLocal(List<Integer> imageUrls, boolean showDot, int dotDefaultRes, int dotFocusRes) {
        this.imageLocal = imageUrls;
        this.showDot = showDot;
        this.dotDefaultRes = dotDefaultRes;
        this.dotFocusRes = dotFocusRes;
        initView();
        initUI(context);
        startPlay();
    }
    
    private void initView() {
        // Inflated with attachToRoot false and added by hand, so the fixed height computed below
        // replaces whatever height the XML root declares.
        vAd = LayoutInflater.from(context).inflate(R.layout.common_ad_view, this, false);
        int screenWidth = ToolsManager.getInstance().getScreenWidth();
        double newH = screenWidth * roate;
        vAd.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int)newH));
        addView(vAd);
    }

    private void initUI(Context context) {
        // Must run after initView, because dotLayout and viewPager are looked up inside the
        // inflated banner.
        LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
        dotLayout.removeAllViews();
        // Hiding the dot row still creates the dots below, so dotViewsList keeps one entry per
        // page for onPageSelected.
        if(!showDot) {
            dotLayout.setVisibility(GONE);
        }

        dotLayout.setGravity(dotGravity);
        int count = imageLocal != null ? imageLocal.size() : 0;
        // A non-empty URL list wins over resource ids. With 3 URLs and 5 ids, 3 pages are built;
        // with no URLs the id count is used, or 0 if there are no ids.
        int size = imageUrls.size() == 0 ? count : imageUrls.size();
        for(int i = 0; i < size; i++) {
            ImageView view = new ImageView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);
            
            // The tag is the URL or resource id; the click handler and the adapter both read the
            // page's source back from it.
            if (this.imageUrls.size() > 0) {
                view.setTag(imageUrls.get(i));
            }
            else {
                view.setTag(imageLocal.get(i));
            }
            
            view.setBackgroundResource(R.drawable.icon_default_new_big);
            view.setAdjustViewBounds(true);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    for (int i = 0; i<imageViewsList.size(); i++) {
                        // The position is found by comparing tags, so with duplicate sources, such
                        // as URLs [a, b, a], clicking the third page reports position 0.
                        if (v.getTag().equals(imageViewsList.get(i).getTag())) {
                            if (listener != null) {
                                listener.onItemClick(i);
                            }
                            break;
                        }
                    }
                }
            });
            
            imageViewsList.add(view);
            
            ImageView dotView = new ImageView(context);
            // The first dot starts highlighted to match the pager's initial page 0.
            if(i == 0) {
                dotView.setBackgroundResource(dotFocusRes);
            } else {
                dotView.setBackgroundResource(dotDefaultRes);
            }
            // Dots are 20 x 20 raw pixels with 6 px on each side; these are pixel values, not
            // density-scaled units.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            params.leftMargin = 6; 
            params.rightMargin = 6;
            dotLayout.addView(dotView, params);
            
            dotViewsList.add(dotView);
        }
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setFocusable(true);

        // Every initUI call sets a fresh adapter, so each refresh rebuilds the pager from the
        // rebuilt imageViewsList.
        myPagerAdapter = new MyPagerAdapter();
        viewPager.setAdapter(myPagerAdapter);
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
    }
    
    public void notifyDataSetChange(List<String> list) {
        imageUrls = list;
        // Both caches are cleared first because initUI only appends to them; otherwise the old
        // pages and dots would stay ahead of the new ones.
        imageViewsList.clear();
        dotViewsList.clear();
        this.initUI(context);
        
        myPagerAdapter.notifyDataSetChanged();
    }
    
    private void destoryBitmaps() {
        for (int i = 0; i < IMAGE_COUNT; i++) {
            ImageView imageView = imageViewsList.get(i);
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
            }
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    public int getDotGravity() {
        return dotGravity;
    }

    public void setDotGravity(int dotGravity) {
        this.dotGravity = dotGravity;
    }

    /**
     * 轮播切换任务
    */
    private class SlideShowTask implements Runnable {
        public void run() {
            // Reads the pager into a local and checks it, because the task runs on the scheduler
            // thread and may fire before initUI has created any pages.
            ViewPager pager = viewPager;
            int size = imageViewsList.size();
            if (pager == null || size == 0) {
                return;
            }
            synchronized (pager) {
                // Wraps after the last page; with 3 images, 2 becomes 0. With no pages the tick
                // is skipped.
                currentItem = (currentItem + 1) % size;
                // The scheduler thread only changes the index and posts a message; the handler
                // applies currentItem to the ViewPager on the handler's own thread.
                handler.obtainMessage().sendToTarget();
            }
        }
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs this view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            viewPager.setCurrentItem(currentItem);
        }
    };

    /**
     * 当ViewPager页面发生变化时
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Shadows the class constant. It records whether the last scroll reached SETTLING, meaning
         * the pager moved on its own after a release or through setCurrentItem.
         */
        boolean isAutoPlay = false;
        public void onPageScrollStateChanged(int arg0) {
            switch (arg0) {
                case ViewPager.SCROLL_STATE_DRAGGING: // 正在滑动
                    isAutoPlay = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING: // 惯性滑动中
                    isAutoPlay = true;
                    break;
                // A drag that returns to IDLE without a SETTLING phase has not changed page, so on
                // an end page it counts as a swipe past the edge and wraps to the other end.
                case ViewPager.SCROLL_STATE_IDLE: // 闲置中
                    // 当前为最后一张，此时从右向左滑，则切换到第一张
                    if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !isAutoPlay) {
                        viewPager.setCurrentItem(0);
                    }
                    // 当前为第一张，此时从左向右滑，则切换到最后一张
                    else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
                        viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                    }
                    break;
            }
        }
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        public void onPageSelected(int pos) {
            // Keeps the slide timer in step with manual swipes, so the next automatic step
            // continues from the page the user chose.
            currentItem = pos;
            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == pos) {
                    dotViewsList.get(pos).setBackgroundResource(dotFocusRes);
                } else {
                    dotViewsList.get(i).setBackgroundResource(dotDefaultRes);
                }
            }
        }
    }

    /**
     * 填充ViewPager的页面适配器
     * 
     */
    private class MyPagerAdapter extends PagerAdapter {
        /**
         * Pages are cached views in imageViewsList, so removing one here lets instantiateItem add
         * the same ImageView again later.
         */
        public void destroyItem(View arg0, int position, Object arg2) {
            ((ViewPager) arg0).removeView(imageViewsList.get(position));
        }
        public void finishUpdate(View arg0) {
        }
        public int getCount() {
            return imageViewsList.size();
        }
        public Object instantiateItem(View arg0, int position) {
            ImageView imageView = imageViewsList.get(position);
            // Local images come straight from the resource id tag, and URL images go through the
            // image loader with icon_default_new_big as placeholder. With neither, the page shows
            // only the background set in initUI.
            if (isLocalTest) {
                imageView.setImageResource((Integer)imageView.getTag());
            }
            else if (imageUrls.size() != 0) {
                Image.getInstance().downLoadImage(imageView, imageView.getTag() + "", R.drawable.icon_default_new_big);
            }
            
            ((ViewPager) arg0).addView(imageViewsList.get(position));
            return imageViewsList.get(position);
        }
        public boolean isViewFromObject(View arg0, Object arg1) {
            // An identity check is enough because instantiateItem returns the page view itself as
            // its key.
            return arg0 == arg1;
        }
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }
        public Parcelable saveState() {
            // The adapter keeps no state of its own to save or restore.
            return null;
        }
        public void startUpdate(View arg0) {
        }
    }
}
