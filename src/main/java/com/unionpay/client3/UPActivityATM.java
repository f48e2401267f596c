/*
 * Shows a map of ATMs, either around the user or for a single ATM passed in with the launching
 * intent. onCreate picks the mode: without an "info" extra it centres on the last known location
 * and starts locating (searchState 1); with one it draws that ATM with its info window and still
 * starts locating (searchState 3). Location and network results arrive through the handler,
 * listener and callback objects built in the field initialisers, each given this activity.
 * sendRequest posts a request with id 4, which handleResponse matches and passes to
 * parseLocationResponse; that method redraws markers and resets searchState to 0. searchState also
 * decides how showErrorMessage and resumeSearch react.
 */
package com.unionpay.client3;

import com.unionpay.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mapbar.android.maps.MapActivity;
import com.mapbar.android.maps.MapView;
import com.mapbar.android.maps.ad;
import com.mapbar.android.maps.av;
import com.mapbar.android.maps.g;
import com.tendcloud.tenddata.TCAgent;
import com.unionpay.clientbase.LifecycleListener;
import com.unionpay.clientbase.SessionManager;
import com.unionpay.data.UPDataEngine;
import com.unionpay.data.UPBenefitDetailData;
import com.unionpay.io.HttpClient;
import com.unionpay.io.NetCallback;
import com.unionpay.io.NetRequest;
import com.unionpay.io.RequestCallback;
import com.unionpay.ui.UPButton;
import com.unionpay.location.LocationHelper;
import com.unionpay.location.LocationListener;
import com.unionpay.ui.UPTextView;
import com.unionpay.utils.ErrorMessages;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPLog;
import com.unionpay.utils.UPMessageFactory;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UPActivityATM extends MapActivity implements LifecycleListener {
    /**
     * Text from LocalStrings, read once when the class loads; parseLocationResponse uses it only
     * to pick one-character marker labels.
     */
    private final static String bankName = LocalStrings.getString("zh_bank_name");
    private final static String bankPrefix = LocalStrings.getString("zh_bank_prefix");
    private final static int bankPrefixLength = bankPrefix.length();
    protected SessionManager clientManager;
    private UPDataEngine dataStore;
    LocationHelper locationManager;
    MapView mapView;
    private LocationOverlay locationOverlay;
    private Toast toast;
    private AtmOverlay atmOverlay;
    View infoWindow;
    TextView infoName;
    TextView infoAddress;
    private View loadingView;
    private UPTextView tipView;
    private View resultView;
    private View searchingView;
    private View emptyView;
    String userToken;
    Paint textPaint;
    int textSize;
    /**
     * Zoom level given to every moveMapTo call in this class.
     */
    private int zoomLevel = 10;
    /**
     * Sent as text to sendRequest when resumeSearch repeats the ATM query.
     */
    String searchRadius = "2000";
    /**
     * Search step: 1 is set while the first location is awaited and 3 when one ATM came with the
     * intent. In state 2 parseLocationResponse draws result markers and resumeSearch resends the
     * query. parseLocationResponse resets the state to 0.
     */
    int searchState = 0;
    private UPBenefitDetailData benefitDetail = null;

    /**
     * The Handler is built without a Looper, so it uses the looper of the thread that constructs
     * the activity.
     */
    private Handler.Callback handlerCallback = new AtmHandlerCallback(this);
    Handler handler = new Handler(handlerCallback);
    LocationListener locationListener = new AtmLocationListener(this);
    protected NetCallback networkCallback = new AtmNetCallback(this);

    /**
     * Needs dataStore already set and a non-null bundle. It runs from both onCreate and
     * onRestoreInstanceState, and the base-URL check skips the second restore if the first one set
     * a base URL.
     */
    private void restoreState(Bundle savedState) {
        // The shared data is lost with the process when it has no base address any more.
        if (dataStore.getBaseUrl() == null) {
            Bundle saved = savedState.getBundle("info");
            if (saved != null) {
                dataStore.restoreFromBundle(saved);
            }
        }
    }

    /** A coordinate in degrees (text) as millionths of a degree; none is 0. */
    private static int microdegrees(String degrees) {
        // Example: "31.5" becomes 31500000. A null gives 0, so a missing location yields 0,0. Text
        // that is not a number throws NumberFormatException.
        return degrees == null ? 0 : (int) (Double.parseDouble(degrees) * 1000000);
    }

    /**
     * Only the first call creates and adds an overlay; later calls move that same one, so this
     * method never adds a second location overlay.
     */
    private void updateLocationOverlay(g point) {
        if (locationOverlay == null) {
            locationOverlay = new LocationOverlay(this, point);
            mapView.e().add(locationOverlay);
        } else {
            locationOverlay.setLocation(point);
        }
    }

    private void moveMapTo(g point, int level) {
        // Any exception from the controller calls is printed and swallowed, so a failed move never
        // reaches the caller.
        try {
            ad controller = mapView.b();
            controller.a(point);
            controller.a(level);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void sendRequest(String mode, String types, String radius) {
        String message = UPMessageFactory.locationInfoRequest(userToken, mode, "1", types, radius);
        // Id 4 is the value handleResponse switches on.
        NetRequest request = new NetRequest(4);
        try {
            // The array passes, in order, the server URL, the POST method, a literal "0", the
            // message and the session id.
            HttpClient.execute(new RequestCallback(request, this.networkCallback), new String[]{
                    UPMessageFactory.getServerURL()
                    , "POST"
                    , "0"
                    , message
                    , dataStore.getSessionId()
            });
        } catch (IOException e) {
            // showError only displays something when searchState is 2 or 3; in other states this
            // failure is silent.
            showError("10001");
        }
    }

    private void parseLocationResponse(JSONObject params) throws JSONException {
        // Example: "31.5,121.25" gives 31500000 and 121250000, and setLocation receives "31.5" and
        // "121.25". A missing key throws JSONException, which handleResponse catches.
        String str = params.getString("plain_latLng");
        String[] split = str.split(",");
        int latitude = (int) (Double.parseDouble(split[0]) * 1000000);
        int longitude = (int) (Double.parseDouble(split[1]) * 1000000);
        locationManager.setLocation(String.valueOf(latitude / 1e6), String.valueOf(longitude / 1e6));
        g point = new g(latitude, longitude);
        updateLocationOverlay(point);
        // Result markers are built only in state 2; in any other state the reply just updates the
        // user's position and the map.
        if (2 == searchState) {
            JSONArray locations = params.getJSONArray("results");
            AtmPoint[] atmPoints = new AtmPoint[locations.length()];
            for (int i = 0; i < locations.length(); i++) {
                JSONObject location = locations.getJSONObject(i);
                AtmPoint atmPoint = new AtmPoint(this, (byte) 0);
                atmPoint.id = location.getString("");
                atmPoint.address = location.getString("address");
                atmPoint.name = location.getString("name");
                String atmName = atmPoint.name;
                String prefix = "";
                // Marker label: the character after the bank prefix, or else the first character
                if (!TextUtils.isEmpty(atmName)) {
                    // A name no longer than bankPrefix keeps an empty label. Example: if
                    // bankPrefix were two characters, a name made of those two plus "ABC" that
                    // does not start with bankName gets the label "A". Any other name longer than
                    // the prefix gets its first character.
                    if (bankPrefixLength < atmName.length()) {
                        if (!atmName.startsWith(bankName) && atmName.startsWith(bankPrefix)) {
                            prefix = atmName.substring(bankPrefixLength, bankPrefixLength + 1);
                        } else {
                            prefix = atmName.substring(0, 1);
                        }
                    }
                }
                atmPoint.prefix = prefix;
                // Coordinates stay as text here; showAtmMarkers converts them later.
                String[] latLng = location.getString("latLng").split(",");
                atmPoint.latitude = latLng[0];
                atmPoint.longitude = latLng[1];
                atmPoints[i] = atmPoint;
            }
            showAtmMarkers(atmPoints);
        }
        // The map moves to the user's position, not to the results, and searchState drops to 0
        // whatever it was.
        moveMapTo(point, zoomLevel);
        searchState = 0;
    }

    private void showAtmMarkers(AtmPoint[] points) {
        // Removing the previous overlay first keeps repeated searches from stacking marker sets.
        if (atmOverlay != null) {
            mapView.e().remove(atmOverlay);
        }
        Drawable marker = getResources().getDrawable(R.drawable.up_atm_marker);
        atmOverlay = new AtmOverlay(this, marker);
        for (AtmPoint info : points) {
            // This is the same scaling as microdegrees, but a null coordinate throws
            // NullPointerException here instead of becoming 0.
            av item = new av(new g((int) (Double.parseDouble(info.latitude) * 1000000)
                    , (int) (Double.parseDouble(info.longitude) * 1000000))
                    , info.name
                    , info.address);
            item.a(marker);
            // AtmOverlay receives both the item and its AtmPoint.
            atmOverlay.addItem(item, info);
        }
        mapView.e().add(atmOverlay);
        mapView.invalidate();
    }

    final void showLocating() {
        tipView.setText(LocalStrings.getString("tip_locating"));
        searchingView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        resultView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    final void showToast(String message) {
        // Cancelling first replaces a visible toast instead of queueing another behind it.
        cancelToast();
        toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    final void showResultView() {
        searchingView.setVisibility(View.VISIBLE);
        resultView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    private void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    // Repeats the step the search is currently in: locating or querying ATMs
    static void resumeSearch(UPActivityATM activity) {
        // States 0 and 3 do nothing. Case 2 resends with mode "1", types "3" and the current
        // searchRadius.
        switch (activity.searchState) {
            case 1:
                activity.locationManager.addLocationListener(activity.locationListener);
                activity.locationManager.startLocation();
                break;
            case 2:
                activity.sendRequest("1", "3", activity.searchRadius);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dataStore must be set before restoreState, which reads it.
        dataStore = UPDataEngine.getInstance(getApplicationContext());
        clientManager = SessionManager.getInstance(getApplicationContext());
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        Intent intent = getIntent();
        // A null "info" extra selects the map-around-user mode; otherwise this parcel supplies the
        // single ATM.
        benefitDetail = intent.getParcelableExtra("info");
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        textSize = getResources().getDimensionPixelSize(R.dimen.up_cache_small_text_size);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);
        locationManager = LocationHelper.getInstance(getApplicationContext());
        setContentView(R.layout.up_activity_main);
        UPTextView tvTitle = (UPTextView) findViewById(R.id.title_text);
        if (benefitDetail == null) {
            // Without a benefit, the title comes from the app info found by the intent's "appId"
            // extra.
            tvTitle.setText(dataStore.getAppInfo(intent.getStringExtra("appId")).getName());
        } else {
            tvTitle.setText(benefitDetail.getName());
        }
        UPButton backBtn = (UPButton) findViewById(R.id.btn_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setText(LocalStrings.getString("btn_back"));
        backBtn.setOnClickListener(new AtmBackClickListener(this));
        emptyView = findViewById(R.id.view_error);
        searchingView = findViewById(R.id.searching_view);
        loadingView = findViewById(R.id.loading_indicator);
        tipView = (UPTextView) findViewById(R.id.tip_text);
        this.resultView = findViewById(R.id.result_view);
        this.resultView.setOnClickListener(new AtmResultClickListener(this));
        findViewById(R.id.btn_location).setOnClickListener(new AtmLocateClickListener(this));
        mapView = (MapView) findViewById(R.id.map_view);
        mapView.a();
        mapView.m();
        g center = null;
        if (benefitDetail == null) {
            // With no known location, both coordinates become 0 through microdegrees.
            center = new g(microdegrees(locationManager.getLatitude()), microdegrees(locationManager.getLongitude()));
            updateLocationOverlay(center);
        } else {
            center = new g((int) (Double.parseDouble(benefitDetail.getLatitude()) * 1000000)
                    , (int) (Double.parseDouble(benefitDetail.getLongitude()) * 1000000));
        }
        mapView.b().b(center);
        moveMapTo(center, zoomLevel);
        infoWindow = getLayoutInflater().inflate(R.layout.up_atm_info_window, null);
        infoName = (UPTextView) infoWindow.findViewById(R.id.text_info_name);
        infoAddress = (UPTextView) infoWindow.findViewById(R.id.text_info_address);

        Bitmap marker = BitmapFactory.decodeResource(getResources(), R.drawable.up_atm_marker);
        int inset = getResources().getDimensionPixelSize(R.dimen.up_card_halfwidth);
        // The bottom padding adds the marker bitmap's height to the inset, so the window's content
        // sits that much above its bottom edge.
        infoWindow.setPadding(inset, inset, inset, inset + marker.getHeight());
        // The window is added with a null position and hidden; in this class only the intent mode
        // below gives it a coordinate and shows it.
        MapView.LayoutParams lp = new MapView.LayoutParams((g) null);
        mapView.addView(infoWindow, lp);
        infoWindow.setVisibility(View.GONE);
        if (benefitDetail == null) {
            showLocating();
            searchState = 1;
            locationManager.addLocationListener(locationListener);
            locationManager.startLocation();
        } else {
            AtmPoint atmPoint = new AtmPoint(this, (byte) 0);
            atmPoint.id = benefitDetail.getID();
            atmPoint.address = benefitDetail.getAddress();
            atmPoint.name = benefitDetail.getName();
            atmPoint.latitude = benefitDetail.getLatitude();
            atmPoint.longitude = benefitDetail.getLongitude();
            AtmPoint[] points = new AtmPoint[]{atmPoint};
            showAtmMarkers(points);
            // Anchors the info window at the ATM's coordinate, scaled to millionths of a degree.
            mapView.updateViewLayout(infoWindow, new MapView.LayoutParams(new g(
                    (int) (Double.parseDouble(atmPoint.latitude) * 1000000)
                    , (int) (Double.parseDouble(atmPoint.longitude) * 1000000))));
            infoWindow.setVisibility(View.VISIBLE);
            infoName.setText(atmPoint.name);
            infoAddress.setText(atmPoint.address);
            // In state 3 a later error shows a generic message once and returns the state to 0.
            // Locating still starts, as in the other mode.
            searchState = 3;
            locationManager.addLocationListener(locationListener);
            locationManager.startLocation();
        }
    }

    @Override
    protected void onDestroy() {
        cancelToast();
        // Removing the listener stops LocationHelper from holding this destroyed activity's
        // listener.
        locationManager.removeLocationListener(locationListener);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with addListener in onResume, and TCAgent's page end with its page start, so both
        // span only the resumed period.
        clientManager.removeListener((LifecycleListener) this);
        UPLog.d("onPageStart", new StringBuilder("page:")
                .append("MapView")
                .toString());
        TCAgent.onPageEnd(this, "MapView");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        clientManager.addListener(this);
        UPLog.d("onPageStart", new StringBuilder("page:")
                .append("MapView")
                .toString());
        TCAgent.onPageStart(this, "MapView");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the whole data store under "info", the key restoreState reads back.
        outState.putBundle("info", dataStore.toBundle());
    }

    protected final void showError(String errorCode) {
        showErrorMessage(ErrorMessages.getErrorMessage(errorCode));
    }

    @Override
    public final boolean isSessionAware() {
        return true;
    }

    @Override
    public final int getLoginType() {
        return 2;
    }

    public final void handleResponse(NetRequest request, String output) {
        try {
            // A resp of "00" means success and yields "params"; any other value shows the server's
            // "msg" text. code doubles as the error text, with null meaning success. Unparsable
            // output reports error 10003.
            JSONObject json = new JSONObject(output);
            JSONObject params = null;
            String code = json.getString("resp");
            if ("00".equals(code)) {
                params = json.getJSONObject("params");
                code = null;
            } else {
                code = json.getString("msg");
            }
            if (code != null) {
                showErrorMessage(code);
            } else if (params != null) {
                // sendRequest only issues id 4, so any other id is ignored.
                switch (request.getRequestId()) {
                    case 4:
                        searchingView.setVisibility(View.INVISIBLE);
                        emptyView.setVisibility(View.VISIBLE);
                        resultView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.GONE);
                        parseLocationResponse(params);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showError("10003");
        }
    }

    public final void showErrorMessage(String message) {
        // Only states 2 and 3 show anything. In state 2 the message is toasted, the result view
        // returns and searchState stays 2, so resumeSearch would resend. State 3 shows
        // ErrorMessages' generic text instead of the given message and returns to 0.
        switch (searchState) {
            case 2:
                showToast(message);
                showResultView();
                break;
            case 3:
                showToast(ErrorMessages.getErrorMessage(""));
                searchState = 0;
                break;
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
