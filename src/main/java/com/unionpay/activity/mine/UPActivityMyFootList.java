/*
 * Shows the user's spending footprints as a horizontally scrolling card list above a map, with one
 * map marker per footprint. Results arrive in pages of 10. Each page's details are appended to
 * footDetails and to the list, and become one marker group in markerGroups. So a list position, a
 * footDetails index and a flat marker index all refer to the same footprint. Tapping a card, or a
 * marker event from the map, selects that footprint: its group's markers are redrawn, the camera
 * recentres and the list scrolls to it. If the server asks for a card or card authorisation first,
 * a no-card or no-auth panel replaces the footprint view, and returning with RESULT_OK reloads
 * page 1.
 */
package com.unionpay.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.unionpay.R;
import com.unionpay.activity.card.UPActivityAddCard;
import com.unionpay.activity.card.UPActivityCardRules.BindCardType;
import com.unionpay.activity.card.UPActivityCards;
import com.unionpay.base.UPActivityBase;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPMultiFootDetailInfo;
import com.unionpay.network.model.req.UPMyFootReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPMyFootRespParam;
import com.unionpay.utils.DeviceInfo;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.MapEventListener;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPHorizontalListView;
import com.unionpay.widget.UPMapView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UPActivityMyFootList extends UPActivityBase {
	static final String loadingText = LocalStrings.getString("text_loading_my_foot");
	static final String firstFootInfoText = LocalStrings.getString("text_first_foot_info");
	static final String noMoreFootInfoText = LocalStrings.getString("text_no_more_foot_info");
	private RelativeLayout noCardLayout, noAuthLayout;
	private RelativeLayout footLayout;
	UPMapView mapView;
	UPHorizontalListView listView;
	AMap aMap;
	List<List<Marker>> markerGroups;
	private UPButton noCardButton, noAuthButton;
	/**
	 * Id of the last request whose navigation action failed; onRetry repeats only request 87.
	 */
	private int lastRequestId = -1;
	int listMargin = 0;
	int currentGroupIndex = 0;
	/**
	 * Set to 0 when a request is sent, 1 after a parsed response and 2 after a failed navigation
	 * action.
	 */
	int pageState = -1;
	private int currentPage = 1;
	int listWidth = 0;
	boolean haveNextPage = false;
	/**
	 * Holds every loaded footprint in list order, so itemClickListener can index it by list
	 * position.
	 */
	ArrayList<UPMultiFootDetailInfo> footDetails = new ArrayList<UPMultiFootDetailInfo>(10);

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.view_no_card_go:
				intent = new Intent(UPActivityMyFootList.this,
						UPActivityAddCard.class);
				intent.putExtra("type", BindCardType.ADD);
				// Request code 123 (add card) and 107 (card authorisation) are both handled in
				// onActivityResult by reloading from page 1.
				startActivityForResult(intent, 123);
				break;
			case R.id.view_no_auth_go:
				intent = new Intent(UPActivityMyFootList.this,
						UPActivityCards.class);
				intent.putExtra("cardAuth", 1);
				startActivityForResult(intent, 107);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Counts the markers in groups 0..group, clamping group to the last group; a negative group,
	 * or an empty markerGroups, gives 0.
	 */
	int totalMarkersUpTo(int group) {
		int count = 0;
		if (markerGroups.size() <= group) {
			group = markerGroups.size() - 1;
		}
		for (int i = 0; i <= group; ++i) {
			count += markerGroups.get(i).size();
		}
		return count;
	}

	private int indexOfMarkerInGroup(Marker marker, int group) {
		if (markerGroups.size() <= group) {
			return -1;
		}
		return markerGroups.get(group).indexOf(marker);
	}

	/**
	 * Searches the current group first, then lower groups, then higher ones, and converts the
	 * in-group index to a flat index by adding the sizes of earlier groups. With group sizes 10
	 * and 10, a marker at index 2 of group 1 gives 2 + 10 = 12. Returns -1 when no group holds the
	 * marker.
	 */
	private int indexOfMarker(Marker marker) {
		int index = currentGroupIndex;
		int indexInGroup = -1;

		for (; index >= 0; --index) {
			indexInGroup = indexOfMarkerInGroup(marker, index);
			if (indexInGroup != -1) {
				return indexInGroup + totalMarkersUpTo(index - 1);
			}
		}
		for (index = currentGroupIndex + 1; index < markerGroups.size(); ++index) {
			indexInGroup = indexOfMarkerInGroup(marker, index);
			if (indexInGroup != -1) {
				return indexInGroup + totalMarkersUpTo(index - 1);
			}
		}
		return indexInGroup;
	}

	/**
	 * Swaps the stored marker for a new one at the same position; this is the only call that
	 * passes true to addMarker, unlike every other marker added here.
	 */
	private void replaceMarker(Marker marker, int group, int index) {
		markerGroups.get(group).remove(index);
		marker.remove();
		marker = mapView.addMarker(null, null, marker.getPosition(), true);
		markerGroups.get(group).add(index, marker);
	}

	/**
	 * The page number becomes the group number, so group list positions line up with page - 1 only
	 * while pages are appended in order 1, 2, 3. A non-numeric page is logged and the page gets no
	 * markers.
	 */
	private void addMarkerGroup(String groupNumber, ArrayList<UPMultiFootDetailInfo> detail) {
		if (detail.size() == 0) {
			return;
		}
		LatLng point;
		int group;
		try {
			group = Integer.valueOf(groupNumber);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return;
		}
		// Takes the previously current group's markers off the map before the new page's markers
		// are drawn.
		refreshGroupMarkers(false, currentGroupIndex);
		currentGroupIndex = group - 1;
		Marker curMarker = null;
		List<Marker> newGroup = new ArrayList<Marker>(10);
		for (int i = 0; i < detail.size(); ++i) {
			UPMultiFootDetailInfo item = detail.get(i);
			point = new LatLng(item.getLat(), item.getLon());
			Marker mk = mapView.addMarker(null, null, point, false);
			newGroup.add(mk);
			if (i == 0)
				curMarker = mk;
		}

		markerGroups.add(newGroup);

		// The first footprint of the new page becomes the selected one.
		if (markerGroups.size() > currentGroupIndex
				&& markerGroups.get(currentGroupIndex).size() != 0) {
			mapView.onMarkerClick(curMarker);
			replaceMarker(curMarker, currentGroupIndex, 0);
		}
	}

	/**
	 * force restarts from page 1; otherwise the page after currentPage is asked for, 10 items at a
	 * time. The force flag travels in the UPID so onRequestResult knows whether to clear
	 * footDetails.
	 */
	void requestFootList(boolean force) {
		pageState = 0;
		int page = currentPage + 1;
		if (force) {
			page = 1;
		}
		String chspUserID = "";
		if (dataEngine.getUserInfo() != null) {
			chspUserID = dataEngine.getUserInfo().getChspUserID();
		}
		UPMyFootReqParam param = new UPMyFootReqParam(chspUserID, 10, page);
		UPRequest<UPMyFootReqParam> req = new UPRequest<UPMyFootReqParam>(
				"spending.footPrintList", param);
		UPID upid = new UPID(87, Boolean.valueOf(force));
		sendEncryptedRequest(upid, UPNetworkRequest.Encrypt.VID, req);
	}

	/**
	 * With isChoise true each marker in the group is redrawn in place with the false flag. With
	 * false the markers are only removed from the map and stay in the list, so the group can be
	 * redrawn later.
	 */
	private void refreshGroupMarkers(boolean isChoise, int index) {
		if (index < markerGroups.size()) {
			List<Marker> group = markerGroups.get(index);
			Marker marker;
			for (int i = 0; i < group.size(); ++i) {
				marker = group.get(i);
				if (isChoise) {
					group.remove(i);
					group.add(i, mapView.addMarker(null, null, marker.getPosition(), false));
				} else {
					marker.remove();
				}
			}
		}
	}

	@Override
	protected final void onRequestResult(UPID uPID, String result) {
		switch (uPID.getID()) {
		case 87:
			UPMyFootRespParam respParam = sendRequestSync(
					uPID, result, UPMyFootRespParam.class);
			if (respParam != null) {
				pageState = 1;
				dismissDialogs();
				// An empty first response shows the empty view. Later pages with no details leave
				// the list, map and flags unchanged.
				if (respParam.getDetail().size() != 0) {

					haveNextPage = respParam.haveNext();
					if ((Boolean) uPID.getData()) {
						footDetails.clear();
					}
					footDetails.addAll(respParam.getDetail());
					try {
						// A non-numeric current page is logged and the previous currentPage is
						// kept, so the next request asks for the same page number again.
						currentPage = Integer.valueOf(respParam.getCurrentPage());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					
					ArrayList<Object> itemsEntity = null;
					ArrayList<UPMultiFootDetailInfo> detail = respParam.getDetail();
					if (detail != null) {
						int count = detail.size();
						itemsEntity = new ArrayList<Object>(count);
						ColorDrawable grey = new ColorDrawable(
								Color.rgb(212, 212, 212));
						for (int i = 0; i < count; ++i) {
							UPMultiFootDetailInfo data = detail.get(i);
							// Each list item is [name, address, grey drawable, [money, time]]; the
							// grey is RGB 212, 212, 212.
							ArrayList<Object> item = new ArrayList<Object>(4);
							String name = data.getName();
							String address = data.getAddress();
							String time = data.getTime();
							String money = data.getValue();
							item.add(name);
							item.add(address);
							item.add(grey);
							ArrayList<Object> entry = new ArrayList<Object>(2);
							entry.add(money);
							entry.add(time);
							item.add(entry);
							itemsEntity.add(item);
						}
					}
					if (itemsEntity != null && itemsEntity.size() > 0) {
						listView.addItems(itemsEntity);
					} else {
						listView.setVisibility(View.INVISIBLE);
					}
					// Markers are added after the list items so both grow by the same count.
					addMarkerGroup(respParam.getCurrentPage(),
							respParam.getDetail());
					showContent();
					noCardLayout.setVisibility(View.GONE);
					noAuthLayout.setVisibility(View.GONE);
					footLayout.setVisibility(View.VISIBLE);
				} else {
					showEmptyView(LocalStrings.getString("text_my_foot_no_cost"));
				}
			}
			break;
		default:
			break;
		}
		super.onRequestResult(uPID, result);
	}

	@Override
	protected final void onNavigateByAction(UPID uPID, String action, String Msg) {
		lastRequestId = uPID.getID();
		switch (uPID.getID()) {
		case 87:
			// "z1" shows the authorisation panel and "z2" the add-card panel; both return early,
			// skipping pageState, dismissDialogs and super.
			if (action.equals("z1")) {
				noCardLayout.setVisibility(View.GONE);
				noAuthLayout.setVisibility(View.VISIBLE);
				footLayout.setVisibility(View.GONE);
				showContent();
				return;
			} else if (action.equals("z2")) {
				noCardLayout.setVisibility(View.VISIBLE);
				noAuthLayout.setVisibility(View.GONE);
				footLayout.setVisibility(View.GONE);
				showContent();
				return;
			} else {
				// Any other action shows the load-failure view only when nothing was loaded yet;
				// otherwise the cards already shown stay.
				if (footDetails.size() <= 0) {
					showLoadFailDefault();
				}
			}
			pageState = 2;
			dismissDialogs();
			break;
		default:
			showLoadFailDefault();
			break;
		}
		super.onNavigateByAction(uPID, action, Msg);
	}

	@Override
	protected final void onRetry() {
		// Only request 87 is retried, always from page 1.
		switch (lastRequestId) {
		case 87:
			requestFootList(true);
			break;

		default:
			break;
		}
		super.onRetry();
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectFoot(position);
			Intent intent = new Intent(UPActivityMyFootList.this, UPActivityMyFootDetail.class);
			Bundle data = new Bundle();
			data.putSerializable("my_foot_data", (Serializable) footDetails.get(position));
			intent.putExtras(data);
			startActivity(intent);
		}
	};

	static final int EDGE_LEFT = 0;
	static final int EDGE_RIGHT = 1;
	static final boolean LOAD_NEXT = false;

	/** At either end of the list a tip says there is nothing further that way. */
	final void onScrollEdge(int edge) {
		showToastMessage(edge == EDGE_LEFT ? firstFootInfoText : noMoreFootInfoText);
	}

	final void showLoadingNext() {
		showProgressDialog(loadingText);
	}

	/** Picks the footprint at position on the map; the marker event scrolls the list to it. */
	final void selectFoot(int position) {
			// Walks from currentGroupIndex to the group whose marker range holds position. With
			// group sizes 10, 10 and 4, position 13 gives group 1 and index 13 - 10 = 3. Position
			// must be below the total marker count.
			int group = currentGroupIndex;
			while (totalMarkersUpTo(group - 1) > position) {
				--group;
			}
			while (totalMarkersUpTo(group) <= position) {
				++group;
			}
			int index = position - totalMarkersUpTo(group - 1);// index is the
																// index of
																// corresponding
																// marker in
																// group
			if (group != currentGroupIndex) {
				// reset old marker group
				refreshGroupMarkers(false, currentGroupIndex);
				// set new marker group
				refreshGroupMarkers(true, group);
				currentGroupIndex = group;
			}

			Marker marker = markerGroups.get(group).get(index);
			mapView.onMarkerClick(marker);
			replaceMarker(marker, group, index);
	}

	@Override
	protected final String getPageName() {
		return "MyFPView";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful add-card or authorisation result reloads the footprints from the first
		// page.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 123:
			case 107:
				showLoadingWithColor(Color.WHITE);
				requestFootList(true);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_foot);
		setTitleText(LocalStrings.getString("name_item_foot"));
		setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
		noCardLayout = (RelativeLayout) findViewById(R.id.view_no_card);
		footLayout = (RelativeLayout) findViewById(R.id.view_foot);
		noAuthLayout = (RelativeLayout) findViewById(R.id.view_no_auth);
		noCardButton = (UPButton) findViewById(R.id.view_no_card_go);
		noAuthButton = (UPButton) findViewById(R.id.view_no_auth_go);
		listView = (UPHorizontalListView) findViewById(R.id.upHorizontalListView1);
		mapView = (UPMapView) findViewById(R.id.map);

		// The panel image heights scale with screen width. On a 1080 px wide screen they are 1080
		// * 260 / 640 = 438 px for no-card and 1080 * 360 / 640 = 607 px for no-auth.
		int viewHeight = DeviceInfo.getScreenWidth() * 260 / 640;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, viewHeight);
		ImageView iView = (ImageView) findViewById(R.id.view_no_card_image);
		iView.setLayoutParams(params);
		viewHeight = DeviceInfo.getScreenWidth() * 360 / 640;
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, viewHeight);
		iView = (ImageView) findViewById(R.id.view_no_auth_image);
		iView.setLayoutParams(params);

		noCardButton.setOnClickListener(clickListener);
		noAuthButton.setOnClickListener(clickListener);

		listView.setOnTouchListener(new FootScrollTouchListener(
				UPActivityMyFootList.this));
		listView.setOnItemClickListener(itemClickListener);
		listView.initAdapter();
		
		// On a 1080 px screen the card is 978 px wide and the margin (1080 - 978) / 2 = 51 px. The
		// padding 51 + 489 = 540 px is half the screen, which lets the first and last cards reach
		// the centre.
		listWidth = DeviceInfo.getScreenWidth() * 580 / 640;
		listMargin = (DeviceInfo.getScreenWidth() - listWidth) / 2;
		listView.setHorizontalPadding(listMargin + listWidth / 2);
		listView.setLeftOffset(listMargin);
		listView.setItemWidth(listWidth);
		
		// map
		this.mapView.onCreate(savedInstanceState);
		if (aMap == null) {
			aMap = mapView.getMap();
			CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(17);
			aMap.moveCamera(cameraUpdate);
		}
		mapView.setEventListener(new MapEventListener() {
			
			@Override
			public boolean onMapEvent(int type, Object object) {
				switch (type) {
				// Event 4 carries the chosen Marker: the camera pans to it over 500 ms and the
				// list scrolls to the marker's flat index.
				case 4:
					Marker curMarker = (Marker) object;
					if (markerGroups.size() > currentGroupIndex) {
						aMap.animateCamera(CameraUpdateFactory
								.changeLatLng(curMarker.getPosition()),
								500, null);
						if (listView != null) {
							final int index = indexOfMarker(curMarker);
							listView.scrollToItem(index, true);
						}
					}
					return true;
				default:
					break;
				}
				return false;
			}
		});
		aMap.getUiSettings().setZoomControlsEnabled(false);
		// markerGroups is created only here, before the first request; the marker helpers above
		// depend on it being non-null.
		markerGroups = new ArrayList<List<Marker>>(10);
		showLoadingWithColor(Color.WHITE);
		requestFootList(true);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.releaseResources();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
        mapView.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        mapView.onResume();
	}
}
