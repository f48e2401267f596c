/*
 * Shows a map of stores passed in the intent as a serialized array, with one marker per store, and
 * lets the user start navigation in an external map app. The storesMapSrc extra picks the title.
 * When exactly one store is given, its marker becomes selectedMarker and a navigation button
 * appears in the title bar. Marker taps and the title button both go through
 * UPMapOpenController.navigateTo, and confirming dialog id 26 opens the chosen map app. The map
 * view's lifecycle is forwarded from onCreate, onResume, onPause and onDestroy.
 */
package com.unionpay.activity.coupon;

import android.os.Bundle;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPStore;
import com.unionpay.ui.UPMapOpenController;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.MapEventListener;
import com.unionpay.widget.UPMapView;

public class UPActivityStoresMap extends UPActivityBase {

	private UPMapView mapView;
	private Marker selectedMarker = null;
	UPMapOpenController mapOpenController = null;

	@Override
	public final void onConfirmed(UPID id) {
		switch (id.getID()) {
		case 26:
			// The id's data is cast to Integer and handed to openMapApp; a payload that is not an
			// Integer throws ClassCastException.
			mapOpenController
					.openMapApp((Integer) id
							.getData());
			break;
		default:
			break;
		}
		super.onConfirmed(id);
	}

	@Override
	protected final String getPageName() {
		return "StoreMapView";
	}

	@Override
	protected final void onTitleRightClick() {
		// selectedMarker is set only when exactly one store was passed, and the title button that
		// triggers this is shown only in that case.
		mapOpenController.navigateTo(selectedMarker);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_stores_map);
		// A missing extra defaults to 1, which selects the support-stores title.
		int src = getIntent().getIntExtra("storesMapSrc", 1);
		if (src == 1) {
			setTitleText(LocalStrings.getString("title_support_stores"));
		} else {
			setTitleText(LocalStrings.getString("title_map"));
		}
		setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
		mapView = (UPMapView) findViewById(R.id.mapview);
		mapView.setEventListener(new MapEventListener() {
			@Override
			public boolean onMapEvent(int eventID, Object data) {
				switch (eventID) {
				// marker selected
				case 1:
					mapOpenController.navigateTo((Marker) data);
					break;
				default:
					break;
				}

				return false;
			}
		});
		// Forwards the saved state to the map before any markers are added.
		mapView.onCreate(savedInstanceState);
		Object[] arr = (Object[]) getIntent().getSerializableExtra("stores");
		if (arr != null) {
			Marker marker = null;
			int len = arr.length;
			for (int i = 0; i < len; ++i) {
				UPStore store = (UPStore) arr[i];
				// Coordinates arrive as strings. A null or non-numeric value makes parseDouble
				// throw, which aborts onCreate.
				double latitude = Double.parseDouble(store.getAMapLatitude()), longtitude = Double
						.parseDouble(store.getAMapLongitude());
				String storeName = store.getMchntName(), address = store
						.getMchntAddr();
				LatLng ll = new LatLng(latitude, longtitude);
				// The last argument is true only in the single-store case, so only a lone store's
				// marker is added as selected.
				marker = mapView.addMarker(storeName, address, ll,
						arr.length == 1);
				if (arr.length == 1) {
					selectedMarker = marker;
				}
			}
			// Fits the camera to the added markers. This runs only when an array was passed.
			mapView.zoomToBounds();
		}
		if (arr != null && 1 == arr.length) {
			setRightImage(getResources().getDrawable(R.drawable.btn_navigation));
		}
		// Created last in onCreate, after the marker listener that calls it has been registered.
		mapOpenController = new UPMapOpenController(this);
	}

	@Override
	protected void onDestroy() {
		// Releases the map's resources before the base class tears down.
		mapView.releaseResources();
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
}
