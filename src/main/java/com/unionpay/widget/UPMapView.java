/*
 * Wraps the AMap 2D map view with marker handling, an animated location marker with an accuracy
 * circle, reverse geocoding and camera helpers. The view registers itself as the map's info-window
 * adapter and as its click, long-click, load and marker listener, and as the location listener
 * once startLocating runs. It reports to a single MapEventListener through onMapEvent with a
 * numeric code and a payload. The current selection is held in selectedMarker, which swaps between
 * the normal and focus icons. Every marker added through addMarker widens the bounds used by
 * zoomToBounds, and releaseResources tears down the icons, location updates and the map.
 */
package com.unionpay.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.unionpay.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UPMapView extends MapView implements AMapLocationListener,
		AMap.InfoWindowAdapter, AMap.OnMapClickListener,
		AMap.OnMapLoadedListener, AMap.OnMapLongClickListener,
		AMap.OnMarkerClickListener {

	private AMap map;
	private Geocoder geocoder;

	/**
	 * Collects every position passed to addMarker, and nothing in this class resets it.
	 */
	private LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

	private BitmapDescriptor normalIcon = null;
	private BitmapDescriptor focusIcon = null;

	/**
	 * Receives code 1 for an info-window action click with the marker, 2 for a location update, 3
	 * for map loaded with null, 4 for a marker click and 5 for a map click with the LatLng.
	 */
	MapEventListener eventListener = null;
	private int infoLayoutRes = R.layout.map_pin_title;
	/**
	 * The marker currently drawn with focusIcon, set by addMarker with isFocused and by
	 * onMarkerClick.
	 */
	private Marker selectedMarker = null;
	private Marker groupMarker;

	private LocationManagerProxy locationManager = null;
	private Circle accuracyCircle;

	private boolean showInfoWindow = true;
	/**
	 * Guards zoomToBounds so the bounds builder is never built without any point.
	 */
	private boolean hasMarkers = false;

	public UPMapView(Context context) {
		super(context);
		getMapFragmentDelegate().setContext(context);
		initMap();
	}

	public UPMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getMapFragmentDelegate().setContext(context);
		initMap();
	}

	public UPMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getMapFragmentDelegate().setContext(context);
		initMap();
	}

	public UPMapView(Context context, AMapOptions options) {
		super(context);
		getMapFragmentDelegate().setContext(context);
		getMapFragmentDelegate().setOptions(options);
		initMap();
	}

	private void updateLocation(Location location) {
		// Nothing moves until addGroupMarker has created both the marker and the circle, so fixes
		// arriving earlier are dropped here.
		if (groupMarker != null && accuracyCircle != null) {
			LatLng latLng = new LatLng(location.getLatitude(),
					location.getLongitude());
			groupMarker.setPosition(latLng);
			accuracyCircle.setCenter(latLng);
			accuracyCircle.setRadius(location.getAccuracy());
		}
	}

	private void initMap() {
		map = getMap();
		map.setInfoWindowAdapter(this);
		map.setOnMarkerClickListener(this);
		map.setOnMapClickListener(this);
		map.setOnMapLoadedListener(this);
		map.setOnMapLongClickListener(this);

		// Both icons are decoded once, and the null checks keep them from being decoded again.
		if (normalIcon == null) {
			normalIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory
					.decodeResource(getResources(), R.drawable.ic_marker));
		}
		if (focusIcon == null) {
			focusIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory
					.decodeResource(getResources(), R.drawable.ic_marker_focus));
		}
	}

	public final Marker addMarker(String title, String snippet,
			LatLng markerLatLng, boolean isFocused) {
		MarkerOptions options = new MarkerOptions().title(title)
				.snippet(snippet).position(markerLatLng)
				.icon(isFocused ? focusIcon : normalIcon);
		Marker marker = map.addMarker(options);
		if (isFocused) {
			// A focused marker becomes the selection and opens its info window straight away.
			selectedMarker = marker;
			if (showInfoWindow) {
				selectedMarker.showInfoWindow();
			}
		}
		hasMarkers = true;
		boundsBuilder.include(markerLatLng);
		return marker;
	}

	public final List<Address> getAddresses(double latitude, double longitude) {
		if (geocoder == null) {
			geocoder = new Geocoder(getContext());
		}
		List<Address> addrList = null;
		try {
			// Asks for at most one address. Returns null when the geocoder throws IOException,
			// otherwise the geocoder's list.
			addrList = geocoder.getFromLocation(latitude, longitude, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return addrList;
	}

	public final void useSelectLayout() {
		infoLayoutRes = R.layout.select_pin_title;
	}

	public final void setEventListener(MapEventListener listener) {
		this.eventListener = listener;
	}

	public final void addGroupMarker(ArrayList<BitmapDescriptor> bitmaps) {
		// The icon list is cycled as frames with period 1, centred on the position; the marker and
		// the circle get their position only from updateLocation.
		MarkerOptions options = new MarkerOptions().icons(bitmaps)
				.anchor(0.5f, 0.5f).period(1);
		groupMarker = map.addMarker(options);

		CircleOptions circleOptions = new CircleOptions().strokeColor(0x8883B6DE)
				.strokeWidth(5F).fillColor(0x8883B6DE);
		accuracyCircle = map.addCircle(circleOptions);
	}

	public final void zoomToBounds() {
		if (hasMarkers) {
			LatLngBounds bounds = boundsBuilder.build();
			// Markers all at one point give bounds with equal corners, as with a single marker;
			// the camera then centres there at zoom 20 instead of fitting the bounds.
			if (bounds.northeast.equals(bounds.southwest)) {
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(
						bounds.northeast, 20.0f));
			} else {
				map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 14));
			}
		}
	}

	public final void zoomToDefault() {
		map.moveCamera(CameraUpdateFactory.zoomTo(14.0f));
	}

	public final void startLocating() {
		locationManager = LocationManagerProxy.getInstance(getContext());
		// Requests fixes from the "lbs" provider with a minimum time of 2000 ms and a minimum
		// distance of 10 m, delivered to onLocationChanged(AMapLocation).
		locationManager.requestLocationUpdates("lbs",
				2000L, 10.0F, this);
		Location lastKnown = locationManager
				.getLastKnownLocation("lbs");
		// With no cached fix, the marker and camera wait for the first update.
		if (lastKnown != null) {
			updateLocation(lastKnown);
			LatLng latLng = new LatLng(lastKnown.getLatitude(),
					lastKnown.getLongitude());
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(latLng);
			map.moveCamera(cameraUpdate);
		}
	}

	public final void releaseResources() {
		// Call this last: it recycles both marker icons and every group-marker frame, stops and
		// destroys the location manager, then destroys the map view.
		if (normalIcon != null) {
			normalIcon.recycle();
		}
		if (focusIcon != null) {
			focusIcon.recycle();
		}
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destory();
			locationManager = null;
		}
		if (groupMarker != null) {
			ArrayList<BitmapDescriptor> bitmapDescriptors = groupMarker
					.getIcons();
			if (bitmapDescriptors != null) {
				for (int i = 0; i < bitmapDescriptors.size(); i++) {
					bitmapDescriptors.get(i).recycle();
				}
			}
		}
		this.onDestroy();
	}

	@Override
	public View getInfoContents(final Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(final Marker marker) {
		View view = null;
		if (showInfoWindow) {
			view = LayoutInflater.from(getContext()).inflate(infoLayoutRes,
					null);
			// imageView3 may be absent from the inflated layout; when present, its click reports
			// code 1 with this marker.
			View actionView = view.findViewById(R.id.imageView3);
			TextView title = (TextView) view.findViewById(R.id.textView1);
			// The title and snippet rows are hidden when their text is null or empty.
			if (TextUtils.isEmpty(marker.getTitle())) {
				title.setVisibility(View.GONE);
			} else {
				title.setVisibility(View.VISIBLE);
				title.setText(marker.getTitle());
			}

			TextView snippet = (TextView) view.findViewById(R.id.textView2);
			if (TextUtils.isEmpty(marker.getSnippet())) {
				snippet.setVisibility(View.GONE);
			} else {
				snippet.setVisibility(View.VISIBLE);
				snippet.setText(marker.getSnippet());
			}

			if (actionView != null) {
				actionView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (eventListener != null) {
							eventListener.onMapEvent(1, marker);
						}
					}
				});
			}
		}
		return view;
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// The group marker moves before the listener is told, so the listener sees it already
		// updated.
		updateLocation(location);
		if (eventListener != null) {
			eventListener.onMapEvent(2, location);
		}
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Because of the short-circuit order, the info window closes only when a listener exists
		// and returns false for code 5; with no listener it stays open.
		if (eventListener != null && !eventListener.onMapEvent(5, latLng)
				&& selectedMarker != null && showInfoWindow) {
			selectedMarker.hideInfoWindow();
		}
	}

	@Override
	public void onMapLoaded() {
		if (eventListener != null) {
			eventListener.onMapEvent(3, null);
		}
	}

	@Override
	public void onMapLongClick(LatLng latLng) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		boolean isHandled = false;
		// Clicks on the group marker are consumed without changing the selection or notifying the
		// listener.
		if (marker.equals(groupMarker)) {
			isHandled = true;
		} else {
			if (selectedMarker != null) {
				selectedMarker.setIcon(normalIcon);
				// Info windows open or close only for markers whose title and snippet are both
				// non-null.
				if (showInfoWindow && selectedMarker.getTitle() != null
						&& selectedMarker.getSnippet() != null) {
					selectedMarker.hideInfoWindow();
				}
			}
			// Clicking the already selected marker resets it to normal and then back to focus,
			// which reopens its window.
			marker.setIcon(focusIcon);
			selectedMarker = marker;
			if (showInfoWindow && selectedMarker.getTitle() != null
					&& selectedMarker.getSnippet() != null) {
				selectedMarker.showInfoWindow();
			}
			if (eventListener != null) {
				// The listener's answer for code 4 becomes the return value, and with no listener
				// the return value is false.
				isHandled = eventListener.onMapEvent(4, marker);
			}
		}
		return isHandled;
	}
}
