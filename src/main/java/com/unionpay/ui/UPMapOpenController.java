/*
 * Starts an external map app to show a destination Marker relative to the device's last known
 * position. navigateTo stores the marker, then launches the app remembered in preferences if that
 * choice still resolves. Otherwise it lists apps that handle a geo: view intent, launches the only
 * one directly, or shows a chooser dialog. openMapApp launches the entry at a list index, so it
 * relies on the lists navigateTo filled, and saves whether and which app to remember. buildIntent
 * returns null after a toast when the location or destination is missing.
 */
package com.unionpay.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.unionpay.base.UPActivityBase;
import com.unionpay.network.model.UPID;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UpPreferences;

import java.util.ArrayList;
import java.util.List;

public final class UPMapOpenController {

    /**
     * Chooses the URI format in buildIntent; MARS_MAP uses the standard geo: scheme.
     */
    public enum MapType {
        BAIDU_MAP, MARS_MAP
    }

    private static final String titleOpenMap = LocalStrings.getString("title_open_map_type");
    private static final String remindText = LocalStrings.getString("text_remind_open_map_type");
    private static final String noAppTip = LocalStrings.getString("tip_no_app_map");

    /**
     * Whether openMapApp should remember the picked app. It is written to the "mapRemind"
     * preference, which navigateTo reads.
     */
    boolean remindEnabled = false;
    /**
     * Kept in step with appPackages: the same index gives a chooser entry's label and its package.
     * Both are rebuilt on each navigateTo that reaches the app query.
     */
    private ArrayList<String> appLabels = new ArrayList<String>();
    private ArrayList<String> appPackages = new ArrayList<String>();
    private UPActivityBase activity;
    private Marker destination = null;
    private LocationManagerProxy locationManager = null;

    public UPMapOpenController(UPActivityBase activityBase) {
        this.activity = activityBase;
        this.locationManager = LocationManagerProxy.getInstance(activityBase);
    }

    private Intent buildIntent(MapType mapType) {
        AMapLocation aMapLocation = this.locationManager
                .getLastKnownLocation("lbs");
        // A coordinate of exactly 0.0 is treated as having no location fix.
        if (aMapLocation == null || aMapLocation.getLatitude() == 0.0 || aMapLocation.getLongitude() == 0.0) {
            this.activity.showToastWithIconMessage(LocalStrings.getString("naigation_not_location"));
            return null;
        }
        if (this.destination == null) {
            this.activity.showToastWithIconMessage(LocalStrings.getString("naigation_not_destination"));
            return null;
        }
        LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        LatLng position = this.destination.getPosition();
        // BAIDU_MAP gets a custom-scheme URI that marks the destination with its title and snippet
        // in gcj02 coordinates. The current location is not included.
        if (MapType.BAIDU_MAP == mapType) {
            Uri data = Uri.parse("bdapp://map/marker?location=" + position.latitude + ","
                    + position.longitude + "&title=" + this.destination.getTitle() + "&content="
                    + this.destination.getSnippet() + "&coord_type=gcj02&src=up|up_wl");
            return new Intent(Intent.ACTION_VIEW, data);
        }
        // Other apps get a geo: URI centred on the current location that queries the destination
        // coordinates, labelled with its title, at zoom 15.
        Uri data = Uri.parse("geo:" + latLng.latitude + "," + latLng.longitude + "?q="
                + position.latitude + "," + position.longitude + "("
                + this.destination.getTitle() + ")" + "?z=15");
        return new Intent(Intent.ACTION_VIEW, data);
    }

    /**
     * which indexes appPackages as filled by navigateTo, and the package name decides the URI
     * style.
     */
    public final void openMapApp(int which) {
        String pkgName = this.appPackages.get(which);
        Intent intent = buildIntent(pkgName.contains("baidu") ? MapType.BAIDU_MAP : MapType.MARS_MAP);
        if (intent != null) {
            // The remember flag is written only when it differs from the stored value, and the
            // package is stored only when remembering is on.
            if (UpPreferences.getBoolean2(activity, "mapRemind") != this.remindEnabled)
                UpPreferences.putBoolean(activity, "mapRemind", this.remindEnabled, 2);
            if (this.remindEnabled)
                UpPreferences.putString(activity, "mapType", this.appPackages.get(which), 2);
            intent.setPackage(pkgName);
            this.activity.startActivity(intent);
        }
    }

    public final void navigateTo(Marker marker) {
        if (marker == null) {
            this.activity.showToastWithIconMessage(LocalStrings.getString("naigation_not_destination"));
            return;
        }
        destination = marker;
        Intent intent;
        if (UpPreferences.getBoolean2(activity, "mapRemind")) {
            String type = UpPreferences.getString4(activity, "mapType");
            intent = buildIntent(type.contains("baidu") ? MapType.BAIDU_MAP : MapType.MARS_MAP);
            if (intent != null) {
                intent.setPackage(type);
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                    return;
                }
            }
        }

        // This geo: intent is also used to find the installed apps that can view it.
        intent = buildIntent(MapType.MARS_MAP);
        if (intent != null) {
            PackageManager packageManager = this.activity.getPackageManager();
            List<ResolveInfo> mapApps = packageManager
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            ArrayList<Drawable> appIcons = new ArrayList<Drawable>();
            this.appLabels.clear();
            this.appPackages.clear();
            for (ResolveInfo mapApp : mapApps) {
                String packageName = mapApp.activityInfo.packageName;
                // Packages whose names contain this substring are left out of the choice.
                if (!packageName.contains("mapbar")) {
                    appPackages.add(packageName);
                    appLabels.add(mapApp.loadLabel(packageManager).toString());
                    appIcons.add(mapApp.loadIcon(packageManager));
                }
            }
            if (appLabels.size() == 0) {
                activity.showToastWithIconMessage(noAppTip);
            } else {
                // With exactly one app, it launches at once with that app's URI style. If that
                // build returns null, the dialog is still shown with the single entry.
                if (appLabels.size() == 1) {
                    String packageName = appPackages.get(0);
                    intent = buildIntent(packageName.contains("baidu") ? MapType.BAIDU_MAP : MapType.MARS_MAP);
                    if (intent != null) {
                        intent.setPackage(packageName);
                        activity.startActivity(intent);
                        return;
                    }
                }
                // Copies the lists into arrays for the dialog, which pairs label i with icon i.
                String[] appLabelArray = new String[appLabels.size()];
                Drawable[] appIconArray = new Drawable[appIcons.size()];
                for (int i = 0; i < appLabelArray.length; i++) {
                    appLabelArray[i] = appLabels.get(i);
                    appIconArray[i] = appIcons.get(i);
                }
                activity.showIconListDialog(new UPID(26), titleOpenMap, appLabelArray, appIconArray,
                        remindText, new MapChooserListener(this));
            }
        }
    }
}
