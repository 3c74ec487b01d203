/*
 * Shows one vendor's detail page as a single list: two header views carry the photo banner, vendor
 * info, service tags, recommendation text and two top-three grids; the rows are interaction posts;
 * two footers hold a "show all / load more" label and a nearby-vendor section with category
 * buttons. onCreateView reads the vendor from the arguments, finds the views, fills them, then
 * requests interactions from offset 0; the first parsed response also fills the grids and the
 * promotion text. Further pages of ten are requested when the list comes to rest at its end, once
 * "show all" has been tapped. A broadcast receiver registered in onResume keeps interactInfos,
 * mPopularityList and mLatestList in step when posts are added, deleted or liked elsewhere. A
 * ScaleAbleControler resizes the banner through the ScaleListener callbacks, which also switch
 * photo zoom on and off.
 */
package com.peltarel.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.peltarel.activity.InteractMessageActivity;
import com.peltarel.activity.VendorDetail3Activity;
import com.peltarel.activity.VendorLocationActivity;
import com.peltarel.adapter.InteractBaseAdapter;
import com.peltarel.adapter.TopBaseAdapter;
import com.peltarel.adapter.VendorAdAdapter;
import com.peltarel.adapter.VendorLoaderAdapter;
import com.peltarel.dialog.MessageDialog;
import com.peltarel.interfaces.PhotoImage;
import com.peltarel.manager.NetManager;
import com.peltarel.manager.ToolsManager;
import com.peltarel.model.DataVendor;
import com.peltarel.model.DataVendorDetail;
import com.peltarel.model.ThumbInfo;
import com.peltarel.model.TopInfo;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.peltarel.utils.ELog;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.utils.ToastUtil;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.view.R;
import com.peltarel.widget.HeaderView;
import com.peltarel.widget.InnerScrollListView;
import com.peltarel.widget.MyNoScrollListView;
import com.peltarel.widget.MyViewGroup;
import com.peltarel.widget.ViewPagerFixed;
import com.peltarel.widget.control.ScaleAbleControler;
import com.peltarel.widget.scaleableimageview.PhotoView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FragmentVendorDetailOld extends Fragment implements ScaleAbleControler.ScaleListener,
        View.OnClickListener
{
    /**
     * Gallery container found in headView1. It is static, so every instance shares it; onDestroy
     * clears it only while it still points at this instance's own view, and onScale stops resizing
     * images once it is null.
     */
    public static View mTopView;
    /**
     * Floating copy of the nearby-vendor category bar, holding the four "Gone" buttons; the list's
     * scroll listener shows it only when the last list item has reached the top.
     */
    private View mLayoutXuanFu;
    private Button mBtnMeifaGone;
    private Button mBtnCofeeGone;
    private Button mBtnFoodGone;
    private Button mBtnNearGone;
    private Button mBtnMeifa;
    private Button mBtnCofee;
    private Button mBtnFood;
    private Button mBtnNear;
    /**
     * Main list: headView1 then headView are its two headers, footView then footView2 its two
     * footers, so interaction rows start at list position 2.
     */
    public MyNoScrollListView lv_vendordetail;
    /**
     * Text colours for the category buttons; changeBtnTextColor gives selectedColor to one button
     * and unSelectedColor to the other three.
     */
    private int unSelectedColor;
    private int selectedColor;
    private TextView mTvFeature;
    private TextView mTvRecommend;
    private View mLineRecommendTop;
    private View mLine1;
    private View mLine2;
    private View mLine3;
    private View mLine11;
    private View mLine12;
    private String mVendorName;
    private String mVendorAddress;
    /**
     * Longitude first, then latitude; stays null until updateUI gets this far, and the location
     * click does nothing while it is null.
     */
    private double[] mLngAntLat;
    private View mLayoutRecommend;
    private View mLayoutService;
    private ImageView mIvAuth;
    private ImageView ivCurrentImageState;
    private String vendorPhone;
    /**
     * Micro-shop address; an empty value or the literal text "null" counts as absent and leaves
     * the micro-shop rows hidden.
     */
    private String mVendorMicroUrl = "";
    private LinearLayout mLayoutLongText;
    private MyViewGroup myViewGroup;
    private View mLayoutFeature;
    private String mContextPromotion = "";
    private String vendor_id;
    private HeaderView mHeadView;
    private View mLayoutBottom;
    private View mBottomView;
    private View mLayoutPopularity;
    private View mLayoutHot;
    private View layoutHudongText;

    //图片列表
    public ArrayList<String> _adv_imgURL = new ArrayList<String>();

    private VendorAdAdapter adAdapter;
    private TextView tv_addr;
    private TextView tv_interact_num;
    private TextView tv_title;
    /**
     * User id of the vendor's own account; any post whose userId equals it is given the owner type
     * name when parsed.
     */
    private int vendorLoginId;
    private TextView tv_foot;
    private View headView = null;
    private View footView = null;
    private View headView1 = null;
    private View footView2 = null;

    /**
     * Backing list of mInterBaseAdapter, so it is only cleared or edited in place, never replaced.
     * Pages are appended by initInterator, broadcasts prepend new posts, and updateList removes
     * deleted ones.
     */
    private ArrayList<TopInfo> interactInfos = new ArrayList<TopInfo>();// 信息
    private InteractBaseAdapter mInterBaseAdapter = null;

    // 最热
    private GridView mPopularityTopGridView = null; // 最热_ 顶部view
    /**
     * Both top lists are created with capacity 3 and kept at no more than three entries by
     * initPopTop, initNewTop and refleshDatas.
     */
    private TopBaseAdapter mPopularityBaseAdapter = null; // 最热_adapter
    private ArrayList<TopInfo> mPopularityList = new ArrayList<TopInfo>(3); // 最热_data

    // 最新
    private GridView mLatestTopGridView = null;
    private TopBaseAdapter mLatestTopBaseAdapter = null;
    private ArrayList<TopInfo> mLatestList = new ArrayList<TopInfo>(3);
    
    /**
     * Index of the next page of ten interactions; it starts at 1 because onCreateView already
     * fetched offset 0. It is rewound to requestNum / 10 when a page fails or turns out to be the
     * last.
     */
    protected int clientNum = 1;
    /**
     * True until the first response parses without an exception; only that response fills the top
     * grids and the promotion text.
     */
    private boolean isFirst = true;
    /**
     * Set once a page comes back with fewer than ten rows or none, which stops further scroll
     * paging.
     */
    private boolean isLoadEnd = false;
    /**
     * Paging on scroll starts only after this becomes false, which onClick does on the first tap
     * of the footer label.
     */
    private boolean isFirstClickShowAll = true; // 是否是首次点击显示全部互动按钮，是为true
    /**
     * Guards against a second interaction request while one is in flight; set before the request,
     * cleared first thing in its callback.
     */
    private boolean isLoading = false;
    /**
     * Guards the nearby-vendor request; a second tap while it is running only shows a toast and
     * sends nothing.
     */
    private boolean isLoadingNearVendor = false;

    private ViewPagerFixed vpVendorPictures;

    private ImageView img;

    private RadioGroup _radioGroup;
    private View vRow1, vRow;
    private View wd;
    private InnerScrollListView mListViewFoot;
    private VendorLoaderAdapter mAdapterNearVendor;
    private JSONArray vendorInfoLst;
    private Activity mContext;
    /**
     * Checked by the footer click, so "show all" does nothing until the first interaction response
     * has come back.
     */
    private boolean flagInteractDataLoadDone = false; // 获取互动数据是否请求完成
    private boolean flagNeedShowNearVendorData = true; //此时需要显示附近数据
    /**
     * Banner image views reported by the gallery adapter through PhotoImage; zoom changes and
     * onScale walk this list and cast each entry to PhotoView.
     */
    private ArrayList<ImageView> mImageViewList = new ArrayList<>();
    /**
     * Nearby-vendor arrays cached by category type (0 to 3); a cached type is redisplayed without
     * a new request.
     */
    private SparseArray<JSONArray> mArraysNearVendor = new SparseArray<JSONArray>();
    /**
     * Read by the handler: while false, a message with what == 1 closes the progress bar.
     */
    private boolean mIsConnectedSuccess = false;
    /**
     * Makes onResume register the receiver only once per instance; it is never reset, so the
     * receiver stays registered through pauses until onDestroy unregisters it.
     */
    private boolean mIsReceiverRegistered = false;
    private ScaleAbleControler mController;

    Timer timer = null;

    /**
     * Main-thread handler; message 1 closes the shared progress bar unless mIsConnectedSuccess is
     * set.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    // 未连接成功时关闭进度条
                    if (!mIsConnectedSuccess)
                    {
                        RuntimeUtils.closeProgressBar();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Builds the page in a fixed order: initData first, initViews next because it creates
     * headView, findTop3Views after that because it searches headView, then updateUI to fill the
     * views, and the first interaction request last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // Inflated without a parent; the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.layout_vendordetail_fragment_old, null);

        mContext = getActivity();
        DataVendorDetail dataVendorDetail = initData();
        initViews(view);

        findTop3Views();
        updateUI(dataVendorDetail);

        initInteractData(0);
        return view;
    }

    /**
     * Requires arguments holding "vendor_id" and a serialized DataVendorDetail under
     * "dataVendorDetail"; without arguments getArguments returns null and this throws.
     */
    private DataVendorDetail initData()
    {
        unSelectedColor = getResources().getColor(R.color.c_999999);
        // The selected colour comes from another package's resource class, not from this app's R.
        selectedColor = getResources().getColor(com.melnotix.chat.R.color.main_bg);
        
        Bundle bundle = getArguments();
        vendor_id = bundle.getString("vendor_id");
        DataVendorDetail dataVendorDetail = (DataVendorDetail) bundle.getSerializable("dataVendorDetail");
        return dataVendorDetail;
    }
    
    /**
     * mHeadView is passed to the controller when initControler runs inside onCreateView, so this
     * must be called before the view is created; mLayoutBottom is used later by onReachStart and
     * onScale.
     */
    public void setView(HeaderView headview, View bottomView)
    {
        mHeadView = headview;
        mLayoutBottom = bottomView;
    }

    /**
     * Any exception here, for example a null detail or vendor, is only printed and ends the
     * method, so every step after the failing one is skipped, such as the title, address and
     * gallery.
     */
    private void updateUI(DataVendorDetail dataVendorDetail)
    {
       try
       {
           DataVendor vendor = dataVendorDetail.getVendor();
           updateServiceContent(vendor.getTrait(), vendor.getService());
           mVendorName = vendor.getVendorName();
           mVendorAddress = vendor.getVendorAddress();
           vendorPhone = vendor.getVendorPhone();
           vendorLoginId = vendor.getUserId();
           double lng = vendor.getLng();
           double lat = vendor.getLat();
           mLngAntLat = new double[] {lng,lat};

           mVendorMicroUrl = vendor.getVendorUrl();
           // Puts the vendor name in front of whatever text the layout already gave the title
           // view.
           tv_title.setText(mVendorName + tv_title.getText().toString());

           // The first matching flag wins: a vendor with both flags gets the auth badge, not
           // auth2.
           if (vendor.isHuanjinVendor()) {
               mIvAuth.setVisibility(View.VISIBLE);
               mIvAuth.setImageResource(R.drawable.auth);
           } else if (vendor.isAddVFlag() ){
               mIvAuth.setVisibility(View.VISIBLE);
               mIvAuth.setImageResource(R.drawable.auth2);
           } else {
               mIvAuth.setVisibility(View.GONE);
           }

           tv_addr.setText(mVendorAddress);

           // The rows keep their layout visibility unless the URL is non-empty and not the literal
           // "null".
           if (!TextUtils.isEmpty(mVendorMicroUrl) && mVendorMicroUrl.length() > 0
                   && !mVendorMicroUrl.equals("null"))
           {
               vRow1.setVisibility(View.VISIBLE);
               vRow.setVisibility(View.VISIBLE);
               wd.setVisibility(View.VISIBLE);
           }

           // Runs last because it may create the scale controller, which needs lv_vendordetail,
           // mBottomView and mHeadView set.
           initAdvGallery(vendor.getPhotoGroup());
       }catch (Exception e)
       {
           e.printStackTrace();
       }
    }

    /**
     * Only called when the vendor has photos, so getController returns null for a vendor without a
     * gallery.
     */
    private void initControler() {
        mController = new ScaleAbleControler(mContext);
        mController.init(mContext,mBottomView, lv_vendordetail,mHeadView);
        mController.setScaleListener(this);
    }
    
    public ScaleAbleControler getController() {
        return mController;
    }

    private void initViews(View view)
    {
        lv_vendordetail = (MyNoScrollListView) view.findViewById(R.id.lv_vendordetail_interact);
        mLayoutXuanFu = view.findViewById(R.id.layoug_xuanfu);
        mBtnMeifaGone = (Button) view.findViewById(R.id.btn_vendordetail_meifa_gone);
        mBtnCofeeGone = (Button) view.findViewById(R.id.btn_vendordetail_cofee_gone);
        mBtnFoodGone = (Button) view.findViewById(R.id.btn_vendordetail_food_gone);
        mBtnNearGone = (Button) view.findViewById(R.id.btn_vendordetail_near_gone);
        // Starts with the "nearby" (type 0) button selected, matching the first nearby load that
        // judgeIsNeedLoadNearVendorData makes with type 0.
        mBtnNearGone.setSelected(true);
        mBtnMeifaGone.setOnClickListener(this);
        mBtnCofeeGone.setOnClickListener(this);
        mBtnFoodGone.setOnClickListener(this);
        mBtnNearGone.setOnClickListener(this);
        
        // Headers and footers are added before setAdapter, which older platform versions require
        // of ListView.
        initHeadView();
        initFootView();
        if (mInterBaseAdapter == null)
        {
            mInterBaseAdapter = new InteractBaseAdapter(mContext, interactInfos);
            mInterBaseAdapter.setShowSingle(true);
            lv_vendordetail.setAdapter(mInterBaseAdapter);
        }

        // Each time scrolling stops, the one-shot nearby-vendor check runs first; interaction
        // paging runs only after "show all" has been tapped.
        lv_vendordetail.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                judgeIsNeedLoadNearVendorData(view, scrollState);
                if (!isFirstClickShowAll)
                {
                    loadInteractiveData(view, scrollState);
                }              
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount)
            {
                // With two headers, n rows and two footers, totalItemCount is n + 4; when
                // firstVisibleItem reaches n + 3 the nearby-vendor footer is the top item and the
                // floating category bar takes over from the footer's own buttons.
                if (firstVisibleItem >= totalItemCount - 1)
                {
                    mLayoutXuanFu.setVisibility(View.VISIBLE);
                } else
                {
                    mLayoutXuanFu.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The "load more" footer is added before the nearby-vendor footer, so the nearby section is
     * always the last list item, which both scroll checks rely on.
     */
    private void initFootView()
    {
        if (footView == null)
        {
            footView = View.inflate(mContext, R.layout.vendordetail_foot, null);
            lv_vendordetail.addFooterView(footView);
        }
        if (footView2 == null)
        {
            footView2 = View.inflate(mContext,
                    R.layout.layout_vendordetail_nearvendor, null);
            lv_vendordetail.addFooterView(footView2);
        }

        // These footer buttons mirror the floating "Gone" buttons; changeBtnSelect and
        // changeBtnTextColor always set both sets together.
        mBtnMeifa = (Button) footView2.findViewById(R.id.btn_vendordetail_meifa);
        mBtnCofee = (Button) footView2.findViewById(R.id.btn_vendordetail_cofee);
        mBtnFood = (Button) footView2.findViewById(R.id.btn_vendordetail_food);
        mBtnNear = (Button) footView2.findViewById(R.id.btn_vendordetail_near);
        mBtnNear.setSelected(true);
        mListViewFoot = (InnerScrollListView) footView2.findViewById(R.id.lv_vendordetail_foot);
        // Opens the tapped nearby vendor from the array of the category being shown. If
        // vendorInfoLst is null or lacks the entry, the exception is swallowed and nothing opens;
        // otherwise the current activity finishes, so detail pages replace each other instead of
        // stacking.
        mListViewFoot.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                MobclickAgent.onEvent(mContext, "event_vendordetail_nearvendor_entryshop");
                Intent intent = new Intent(mContext, VendorDetail3Activity.class);
                Bundle bundle = new Bundle();

                try
                {
                    String vendorId = vendorInfoLst.getJSONObject(position).getString("vendorid");
                    bundle.putString("vendor_id", vendorId);
                } catch (Exception e)
                {
                    return;
                }
                intent.putExtras(bundle);
                startActivity(intent);
                mContext.finish();
            }
        });
        mBtnMeifa.setOnClickListener(this);
        mBtnCofee.setOnClickListener(this);
        mBtnFood.setOnClickListener(this);
        mBtnNear.setOnClickListener(this);
        
        // Footer label doubling as the "show all" button, the paging status line and the retry
        // message.
        tv_foot = (TextView) footView.findViewById(R.id.tv_footview_addmore);
        tv_foot.setOnClickListener(this);
    }

    /**
     * headView1 (banner) is added before headView (vendor info); this order makes rows start at
     * position 2, which the row click subtracts.
     */
    private void initHeadView()
    {
        if (headView1 == null)
        {
            headView1 = View.inflate(mContext, R.layout.layout_vendordetail_headview1, null);
            lv_vendordetail.addHeaderView(headView1);
        }
        if (headView == null)
        {
            headView = View.inflate(mContext, R.layout.vendordetail_header_view, null);
            lv_vendordetail.addHeaderView(headView);
        }
        _radioGroup = (RadioGroup) headView1.findViewById(R.id.vendor_info_radio);
        img = (ImageView)headView1.findViewById(R.id.imgV_tab0);
        mBottomView = headView.findViewById(R.id.layout_bottomview);
        mTopView = headView1.findViewById(R.id.vendor_info_gallery);
        vpVendorPictures = (ViewPagerFixed) headView1.findViewById(R.id.vendor_info_pics);

        layoutHudongText = headView.findViewById(R.id.layout_hudongtext);
        tv_addr = (TextView) headView.findViewById(R.id.tv_tab5);
        tv_interact_num = (TextView) headView.findViewById(R.id.vendor_interact_count);
        tv_title = (TextView) headView.findViewById(R.id.tv_tab0);
        mIvAuth = (ImageView) headView.findViewById(R.id.iv_auth_vendordetail);

        headView.findViewById(R.id.img_vendor_infolocation_rl)
                .setOnClickListener(this);
        headView.findViewById(R.id.img_vendor_info_call)
                .setOnClickListener(this);
        headView.findViewById(R.id.activity_vendor_info_part1_enter)
                .setOnClickListener(this);
        
        vRow = headView.findViewById(R.id.vendor_info_part1_wd_row);
        vRow1 = headView.findViewById(R.id.vendor_info_part1_wd_row1);
        wd = headView.findViewById(R.id.vendor_info_part1_wd);

        mLayoutLongText = (LinearLayout) headView.findViewById(R.id.layout_longtext);
        mTvFeature = (TextView) headView.findViewById(R.id.tv_shop_feature);
        mTvRecommend = (TextView) headView.findViewById(R.id.tv_shop_recommend);
        myViewGroup = (MyViewGroup) headView.findViewById(R.id.myViewGroup_vendordetail);
        mLayoutRecommend = headView.findViewById(R.id.layout_vendordetail_shoprecommend);
        mLayoutFeature = headView.findViewById(R.id.layout_vendordetail_shopfeature);
        mLayoutService = headView.findViewById(R.id.layout_vendordetail_shopservice);
        mLineRecommendTop = headView.findViewById(R.id.line_recommend_top);
        mLine1 = headView.findViewById(R.id.line_vendordetail_1);
        mLine2 = headView.findViewById(R.id.line_vendordetail_2);
        mLine3 = headView.findViewById(R.id.line_vendordetail_3);
    }

    /**
     * 选择哪一个工具，加载附近的信息
     * @param type 0代表全部。1代表美食。2代表咖啡厅。3代表美发
     */
    private void initVendorList(int type) {
        // vendorInfoLst is set to the cache entry even when that is null; the item click then
        // finds no data until loadNearVendorData stores a response.
        vendorInfoLst = mArraysNearVendor.get(type);
        if (vendorInfoLst == null)
        {
            loadNearVendorData(type);
        }
        else
        {
            updateNearVendorListView();
        }
    }

    /**
     * Creates the adapter on first use with a count of at most five, for example 8 vendors give 5
     * and 3 give 3; later arrays go through updateList, and the count argument is only given at
     * creation.
     */
    private void updateNearVendorListView() {
        if (mAdapterNearVendor == null)
        {
            int count;
            if (vendorInfoLst.length() > 5)
            {
                count = 5;
            } else
            {
                count = vendorInfoLst.length();
            }
            mAdapterNearVendor = new VendorLoaderAdapter(count, mContext,vendorInfoLst,2);
            mListViewFoot.setAdapter(mAdapterNearVendor);
        }
        else {
            mAdapterNearVendor.updateList(vendorInfoLst);
            mAdapterNearVendor.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing without a cached location in RuntimeUtils.bdLocation. Types 1 to 3 add a
     * vendortype parameter and type 0 omits it. Only a successful response is cached under its
     * type, so a failed or empty answer is requested again next time.
     */
    private void loadNearVendorData(final int type)
    {
        if (RuntimeUtils.bdLocation == null) {
            return;
        }
        // A request already running is not queued behind; this tap only shows a toast.
        if (isLoadingNearVendor) {
            ToastUtil.showLong("前一个请求正在执行");
        } else {
            isLoadingNearVendor = true;
            BDLocation bdLocation = RuntimeUtils.bdLocation;
            String latitude = String.valueOf(bdLocation.getLatitude());
            String longtitude = String.valueOf(bdLocation.getLongitude());

            String urlString = "http://203.0.113.1/fragment/getVendorInfoForMap"
                    + "?longtitude=" + longtitude + "&latitude=" + latitude;
            String strType = null;
            switch (type) {
                case 0:
                    strType = "附近的";
                    break;
                case 1:
                    strType = "美食";
                    break;
                case 2:
                    strType = "咖啡厅";
                    break;
                case 3:
                    strType = "美发";
                    break;
            }
            if (type != 0) {
                urlString += "&vendortype=" + strType;
            }

            RuntimeUtils.showProgressBar(mContext, "数据加载中", "请稍候...", true);
            Request req = new Request();
            req.postMethod(new RequestCallback() {
                @Override
                public void onRequestCallback(Request req, byte[] buf) {
                    // Cleared before the finishing check so the guard is released even when the
                    // activity is closing.
                    isLoadingNearVendor = false;
                    if (!mContext.isFinishing()) {
                        if (buf != null) {
                            try {
                                JSONTokener jsonParser = new JSONTokener(new String(buf));
                                JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
                                // A Code of "-1" means no vendors were found: a toast is shown and
                                // nothing is cached, so the same category is requested again on
                                // its next selection.
                                if (jsonObj.getString("Code").equals("-1")) {
                                    Toast.makeText(mContext, "未找到附近任何商家", Toast.LENGTH_LONG).show();
                                    RuntimeUtils.closeProgressBar();
                                    return;
                                }
                                vendorInfoLst = jsonObj.getJSONArray("Vendorlist");
                                mArraysNearVendor.put(type,vendorInfoLst);
                                updateNearVendorListView();
                            } catch (ClassCastException ex) {
                                ex.printStackTrace();
                                Toast.makeText(mContext, "请求失败，再试一次吧", Toast.LENGTH_SHORT)
                                        .show();
                            } catch (JSONException e) {
                                Log.i("JsonException", e.toString());
                            }
                        }
                        // Closes the progress bar on every path where the activity is still alive,
                        // including a null body and parse errors.
                        RuntimeUtils.closeProgressBar();
                    }
                }
            }, null, urlString);
            NetManager.getInstance().getReqMgr().addRequest(req);
        }
    }

    /**
     * requestNum is the item offset of the page (0, 10, 20...). A page of fewer than ten rows is
     * the last: paging ends and clientNum is set to requestNum / 10, for example 7 rows at offset
     * 20 give clientNum 2. New rows are checked by shareId only against rows that were in the list
     * before this page, so rows repeated from an earlier page are skipped.
     */
    private void initInterator(JSONArray data, int requestNum) throws JSONException
    {
       int size = data.length();
       if (size != 0)
       {
           if (size < 10)
           {
               tv_foot.setVisibility(View.GONE);
               isLoadEnd = true;
               clientNum = requestNum / 10;
           }else
           {
               tv_foot.setText("上拉加载更多");
           }
           ArrayList<TopInfo> tempList = new ArrayList<TopInfo>(interactInfos.size());
           tempList.addAll(interactInfos);
           for (int i=0; i<size;i++)
           {
               JSONObject obj = data.getJSONObject(i);
               TopInfo info = new TopInfo();
               info.setVendorId(obj.getInt("vendorId"));
               info.setDiscussContent(obj.getString("content"));
               String id = obj.getString("id");

               info.setShareId(id);
               info.setUserId(obj.getString("userId"));
               // The owner tag is set only when the title view exists; otherwise the type name is
               // left unset.
               if (tv_title != null)
               {
                   if (vendorLoginId == obj.getInt("userId"))
                   {
                       info.setTypeName(" 主人");
                   }else
                   {
                       info.setTypeName("");
                   }
               }
               info.setUserName(obj.getString("userName"));
               String userPhoto = obj.getString("userPhoto");
               if (!TextUtils.isEmpty(userPhoto))
               {
                   // A value not starting with "http" is a bare file name and gets the server's
                   // header-photo prefix; full URLs are kept as given.
                   if (!userPhoto.startsWith("http"))
                   {
                       info.setUserPhoto("http://203.0.113.1:90/userheaderphoto/" + userPhoto);
                   }else
                   {
                       info.setUserPhoto(userPhoto);
                   }
               }
               // The literal "null" from the server leaves the creation time unset.
               if (!"null".equals(obj.getString("createDate")))
               {
                   info.setCreateTime(obj.getString("createDate"));
               }
               String photoUrl = obj.getString("photoUrl");
               // Any non-empty photoUrl yields a ThumbInfo; the literal "null" yields one with no
               // file path.
               if (!TextUtils.isEmpty(photoUrl))
               {
                   ThumbInfo thumbInfo = new ThumbInfo();
                   if (!"null".equals(photoUrl))
                   {
                       thumbInfo.setFilePath("http://203.0.113.1:90/comm/" + photoUrl);
                   }
                   info.setThumbInfo(thumbInfo);
               }
               info.setGoodPoint(obj.getString("up"));
               
               // 判断是否有重复的内容
               boolean sign = false;
               for (TopInfo topInfo : tempList)
               {
                    if (topInfo.getShareId().equals(id)) {
                        sign = true;
                    }
               }
               if (!sign) {
                       interactInfos.add(info);
               }
           }
           tv_interact_num.setVisibility(View.VISIBLE);
           tv_interact_num.setText("互动（" + interactInfos.size() + "）");

           // Only the first page sets this label: the adapter starts in single-row mode, so with
           // more than one post the footer invites the user to show all of them, with the count
           // filled into the string resource.
           if (requestNum == 0 && interactInfos.size() > 1)
           {
               tv_foot.setVisibility(View.VISIBLE);
               layoutHudongText.setVisibility(View.VISIBLE);
               tv_foot.setText(String.format(getString(R.string.s_check_all_dynamic), interactInfos.size()));
           }
           mInterBaseAdapter.notifyDataSetChanged();
       }else
       {
           // An empty page also ends paging; the footer is hidden.
           isLoadEnd = true;
           tv_foot.setVisibility(View.GONE);
       }
    }

    /**
     * A null or empty array returns early and leaves the previous list and visibility untouched.
     * Otherwise up to three entries replace the list's contents in place, because
     * mLatestTopBaseAdapter holds this list; this list drives the mLayoutHot block. Unlike the
     * popular list, createDate is set here even when it is the literal "null".
     */
    private void initNewTop(JSONArray topnews) throws JSONException
    {
        if (topnews == null || topnews.length() == 0)
        {
            return;
        }
        if (mLatestList == null)
        {
            mLatestList = new ArrayList<TopInfo>(3);
        }
        mLatestList.clear();
        //最多显示3条
        int size = topnews.length() <= 3 ? topnews.length() : 3;
        for (int i = 0; i < size; i++)
        {
            JSONObject obj = topnews.getJSONObject(i);
            TopInfo info = new TopInfo();
            info.setDiscussContent(obj.getString("content"));
            info.setShareId(obj.getString("id"));
            info.setUserName(obj.getString("userName"));
            info.setUserId(obj.getString("userId"));
            String userPhoto = obj.getString("userPhoto");
            if (!TextUtils.isEmpty(userPhoto))
            {
                if (!userPhoto.startsWith("http"))
                {
                    info.setUserPhoto("http://203.0.113.1:90/userheaderphoto/" + userPhoto);
                }else
                {
                    info.setUserPhoto(userPhoto);
                }
            }
            if (vendorLoginId == obj.getInt("userId"))
            {
                info.setTypeName(" 主人");
            }else
            {
                info.setTypeName("");
            }
            info.setVendorId(obj.getInt("vendorId"));
            info.setCreateTime(obj.getString("createDate"));

            String photoUrl = obj.getString("photoUrl");
            if (!TextUtils.isEmpty(photoUrl))
            {
                ThumbInfo thumbInfo = new ThumbInfo();
                if (!"null".equals(photoUrl))
                {
                    thumbInfo.setFilePath("http://203.0.113.1:90/comm/" + photoUrl);
                }
                info.setThumbInfo(thumbInfo);
            }
            info.setGoodPoint(obj.getString("up"));
            mLatestList.add(info);
        }

        if (mLatestList.isEmpty())
        {
            mLayoutHot.setVisibility(View.GONE);
        }else
        {
            mLayoutHot.setVisibility(View.VISIBLE);
            mLatestTopBaseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same rules as initNewTop, but fills mPopularityList, which drives the mLayoutPopularity
     * block, and skips a createDate of "null".
     */
    private void initPopTop(JSONArray toppopuls) throws JSONException
    {
        if (toppopuls == null || toppopuls.length() == 0)
        {
            return;
        }
        
        if (mPopularityList == null)
        {
            mPopularityList = new ArrayList<TopInfo>(3);
        }
        mPopularityList.clear();
        int size = toppopuls.length() <= 3 ? toppopuls.length() : 3;
        for (int i = 0; i < size; i++)
        {
            JSONObject obj = toppopuls.getJSONObject(i);
            TopInfo info = new TopInfo();
            info.setDiscussContent(obj.getString("content"));
            info.setShareId(obj.getString("id"));
            info.setUserName(obj.getString("userName"));
            info.setUserId(obj.getString("userId"));
            String userPhoto = obj.getString("userPhoto");

            if (vendorLoginId == obj.getInt("userId"))
            {
                info.setTypeName(" 主人");
            } else
            {
                info.setTypeName("");
            }
            if (!TextUtils.isEmpty(userPhoto))
            {
                if (!userPhoto.startsWith("http")) {
                    info.setUserPhoto("http://203.0.113.1:90/userheaderphoto/" + userPhoto);
                }else
                {
                    info.setUserPhoto(userPhoto);
                }
            }
            info.setVendorId(obj.getInt("vendorId"));
            if (!"null".equals(obj.getString("createDate")))
            {
                info.setCreateTime(obj.getString("createDate"));
            }
            String photoUrl = obj.getString("photoUrl");
            if (!TextUtils.isEmpty(photoUrl))
            {
                ThumbInfo thumbInfo = new ThumbInfo();
                if (!"null".equals(photoUrl))
                {
                    thumbInfo.setFilePath("http://203.0.113.1:90/comm/" + photoUrl);
                }
                info.setThumbInfo(thumbInfo);
            }
            info.setGoodPoint(obj.getString("up"));
            mPopularityList.add(info);
        }
        if (mPopularityList.isEmpty())
        {
            mLayoutPopularity.setVisibility(View.GONE);
        }else
        {
            mLayoutPopularity.setVisibility(View.VISIBLE);
            mPopularityBaseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * An empty array hides the recommendation block and both of its lines; otherwise only the
     * first promotion's "context" text is shown. A null array throws, which the caller's catch
     * handles.
     */
    private void initPromotions(JSONArray promotions) throws JSONException
    {
        if (promotions.length() == 0)
        {
            mLineRecommendTop.setVisibility(View.GONE);
            mLayoutRecommend.setVisibility(View.GONE);
            mLine1.setVisibility(View.GONE);
        } else
        {
            mContextPromotion = ((JSONObject) promotions.get(0)).getString("context");
            mTvRecommend.setText(mContextPromotion);
        }
    }

    /**
     * Fetches the page at item offset requestNum; the callback does nothing further while the
     * activity is finishing. On any parse error or a null body, clientNum is rewound to requestNum
     * / 10 and the footer asks the user to pull up and retry. Example: loadInteractiveData sends
     * offset 20 and raises clientNum to 3; a failure sets it back to 2, so the next idle scroll
     * asks for offset 20 again.
     */
    private void initInteractData(final int requestNum)
    {
        isLoading = true;
        RequestFactory.getInstance().getInteractiveInfo(vendor_id,requestNum ,new RequestCallback()
        {
            public void onRequestCallback(Request req, byte[] buf)
            {
                isLoading = false;
                if (!mContext.isFinishing())
                {
                    // Marking the load done here, even when the request failed, is what lets the
                    // footer's "show all" tap work.
                    flagInteractDataLoadDone = true;
                    RuntimeUtils.closeProgressBar();
                    if (buf != null)
                    {
                        JSONTokener jsonParser = new JSONTokener(new String(buf));
                        try
                        {
                            JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
                            if (jsonObj != null)
                            {
                                JSONArray data = jsonObj.getJSONArray("data");
                                initInterator(data, requestNum);
                                if (isFirst)
                                {
                                    JSONArray toppopuls = jsonObj.getJSONArray("toppopuls");
                                    initPopTop(toppopuls);
                                    JSONArray topnews = jsonObj.getJSONArray("topnews");
                                    initNewTop(topnews);
                                    // The two lines around the grids are shown only while at least
                                    // one of the two top lists has entries.
                                    if (mPopularityList.isEmpty() && mLatestList.isEmpty())
                                    {
                                        mLine11.setVisibility(View.GONE);
                                        mLine12.setVisibility(View.GONE);
                                    }else
                                    {
                                        mLine11.setVisibility(View.VISIBLE);
                                        mLine12.setVisibility(View.VISIBLE);
                                    }

                                    JSONArray promotions = jsonObj.getJSONArray("promotions");
                                    initPromotions(promotions);
                                }
                                // Reached only when nothing above threw, so a failed first
                                // response lets a later one still fill the grids and promotions.
                                isFirst = false;
                            }
                        }catch(Exception e)
                        {
                            e.printStackTrace();
                            clientNum = requestNum / 10;
                            tv_foot.setVisibility(View.VISIBLE);
                            tv_foot.setText("加载失败，请上拉重试");
                        }
                        // Runs after both success and failure; with no posts at all the footer and
                        // the interaction heading are hidden, which also removes any retry
                        // message.
                        if (interactInfos == null || interactInfos.size() == 0) {
                            tv_foot.setVisibility(View.GONE);
                            layoutHudongText.setVisibility(View.GONE);
                        }
                    } else
                    {
                        clientNum = requestNum / 10;
                        tv_foot.setVisibility(View.VISIBLE);
                        tv_foot.setText("加载失败，请上拉重试");
                    }
                }
            }
        });
    }

    /**
     * Must run after initHeadView. The grid adapters are bound to mPopularityList and mLatestList
     * themselves, so those lists must keep their identity and every change needs
     * notifyDataSetChanged.
     */
    private void findTop3Views()
    {
        mLine11 = headView.findViewById(R.id.line_vendordetail_11);
        mLine12 = headView.findViewById(R.id.line_vendordetail_12);
        mLayoutPopularity = headView.findViewById(R.id.vendor_info_people);
        mLayoutHot = headView.findViewById(R.id.vendor_info_hot);
        mPopularityTopGridView = (GridView) headView.findViewById(R.id.vendor_popularity_top);
        mPopularityBaseAdapter = new TopBaseAdapter(mContext, mPopularityList);
        mPopularityTopGridView.setAdapter(mPopularityBaseAdapter);

        mPopularityTopGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                MobclickAgent.onEvent(mContext, "event_vendordetail_popularity_item");
                // Each click sends a type code with a position into the matching list: 0 for list
                // rows, 1 for the latest grid, 2 for the popular grid. updateList and the like
                // broadcast read these same codes and positions back.
                TopInfo popularInfo = (TopInfo) parent.getAdapter().getItem(position);
                Intent itPopular = new Intent(mContext, InteractMessageActivity.class);
                itPopular.putExtra("topItem", popularInfo);
                itPopular.putExtra("position", position);
                itPopular.putExtra("type", 2);
                itPopular.putExtra("vendorLoginId", vendorLoginId);
                startActivityForResult(itPopular, VendorDetail3Activity.REQUESTCODE_INTERACTMESSAGE);
            }
        });

        mLatestTopGridView = (GridView) headView.findViewById(R.id.vendor_latest_top);
        mLatestTopBaseAdapter = new TopBaseAdapter(mContext, mLatestList);
        mLatestTopGridView.setAdapter(mLatestTopBaseAdapter);
        mLatestTopGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                MobclickAgent.onEvent(mContext, "event_vendordetail_latest_item");
                TopInfo latestInfo = (TopInfo)parent.getAdapter().getItem(position);
                Intent itLatest = new Intent(mContext, InteractMessageActivity.class);
                itLatest.putExtra("topItem", latestInfo);
                itLatest.putExtra("type", 1);
                itLatest.putExtra("position", position);
                itLatest.putExtra("vendorLoginId", vendorLoginId);
                startActivityForResult(itLatest, VendorDetail3Activity.REQUESTCODE_INTERACTMESSAGE);
            }
        });

        lv_vendordetail.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The list's adapter wraps the headers and footers, whose items are null, so taps
                // on them are ignored by the null check.
                TopInfo topInfo = (TopInfo)parent.getAdapter().getItem(position);
                MobclickAgent.onEvent(mContext, "event_vendordetail_interaction_item");
                if (topInfo != null)
                {
                    Intent intent = new Intent(mContext, InteractMessageActivity.class);
                    intent.putExtra("topItem", topInfo);
                    // Subtracting the two headers turns the list position into an index into
                    // interactInfos; the row at list position 2 is index 0.
                    intent.putExtra("position", position - 2);
                    intent.putExtra("type", 0);
                    intent.putExtra("vendor_id", vendor_id);
                    intent.putExtra("vendorLoginId", vendorLoginId);
                    startActivityForResult(intent, VendorDetail3Activity.REQUESTCODE_INTERACTMESSAGE);
                }
            }
        });
    }

    /**
     * 设置服务内容
     * @param mTrait
     * @param mService
     */
    private void updateServiceContent(String mTrait, String mService)
    {
        // A null, blank or "null" value hides its block and the line under it. Service text is
        // split on ";" and each part becomes a tag view measured without limits. One wider than
        // the screen minus twice d_space_10dp goes into the vertical long-text layout, the rest
        // into myViewGroup; for example, if the dimension resolves to 30 px on a 1080 px screen,
        // the limit is 1020 px and a 1100 px tag goes into the long layout.
        if (mTrait == null || TextUtils.isEmpty(mTrait.trim()) || mTrait.equals("null")) {
            mLayoutFeature.setVisibility(View.GONE);
            mLine2.setVisibility(View.GONE);
        }else
        {
            mTvFeature.setText(mTrait);
        }

        if (mService == null || TextUtils.isEmpty(mService.trim()) || mService.equals("null")) {
            mLayoutService.setVisibility(View.GONE);
            mLine3.setVisibility(View.GONE);
        }else
        {
            String[] serviceArray = mService.split(";");
            if (serviceArray.length > 0)
            {
                int space = (int) getResources().getDimension(R.dimen.d_space_10dp);
                int width = ToolsManager.getInstance().getScreenWidth()-space*2;
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                for (String serviceContent : serviceArray)
                {
                    View view = View.inflate(mContext, R.layout.layout_vedordetail_serviceitem, null);
                    TextView tvContent = (TextView) view.findViewById(R.id.tv_service_content);
                    tvContent.setText(serviceContent);
                    view.measure(w, h);
                    if (view.getMeasuredWidth() > width)
                    {
                        if (mLayoutLongText.getVisibility() == View.GONE)
                        {
                            mLayoutLongText.setVisibility(View.VISIBLE);
                        }
                        mLayoutLongText.addView(view);
                    }else
                    {
                        myViewGroup.addView(view);
                    }
                }
            }
        }
    }

    /**
     * A "null" or empty photo string shows the placeholder image and creates no scale controller.
     * Otherwise the URLs are split on ";" and prefixed, and one unclickable 20 by 20 indicator dot
     * with id equal to its index is added per photo. The child-count check keeps a second call
     * from adding URLs and dots again.
     */
    private void initAdvGallery(String mVendorURLs) {

        if (mVendorURLs.equals("null") || mVendorURLs.isEmpty())
        {
            img.setVisibility(View.VISIBLE);
            _radioGroup.setVisibility(View.GONE);
            vpVendorPictures.setVisibility(View.GONE);
            return;
        }
        initControler();
        _radioGroup.setVisibility(View.VISIBLE);
        vpVendorPictures.setVisibility(View.VISIBLE);
        img.setVisibility(View.GONE);
        if (_radioGroup.getChildCount() <= 0) {

            String[] urls = mVendorURLs.split(";");
            for (int i = 0; i < urls.length; i++) {
                _adv_imgURL.add(String.format("%s%s",
                        "http://203.0.113.1:90/vendorphoto/", urls[i]));
            }
            for (int i = 0; i < _adv_imgURL.size(); i++) {
                RadioButton rb = (RadioButton) LayoutInflater.from(mContext).inflate(
                        R.layout.widget_ad_radiobtn, null);
                rb.setId(i);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(20, 20);
                // 设置左右间距
                params.leftMargin = 6;
                params.rightMargin = 6;
                // 设置RadioButton不可点击
                rb.setClickable(false);
                _radioGroup.addView(rb, params);
            }
            // Works because dot ids equal their indices, so id 0 is the first photo's dot.
            _radioGroup.check(0);

            // Read at this point in the layout pass and handed to the adapter as the banner
            // height.
            int mBannerHeight = vpVendorPictures.getHeight();
            adAdapter = new VendorAdAdapter(mContext, _adv_imgURL, mBannerHeight,
                    lv_vendordetail,new PhotoImage() {
                @Override
                public void addImageView(ImageView imageView) {
                    // Each image view the adapter adds is scaled to the screen width and the
                    // current gallery size, and made zoomable at once when the page is already
                    // scrolled to its end.
                    mImageViewList.add(imageView);
                    ScaleAbleControler.matrix(ToolsManager.getInstance().getScreenWidth(), imageView,mTopView.getLayoutParams());
                    if (imageView instanceof PhotoView && RuntimeUtils.isReachEnd) {
                        PhotoView photoView = (PhotoView) imageView;
                        if (!photoView.canZoom())
                        {
                            photoView.setZoomable(true);
                        }
                    }
                }

                @Override
                public void removeImageView(ImageView imageView) {
                    mImageViewList.remove(imageView);
                }
            });
            vpVendorPictures.setAdapter(adAdapter);
            vpVendorPictures.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The modulus maps any page index onto a dot: with 3 photos, page 7 selects
                    // dot 1.
                    _radioGroup.check(position % _adv_imgURL.size());
                    adAdapter.setPosition(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Handles a post added elsewhere; a type of -1 is ignored. Type 1 prepends to mPopularityList,
     * 2 to mLatestList, 3 to both, each trimmed back to three by dropping index 3. Any other type
     * still prepends the post to interactInfos and updates the footer and count.
     */
    private void refleshDatas(int type, TopInfo topInfo) {
        if (type != -1)
        {
            switch (type){
                case 1:
                    mLayoutPopularity.setVisibility(View.VISIBLE);
                    mPopularityList.add(0, topInfo);
                    if (mPopularityList.size() > 3)
                    {
                        mPopularityList.remove(3);
                    }
                    mPopularityBaseAdapter.notifyDataSetChanged();
                    mLine11.setVisibility(View.VISIBLE);
                    mLine12.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mLayoutHot.setVisibility(View.VISIBLE);
                    mLatestList.add(0, topInfo);
                    if (mLatestList.size() > 3)
                    {
                        mLatestList.remove(3);
                    }
                    mLatestTopBaseAdapter.notifyDataSetChanged();
                    mLine11.setVisibility(View.VISIBLE);
                    mLine12.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    mLayoutHot.setVisibility(View.VISIBLE);
                    mLatestList.add(0, topInfo);
                    if (mLatestList.size() > 3)
                    {
                        mLatestList.remove(3);
                    }
                    mLatestTopBaseAdapter.notifyDataSetChanged();
                    mLayoutPopularity.setVisibility(View.VISIBLE);
                    mPopularityList.add(0, topInfo);
                    if (mPopularityList.size() > 3)
                    {
                        mPopularityList.remove(3);
                    }
                    mPopularityBaseAdapter.notifyDataSetChanged();
                    mLine11.setVisibility(View.VISIBLE);
                    mLine12.setVisibility(View.VISIBLE);
                    break;
            }
            interactInfos.add(0, topInfo);
            layoutHudongText.setVisibility(View.VISIBLE);
            // With a single post the footer is hidden; with more, it only shows the "show all"
            // count while the list is still in single-row mode.
            if (interactInfos.size() <= 1)
            {
                tv_foot.setVisibility(View.GONE);
            }else if (isFirstClickShowAll && interactInfos.size() > 1)
            {
                tv_foot.setVisibility(View.VISIBLE);
                tv_foot.setText(String.format(getString(R.string.s_check_all_dynamic), interactInfos.size()));
            }
            mInterBaseAdapter.notifyDataSetChanged();
            // Scrolls so the vendor-info header, list position 1, is at the top.
            lv_vendordetail.setSelection(1);
            tv_interact_num.setText("互动（" + interactInfos.size() + "）");
        }
    }

    /**
     * Handles a deletion: type 0 removes the post at that index of interactInfos, 1 of
     * mLatestList, 2 of mPopularityList, and the same shareId is then removed from the other two
     * lists. An out-of-range position returns before any UI change; an unknown type removes
     * nothing but still refreshes the views.
     */
    public void updateList(Intent data)
    {
        TopInfo info = null;
        int type = data.getIntExtra("type", -1);
        int position = data.getIntExtra("position", 0);
        switch (type)
        {
            case 0://动态删除
                if (!isValidIndex(interactInfos, position))
                {
                    return;
                }
                String shareId =  interactInfos.remove(position).getShareId();
                for(TopInfo top : mPopularityList){

                    if(top.getShareId().equals(shareId)){

                        info = top;

                    }

                }
                mPopularityList.remove(info);

                for (TopInfo top : mLatestList)
                {
                    if (top.getShareId().equals(shareId))
                    {
                        info = top;
                    }

                }
                mLatestList.remove(info);
                break;
  
            case 1://最新删除
                
              if (!isValidIndex(mLatestList, position))
              {
                  return;
              }
              String shareId1 = mLatestList.remove(position).getShareId();
                
                for(TopInfo top : mPopularityList){
                    
                    if(top.getShareId().equals(shareId1)){
                        
                        info = top;
                        
                    }
                    
                }
                mPopularityList.remove(info);

                for (TopInfo top : interactInfos)
                {
                    if (top.getShareId().equals(shareId1))
                    {
                        info = top;
                    }

                }
                interactInfos.remove(info);
                break;
                
            case 2://最热删除
                
                if (!isValidIndex(mPopularityList, position))
                {
                    return;
                }
                String shareId2 = mPopularityList.remove(position).getShareId();
                
                for(TopInfo top : mLatestList){
                    
                    if(top.getShareId().equals(shareId2)){
                        
                        info = top;
                        
                    }
                    
                }
                mLatestList.remove(info);

                for (TopInfo top : interactInfos)
                {
                    if (top.getShareId().equals(shareId2))
                    {
                        info = top;
                    }

                }
                
                interactInfos.remove(info);
                
                break;
        }
       
      

        // Empty blocks are hidden here, but this method never makes a block visible again;
        // refleshDatas does that when a post arrives.
        if(mLatestList.size()==0){
            
            mLayoutHot.setVisibility(View.GONE);
            
        }
        
        if(mPopularityList.size()==0){
            
            mLayoutPopularity.setVisibility(View.GONE);
            
        }
        
        if(mLatestList.size()==0&&mPopularityList.size()==0){
            
            mLine11.setVisibility(View.GONE);
            mLine12.setVisibility(View.GONE);
            
        }else{
            mLine11.setVisibility(View.VISIBLE);
            mLine12.setVisibility(View.VISIBLE);
            
        }
        
        mPopularityBaseAdapter.notifyDataSetChanged();
        mLatestTopBaseAdapter.notifyDataSetChanged();
        mInterBaseAdapter.notifyDataSetChanged();
       

        lv_vendordetail.setSelection(1);
        tv_interact_num.setText("互动（" + interactInfos.size() + "）");
        
        // After "show all" the footer is hidden, so its count is only refreshed in single-row
        // mode.
        if(isFirstClickShowAll){
            
            tv_foot.setText(String.format(getString(R.string.s_check_all_dynamic), interactInfos.size()));
        }
        
    }
    
    /**
     * Unregisters the receiver, empties and drops all adapters and lists, and clears the shared
     * mTopView only if it is still this instance's gallery view. Any exception is logged and the
     * remaining cleanup is skipped, but super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {

    	try {
            if (mBroadcastReceiver != null) {
                mContext.unregisterReceiver(mBroadcastReceiver);
                mBroadcastReceiver = null;
            }
            
            if(mInterBaseAdapter!=null){
                
                mInterBaseAdapter.clear();
                mInterBaseAdapter=null;
            }

            if (mPopularityBaseAdapter != null) {
                mPopularityBaseAdapter.clear();
                mPopularityBaseAdapter = null;
            }

            if (mLatestTopBaseAdapter != null) {
                mLatestTopBaseAdapter.clear();
                mLatestTopBaseAdapter = null;
            }

            if (adAdapter != null) {
                adAdapter.clear();
                adAdapter = null;
            }
            if (mAdapterNearVendor != null) {
                mAdapterNearVendor.clear();
                mAdapterNearVendor = null;
            }

            if (mController != null) {
                mController = null;
            }

            if (headView1 != null && mTopView == headView1.findViewById(R.id.vendor_info_gallery)) {
                mTopView = null;
            }

            interactInfos.clear();
            mPopularityList.clear();
            mLatestList.clear();
            vendorInfoLst = null;

            System.gc();
		} catch (Exception e) {
			ELog.e("unregisterReceiverError",
                    this.getClass() + " Releasing receivers-" + e.getMessage());
		}
		
        super.onDestroy();
    }

    /**
     * onResume runs on every return to the fragment, so the flag keeps the receiver from being
     * registered more than once.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (!mIsReceiverRegistered)
        {
            registerBoradcastReceiver();
            mIsReceiverRegistered = true;
        }
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * Registered on the hosting activity's context. A connectivity-change broadcast carries no
     * "action" extra, so it takes the action 0 path, finds no TopInfo and is ignored.
     */
    public void registerBoradcastReceiver()
    {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.peltarel.interact");

        // 注册广播
        myIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            
            // Action 0 to 2 add a post, 3 to 5 delete one through updateList, 6 adds one like; any
            // other action is ignored.
            int action = intent.getIntExtra("action", 0);
            switch (action)
            {
                case 0:
                case 1:
                case 2:
                    TopInfo topInfo = (TopInfo)intent.getParcelableExtra("TopInfo");
                    if (topInfo != null)
                    {
                        refleshDatas(intent.getIntExtra("type", -1), topInfo);
                    }
                    break;
                
                case 3:
                case 4:
                case 5:
                    updateList(intent);
                    break;
                    
                case 6:
                    // Type 2 indexes mPopularityList, 1 mLatestList, anything else interactInfos.
                    // The like count string is parsed and raised by one, for example "4" becomes
                    // "5"; the other two lists are updated first by finding the same entry with
                    // contains and indexOf, then the entry itself.
                    int position = intent.getIntExtra("position", 0);
                    int type = intent.getIntExtra("type", 0);
                    if(type == 2){
                        
                        if (!isValidIndex(mPopularityList, position))
                        {
                            return;
                        }
                        TopInfo topInfo2 = mPopularityList.get(position);
                        String goodPoint = String.valueOf(Integer.valueOf(topInfo2.getGoodPoint())+1);
                        
                        updateLatestTopGoodPoint(topInfo2,goodPoint);
                        
                        updateInteractGoodPoint(topInfo2,
                                goodPoint);
                        
                        topInfo2.setGoodPoint(goodPoint);

                        mPopularityBaseAdapter.notifyDataSetChanged();
                        
                    }else if (type == 1)
                    {
                        if (!isValidIndex(mLatestList, position))
                        {
                            return;
                        }
                        TopInfo topInfo2 = mLatestList.get(position);
                        String goodPoint = String.valueOf(Integer.valueOf(topInfo2.getGoodPoint())+1);
                        
                        updatePopularityGoodPoint(topInfo2,
                                goodPoint);
                        
                        updateInteractGoodPoint(topInfo2,
                                goodPoint);
                        
                        topInfo2.setGoodPoint(goodPoint);
                        
                        mLatestTopBaseAdapter.notifyDataSetChanged();
                        
                    }else{
                        
                        if (!isValidIndex(interactInfos, position))
                        {
                            return;
                        }
                        TopInfo topInfo2 = interactInfos.get(position);
                        String goodPoint = String.valueOf(Integer.valueOf(topInfo2.getGoodPoint())+1);
                        
                        updateLatestTopGoodPoint(topInfo2,
                                goodPoint);
                        
                        updatePopularityGoodPoint(topInfo2,
                                goodPoint);
                        
                        topInfo2.setGoodPoint(goodPoint);
                        
                        mInterBaseAdapter.notifyDataSetChanged();
                        
                    }

                    break;
            }
        }

    };

    /**
     * Keeps the floating and the footer button sets in the same selected state, then shows the
     * chosen category from the cache or the server.
     */
    public void changeBtnSelect(boolean cofeeSelected, boolean foodSelected, boolean nearSelected, boolean meifaSelected,int type)
    {
        MobclickAgent.onEvent(mContext, "event_vendordetail_nearvendor_tab");
        mBtnCofeeGone.setSelected(cofeeSelected);
        mBtnFoodGone.setSelected(foodSelected);
        mBtnNearGone.setSelected(nearSelected);
        mBtnMeifaGone.setSelected(meifaSelected);

        mBtnCofee.setSelected(cofeeSelected);
        mBtnFood.setSelected(foodSelected);
        mBtnNear.setSelected(nearSelected);
        mBtnMeifa.setSelected(meifaSelected);
        initVendorList(type);
    }

    /**
     * Arguments follow the same coffee, food, near, meifa order as changeBtnSelect, and each
     * colour goes to both copies of a button.
     */
    public void changeBtnTextColor(int cofeeColor, int foodColor, int nearColor, int meifaColor)
    {
        mBtnCofeeGone.setTextColor(cofeeColor);
        mBtnFoodGone.setTextColor(foodColor);
        mBtnNearGone.setTextColor(nearColor);
        mBtnMeifaGone.setTextColor(meifaColor);

        mBtnCofee.setTextColor(cofeeColor);
        mBtnFood.setTextColor(foodColor);
        mBtnNear.setTextColor(nearColor);
        mBtnMeifa.setTextColor(meifaColor);
    }

    /**
     * Each category button ignores taps while already selected, so repeated taps send no request.
     * The footer tap works only once and only after the first interaction load: it switches the
     * adapter to all rows, hides the label and thereby enables scroll paging.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_footview_addmore:
                if (flagInteractDataLoadDone && isFirstClickShowAll)
                {
                    MobclickAgent.onEvent(mContext, "event_vendordetail_seemore");
                    isFirstClickShowAll = false;
                    mInterBaseAdapter.setShowSingle(false);
                    mInterBaseAdapter.notifyDataSetChanged();
                    tv_foot.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_vendordetail_near_gone:
            {
                if (!mBtnNearGone.isSelected())
                {
                    changeBtnTextColor(unSelectedColor, unSelectedColor, selectedColor, unSelectedColor);
                    changeBtnSelect(false,false,true,false,0);
                }
                break;
            }
            case R.id.btn_vendordetail_food_gone:
            {
                if (!mBtnFoodGone.isSelected())
                {
                    changeBtnTextColor(unSelectedColor, selectedColor, unSelectedColor, unSelectedColor);
                    changeBtnSelect(false,true,false,false,1);
                }
                break;
            }
            case R.id.btn_vendordetail_cofee_gone:
            {
                if (!mBtnCofeeGone.isSelected())
                {
                    changeBtnTextColor(selectedColor, unSelectedColor, unSelectedColor, unSelectedColor);
                    changeBtnSelect(true,false,false,false,2);
                }
                break;
            }
            case R.id.btn_vendordetail_meifa_gone:
            {
                if (!mBtnMeifaGone.isSelected())
                {
                    changeBtnTextColor(unSelectedColor, unSelectedColor, unSelectedColor, selectedColor);
                    changeBtnSelect(false,false,false,true,3);
                }
                break;
            }
            case R.id.btn_vendordetail_near:
            {
                if (!mBtnNear.isSelected())
                {
                    changeBtnTextColor(unSelectedColor, unSelectedColor, selectedColor, unSelectedColor);
                    changeBtnSelect(false,false,true,false,0);
                }
                break;
            }
            case R.id.btn_vendordetail_food:
            {
                if (!mBtnFood.isSelected())
                {
                    changeBtnTextColor(unSelectedColor, selectedColor, unSelectedColor, unSelectedColor);
                    changeBtnSelect(false,true,false,false,1);
                }
                break;
            }
            case R.id.btn_vendordetail_cofee:
            {
                if (!mBtnCofee.isSelected())
                {
                    changeBtnTextColor(selectedColor, unSelectedColor, unSelectedColor, unSelectedColor);
                    changeBtnSelect(true,false,false,false,2);
                }
                break;
            }
            case R.id.btn_vendordetail_meifa:
            {
                if (!mBtnMeifa.isSelected())
                {
                    changeBtnTextColor(unSelectedColor, unSelectedColor, unSelectedColor, selectedColor);
                    changeBtnSelect(false,false,false,true,3);
                }
                break;
            }
            
            case R.id.img_vendor_infolocation_rl:
            {
                MobclickAgent.onEvent(mContext, "event_vendordetail_addressclick");
                if (mLngAntLat != null) {
                    Intent ac = new Intent(mContext, VendorLocationActivity.class);
                    Bundle bundle = new Bundle();

                    bundle.putDoubleArray("lngAndlat", mLngAntLat);
                    bundle.putString("vendorName", mVendorName);
                    ac.putExtras(bundle);

                    startActivity(ac);
                }
                break;
            }
            case R.id.img_vendor_info_call:
                MobclickAgent.onEvent(mContext, "event_vendordetail_phonecall");
                // Without a phone number no dialog is shown.
                if (vendorPhone == null || TextUtils.isEmpty(vendorPhone.trim())) {
                    return;
                }

                showCallDialog();
                break;
            case R.id.activity_vendor_info_part1_enter:
                // 打开微店
                MobclickAgent.onEvent(mContext, "event_vendordetail_microshop");
                UILauncherUtil.getIntance().laucherWebActivity(mContext, mVendorMicroUrl,"微店", true);
                break;
        }
    }

    /**
     * Confirms before calling; ACTION_CALL places the call directly, which needs the CALL_PHONE
     * permission.
     */
    private void showCallDialog()
    {
        final MessageDialog dialog = new MessageDialog(mContext);
        dialog.setTitle("提示");
        dialog.setMessage("确定要拨打" + vendorPhone + "吗?");
        dialog.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                        + vendorPhone));

                startActivity(intent);
            }
        });
        dialog.setCancleOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onClickStart()
    {

    }

    @Override
    public void onClickEnd()
    {

    }

    /**
     * The global flag is read by the gallery adapter callback, so images added after this point
     * also start zoomable; images already present are switched on here.
     */
    @Override
    public void onReachEnd() {
        RuntimeUtils.isReachEnd = true;
        openZoom();
    }

    /**
     * Back at the start, zoom is switched off and the bottom bar shown again.
     */
    @Override
    public void onReachStart() {
        RuntimeUtils.isReachEnd = false;
        closeZoom();
        mLayoutBottom.setVisibility(View.VISIBLE);
    }

    /**
     * Every entry is cast to PhotoView, so the gallery adapter must only report PhotoView
     * instances.
     */
    private void openZoom() {
        for (ImageView imageView : mImageViewList) {
            PhotoView photoView = (PhotoView) imageView;
            photoView.setZoomable(true);
        }
    }

    private void closeZoom() {
        for (ImageView imageView2 : mImageViewList) {
            PhotoView photoView = (PhotoView) imageView2;
            photoView.setZoomable(false);
        }
    }

    /**
     * Rescales every banner image to the gallery's current size, stopping if mTopView has been
     * cleared. The bottom bar is visible only while the banner is at its smallest height and
     * hidden at any other height.
     */
    @Override
    public void onScale(int bannerMinHeight, int bannerMaxHeight,int variableHeight) {
        for (ImageView imageView : mImageViewList) {
            if (mTopView == null) break;
            PhotoView photoView = (PhotoView) imageView;
            ScaleAbleControler.matrix(ToolsManager.getInstance()
                    .getScreenWidth(), photoView,
                    mTopView.getLayoutParams());
        }
        if (bannerMinHeight ==variableHeight) {
            mLayoutBottom.setVisibility(View.VISIBLE);
        } else {
            if (mLayoutBottom.getVisibility() == View.VISIBLE) {
                mLayoutBottom.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requests the next page when the list comes to rest on its last item and neither the end has
     * been reached nor a request is running. Example: clientNum 1 asks for offset 10 and becomes
     * 2; the offset is computed before the increment.
     */
    private void loadInteractiveData(AbsListView view, int scrollState)
    {
        switch (scrollState)
        {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                if ((view.getLastVisiblePosition() == view.getCount() - 1)
                        && !isLoadEnd && !isLoading)
                {
                    tv_foot.setVisibility(View.VISIBLE);
                    tv_foot.setText("数据加载中，请稍候");
                    initInteractData(clientNum * 10);
                    clientNum++;
                }
                break;
        }
    }

    /**
     * One-shot: the first time the list comes to rest on its last item, category 0 is loaded and
     * the flag cleared; later nearby loads come only from the category buttons.
     */
    private void judgeIsNeedLoadNearVendorData(AbsListView view, int scrollState)
    {
        if (flagNeedShowNearVendorData)
        {
            switch (scrollState)
            {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    if ((view.getLastVisiblePosition() == view.getCount() - 1))
                    {
                        flagNeedShowNearVendorData = false;
                        initVendorList(0);
                    }
                    break;
            }
        }
    }

    /**
     * 更新互动数据
     * @param topInfo2
     * @param goodPoint
     */
    private void updateInteractGoodPoint(TopInfo topInfo2, String goodPoint) {
        // contains and indexOf use TopInfo.equals, so a match depends on how TopInfo defines
        // equality; without a match nothing changes.
        if (interactInfos.contains(topInfo2))
        {
            int indexOf = interactInfos.indexOf(topInfo2);
            interactInfos.get(indexOf).setGoodPoint(goodPoint);
        }
    }

    /**
     * 更新全部热评的点赞数
     * @param topInfo2
     * @param goodPoint
     */
    private void updatePopularityGoodPoint(TopInfo topInfo2, String goodPoint) {
        // Same lookup as updateInteractGoodPoint, and it also refreshes the popular grid when a
        // match is found.
        if (mPopularityList.contains(topInfo2))
        {
            int indexOf = mPopularityList.indexOf(topInfo2);
            mPopularityList.get(indexOf).setGoodPoint(goodPoint);
            mPopularityBaseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新最新数据
     * @param topInfo2
     * @param goodPoint
     */
    private void updateLatestTopGoodPoint(TopInfo topInfo2, String goodPoint)
    {
        // Same lookup as updatePopularityGoodPoint, refreshing the latest grid instead.
        if (mLatestList.contains(topInfo2))
        {
            int indexOf = mLatestList.indexOf(topInfo2);
            mLatestList.get(indexOf).setGoodPoint(goodPoint);
            mLatestTopBaseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * False for a null list or any position outside 0 to size - 1, so callers can return before
     * get or remove would throw.
     */
    private static boolean isValidIndex(ArrayList<?> list, int position)
    {
        return list != null && position >= 0 && position < list.size();
    }
}
