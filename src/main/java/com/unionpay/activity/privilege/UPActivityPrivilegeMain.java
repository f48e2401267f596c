/*
 * Builds the privilege home screen: a category grid, a hot-privilege list, a UnionPay privilege
 * grid and a "my privileges" list for the logged-in user. Two wallet requests feed it: id 102
 * fills the first three sections and id 103 fills the user's list. Each request has its own
 * LoadState. Parsed results arrive in onRequestResult, and the other outcome arrives in
 * onNavigateByAction; both update that state and call onLoadFinished, which decides between
 * waiting, the fail view, the content, or ending a pull-to-refresh. onCreate wires the views and
 * starts the main load, onResume decides whether the user's list must be fetched, and a broadcast
 * receiver tracks city and card changes.
 */
package com.unionpay.activity.privilege;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.unionpay.R;
import com.unionpay.adapter.PrivilegeAdapter;
import com.unionpay.base.ExitConfirmHelper;
import com.unionpay.base.UPActivityBase;
import com.unionpay.location.LocationHelper;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.UPCityInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPPrivilege;
import com.unionpay.network.model.UPPrivilegeType;
import com.unionpay.network.model.req.UPMyPrivilegeReqParam;
import com.unionpay.network.model.req.UPPrivilegeMainReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPMyPrivilegeRespParam;
import com.unionpay.network.model.resp.UPPrivilegeMainRespParam;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.DeviceInfo;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPEditText;
import com.unionpay.widget.UPGridView;
import com.unionpay.widget.UPListView;

public class UPActivityPrivilegeMain extends UPActivityBase {
    
    private String lastUserId;
    /**
     * Starts as NONE, so onLoadFinished cannot show content until onResume has set this to LOADING
     * or SUCCESS.
     */
    private LoadState myPrivilegeState = LoadState.NONE;
    private LoadState mainState = LoadState.NONE;
    /**
     * Set by the card-change broadcast; onResume reads it to force a reload of the user's
     * privileges even when the user id is unchanged.
     */
    boolean cardChanged = false;
    
    private LocationHelper locationManager;
    String cityCode;
    String cityName;
    
    private PrivilegeAdapter myPrivilegeAdapter;
    private PrivilegeAdapter hotPrivilegeAdapter;
    private PrivilegeGridAdapter unionpayPrivilegeAdapter;
    PrivilegeTypeAdapter privilegeTypeAdapter;
    
    private UPGridView privilegeTypeGrid;
    private View myPrivilegeContainer;
    private View hotPrivilegeContainer;
    private View unionpayPrivilegeContainer;
    private PullToRefreshScrollView pullRefreshScrollView;
    
    /**
     * Half the screen width minus four paddings, computed once in onCreate; itemHeight is derived
     * from it by a fixed ratio.
     */
    int itemWidth;
    int itemHeight;
    
    private ExitConfirmHelper baseHelper = new ExitConfirmHelper();

    /**
     * Unlike loadMyPrivileges this has no in-flight guard, so a pull refresh during an initial
     * load sends a second request. The section sizes are read from LocalStrings and sent as
     * strings.
     */
    private void loadMainPrivileges(boolean pullRefresh) {
        if (!pullRefresh) {
            showLoadingWithColor(-1);
        }
        mainState = LoadState.LOADING;
        UPRequest<UPPrivilegeMainReqParam> request = new UPRequest<UPPrivilegeMainReqParam>(
                "equity.getMainItems", new UPPrivilegeMainReqParam(
                LocalStrings.getString("number_main_privilege_type_count"),
                LocalStrings.getString("number_main_hot_privilege_count"),
                LocalStrings.getString("number_main_unionpay_privilege_count"),
                LocalStrings.getString("number_privilege_bank_count")));
        
        // The pull-refresh flag rides inside the UPID, and every handler reads it back through
        // id.getData() to choose the completion path.
        UPID upId = new UPID(102, Boolean.valueOf(pullRefresh));
        sendWalletRequest(upId, AppConfig.walletRequestUrl, request);
    }
    
    private void loadMyPrivileges(boolean pullRefresh) {
        // Skips the call while a request is outstanding. onResume and the pull-refresh listener
        // can both trigger it, so only one response updates the state.
        if (LoadState.LOADING == myPrivilegeState) {
            return;
        }
        
        if (!pullRefresh) {
            showLoadingWithColor(-1);
        }
        myPrivilegeState = LoadState.LOADING;
        UPRequest<UPMyPrivilegeReqParam> request = new UPRequest<UPMyPrivilegeReqParam>(
                "equity.getCardCourtesyByusrId", new UPMyPrivilegeReqParam(
                LocalStrings.getString("number_privilege_bank_count"),
                Integer.valueOf(LocalStrings.getString("number_main_hot_privilege_count")).intValue(), 0));
        UPID upId = new UPID(103, Boolean.valueOf(pullRefresh));
        // Unlike the main request, this one goes through the id-carrying send with VID encryption,
        // because it depends on the logged-in user.
        sendWalletRequestWithId(upId, AppConfig.walletRequestUrl, UPNetworkRequest.Encrypt.VID,
                request);
    }
    
    /**
     * Pull refresh only waits for both states to leave LOADING, then stops the spinner; it never
     * swaps views. The initial load waits the same way, then shows the fail view if either request
     * failed, or the content only if both succeeded. For example, if main is SUCCESS and mine is
     * LOADING, nothing happens; when mine becomes SUCCESS, showContent runs. If either state is
     * still NONE, nothing is shown.
     */
    private void onLoadFinished(boolean pullRefresh) {
        if (pullRefresh) {
            // When no user is logged in, a refresh never sets myPrivilegeState to LOADING, so the
            // refresh completes as soon as the main response alone arrives.
            if (LoadState.LOADING != myPrivilegeState
                    && LoadState.LOADING != mainState) {
                pullRefreshScrollView.onRefreshComplete();
            }
        } else {
            if (LoadState.LOADING == myPrivilegeState
                    || LoadState.LOADING == mainState) {
                return;
            }
            if (LoadState.FAIL == myPrivilegeState
                    || LoadState.FAIL == mainState) {
                showLoadFailDefault();
                return;
            }
            if (LoadState.SUCCESS == myPrivilegeState
                    && LoadState.SUCCESS == mainState) {
                showContent();
            }
        }
    }
    
    @Override
    protected final void onRequestResult(UPID id, String data) {
        super.onRequestResult(id, data);
        switch (id.getID()) {
            // 获取主页数据
            case 102: {
                // sendRequestSync turns the raw data into the response type. When it returns null,
                // neither state nor view is touched here.
                UPPrivilegeMainRespParam resp = sendRequestSync(id, data, UPPrivilegeMainRespParam.class);
                if (null != resp) {
                    boolean pullRefresh = ((Boolean)id.getData()).booleanValue();
                    
                    UPPrivilegeType[] types = resp.getTypes();
                    // Each section is shown only when its array is non-empty. Otherwise it is set
                    // to GONE, so an empty server list leaves no blank block.
                    if (types != null && types.length != 0) {
                        privilegeTypeGrid.setVisibility(View.VISIBLE);
                        privilegeTypeAdapter.types = resp.getTypes();
                        privilegeTypeAdapter.notifyDataSetChanged();
                    } else {
                        privilegeTypeGrid.setVisibility(View.GONE);
                    }
                    
                    UPPrivilege[] hotPrivileges = resp.getHotPrivileges();
                    if (hotPrivileges != null && hotPrivileges.length != 0) {
                        hotPrivilegeContainer.setVisibility(View.VISIBLE);
                        hotPrivilegeAdapter.setPrivileges(hotPrivileges);
                        hotPrivilegeAdapter.notifyDataSetChanged();
                    } else {
                        hotPrivilegeContainer.setVisibility(View.GONE);
                    }
                    
                    UPPrivilege[] unionpayPrivileges = resp.getUnionpayPrivileges();
                    if (unionpayPrivileges != null && unionpayPrivileges.length != 0) {
                        unionpayPrivilegeContainer.setVisibility(View.VISIBLE);
                        unionpayPrivilegeAdapter.privileges = unionpayPrivileges;
                        unionpayPrivilegeAdapter.notifyDataSetChanged();
                    } else {
                        unionpayPrivilegeContainer.setVisibility(View.GONE);
                    }
                    
                    mainState = LoadState.SUCCESS;
                    onLoadFinished(pullRefresh);
                }
                break;
            }
            
            // 获取用户绑定的银行卡所能享受的优惠
            case 103: {
                UPMyPrivilegeRespParam resp = sendRequestSync(id, data, UPMyPrivilegeRespParam.class);
                if (null != resp) {
                    myPrivilegeState = LoadState.SUCCESS;
                    boolean pullRefresh = ((Boolean)id.getData()).booleanValue();
                    
                    UPPrivilege[] privileges = resp.getPrivileges();
                    if (privileges != null && privileges.length != 0) {
                        myPrivilegeContainer.setVisibility(View.VISIBLE);
                        myPrivilegeAdapter.setPrivileges(privileges);
                        myPrivilegeAdapter.notifyDataSetChanged();
                    } else {
                        myPrivilegeContainer.setVisibility(View.GONE);
                    }
                    
                    myPrivilegeState = LoadState.SUCCESS;
                    onLoadFinished(pullRefresh);
                }
                break;
            }
        }
    }
    
    @Override
    protected final void onNavigateByAction(UPID id, String action, String data) {
        super.onNavigateByAction(id, action, data);
        switch (id.getID()) {
            case 102: {
                
                boolean pullRefresh = ((Boolean)id.getData()).booleanValue();
                if (!pullRefresh) {
                    mainState = LoadState.FAIL;
                    onLoadFinished(false);
                } else {
                    mainState = LoadState.SUCCESS;
                    onLoadFinished(true);
                }
                break;
            }
            case 103: {
                boolean pullRefresh = ((Boolean)id.getData()).booleanValue();
                if (!pullRefresh) {
                    myPrivilegeState = LoadState.FAIL;
                    onLoadFinished(false);
                } else {
                    myPrivilegeState = LoadState.SUCCESS;
                    onLoadFinished(true);
                }
                break;
            }
        }
    }
    
    @Override
    protected final void onRetry() {
        super.onRetry();
        if (LoadState.FAIL == mainState) {
            loadMainPrivileges(false);
        }
        if (LoadState.FAIL == myPrivilegeState) {
            loadMyPrivileges(false);
        }
    }
    
    @Override
    protected final String getPageName() {
        return "PrivilegeMain";
    }
    
    /**
     * A city change updates only the stored code, the name and the left title button, without
     * reloading. A card change only sets a flag for the next onResume.
     */
    private BroadcastReceiver cityCardReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.unionpay.CITYCHANGE".equals(action)) {
                dismissDialogs();
                
                UPCityInfo cityInfo = null;
                // A failing cast or deserialization of the extra ends the handler quietly instead
                // of crashing the receiver.
                try {
                    cityInfo = (UPCityInfo) intent.getSerializableExtra("city");
                } catch (Exception e) {
                    return;
                }
                if (null == cityInfo) {
                    return;
                }
                
                if (null != cityInfo
                        && !cityInfo.getCityCode().equalsIgnoreCase(cityCode)) {
                    cityCode = cityInfo.getCityCode();
                    cityName = cityInfo.getCityName();
                    setLeftButtonText(cityName);
                }
                
            } else if ("com.unionpay.CARDCHANGE".equals(action)) {
                cardChanged = true;
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privilege_main);
        
        locationManager = LocationHelper.getInstance(this);
        cityCode = locationManager.getCityCode();
        cityName = locationManager.getCityName();
        
        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
        
        EditText search = (EditText) findViewById(R.id.et_title);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent search = new Intent(UPActivityPrivilegeMain.this, UPActivityPrivilegeSearch.class);
                startActivity(search);
            }
        });
        // Not focusable, so a tap fires the click listener and opens the search screen instead of
        // raising the keyboard.
        search.setFocusable(false);
        
        setTitleEditHint(LocalStrings.getString("hint_search_privilege"));
        setTitleEditInputType();
        setTitleEditBackground();
        setTitleSearchIcon();
        
        pullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.view_content_container);
        ViewCompat.setOverScrollMode(pullRefreshScrollView, ViewCompat.OVER_SCROLL_NEVER);
        
        pullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public final void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The main data is always refreshed. The user's data is refreshed only when a user
                // is logged in, and otherwise onLoadFinished ends the refresh after the main
                // response alone.
                loadMainPrivileges(true);
                // 如果当前用户已经登录，再获取用户相关的优惠信息。否则直接完成刷新
                if (dataEngine.getUserInfo() != null) {
                    loadMyPrivileges(true);
                }
            }
        });

        ScrollView scrollView = pullRefreshScrollView.getRefreshableView();
        // Blocks focus for the inflated lists and grids so none of them can claim focus inside the
        // scroll view.
        scrollView.setDescendantFocusability(ScrollView.FOCUS_BLOCK_DESCENDANTS);
        ViewCompat.setOverScrollMode(scrollView, ViewCompat.OVER_SCROLL_NEVER);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setBackgroundColor(getResources().getColor(R.color.bg_content_gray));
        
        // Passing scrollView as the root attaches the inflated page directly inside it; mainView
        // is then used for every lookup below.
        View mainView = View.inflate(this, R.layout.view_privilege_main, scrollView);
        
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_all_privilege:
                    case R.id.tv_all_unionpay_privileges: {
                        Intent privilegeList = new Intent(UPActivityPrivilegeMain.this, UPActivityPrivilegeList.class);
                        startActivity(privilegeList);
                        break;
                    }
                    case R.id.tv_all_my_privilege: {
                        Intent myPrivilegeList = new Intent(UPActivityPrivilegeMain.this, UPActivityMyPrivilege.class);
                        startActivity(myPrivilegeList);
                        break;
                    }
                }
            }
        };
        // 优惠类别列表
        mainView.findViewById(R.id.tv_all_privilege).setOnClickListener(clickListener);
        mainView.findViewById(R.id.tv_all_unionpay_privileges).setOnClickListener(clickListener);
        mainView.findViewById(R.id.tv_all_my_privilege).setOnClickListener(clickListener);
        privilegeTypeGrid = (UPGridView)mainView.findViewById(R.id.gv_privilege_types);
        privilegeTypeGrid.setExpandHeight(true);
        privilegeTypeGrid.setDividerColor(getResources().getColor(R.color.title_gray));
        privilegeTypeGrid.setDividerMode(12);
        privilegeTypeAdapter = new PrivilegeTypeAdapter(this);
        privilegeTypeGrid.setAdapter(privilegeTypeAdapter);
        privilegeTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // A null type still opens the full list, just without the "id" filter extra or the
                // filterPrivilege navigation.
                UPPrivilegeType type = privilegeTypeAdapter.getType(position); 
                Intent privilegeList = new Intent(UPActivityPrivilegeMain.this, UPActivityPrivilegeList.class);
                if (null != type) {
                    navigateToModule("filterPrivilege", type.getName());
                    privilegeList.putExtra("id", type.getValue());
                }
                startActivity(privilegeList);
            }
        });

        UPListView myPrivilegeList = (UPListView)mainView.findViewById(R.id.lv_my_privilege);
        myPrivilegeList.expandToFullHeight();
        myPrivilegeList.setDivider(null);
        myPrivilegeList.setDividerHeight(0);
        myPrivilegeList.setDividerEdges(4);
        myPrivilegeList.setDividerColor(getResources().getColor(R.color.title_gray));
        myPrivilegeList.setItemInsets(getResources().getDimensionPixelSize(R.dimen.padding_30));
        myPrivilegeAdapter = new PrivilegeAdapter(this);
        myPrivilegeList.setAdapter(myPrivilegeAdapter);
        // Both privilege lists and the UnionPay grid each get their own PrivilegeItemClickListener
        // instance bound to this activity.
        myPrivilegeList.setOnItemClickListener(new PrivilegeItemClickListener(this));
        UPListView hotPrivilegeList = (UPListView)mainView.findViewById(R.id.lv_hot_privilege);
        hotPrivilegeList.expandToFullHeight();
        hotPrivilegeList.setDivider(null);
        hotPrivilegeList.setDividerHeight(0);
        hotPrivilegeList.setDividerEdges(4);
        hotPrivilegeList.setDividerColor(getResources().getColor(R.color.title_gray));
        hotPrivilegeList.setItemInsets(getResources().getDimensionPixelSize(R.dimen.padding_30));
        hotPrivilegeAdapter = new PrivilegeAdapter(this);
        hotPrivilegeList.setAdapter(hotPrivilegeAdapter);
        hotPrivilegeList.setOnItemClickListener(new PrivilegeItemClickListener(this));
        
        int padding = getResources().getDimensionPixelSize(R.dimen.padding_30);
        // Integer arithmetic: with a 1080 px screen and 30 px padding, (1080 − 120) / 2 = 480, and
        // itemHeight = (int)(480 × 0.6846154) = 328.
        itemWidth = (DeviceInfo.getScreenWidth() - padding * 4) / 2;
        itemHeight = (int) (itemWidth * 0.6846154F);
        
        UPGridView unionPayPrivilege = (UPGridView)mainView.findViewById(R.id.gv_unionpay_privileges);
        unionPayPrivilege.setExpandHeight(true);
        unionPayPrivilege.setDividerColor(getResources().getColor(R.color.title_gray));
        unionPayPrivilege.setDividerMode(48);
        unionPayPrivilege.setOnItemClickListener(new PrivilegeItemClickListener(this));
        unionpayPrivilegeAdapter = new PrivilegeGridAdapter(this);
        unionPayPrivilege.setAdapter(unionpayPrivilegeAdapter);
        
        hotPrivilegeContainer = mainView.findViewById(R.id.view_hot_privilege_container);
        unionpayPrivilegeContainer = mainView.findViewById(R.id.view_unionpay_privilege_container);
        myPrivilegeContainer = mainView.findViewById(R.id.view_my_privilege_container);
        
        IntentFilter filter = new IntentFilter("com.unionpay.CITYCHANGE");
        filter.addAction("com.unionpay.CARDCHANGE");
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity instance.
        registerReceiver(cityCardReceiver, filter);
        
        // Shows the loading view; the content appears only after onResume has also settled the
        // user's privilege state.
        loadMainPrivileges(false);
    }
    
    @Override
    protected void onDestroy() {
        // Must match the registerReceiver call in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(cityCardReceiver);
        
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        String userId = dataEngine.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            // 用户登录后再加载"我的优惠"数据
            if (userId.equals(lastUserId) && !cardChanged) {
                myPrivilegeState = LoadState.SUCCESS;
                // Calling onLoadFinished here lets the first resume finish the initial load once
                // the main request succeeds, without a second request for the user's list.
                onLoadFinished(false);
            } else {
                lastUserId = userId;
                loadMyPrivileges(false);
            }
        } else {
            myPrivilegeState = LoadState.SUCCESS;
            lastUserId = null;
            myPrivilegeContainer.setVisibility(View.GONE);
            onLoadFinished(false);
        }
    }
}
