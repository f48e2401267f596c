/*
 * Lets the user pick a city from a list passed in the intent, using an alphabet side bar, a prefix
 * search and a header row that shows the located city. onCreate maps each first pinyin letter to
 * its first list position, fills the list adapter and side bar, and then uses the cached location
 * or starts a new one. initTitleBar starts location. A server response with request id 29 supplies
 * the city name, which is suffixed, cached with a timestamp and matched against the list by
 * showLocatedCity. filterCities switches between the full list, which has the location header and
 * side bar, and a search adapter filled from matchedCities.
 */
package com.unionpay.client3.publicpay;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.unionpay.R;
import com.unionpay.client3.ui.CityListAdapter;
import com.unionpay.client3.ui.SearchResultAdapter;
import com.unionpay.clientbase.UPActivityBase;
import com.unionpay.data.AreaInfo;
import com.unionpay.io.NetRequest;
import com.unionpay.ui.InputListener;
import com.unionpay.ui.UPEditText;
import com.unionpay.ui.UPListView;
import com.unionpay.ui.UPSideBar;
import com.unionpay.ui.UPTextView;
import com.unionpay.location.LocationHelper;
import com.unionpay.location.LocationListener;
import com.unionpay.utils.UpPreferences;
import com.unionpay.utils.LocalStrings;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UPActivityCity extends UPActivityBase {

	private View emptyView;
    private UPTextView locationTipText;
    private UPTextView locationText;
    RelativeLayout locationLayout;
    View locationHeaderView;

    // 定位信息
    AreaInfo selectedCity;
    /**
     * Moves to LOCATING when location starts, to LOCATESUCESS or NONE depending on the match, and
     * to LOCATEFAIL when request 29 fails.
     */
    LocateState locateState = LocateState.NONE;

    LocationHelper locationClient;

    private UPEditText searchInput;
    UPTextView hintText;

    // 列表控件和列表数据
    UPListView cityListView;
    CityListAdapter cityListAdapter;
    SearchResultAdapter searchResultAdapter;
    /**
     * Comes from the "areas" intent extra and must be set before filterCities or showLocatedCity
     * iterate it.
     */
    List<AreaInfo> allCities = null;
    /**
     * A reused buffer that each non-empty search clears and refills.
     */
    List<AreaInfo> matchedCities = new ArrayList<AreaInfo>();

    // 快速定位控件
    UPSideBar sideBar;

    private View.OnClickListener cityClickListener = new CityItemClickListener(this);

    LocationListener locationCallback = new CityLocationCallback(this);

    private Handler.Callback handlerCallback = new CityHandlerCallback(this);

    /**
     * Field initializers run in order, so handlerCallback is already assigned when this Handler is
     * constructed; declaring it afterwards would pass null.
     */
    Handler handler = new Handler(handlerCallback);

    private InputListener searchWatcher = new CitySearchWatcher(this);

    // 按关键字过滤城市列表，关键字为空时恢复完整列表
    static void filterCities(UPActivityCity city, String keyword) {
        // The adapter is removed before the header is added back, because ListView before API 19
        // rejects header views added after setAdapter.
        if (TextUtils.isEmpty(keyword)) {
            city.cityListView.setAdapter(null);
            city.cityListView.addHeaderView(city.locationHeaderView);
            city.sideBar.setVisibility(View.VISIBLE);
            city.cityListView.setAdapter(city.cityListAdapter);
        } else {
            city.cityListView.removeHeaderView(city.locationHeaderView);
            city.sideBar.setVisibility(View.GONE);
            city.matchedCities.clear();
            for (AreaInfo area : city.allCities) {
                // A city matches on its name prefix or on a case-insensitive pinyin prefix, so
                // "sh" matches pinyin "shanghai" and "shenzhen".
                if (!area.getName().startsWith(keyword)
                        && !area.getPinyin().toUpperCase().startsWith(keyword.toUpperCase())) {
                    continue;
                }
                city.matchedCities.add(area);
            }
            if (city.matchedCities.size() != 0) {
                // If the search adapter is already attached, only its data is refreshed; otherwise
                // it is filled and attached.
                if (city.cityListView.getAdapter() != null
                        && city.cityListView.getAdapter() instanceof SearchResultAdapter) {
                    city.searchResultAdapter.setData(city.matchedCities
                            .toArray(new AreaInfo[city.matchedCities.size()]));
                    city.searchResultAdapter.notifyDataSetChanged();
                } else {
                    city.searchResultAdapter.setData(city.matchedCities
                            .toArray(new AreaInfo[city.matchedCities.size()]));
                    city.cityListView.setAdapter(city.searchResultAdapter);
                }
            } else {
                // With no matches the adapter is removed, so the empty view registered in onCreate
                // is shown.
                city.cityListView.setAdapter(null);
            }
        }
    }

    private void showLocatedCity(String locatedCity) {
        this.locationText.setText(locatedCity);

        // 检测定位信息是不是在城市列表中
        String cityTail = LocalStrings.getString("text_city_suffix");
        for (AreaInfo area : allCities) {
            String areaName = area.getName();
            if (!areaName.endsWith(cityTail)) {
                areaName += cityTail;
            }
            if (areaName.equals(locatedCity)) {
                // 设置定位信息
                selectedCity = area;
                break;
            }
        }

        if (null == selectedCity) {
            locateState = LocateState.NONE;
            locationLayout.setBackgroundResource(R.color.white);
            locationTipText.setText(LocalStrings.getString("tip_location_none"));
        } else {
            locateState = LocateState.LOCATESUCESS;
            locationLayout.setBackgroundResource(R.drawable.card_press_item_bg);
            locationTipText.setText("");
        }
    }

    final void initTitleBar() {
        // Marks the header as locating and registers the callback before starting, so the first
        // result is not missed.
        locateState = LocateState.LOCATING;
        this.locationLayout.setBackgroundResource(R.color.white);
        this.locationText.setText(LocalStrings.getString("tip_locating"));
        locationClient.addLocationListener(locationCallback);
        locationClient.startLocation();
    }

    @Override
    protected final void onRequestSuccess(NetRequest request, String response) {
        super.onRequestSuccess(request, response);
        try {
            JSONObject jsonObject = parseResponse(request, response);
            if (null != jsonObject) {
                switch (request.getRequestId()) {
                case 29:
                    String locatedCity = jsonObject.optString("city");
                    String cityTail = LocalStrings.getString("text_city_suffix");
                    // The suffix is added only to non-empty names that lack it; the result is
                    // cached together with the time so onCreate can judge its age.
                    if (!TextUtils.isEmpty(locatedCity) && !locatedCity.endsWith(cityTail)) {
                        locatedCity += cityTail;
                    }
                    UpPreferences.putString(this, "plain_latLng", locatedCity);
                    // 记录定位结果时间
                    UpPreferences.putLong(this, "location_time", System.currentTimeMillis());
                    showLocatedCity(locatedCity);
                    break;
                default:
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            requestWithKey(request, "10003");
        }
    }

    @Override
    protected final void handleResponseCode(NetRequest request, String responseCode,
            String strMessage) {
        super.handleResponseCode(request, responseCode, strMessage);
        if (29 == request.getRequestId()) {
            // A failed lookup gives the header a pressable background, unlike the plain white used
            // while locating or when there is no match.
            this.locateState = LocateState.LOCATEFAIL;
            this.locationLayout
                    .setBackgroundResource(R.drawable.card_press_item_bg);
            this.locationText.setText(LocalStrings.getString("text_location_city_fail"));
        }
    }

    @Override
    protected final String getPageName() {
        return "CityListPageView";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        locationClient = LocationHelper.getInstance(getApplicationContext());
        // An unchecked cast; the intent must carry extras with the "areas" list.
        allCities = (List<AreaInfo>) getIntent().getExtras().getSerializable("areas");

        setTitleText(LocalStrings.getString("tip_city_list"));
        setLeftText(LocalStrings.getString("btn_back"));

        searchInput = (UPEditText) findViewById(R.id.edit_city);
        searchInput.setBackgroundResource(R.drawable.card_middle_item_bg);
        searchInput.setHint(LocalStrings.getString("hint_search_city"));
        searchInput.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        searchInput.addInputListener(searchWatcher);

        locationHeaderView = LayoutInflater.from(this).inflate(R.layout.citylist_header, null);
        locationLayout = (RelativeLayout) locationHeaderView.findViewById(R.id.item_location);
        locationLayout.setBackgroundResource(R.color.white);

        locationText = (UPTextView) locationHeaderView.findViewById(R.id.location_text);
        locationTipText = (UPTextView) locationHeaderView.findViewById(R.id.location_tip);

        locationLayout.setOnClickListener(new LocationClickListener(this));
        emptyView = findViewById(R.id.empty_view3);

        cityListView = (UPListView) findViewById(R.id.city_list_view);
        // Added as non-selectable, so tapping the header is handled only by its own click
        // listener.
        cityListView.addHeaderView(locationHeaderView, null, false);
        cityListView.setSelector(R.color.transparent);
        cityListView.setEmptyView(emptyView);

        hintText = (UPTextView) findViewById(R.id.sidebar_letter_hint);
        sideBar = (UPSideBar) findViewById(R.id.citylist_sidebar);
        sideBar.setListener(new SideBarChangeListener(this));

        cityListAdapter = new CityListAdapter(this, cityClickListener);
        // 创建城市映射
        LinkedHashMap<String, Integer> cityMap = new LinkedHashMap<String, Integer>();
        int size = allCities.size();
        for (int position = 0; position < size; position++) {
            AreaInfo area = allCities.get(position);
            String pinyin = area.getPinyin();
            String letter = pinyin.toUpperCase().substring(0, 1);
            if (!cityMap.containsKey(letter)) {
                cityMap.put(letter, position);
            }
        }

        cityListAdapter.setData(allCities.toArray(new AreaInfo[allCities.size()]), cityMap);
        cityListView.setAdapter(cityListAdapter);

        List<String> characters = new ArrayList<String>();
        for (String character : cityMap.keySet()) {
            characters.add(character);
        }
        sideBar.setItems(characters.toArray(new String[characters.size()]));
        searchResultAdapter = new SearchResultAdapter(this, cityClickListener);

        // 是否需要定位
        String locatedCity = UpPreferences.getString4(this, "plain_latLng");
        // Defaults to 1 when no time is stored; a cached city younger than 3,600,000 ms (one hour)
        // is shown without locating again.
        long locatedTime = UpPreferences.getLong(this, "location_time", 1);
        if (TextUtils.isEmpty(locatedCity)) {
            initTitleBar();
        } else if ((System.currentTimeMillis() - locatedTime) > 1000 * 60 * 60) {
            initTitleBar();
        } else {
            showLocatedCity(locatedCity);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard when the activity pauses, but only if some view holds focus.
        View focusedView = getCurrentFocus();
        if (focusedView != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    focusedView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
