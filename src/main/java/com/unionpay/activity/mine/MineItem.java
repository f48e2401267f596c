/*
 * Defines the entries of the personal center list: each constant carries an icon resource, a
 * localized title, an optional format string, the name of a UPUserInfo getter and a flag.
 * formatValue ties them together by calling that getter reflectively on a user info object and
 * filling the format with the result.
 */
package com.unionpay.activity.mine;

import android.text.TextUtils;

import com.unionpay.R;
import com.unionpay.network.model.UPUserInfo;
import com.unionpay.utils.LocalStrings;

import java.lang.reflect.InvocationTargetException;

enum MineItem {
    /**
     * Titles and format strings are looked up through LocalStrings once, when the enum class
     * initializes.
     */
    BONUS(R.drawable.mine_image_envelope, LocalStrings.getString("name_item_bonus"), LocalStrings.getString("mine_format_bonus"), "getPoint", true),
    /**
     * POINTS has a format but no getter name, so formatValue always returns an empty string for
     * it.
     */
    POINTS(R.drawable.mine_image_point, LocalStrings.getString("name_item_point"), LocalStrings.getString("mine_format_point"), null, true),
    TICKETS(R.drawable.mine_image_ticket, LocalStrings.getString("name_item_card"), LocalStrings.getString("mine_format_coupon"), "getCouponCount", true),
    PRIVILEGES(R.drawable.mine_image_interests, LocalStrings.getString("name_item_privilege"), null, null, true),
    FAVORITES(R.drawable.mine_image_collection, LocalStrings.getString("name_item_my_favorite"), LocalStrings.getString("mine_format_store"), "getFavoriteMerchantCount", true),
    REMINDERS(R.drawable.mine_image_reminders, LocalStrings.getString("name_item_remind"), LocalStrings.getString("mine_format_remind"), "getRemindCount", true),
    ORDERS(R.drawable.mine_image_order, LocalStrings.getString("name_item_order"), LocalStrings.getString("mine_format_order"), "getOrderCount", true),
    RECORDS(R.drawable.mine_image_fancy, LocalStrings.getString("name_item_bill"), null, null, true),
    FOOTPRINTS(R.drawable.mine_image_footprint, LocalStrings.getString("name_item_foot"), LocalStrings.getString("mine_format_km"), "getDistance", true),
    FEEDBACK(R.drawable.mine_image_feedback, LocalStrings.getString("btn_feedback"), null, null, false),
    SECURITY(R.drawable.mine_image_security, LocalStrings.getString("name_item_security"), null, null, true),
    SERVICE(R.drawable.mine_image_service, LocalStrings.getString("name_item_service"), null, null, false),
    IDENTIRYINFO(R.drawable.mine_img_identity, LocalStrings.getString("name_item_identityinfo"), null, null, true),
    MYCASHIER(R.drawable.mine_img_cashier, LocalStrings.getString("name_item_cashier"), null, null, true);
    
    int iconRes;
    private String formatString;
    String title;
    private String valueMethodName;
    /**
     * Last constructor argument; false only for FEEDBACK and SERVICE.
     */
    boolean showsValue;

    private MineItem(int iconRes, String title, String formatString, String valueMethodName, boolean showsValue) {
        this.iconRes = iconRes;
        this.title = title;
        this.formatString = formatString;
        this.valueMethodName = valueMethodName;
        this.showsValue = showsValue;
    }

    // Reads the value through the named UPUserInfo getter and applies the item's format
    final String formatValue(UPUserInfo userInfo) {
        // A null user info or an item without a getter name yields an empty string.
        if (userInfo != null && !TextUtils.isEmpty(this.valueMethodName)) {
            try {
                // The getter must be declared on UPUserInfo itself, take no arguments and return a
                // String; reflection failures are printed and fall through to the empty result.
                String value = (String) UPUserInfo.class.getDeclaredMethod(this.valueMethodName, new Class[0]).invoke(userInfo, new Object[0]);
                this.valueMethodName.equals("getPoint");
                // Values rejected by UPActivityMine.isInvalidNumber display as empty rather than
                // formatted.
                if (UPActivityMine.isInvalidNumber(value)) {
                    return "";
                }
                if (!TextUtils.isEmpty(this.formatString)) {
                    // The value is the single format argument; items without a format show the raw
                    // value.
                    return String.format(this.formatString, new Object[]{value});
                }
                return value;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
