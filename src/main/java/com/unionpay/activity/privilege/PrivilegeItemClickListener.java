/*
 * Handles taps on privilege grid items. It builds the detail page address from the base
 * url_privilege URL plus the privilege's detail path for the current city code. It then records a
 * privilegeDetail tracking event with the privilege ID and the activity's city name, and opens the
 * page through the activity.
 */
package com.unionpay.activity.privilege;

import android.view.View;
import android.widget.AdapterView;

import com.unionpay.location.LocationHelper;
import com.unionpay.network.model.UPPrivilege;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.PayConstants;

final class PrivilegeItemClickListener implements AdapterView.OnItemClickListener {
    final UPActivityPrivilegeMain activity;

    PrivilegeItemClickListener(UPActivityPrivilegeMain activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getItemAtPosition(position);
        // Anything that is not a UPPrivilege is ignored, including a null item.
        if (obj instanceof UPPrivilege) {
            UPPrivilege privilege = (UPPrivilege) obj;
            String url = activity.dataEngine.getUrl("url_privilege", true)
                    + privilege.getDetailUrl(LocationHelper.getInstance(activity).getCityCode());
            activity.trackEventSimple("privilegeDetail",
                    PayConstants.privilegeCityKeys,
                    new String[] {
                            privilege.getID(), activity.cityName
                    });
            LocalStrings.getString("title_privilege_detail");
            activity.openWebPageAuto(url);
        }
    }
}
