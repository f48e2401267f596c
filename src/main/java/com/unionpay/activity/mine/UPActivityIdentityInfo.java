/*
 * Displays the signed-in user's avatar, real name and ID card number as read-only fields. onCreate
 * fills them from dataEngine's user info and loads the avatar from its stored file when one
 * exists; onDestroy recycles that bitmap.
 */
package com.unionpay.activity.mine;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.network.model.UPUserInfo;
import com.unionpay.utils.ImageUtils;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.UPCircularImage;
import com.unionpay.widget.UPItemBase.ItemStyle;
import com.unionpay.widget.UPItemPan;
import com.unionpay.widget.UPTextView;

public class UPActivityIdentityInfo extends UPActivityBase {

    private UPUserInfo userInfo;
    private UPCircularImage avatarView;
    private UPTextView labelView;
    private UPItemPan realNameItem;
    private UPItemPan idCardItem;
    private Bitmap avatarBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_identity_info);
        setTitleText(LocalStrings.getString("mine_title_identityinfo"));
        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));

        avatarView = (UPCircularImage) findViewById(R.id.img_avator);
        labelView = (UPTextView) findViewById(R.id.text_lable);
        realNameItem = (UPItemPan) findViewById(R.id.pan_username);
        idCardItem = (UPItemPan) findViewById(R.id.pan_userno);
        // May be null when nobody is signed in; both fields then show the login prompt instead of
        // user data.
        userInfo = dataEngine.getUserInfo();
        labelView.setText(LocalStrings.getString("mine_title_avatorlable"));
        realNameItem.setDisplayText(LocalStrings.getString("mine_auth_realname"));
        idCardItem.setDisplayText(LocalStrings.getString("mine_auth_idcard"));
        realNameItem.setStyle(ItemStyle.SQUARE);
        idCardItem.setStyle(ItemStyle.SQUARE);

        labelView.setTextSize(15);
        // Editing is disabled so both items only display their values.
        realNameItem.getEditText().disableEditing();
        idCardItem.getEditText().disableEditing();

        realNameItem.setBackgroundResource(R.drawable.bg_input_notendible);
        idCardItem.setBackgroundResource(R.drawable.bg_input_notendible);
        if (null != userInfo) {
            String userID = userInfo.getUserID();

            // The default avatar is used when no stored file exists or when loading the file
            // returns null.
            if (UPUtils.getAvartaFile(userID).exists()) {
                avatarBitmap = ImageUtils.loadUserPhoto(userID);
                if (null != avatarBitmap) {
                    avatarView.setImageBitmap(avatarBitmap);
                } else {
                    avatarView.setImageResource(R.drawable.mine_img_identutyavator);
                }
            } else {
                avatarView.setImageResource(R.drawable.mine_img_identutyavator);
            }
            realNameItem.setValue(userInfo.getRealName());
            idCardItem.setValue(userInfo.getUserIdcard());
        } else {
            realNameItem.setValue(LocalStrings.getString("btn_register_login"));
            idCardItem.setValue(LocalStrings.getString("btn_register_login"));
        }
    }

    @Override
    public void onDestroy() {
        // Only a bitmap this screen loaded is recycled, and the isRecycled check skips one that
        // was already recycled; default drawables are left alone.
        if (null != avatarBitmap && !avatarBitmap.isRecycled()) {
            avatarBitmap.recycle();
        }
        super.onDestroy();
    }
}
