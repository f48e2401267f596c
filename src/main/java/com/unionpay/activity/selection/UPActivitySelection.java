/*
 * Builds a home page from six sections: a banner pager, a hot shortcuts grid, a recommended grid,
 * three activity images, a coupon list and an app-info check. Each section's progress is kept in
 * an int state field that computeLoadState reads. showCityTip requests the sections, and
 * onRequestResult hands each JSON answer to a background task. Setters such as onBannerLoaded or
 * initWithoutTop record the result, onCancel2 applies the stored responses to the views, and
 * onScanPhoto decides between loading, content and failure views. At start the offline cache is
 * replayed before fresh data is fetched. Device location resolves a city the user may switch to,
 * and a broadcast delivers a one-time guide image.
 */
package com.unionpay.activity.selection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.unionpay.R;
import com.unionpay.activity.UPActivityCityList;
import com.unionpay.activity.UPActivityMain;
import com.unionpay.adapter.LifeAppAdapter;
import com.unionpay.base.ExitConfirmHelper;
import com.unionpay.base.UPActivityUpdateAppInfoData;
import com.unionpay.base.UPActivityUpdateAppInfoData.ContentTypes;
import com.unionpay.base.UPVersionCheckService;
import com.unionpay.cordova.UPActivityWeb;
import com.unionpay.data.SyncedList;
import com.unionpay.data.UPDataEngine$LocalDataType;
import com.unionpay.data.UPOfflineResp;
import com.unionpay.location.LocationHelper;
import com.unionpay.location.LocationListener;
import com.unionpay.manager.TaskManager;
import com.unionpay.network.model.UPAppInfo;
import com.unionpay.network.model.UPBill;
import com.unionpay.network.model.UPCityInfo;
import com.unionpay.network.model.UPDownloadAppCount;
import com.unionpay.network.model.UPDownloadAppInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPLifeAppItems;
import com.unionpay.network.model.req.UPLifeModuleReqParam;
import com.unionpay.network.model.req.UPLocateCityReqParam;
import com.unionpay.network.model.req.UPMainSelCouponReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.req.UPUploadDownloadCountReqParam;
import com.unionpay.network.model.resp.UPLocateCityRespParam;
import com.unionpay.network.model.resp.UPMainSelCouponRespParam;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.network.model.resp.UPShortcutsRespParam;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.DeviceInfo;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.PayConstants;
import com.unionpay.utils.UPLog;
import com.unionpay.widget.UPGridView;
import com.unionpay.widget.UPPushToResetPullScrollView;
import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPUrlImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UPActivitySelection extends UPActivityUpdateAppInfoData {
  /**
   * The message detaches the location listener through the handler, so the removal runs after the
   * listener callback that posted it has returned rather than inside it.
   */
  private static final int HANDLER_LOCATION_CALLBACK = 0;
  private Handler.Callback handlerCallback = new Handler.Callback() {

    @Override
    public boolean handleMessage(Message msg) {
      // Returns true only for the one message this activity sends, so any other message is
      // reported as not handled.
      boolean succ = true;
      switch (msg.what) {
        case HANDLER_LOCATION_CALLBACK:
          locationManager.removeLocationListener(locationCallback);
          break;
        default:
          succ = false;
          break;
      }
      return succ;
    }
  };
  Handler handler = new Handler(handlerCallback);
  static final int REQUEST_ID_LOCATE_CITY = 90;

  LocationListener locationCallback = new LocationListener() {

    @Override
    public void onLocationFailed() {
      // Each outcome posts the detach message, so location is a one-shot request per activity
      // start.
      handler.sendEmptyMessage(HANDLER_LOCATION_CALLBACK);
      locateState = LocateState.LOCATEFAIL;
      UPLog.e("selection location failed");
    }

    @Override
    public void onLocationSuccess(AMapLocation aMapLocation) {
      handler.sendEmptyMessage(HANDLER_LOCATION_CALLBACK);
      // The coordinates are stored as boxed-double strings, e.g. 31.2 becomes "31.2"; only a
      // non-empty city name goes on to the region.locateCity wallet request, whose answer arrives
      // in onRequestResult under REQUEST_ID_LOCATE_CITY.
      String cityName = aMapLocation.getCity();
      Double lat = aMapLocation.getLatitude();
      Double lng = aMapLocation.getLongitude();
      locationManager.setLocation(lat.toString(), lng.toString());
      if (!TextUtils.isEmpty(cityName)) {
        UPLocateCityReqParam reqParam = new UPLocateCityReqParam(cityName);
        UPRequest request = new UPRequest<UPLocateCityReqParam>("region.locateCity", reqParam);
        sendWalletRequestById(REQUEST_ID_LOCATE_CITY, AppConfig.walletRequestUrl, request);
      }
      else {
        // Going back to NONE rather than staying LOCATING tells onDestroy that no listener detach
        // is left to do.
        locateState = LocateState.NONE;
      }
      UPLog.e("selection location success");
    }
  };
  LocationHelper locationManager;
  /**
   * Moves from NONE to LOCATING in onCreate, then to LOCATESUCESS, LOCATEFAIL or back to NONE as
   * the location and city lookups finish or fail.
   */
  LocateState locateState = LocateState.NONE;

  public UPActivitySelection() {
  }

  /**
   * Request ids also key the offline response cache, as String.valueOf(id), and the responseErrors
   * map, so each section's cached answer is found by the same number it was requested with.
   */
  private static final int REQUEST_ID_SELECTION = 130;
  private static final int REQUEST_ID_COUPON_LIST = 5;
  private static final int REQUEST_ID_QUERY_BILL_LIST = 117;
  private static final int REQUEST_ID_BANNER = 4;
  private static final int REQUEST_ID_TOPFOUR = 134;
  private static final int REQUEST_ID_RECOMMENDED = 133;
  /**
   * These arrays back the grids and pager; click handlers index them directly by adapter position,
   * so they must match what the adapters currently show.
   */
  UPLifeAppItems[] bannerItems = null;
  UPLifeAppItems[] selectionItems = null;
  UPLifeAppItems[] recommendedItems = null;
  private UPLifeAppItems[] topFourItems = null;
  private List<UPLifeAppItems> validShortcuts = new ArrayList<UPLifeAppItems>();

  /**
   * Each field holds a DATA_STATE_* value. NONE (-1) and UNLOADED (0) both count as still pending,
   * because computeLoadState tests them with "<= DATA_STATE_UNLOADED".
   */
  int bannerState = DATA_STATE_NONE;
  int hotAppState = DATA_STATE_NONE;
  int featuredState = DATA_STATE_NONE;
  int activityState = DATA_STATE_NONE;
  int couponState = DATA_STATE_NONE;
  int billState = DATA_STATE_NONE;
  
  private LinearLayout dotsContainer;
  private LinearLayout topFourLayout;
  private UPGridView recommendedGrid;
  private UPUrlImageView topImgOne;
  private UPUrlImageView topImgTwo;
  private UPUrlImageView topImgThree;
  private View couponContainer;
  private ViewPager bannerPager;
  private AdPagerAdapter bannerAdapter;
  private CouponListAdapter couponAdapter;
  private AppGridAdapter shortcutAdapter;
  private LifeAppAdapter recommendedAdapter;
  /**
   * -1 means no dot is highlighted yet, so selectDot skips resetting an old dot.
   */
  private int dotIndex = -1;

  @Deprecated
  ViewGroup qrPopupContent;
  @Deprecated
  PopupWindow qrPopup;
  private View titleRightView;

  private ExitConfirmHelper backPressGuard = new ExitConfirmHelper();

  @Override
  public void onBackPressed() {
    // The guard decides whether this press really leaves; otherwise the press is consumed.
    if (backPressGuard.handleBackPress(this)) {
      super.onBackPressed();
    }
  }

  /**
   * Kept in step with the pager so a banner click reports the page it was on as its tracking
   * position.
   */
  int bannerIndex = 0;

  private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

    @Override
    public void onPageSelected(int arg0) {
      selectDot(arg0);
      bannerIndex = arg0;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
    
  };

  int cellWidth;
  int cellHeight;

  /**
   * True while a pull-refresh load runs; onScanPhoto then only ends the refresh animation instead
   * of swapping between loading and content views.
   */
  boolean pullRefreshing = false;

  private static final int ACTIVITY_REQUEST_ID_SCAN = 107;

  static final int REQUEST_ID_SCAN_SUCCESS = 89;
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only a successful scan is reported. Its "tn" extra is formatted into the notify URL
    // template, and the reply's error path only clears the toast in onNavigateByAction.
    if (ACTIVITY_REQUEST_ID_SCAN == requestCode && RESULT_OK == resultCode) {
      String tn = data.getStringExtra("tn");

      String url = LocalStrings.getString("url_scan_pay_success_notify");
      url = String.format(url, tn);

      sendWalletRequestById(REQUEST_ID_SCAN_SUCCESS, url, null);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_selection);
    setTitleText(LocalStrings.getString("app_name"));
    setLeftButtonText(getCurrentCityName());
    Drawable qrDrawable = getResources().getDrawable(R.drawable.btn_qr);
    setRightImage(qrDrawable);

    // location
    TextView title = (TextView)findViewById(R.id.tv_title_left);
    // The current city name sits in the left title slot; it is kept to one line of at most six
    // ems, cut with an ellipsis, with a location arrow drawn to its right.
    title.setMaxEms(6);
    title.setSingleLine(true);
    title.setEllipsize(TextUtils.TruncateAt.END);
    title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.location_arrow, 0);
    title.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.padding_5));

    setTitleEditInputType();
    setTitleEditBackground();
    setTitleSearchIcon();

    pullScrollView = (UPPushToResetPullScrollView) findViewById(R.id.view_content_container);
    ViewCompat.setOverScrollMode(pullScrollView, ViewCompat.OVER_SCROLL_NEVER);
    pullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

      @Override
      public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Resetting all six states to NONE makes computeLoadState report loading again until every
        // section answers anew, so the refresh ends only after the full reload.
        pullRefreshing = true;
        bannerState = DATA_STATE_NONE;
        hotAppState = DATA_STATE_NONE;
        featuredState = DATA_STATE_NONE;
        activityState = DATA_STATE_NONE;
        couponState = DATA_STATE_NONE;
        billState = DATA_STATE_NONE;
        onRetry();
      }
    });

    ScrollView scrollView = pullScrollView.getRefreshableView();
    // Blocking descendant focus keeps the scroll view from jumping to a grid that takes focus when
    // its data arrives.
    scrollView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    ViewCompat.setOverScrollMode(scrollView, ViewCompat.OVER_SCROLL_NEVER);
    scrollView.setHorizontalScrollBarEnabled(false);
    scrollView.setVerticalScrollBarEnabled(false);
    scrollView.setBackgroundColor(getResources().getColor(R.color.bg_content_gray));

    // The page body is inflated straight into the scroll view as its only child; its own QR button
    // is hidden because the title bar's right image opens the QR popup instead.
    View view_main = View.inflate(this, R.layout.view_main, scrollView);
    View button_location = view_main.findViewById(R.id.btn_qr_parent);
    button_location.setVisibility(View.GONE);


    bannerPager = (ViewPager)view_main.findViewById(R.id.vp_selection_top_container);
    bannerPager.setOnPageChangeListener(pageListener);
    ViewCompat.setOverScrollMode(bannerPager, ViewCompat.OVER_SCROLL_NEVER);

    int screenWidth = DeviceInfo.getScreenWidth();
    // Two cells fit a row after four paddings. If padding_30 is 30 px on a 1080 px screen, the
    // width is (1080 - 120) / 2 = 480 and the height is (int)(0.6846154 * 480) = 328.
    int itemWidth = (screenWidth - getResources().getDimensionPixelSize(R.dimen.padding_30) * 4) / 2;
    cellWidth = itemWidth;
    cellHeight = (int)(0.6846154f * cellWidth);

    // The banner height scales with screen width, e.g. 1080 px gives (int)(0.34375 * 1080) = 371.
    int height = (int)(0.34375f * screenWidth);
    bannerPager.getLayoutParams().height = height;
    bannerAdapter = new AdPagerAdapter(this);
    bannerPager.setAdapter(bannerAdapter);

    topImgOne = (UPUrlImageView)view_main.findViewById(R.id.topfor_img_one);
    topImgTwo = (UPUrlImageView)view_main.findViewById(R.id.topfor_img_two);
    topImgThree = (UPUrlImageView)view_main.findViewById(R.id.topfor_img_three);

    dotsContainer = (LinearLayout)view_main.findViewById(R.id.view_top_dots_container);
    topFourLayout = (LinearLayout) view_main.findViewById(R.id.top_fourLayout);

    // app grid
    UPGridView shortcutsView = (UPGridView)view_main.findViewById(R.id.gv_selection_apps);
    shortcutAdapter = new AppGridAdapter(this, (byte) 0);
    shortcutsView.setAdapter(shortcutAdapter);

    // recommended grid
    recommendedGrid = (UPGridView)view_main.findViewById(R.id.gv_toprecommended_apps);
    recommendedAdapter = new LifeAppAdapter(UPActivitySelection.this);
    recommendedGrid.setAdapter(recommendedAdapter);

    shortcutsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The entrance is opened first and a toast reports an unresolved destination, but the
        // click is tracked either way, with position converted to a 1-based index by openLifeApp.
        UPLifeAppItems item = selectionItems[position];
        if (!openLifeAppEntrance(item, 3, "startpage", position)) {
          showToastWithIconMessage(LocalStrings.getString("error_dest_not_found"));
        }
        String index = PayConstants.noKeys[0];
        openLifeApp(item, position, "shortcut_module", index, PayConstants.moduleNames);
      }
    });

    recommendedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UPLifeAppItems item = recommendedItems[position];
        if (!openLifeAppEntrance(item, 3, "startpage", position)) {
          showToastWithIconMessage(LocalStrings.getString("error_dest_not_found"));
        }
        String index = PayConstants.noKeys[0];
        openLifeApp(item, position, "top_three", index, PayConstants.topThreeNames);
      }
    });

    couponContainer = findViewById(R.id.view_selection_coupon_container);
    UPGridView couponsView = (UPGridView)view_main.findViewById(R.id.gv_selection_coupon);
    couponAdapter = new CouponListAdapter(this, (byte) 0);
    couponsView.setAdapter(couponAdapter);
    couponsView.setDividerColor(getResources().getColor(R.color.lightgray));
    couponsView.setDividerMode(Gravity.TOP);
    couponsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tracked index is 1-based, so position 2 becomes "3" appended to the module key, with
        // the bill id as the event value.
        String index = position + 1 + "";
        UPBill bill = bills[position];
        String bid = bill.getBillId();
        String trackId = PayConstants.noKeys[0] + index;
        trackEvent("hot_recommend", trackId, PayConstants.hotNames, new Object[] { bid });
        Intent i = new Intent(UPActivitySelection.this,UPActivityWeb.class);
        // The detail page URL depends on the current city code, so the same bill can open a
        // different page after a city switch.
        i.putExtra("url", bill.getDetailUrl(getCurrentCityCode()));
        startActivity(i);
      }
    });

    // The popup holds the scan and pay-code entries; being focusable and outside-touchable with a
    // background drawable lets a touch outside it or the back key dismiss it.
    qrPopupContent = (ViewGroup)getLayoutInflater().inflate(R.layout.view_qr_selection, null);
    qrPopup = new PopupWindow(qrPopupContent, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    qrPopup.setFocusable(true);
    qrPopup.setBackgroundDrawable(new BitmapDrawable());
    qrPopup.setOutsideTouchable(true);
    titleRightView = findViewById(R.id.iv_title_right);
    qrPopupContent.findViewById(R.id.layout_scan).setOnClickListener(clickListener18);
    qrPopupContent.findViewById(R.id.layout_qrcode).setOnClickListener(clickListener18);

    // location
    locationManager = LocationHelper.getInstance(this);
    locationManager.addLocationListener(locationCallback);
    locationManager.startLocation();
    locateState = LocateState.LOCATING;
    UPLog.e("start locating");

    // Each section's last complete answer is looked up under its request id as a string.
    offlineRespCache = dataEngine.getLocalData(UPDataEngine$LocalDataType.OFFLINE_RESP); 
    UPOfflineResp indexResp = offlineRespCache.getById(String.valueOf(REQUEST_ID_RECOMMENDED));
    UPOfflineResp topFourResp = offlineRespCache.getById(String.valueOf(REQUEST_ID_TOPFOUR));
    UPOfflineResp bannerResp = offlineRespCache.getById(String.valueOf(REQUEST_ID_BANNER));
    UPOfflineResp appResp = offlineRespCache.getById(String.valueOf(REQUEST_ID_SELECTION));
    UPOfflineResp couponResp = offlineRespCache.getById(String.valueOf(REQUEST_ID_COUPON_LIST));
    UPOfflineResp billResp = offlineRespCache.getById(String.valueOf(REQUEST_ID_QUERY_BILL_LIST));

    // 判断main缓存数据是否存在
    if (indexResp  == null || TextUtils.isEmpty(indexResp.getResp())
        || topFourResp == null || TextUtils.isEmpty(topFourResp.getResp())
        || bannerResp == null || TextUtils.isEmpty(bannerResp.getResp())
        || appResp == null || TextUtils.isEmpty(appResp.getResp())
        || billResp == null || TextUtils.isEmpty(billResp.getResp())) {
      // 数据不存在走正常流程
      initialized = true;
      // Without one of the five required cached answers (the coupon one is optional), the page
      // loads from the network behind a loading view with pull-refresh disabled. initialized is
      // true here, so the first success runs applyVersionCheck rather than showCityTip.
      pullScrollView.setPullToRefreshEnabled(false);
      pullRefreshing = false;
      onRetry();
    } else {
      // 先加载本地缓存，成功后自动启动下拉刷新加载最新数据
      onRequestResult(new UPID(REQUEST_ID_QUERY_BILL_LIST, false), billResp.getResp());
      // Cached answers are replayed through the same handler as live ones. initialized stays false
      // on this path, so the first successful evaluation in onScanPhoto calls showCityTip, which
      // requests every section afresh.
      onRequestResult(new UPID(REQUEST_ID_RECOMMENDED, false), indexResp.getResp());
      onRequestResult(new UPID(REQUEST_ID_TOPFOUR, false), topFourResp.getResp());
      onRequestResult(new UPID(REQUEST_ID_BANNER, false), bannerResp.getResp());
      onRequestResult(new UPID(REQUEST_ID_SELECTION, false), appResp.getResp());
      // A missing coupon answer does not block using the cache; the coupon section is then only
      // filled by the live request.
      if (couponResp != null && !TextUtils.isEmpty(couponResp.getResp())) {
        onRequestResult(new UPID(REQUEST_ID_COUPON_LIST, false), couponResp.getResp());
      }

      // Once laid out, the page refreshes itself once to replace the cached data.
      pullScrollView.post(new Runnable() {
        @Override
        public void run() {
          pullScrollView.setRefreshing();
        }
      });
    }
    
    // Download counts are sent on every creation, independent of which load path was taken above.
    uploadDownloadCounts();
    
    // 首屏引导页
    IntentFilter downloadFilter = new IntentFilter("com.unionpay.USRIMAGEDOWNLOAD");
    // The guide image's download is the app's own, so no other app may reach the receiver: from
    // API 33 it is not exported, before that only holders of the app's signature permission reach it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      registerReceiver(downloadReceiver, downloadFilter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      registerReceiver(downloadReceiver, downloadFilter, "com.unionpay.permission.CONTROL_RECEIVE", null);
    }
    // A guide image downloaded earlier may already be on disk; decodeFile yields null when the
    // file is absent or unreadable, and a null bitmap means there is nothing to show.
    guideBitmap = BitmapFactory.decodeFile(UPVersionCheckService.welcomeDir + "usrGuide.png");
  }
  
  /**
   * Shared with setHeaders, which rewrites it under a lock, so the replay in onCreate and later
   * saves use the same list.
   */
  private SyncedList<UPOfflineResp> offlineRespCache;

  /**
   * 收到引导图下载完成的广播
   */
  private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if ("com.unionpay.USRIMAGEDOWNLOAD".equals(intent.getAction())) {
        try {
          // The image path comes from the "data" extra. While paused, the bitmap is only kept, and
          // onResume shows it later.
          String filePath = intent.getStringExtra("data");
          guideBitmap = BitmapFactory.decodeFile(filePath);
          if (!paused2) {
            showUserGuide();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  };

  Bitmap guideBitmap;


  @Override
  protected void onDestroy() {
    // Only a still-pending lookup needs detaching; in every other state the handler message has
    // already removed the listener.
    if (LocateState.LOCATING == locateState) {
      locationManager.removeLocationListener(locationCallback);
      locationCallback = null;
    }
    // Pairs with the registration in onCreate, whichever branch registered it.
    unregisterReceiver(downloadReceiver);
    super.onDestroy();
  }

  private boolean initialized = false;

  /**
   * Each flag turns false once its matching app is found among the first three recommended items.
   * When both are found the title's right buttons are hidden, and the flags are reset for the next
   * pass.
   */
  private boolean scanHidden = true;
  private boolean qrHidden = true;

  @Override
  public final void onCancel2() {
    // Each response is filtered before use, so a list with no locally known apps becomes null and
    // its section is hidden. The recommended grid and the activity images need at least three
    // surviving items.
    filterShortcuts(recommendedResp);
    if (recommendedResp != null && recommendedResp.getShortcutsList() != null && recommendedResp.getShortcutsList().length >= 3) {
      recommendedItems = recommendedResp.getShortcutsList();
      recommendedGrid.setVisibility(View.VISIBLE);
      recommendedAdapter.setItems(recommendedItems);
      // Only the first three recommended apps are checked. Their app info is present because
      // filterShortcuts dropped any item without it.
      for(int i = 0; i < 3; i++) {
        UPAppInfo appInfo = dataEngine.getAppInfo(recommendedItems[i].getAppId());
        if ("scanCode".equals(appInfo.getDest())) {
          qrPopupContent.findViewById(R.id.divide).setVisibility(View.GONE);
          qrPopupContent.findViewById(R.id.layout_scan).setVisibility(View.GONE);
          qrHidden = false;
        }
        if ("codepay".equals(appInfo.getDest())) {
          qrPopupContent.findViewById(R.id.divide).setVisibility(View.GONE);
          qrPopupContent.findViewById(R.id.layout_qrcode).setVisibility(View.GONE);
          scanHidden = false;
        }
      }
      if (!scanHidden && !qrHidden) {
        hideRightButtons();
        scanHidden = true;
        qrHidden = true;
      }
    }
    else {
      recommendedGrid.setVisibility(View.GONE);
    }
    
    filterShortcuts(selectionResp);
    if (selectionResp != null && selectionResp.getShortcutsList() != null) {
      selectionItems = selectionResp.getShortcutsList();
      shortcutAdapter.notifyDataSetChanged();
    }
    
    filterShortcuts(bannerResp);
    if (bannerResp != null && bannerResp.getShortcutsList() != null) {
      bannerItems = bannerResp.getShortcutsList();
      // Dots are rebuilt with one per banner and shown only for more than one banner, e.g. a
      // single banner hides the dot row. dotIndex is set to 0 first so selectDot resets and then
      // highlights the first dot.
      dotsContainer.removeAllViews();
      if (bannerItems != null && bannerItems.length > 0) {
        dotIndex = 0;
        bannerPager.setVisibility(View.VISIBLE);
        for (int i = 0, c = bannerItems.length; i < c; i++) {
          ImageView dot = (ImageView)View.inflate(UPActivitySelection.this, R.layout.cell_dot, null);
          dot.setImageResource(R.drawable.ic_dot_none);
          dotsContainer.addView(dot);
        }
        dotsContainer.setVisibility(1 < bannerItems.length ? View.VISIBLE : View.GONE);
        bannerAdapter.notifyDataSetChanged();
        bannerPager.setCurrentItem(0);
        selectDot(0);
      }
      else {
        bannerPager.setVisibility(View.GONE);
      }
    }
    
    // An empty or null coupon array hides the whole coupon container instead of showing an empty
    // list.
    if (couponResp != null) {
      bills = couponResp.getCoupons();
      if (bills != null && bills.length != 0) {
        couponAdapter.notifyDataSetChanged();
        couponContainer.setVisibility(View.VISIBLE);
      } else {
        couponContainer.setVisibility(View.GONE);
      }
    }
    
    
    /*
     * 栏目
     */
    filterShortcuts(topFourResp);
    // Only the first three items are used even when four or more arrive; each image carries its
    // item as a tag, which the shared click listener reads back.
    if (topFourResp != null && topFourResp.getShortcutsList() != null && topFourResp.getShortcutsList().length >= 3) {

      topFourItems = topFourResp.getShortcutsList();
      topFourLayout.setVisibility(View.VISIBLE);

      topImgOne.setOnClickListener(clickListener18);
      topImgOne.setTag(topFourItems[0]);

      topImgTwo.setOnClickListener(clickListener18);
      topImgTwo.setTag(topFourItems[1]);

      topImgThree.setOnClickListener(clickListener18);
      topImgThree.setTag(topFourItems[2]);

      topImgOne.loadImage(dataEngine.getIconFullUrl(topFourItems[0].getImageUrl()), R.drawable.ic_image_loading);
      topImgTwo.loadImage(dataEngine.getIconFullUrl(topFourItems[1].getImageUrl()), R.drawable.ic_image_loading);
      topImgThree.loadImage(dataEngine.getIconFullUrl(topFourItems[2].getImageUrl()), R.drawable.ic_image_loading);
    }
    else {
      topFourLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Shared by the three activity images, the banner cells and the two popup entries. The item is
   * read from the view's tag for every view, but the popup cases never use it.
   */
  View.OnClickListener clickListener18 = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      UPLifeAppItems item;
      int id = v.getId();
      item = (UPLifeAppItems)v.getTag();
      switch (id) {
        case R.id.topfor_img_one:
          // Positions are 0-based here, and openLifeApp turns them into the 1-based tracking
          // index. The event is tracked before the entrance is opened, and a toast follows if no
          // destination is found.
          openLifeApp(item, 0, "activity_area", PayConstants.noKeys[0], PayConstants.activityNames);
          if (!openLifeAppEntrance(item, 3, null, -1)) {
            showToastWithIconMessage(LocalStrings.getString("error_dest_not_found"));
          }
          break;
        case R.id.topfor_img_two:
          openLifeApp(item, 1, "activity_area", PayConstants.noKeys[0], PayConstants.activityNames);
          if (!openLifeAppEntrance(item, 3, null, -1)) {
            showToastWithIconMessage(LocalStrings.getString("error_dest_not_found"));
          }
          break;
        case R.id.topfor_img_three:
          openLifeApp(item, 2, "activity_area", PayConstants.noKeys[0], PayConstants.activityNames);
          if (!openLifeAppEntrance(item, 3, null, -1)) {
            showToastWithIconMessage(LocalStrings.getString("error_dest_not_found"));
          }
          break;
        case R.id.iv_view_pager_cell:
          trackEventName("click_advert");
          openLifeApp(item, bannerIndex, "banner", PayConstants.noKeys[0], PayConstants.bannerNames);
          if (!openLifeAppEntrance(item, 3, null, -1)) {
            showToastWithIconMessage(LocalStrings.getString("error_dest_not_found"));
          }
          break;
        case R.id.layout_scan:
          qrPopup.dismiss();
          trackEventName("topright_saoma");
          Intent scanIntent = new Intent(UPActivitySelection.this, UPActivityScan.class);
          // The scan result comes back through onActivityResult under ACTIVITY_REQUEST_ID_SCAN.
          startActivityForResult(scanIntent, ACTIVITY_REQUEST_ID_SCAN);
          break;
        case R.id.layout_qrcode:
          qrPopup.dismiss();
          // The pay-code page opens, and the click is tracked, only when the delegate call returns
          // true.
          boolean ok = (Boolean)callDelegate(1, new Object[]{0});
          if (ok) {
            trackEventName("topright_fukuan");
            Intent i = new Intent(UPActivitySelection.this, UPQrShowingActivity.class);
            startActivity(i);
          }
          break;
        default:
          break;
      }
    }
  };

  @Override
  protected void onResume() {
    // Cleared before showing, so a guide that arrived while paused appears on return, and a
    // broadcast during resume shows at once.
    paused2 = false;
    if (guideBitmap != null) {
      showUserGuide();
    }
    super.onResume();
  }

  @Override
  protected void onPause() {
    paused2 = true;
    super.onPause();
  }

  /**
   * Starts true, so a guide broadcast arriving before the first onResume is kept rather than
   * shown.
   */
  boolean paused2 = true;

  /*
   * 显示首屏引导页
   */
  final void showUserGuide() {
    if (guideBitmap == null) {
      return;
    }
    // The guide view belongs to the parent activity hosting this page, so this only works while
    // this activity runs inside UPActivityMain.
    final View parent = ((UPActivityMain)getParent()).getGuideView();
    ImageView image = (ImageView)parent.findViewById(R.id.usr_guide);
    image.setImageBitmap(guideBitmap);
    image.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        parent.setVisibility(View.GONE);

        // 跳转到URL
        String url = dataEngine.getUrl("first_notify_url", false);
        openWebPageAuto(url);
      }
    });

    parent.findViewById(R.id.skip_text).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        parent.setVisibility(View.GONE);
      }
    });

    // The bitmap and its file are both discarded after one display, so the guide is shown once. A
    // later resume finds guideBitmap null and the next creation finds no file.
    guideBitmap = null;
    new File(UPVersionCheckService.welcomeDir + "usrGuide.png").delete();
  }

  private static final int STATE_CONT = 0;
  private static final int STATE_SUCC = 1;
  private static final int STATE_FAIL = 2;

  /**
   * A bill-check error fails at once. Otherwise any pending section means still loading. When none
   * is pending, success needs five sections LOADED, with the coupon section free to fail: e.g. all
   * loaded except coupon ERROR gives STATE_SUCC, but banner ERROR gives STATE_FAIL.
   */
  private int computeLoadState() {
    int state = STATE_FAIL;
    if (billState != DATA_STATE_ERROR) {
      if (hotAppState <= DATA_STATE_UNLOADED || bannerState <= DATA_STATE_UNLOADED
          || couponState <= DATA_STATE_UNLOADED || billState <= DATA_STATE_UNLOADED
          || activityState <= DATA_STATE_UNLOADED || featuredState <= DATA_STATE_UNLOADED) {
        // 正在加载
        state = STATE_CONT;
      }
      else {
        // 全部做完
        if (hotAppState == DATA_STATE_LOADED && featuredState == DATA_STATE_LOADED
            && activityState == DATA_STATE_LOADED && billState == DATA_STATE_LOADED
            && bannerState == DATA_STATE_LOADED) {
          // 最后状态是成功
          state = STATE_SUCC;
        }
        // 否则有请求失败
      }
    }
    return state;
  }

  /**
   * Once any load succeeds, later loads, even failed ones, keep showing the content view instead
   * of the failure page.
   */
  private boolean loaded = false;

  @Override
  public final void onScanPhoto() {
    // A switching dialog stays open until the load is no longer in progress, whether it ended in
    // success or failure.
    if (computeLoadState() != STATE_CONT) {
      if (isSwitching()) {
        dismissDialogs();
        setSwitching(false);
      }
    }

    if (pullRefreshing) {
      if (computeLoadState() != STATE_CONT) {
        pullScrollView.onRefreshComplete();
        pullRefreshing = false;
      }
    }
    else {
      // Pull-refresh is enabled only when the coupon request is not still pending. The failure
      // page likewise waits for that request to settle, so it is not shown while the coupon answer
      // can still arrive.
      if (STATE_SUCC == computeLoadState() || loaded) {
        pullScrollView.setPullToRefreshEnabled(couponState != DATA_STATE_UNLOADED);
        showContent();
      }
      else if (STATE_FAIL == computeLoadState()) {
        if (couponState != DATA_STATE_UNLOADED) {
          showLoadFailDefault();
        }
      }
    }
    
    // On the cached-start path the first success comes from replayed data and triggers showCityTip
    // to fetch live sections; later successes run the version check instead.
    if (STATE_SUCC == computeLoadState()) {
      if (!initialized) {
        showCityTip();
        initialized = true;
      }
      else {
        applyVersionCheck();
      }
      
      loaded = true;
      resumeOrCheck();
      TaskManager.execute(new CouponRefreshRunnable(UPActivitySelection.this));
    }
    
    // A failed coupon request hides its container even when the rest of the page succeeded.
    if (DATA_STATE_ERROR == couponState) {
      couponContainer.setVisibility(View.GONE);
    }
  }

  private void uploadDownloadCounts() {
    // Counts are sent only when app info has loaded: one entry per recorded download, e.g. three
    // downloaded apps give a three-element array, and no request is sent when the list is empty.
    if(dataEngine.isAppInfoInitSucceed()) {
      SyncedList<UPDownloadAppInfo> downloadAppList = dataEngine.getLocalData(UPDataEngine$LocalDataType.DOWNLOAD_APP);
      int size = downloadAppList.size();
      if (size > 0) {
        UPDownloadAppCount[] countList = new UPDownloadAppCount[size];
  
        for (int i = 0; i < size; i++) {
          UPDownloadAppInfo downloadApp = ((UPDownloadAppInfo)downloadAppList.get(i));
          UPDownloadAppCount count = new UPDownloadAppCount(downloadApp.getID(),
              downloadApp.getDownloadtimes());
          countList[i] = count;
        }
        UPRequest request = new UPRequest<UPUploadDownloadCountReqParam>("sys.uploadinfo",
              new UPUploadDownloadCountReqParam(countList));
        sendRequestById(REQUEST_ID_SCAN_DOWNLOAD, request);
      }
    }
  }
  
  /**
   * Resets the previously highlighted dot and then highlights the dot at position, keeping
   * dotIndex pointing at the lit dot.
   */
  private void selectDot(int position) {
    if (position >= 0 || position < dotsContainer.getChildCount()) {
      if (dotIndex >= 0) {
        ImageView dotOld = (ImageView)dotsContainer.getChildAt(dotIndex);
        dotOld.setImageResource(R.drawable.ic_dot_none);
      }

      dotIndex = position;
      ImageView dot = (ImageView)dotsContainer.getChildAt(position);
      dot.setImageResource(R.drawable.ic_dot_selected);
    }
  }

  @Override
  protected final void onRequestResult(UPID upid, String json) {
    // The first switch handles the city lookup in place. The second hands each section's JSON to
    // its own background task, and the bill-list id is handled only by the parent class.
    super.onRequestResult(upid, json);
    switch (upid.getID()) {
      case REQUEST_ID_LOCATE_CITY:
        // The answer is read as UPLocateCityRespParam; null leaves the state unchanged.
        UPLocateCityRespParam resultResult = sendRequestSync(upid, json, UPLocateCityRespParam.class);
        if (resultResult != null) {
          String cityCode = resultResult.getCityCode();
          String cityName = resultResult.getCityName();
          boolean isValid = resultResult.isValidIn();
          // A valid city offers a switch only when it differs from the current city code.
          // Confirming arrives in onConfirmed as SHOW_CITYLIST, with the located city carried in
          // the UPID data.
          if (isValid) {
            locateState = LocateState.LOCATESUCESS;
            if (!cityCode.equals(locationManager.getCityCode())) {
              UPCityInfo cityInfo = new UPCityInfo();
              cityInfo.setCityName(cityName);
              cityInfo.setCityCode(cityCode);
              String text = String.format(LocalStrings.getString("text_switch_city_confirm"), cityName);
              showDialogWithFourTexts(new UPID(SHOW_CITYLIST, cityInfo), LocalStrings.getString("tip"), text,
                  LocalStrings.getString("btn_switch"), LocalStrings.getString("btn_cancel"));
            }
          } else {
            // A city outside the list raises an OK-only alert naming it, carrying the current city
            // rather than the located one; onConfirmed takes no action for LOCATED_CITY_ALERT.
            locateState = LocateState.LOCATEFAIL;
            if (!cityCode.equals(locationManager.getCityCode())) {
              UPCityInfo cityInfo = new UPCityInfo();
              cityInfo.setCityName(locationManager.getCityName());
              cityInfo.setCityCode(locationManager.getCityCode());
              showDialogWithFourTexts(new UPID(LOCATED_CITY_ALERT, cityInfo), LocalStrings.getString("tip"),
                      cityName + ",  "
                              + LocalStrings.getString("text_not_in_city_list"), LocalStrings.getString("btn_ok"),
                      null);
            }
          }
        }
        break;
    }
    switch (upid.getID()) {
      case REQUEST_ID_SELECTION:
        TaskManager.execute(new ShortcutsQueryTask(this, upid, json));
        break;
      case REQUEST_ID_RECOMMENDED:
        TaskManager.execute(new ShortcutsUpdateTask(this, upid, json));
        break;
      case REQUEST_ID_TOPFOUR:
        TaskManager.execute(new ShortcutsRefreshTask(this, upid, json));
        break;
      case REQUEST_ID_BANNER:
        TaskManager.execute(new ShortcutsLoadTask(this, upid, json));
        break;
      case REQUEST_ID_COUPON_LIST:
        // 刷新coupon任务
        TaskManager.execute(new MainCouponTask(this, upid, json));
        break;
    }
  }

  UPPushToResetPullScrollView pullScrollView;
  UPBill[] bills;
  UPShortcutsRespParam bannerResp;
  private UPShortcutsRespParam selectionResp;
  private UPShortcutsRespParam recommendedResp;
  UPMainSelCouponRespParam couponResp;
  private UPShortcutsRespParam topFourResp;
  private static final int REQUEST_ID_SCAN_DOWNLOAD = 79;
  private static final int SHOW_CITYLIST = 22;
  private static final int LOCATED_CITY_ALERT = 27;

  /**
   * Maps a request id to the text the parent class reports for it. onAppInfoChecked fills it and
   * showCityTip clears it before a new round of requests.
   */
  Map<Integer, String>responseErrors = new HashMap<Integer, String>();
  
  @Override
  protected final void onNavigateByAction(UPID upid, String action, String subaction) {
    super.onNavigateByAction(upid, action, subaction);
    // On a section's failure its state becomes ERROR and a refresh message lets the load state be
    // evaluated again. A city lookup failure only updates locateState, and the scan and download
    // replies just clear the toast.
    switch (upid.getID()) {
      case REQUEST_ID_SCAN_DOWNLOAD:
      case REQUEST_ID_SCAN_SUCCESS:
        clearToast();
        break;
      case REQUEST_ID_SELECTION:
        hotAppState = DATA_STATE_ERROR;
        sendRefreshMessage();
        break;
      case REQUEST_ID_BANNER:
        bannerState = DATA_STATE_ERROR;
        sendRefreshMessage();
        break;
      case REQUEST_ID_COUPON_LIST:
        couponState = DATA_STATE_ERROR;
        sendRefreshMessage();
        break;
      case REQUEST_ID_TOPFOUR:
        activityState = DATA_STATE_ERROR;
        sendRefreshMessage();
        break;
      case REQUEST_ID_RECOMMENDED:
        featuredState = DATA_STATE_ERROR;
        sendRefreshMessage();
        break;
      case REQUEST_ID_QUERY_BILL_LIST:
        billState = DATA_STATE_ERROR;
        sendRefreshMessage();
        break;
      case REQUEST_ID_LOCATE_CITY:
        locateState = LocateState.LOCATEFAIL;
        break;
    }
  }

  /**
   * The numeric order matters: NONE < UNLOADED < LOADED, so "<= UNLOADED" catches both pending
   * states and the success check compares only with LOADED.
   */
  private static final int DATA_STATE_NONE = -1;
  private static final int DATA_STATE_LOADED = 1;
  private static final int DATA_STATE_UNLOADED = 0;
  private static final int DATA_STATE_ERROR = 2; // 请求出错

  /**
   * Each setter stores the parsed response for onCancel2 and marks its section LOADED; the views
   * are not touched here.
   */
  final void onBannerLoaded(UPRespParam respParam) {
    bannerResp = (UPShortcutsRespParam)respParam;
    bannerState = DATA_STATE_LOADED;
  }

  public final void onSelectionLoaded(UPRespParam respParam) {
    selectionResp = (UPShortcutsRespParam)respParam;
    hotAppState = DATA_STATE_LOADED;
  }

  public final void onRecommendedLoaded(UPRespParam respParam) {
    recommendedResp = (UPShortcutsRespParam)respParam;
    featuredState = DATA_STATE_LOADED;
  }

  final void onCouponLoaded(UPRespParam param) {
    couponResp = (UPMainSelCouponRespParam)param;
    couponState = DATA_STATE_LOADED;
  }

  @Override
  protected final void onRetry() {
    // The full-screen loading view appears only before the first successful load, so retries and
    // refreshes keep the content in place.
    if (!loaded) {
      showLoadingWithColor(Color.WHITE);
    }
    super.onRetry();
  }

  @Override
  protected final void onAppInfoChecked(UPID upid, String tips) {
    super.onAppInfoChecked(upid, tips);
    // A finished app-info check is what marks the bill section LOADED on the network path, and its
    // tips are kept under the request id.
    billState = DATA_STATE_LOADED;
    responseErrors.put(upid.getID(), tips);
  }

  @Override
  protected final String getPageName() {
    return "FeaturedView";
  }

  @Override
  public final void showCityTip() {
    // The bill section is marked LOADED here without a request. Every other state is set to
    // UNLOADED before its request goes out, so computeLoadState waits for all five answers: four
    // getShortcuts calls that differ only by content type, and the coupon list via the wallet URL.
    super.showCityTip();
    responseErrors.clear();
    
    billState = DATA_STATE_LOADED;
    featuredState = DATA_STATE_UNLOADED;
    UPRequest shortcutsRequest = new UPRequest<UPLifeModuleReqParam>("base.sys.getShortcuts",
      new UPLifeModuleReqParam(getCurrentCityCode(), ContentTypes.SELECTION.getType()));
    sendRequestById(REQUEST_ID_RECOMMENDED, shortcutsRequest);

    activityState = DATA_STATE_UNLOADED;
    shortcutsRequest = new UPRequest<UPLifeModuleReqParam>("base.sys.getShortcuts",
      new UPLifeModuleReqParam(getCurrentCityCode(), ContentTypes.ACTIVITY.getType()));
    sendRequestById(REQUEST_ID_TOPFOUR, shortcutsRequest);

    bannerState = DATA_STATE_UNLOADED;
    shortcutsRequest = new UPRequest<UPLifeModuleReqParam>("base.sys.getShortcuts",
      new UPLifeModuleReqParam(getCurrentCityCode(), ContentTypes.INDEX_BANNER.getType()));
    sendRequestById(REQUEST_ID_BANNER, shortcutsRequest);

    hotAppState = DATA_STATE_UNLOADED;
    shortcutsRequest = new UPRequest<UPLifeModuleReqParam>("base.sys.getShortcuts",
      new UPLifeModuleReqParam(getCurrentCityCode(), ContentTypes.HOT_APP.getType()));
    sendRequestById(REQUEST_ID_SELECTION, shortcutsRequest);

    couponState = DATA_STATE_UNLOADED;
    UPRequest couponRequest = new UPRequest<UPMainSelCouponReqParam>("payBill.hotBillList",
      new UPMainSelCouponReqParam(getCurrentCityCode()));
    sendWalletRequest(new UPID(REQUEST_ID_COUPON_LIST, false), AppConfig.walletRequestUrl,
            couponRequest);

  }
  
  public final void onTopFourLoaded(UPRespParam respParam) {
    activityState = DATA_STATE_LOADED;
    topFourResp = (UPShortcutsRespParam)respParam;
  }

  /** Counts a click on an app of a section (its module, position and app). */
  private void openLifeApp(UPLifeAppItems item, int position, String module, String index, String[] keys) {
    // The tracking id joins index with the 1-based position, e.g. position 0 appends "1", and the
    // app id is the event value.
    trackEvent(module, index + (position + 1), keys, new Object[] { item.getAppId() });
  }

  // A section that could not be read counts as failed; the page shows without it.
  final void initWithoutTop() {
    hotAppState = DATA_STATE_ERROR;
  }

  final void initWithoutShortcuts() {
    bannerState = DATA_STATE_ERROR;
  }

  final void initWithOutFirstFour() {
    activityState = DATA_STATE_ERROR;
  }

  final void initWithOutRecommended() {
    featuredState = DATA_STATE_ERROR;
  }

  final void initWithoutCoupon() {
    couponState = DATA_STATE_ERROR;
  }

  /**
   * Keeps the sections' answers of a complete load, which the next start shows before it asks
   * again. The app list check (117) is kept by the network core itself; its entry here is the
   * server's notice.
   */
  final void setHeaders(Map<Integer, String> responses) {
    // The cache is locked while it is rewritten and saved, and the caller's map is iterated
    // through a copy. Each id's old entry is removed before the new one is added, so this path
    // leaves one entry per id.
    synchronized (offlineRespCache) {
      for (Map.Entry<Integer, String> entry : new HashMap<Integer, String>(responses).entrySet()) {
        if (entry.getKey() != REQUEST_ID_QUERY_BILL_LIST) {
          offlineRespCache.removeById(String.valueOf(entry.getKey()));
          offlineRespCache.add2(new UPOfflineResp(entry.getKey(), entry.getValue()));
        }
      }
      dataEngine.saveData(UPDataEngine$LocalDataType.OFFLINE_RESP, offlineRespCache);
    }
  }

  // 过滤掉本地没有应用信息的快捷入口
  private void filterShortcuts(UPShortcutsRespParam respParam) {
    // Items whose app has no local info are dropped and order is kept, e.g. five items with two
    // unknown leave three. When none survive, the list becomes null rather than empty, which
    // callers treat as "no data".
    if (respParam != null && respParam.getShortcutsList() != null) {
      // validShortcuts is reused across calls, so it is cleared before each filter and copied into
      // a fresh array before being handed to the response.
      validShortcuts.clear();
      synchronized (respParam) {
        for (UPLifeAppItems item : respParam.getShortcutsList()) {
          UPAppInfo appInfo = dataEngine.getAppInfo(item.getAppId());
          if (appInfo != null) {
            validShortcuts.add(item);
          }
        }
      }
      UPLifeAppItems[] validShortcutItems = null;
      if (validShortcuts.size() > 0) {
        validShortcutItems = new UPLifeAppItems[validShortcuts.size()];
        validShortcuts.toArray(validShortcutItems);
      }
      respParam.setShortcutsList(validShortcutItems);
    }
  }
  
  @Override
  public final boolean allowsBackNavigation() {
    // Returning false means the host treats this page as having no back navigation of its own;
    // onBackPressed still goes through the exit guard.
    return false;
  }

  @Override
  protected final void finishUnlessHold() {
    // Opens the city list instead of finishing, so leaving through this path lands on city
    // selection.
    startActivity(new Intent(this, UPActivityCityList.class));
  }

  @Override
  protected final void onTitleRightClick() {
    
    super.onTitleRightClick();
    
    this.trackEventSimple("topright_qr", (String[]) null, (Object[]) null);
    // The title's right image toggles the QR popup, dropping it below that view and tracking every
    // click whether it opens or closes.
    if (qrPopup.isShowing()) {
      qrPopup.dismiss();
    } else {
      qrPopup.showAsDropDown(titleRightView);
    }
  }

  @Override
  public final void onConfirmed(UPID upid) {
    super.onConfirmed(upid);
    switch (upid.getID()) {
      case SHOW_CITYLIST: {
        // The confirmed city is saved as current and broadcast as CITYCHANGE. setPackage limits
        // delivery to this app's own receivers.
        UPCityInfo cityInfo = (UPCityInfo)upid.getData();
        locationManager.setCurrentCity(cityInfo.getCityCode(), cityInfo.getCityName());
        Intent intent = new Intent("com.unionpay.CITYCHANGE");
        intent.putExtra("city", cityInfo);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        break;
      }
    }
  }
}
