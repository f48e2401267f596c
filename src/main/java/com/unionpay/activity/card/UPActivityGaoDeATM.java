/*
 * Shows a map of bank ATMs near the user's position. The map view locates the user; a keyword
 * search for the bank name passed in the "bank" extra then runs within 5000 metres of the stored
 * location. Results come back asynchronously to onPoiSearched, which turns each POI into an
 * AtmMarkerInfo and draws a marker for it. A state field ties the steps together: getATMList arms
 * the ATM state, onCancel2 starts the search, the callback draws markers and clears the state, and
 * onRetry can only re-search while that state is still ATM.
 */
package com.unionpay.activity.card;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.network.model.UPID;
import com.unionpay.ui.UPMapOpenController;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPLog;
import com.unionpay.widget.MapEventListener;
import com.unionpay.widget.UPMapView;

import java.util.ArrayList;
import java.util.List;

public class UPActivityGaoDeATM extends UPActivityBase
	implements PoiSearch.OnPoiSearchListener
{
	/**
	 * Replaced as a whole on each successful ATM result and set to null in onDestroy; nothing here
	 * reads it except the marker loop.
	 */
	private AtmMarkerInfo[] atmPoints;

    private AMap aMap;
    private String bankName;
    /**
     * Centre of the search; onCancel2 starts no search while this is null.
     */
    LatLonPoint location;
    private PoiSearch poiSearch;
    private PoiSearch.Query poiQuery;
    /**
     * Reset to 0 by every onCancel2 call, so only the first page of at most 20 POIs is ever
     * requested.
     */
    private int pageIndex = 0;
    
    UPMapView mapView;
    
    int[] markerIcons = {
        R.drawable.ic_current_position0,
        R.drawable.ic_current_position1,
        R.drawable.ic_current_position2,
		R.drawable.ic_current_position3
    };
    
    /**
     * onCreate sets CURRENCY, getATMList sets ATM, and a handled ATM result returns it to NONE;
     * only the ATM state draws markers or lets onRetry search again.
     */
    private static final int SEARCH_STATE_NONE = 0;
    static final int SEARCH_STATE_CURRENCY = 1;
    static final int SEARCH_STATE_ATM = 2;
    
	int searchState = SEARCH_STATE_NONE;
    
    /**
     * Built with this activity and registered on the map view in onCreate, right after locating
     * starts.
     */
    private MapEventListener mapListener = new AtmMessageHandler(this); 
   
    UPMapOpenController mapOpenController = null;

    // Hands the four current-position frames to the map view
    void setLocationIcons() {
        // Frames are added in markerIcons index order 0 to 3.
        ArrayList<BitmapDescriptor> icons = new ArrayList<>();
        icons.add(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), markerIcons[0])));
        icons.add(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), markerIcons[1])));
        icons.add(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), markerIcons[2])));
        icons.add(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), markerIcons[3])));
        mapView.addGroupMarker(icons);
    }

    @SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_gd_atm);
        setTitleText(LocalStrings.getString("title_nearby_atm"));
        
        mapView = (UPMapView)findViewById(R.id.view_map);
        // The map view follows the activity lifecycle: it is created here, paused and resumed with
        // the activity, and released in onDestroy.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        
        Intent intent = getIntent();
        bankName = intent.getStringExtra("bank");
        setLeftImage(getResources()
                .getDrawable(R.drawable.btn_title_back));
        
        mapView.startLocating();
        
        mapView.setEventListener(mapListener);
        
        // The white loading overlay stays until onPoiSearched shows the content or a fail view.
        showLoadingWithColor(Color.WHITE);
        
        searchState = SEARCH_STATE_CURRENCY;
        mapOpenController = new UPMapOpenController(this);
	}
	
    
    @Override
	protected void onDestroy() {
    	mapView.releaseResources();
    	
    	atmPoints = null;
    	
		super.onDestroy();
	}


	@Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }


	@Override
	public void onPoiItemDetailSearched(PoiItemDetail detail, int rcode) {
	}

	@Override
	public void onPoiSearched(PoiResult result, int rcode) {
		// Results that arrive after the activity is finishing, or when there is no map, are
		// dropped.
		if ((aMap == null) || isFinishing()) {
			return;
		}
		
		// A non-zero rcode shows the fail view without resetting searchState, so
		// onRetry can still re-run an ATM search.
		if (0 == rcode) {
			
			showContent();
		
			if (SEARCH_STATE_ATM == searchState) {
                if (result != null && result.getQuery() != null && result.getPois() != null) {
                    	List<PoiItem> poiItems = result.getPois();
                    	
                    	// The array is sized to the page of results, so for example 3 POIs give 3
                    	// AtmMarkerInfo entries and 3 markers.
                    	AtmMarkerInfo[] points = new AtmMarkerInfo[poiItems.size()];
                    	
                    	for(int i = 0; i < poiItems.size(); i++) {
                    		
                    		PoiItem item = poiItems.get(i);
                        	AtmMarkerInfo p = new AtmMarkerInfo(this, (byte) 0);
                        	
                            p.address = item.getSnippet();
                            p.name = item.getTitle();
                        	
                        	UPLog.e("addr", item.getSnippet());
                        	LatLonPoint latLonPoint = item.getLatLonPoint();
                        	p.latitude = latLonPoint.getLatitude();
                        	p.longitude = latLonPoint.getLongitude();
                            
                        	points[i] = p;
                    	}
                    	
                        
                        atmPoints = points;
                        
                        // Old markers are removed first, so repeated searches do not stack markers
                        // on the map.
                        aMap.clear();
                        if (atmPoints != null) {
                            for (AtmMarkerInfo p : atmPoints) {
                            	
                                LatLng latLng = new LatLng(p.latitude, p.longitude);
                                
                                mapView.addMarker(p.name, p.address, latLng, false);
                            }
                            mapView.zoomToDefault();
                        }
                        mapView.invalidate();
                } else {
                	mapView.zoomToDefault();
                	showToastWithIconMessage(LocalStrings.getString("tip_no_atm"));
                }
                
                // Once an ATM result is handled, onRetry does nothing and later callbacks draw no
                // markers until getATMList runs again.
                searchState = SEARCH_STATE_NONE;
            } 
		} else {
			showLoadFailDefault();
		}
	}
	
	
	/**
	 * Builds a fresh query every call from bankName and a fixed type string, with a page size of
	 * 20. searchPOIAsyn reports back through onPoiSearched, because this activity is the listener.
	 */
	final void onCancel2() {
        pageIndex = 0;
        // 构造PoiSearch对象，并设置监听
        poiQuery = new PoiSearch.Query(
            bankName, "银行", "");
        
        poiQuery.setPageSize(20);
        poiQuery.setPageNum(pageIndex);
        poiQuery.setLimitDiscount(false);
        poiQuery.setLimitGroupbuy(false);

        if (location != null) {
            
            // 发起POI查询
            poiSearch = new PoiSearch(this, poiQuery);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.setBound(new PoiSearch.SearchBound(
                location, 5000, true)); // 设置搜索区域为以location点为圆心，其周围5000米范围
            poiSearch.searchPOIAsyn();
            // 异步搜索
        }
    }


	/** The located position starts the ATM search. */
	final void getATMList() {
		searchState = SEARCH_STATE_ATM;
	}

	/**
	 * searchState is left unchanged here, so onRetry re-searches only if the state is already ATM.
	 */
	final void onLocateFailed() {
		showLoadFailDefault();
	}

	@Override
	protected final String getPageName() {
		return "ATMView";
	}

    @Override
    public final void onConfirmed(UPID upid) {
        // Only ID 26 is handled here, and its data must be an Integer; other data fails the cast,
        // and null fails the unboxing.
        switch (upid.getID()) 
        {
        case 26:
        	// open the chosen map app
        	int index = (Integer)upid.getData();
        	mapOpenController.openMapApp(index);
            break;
        }
        // Every ID, handled here or not, is still passed on to the base class.
        super.onConfirmed(upid);
    }
    
    @Override
    protected final void onRetry() {
        // Any state other than ATM makes a retry do nothing.
        switch (searchState)
        {
        case SEARCH_STATE_ATM: onCancel2(); break;
        }
    }
}
