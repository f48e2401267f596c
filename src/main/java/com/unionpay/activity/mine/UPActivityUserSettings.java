/*
 * Runs the personal settings screen. On first resume it builds a photo row and a list of rows,
 * each tagged with a menu id that one click listener dispatches on. The avatar flow chains
 * activity results: camera or gallery output goes to cropPhoto, and the cropped photo is
 * compressed, reloaded into avatarBitmap and shown. Dialog confirmations reach onConfirmed, which
 * sends a password check or a logout. onRequestResult then opens gesture password setup or clears
 * the session and closes the screen.
 */
package com.unionpay.activity.mine;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.unionpay.R;
import com.unionpay.activity.paypassword.verify.UPActivityVerifyMobile;
import com.unionpay.base.UPActivityBase;
import com.unionpay.base.UPDialog;
import com.unionpay.base.UPDialogBuilder;
import com.unionpay.network.UPNetworkRequest.Encrypt;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPUserInfo;
import com.unionpay.network.model.req.UPGestureSettingLoginReqParam;
import com.unionpay.network.model.req.UPReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.ui.AvatarActionListener;
import com.unionpay.ui.AvatarSettingDialog;
import com.unionpay.utils.ImageUtils;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPLog;
import com.unionpay.utils.UPUtils;
import com.unionpay.utils.UriPathResolver;
import com.unionpay.utils.hce.HceNfcHelper;
import com.unionpay.utils.hce.HceWalletManager;
import com.unionpay.widget.EditTextWatcher;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPCircularImage;
import com.unionpay.widget.UPEditText;
import com.unionpay.widget.UPTextView;

import java.io.File;
import java.io.IOException;

public class UPActivityUserSettings extends UPActivityBase implements
        AvatarActionListener {

    /**
     * Password field of the gesture-login dialog. It is replaced each time menu 5 builds that
     * dialog and is read when dialog 23 is confirmed.
     */
    UPEditText passwordEdit;
    /**
     * Output target that cropPhoto hands to the crop activity.
     */
    Uri cropOutputUri;
    /**
     * Set on first resume. It names this user's avatar files for UPUtils and ImageUtils.
     */
    String userId;
    /**
     * Captured once in onCreate; onResume reads the mobile phone from it, while the login-mobile
     * check asks dataEngine afresh.
     */
    private UPUserInfo userInfo;
    private UPButton logoutButton;
    /**
     * Currently shown avatar. It is recycled before each replacement and in onDestroy, so at most
     * one bitmap is held.
     */
    private Bitmap avatarBitmap;
    /**
     * Name given to UPUtils for the temporary file used by the camera and gallery flows.
     */
    private String avatarFileName = "user";
    /**
     * Doubles as a built-once flag: onResume creates the rows only while this is still null.
     */
    private LinearLayout groupInfo;
    private UPCircularImage photoView;
    /**
     * Row labels matched by position in itemIds, not by menu id. Ids 1, 2 and 8 take entries 0, 1
     * and 2.
     */
    private String[] items;
    /**
     * True when userInfo has a non-empty mobile phone. When false, the id 2 row is hidden and row
     * 1 closes the group.
     */
    private boolean hasMobile = false;

    // 打开本地图库
    private static final int REQUEST_IMAGE = 129;
    // 打开系统相机
    private static final int TAKE_PICTURE = 130;
    // 回调头像裁剪
    private static final int REQUEST_CROP = 131;

    /**
     * Request code for UPActivityAvarta; onActivityResult has no case for it, so that result falls
     * through the switch.
     */
    private static final int REQUEST_AVARTA_SETTING = 132;
    private boolean unusedFlag = false;
    /**
     * True when the current user has a non-empty login mobile. It picks the third label and the
     * title and tellType sent by row 8.
     */
    boolean hasLoginMobile = false;
    private String[] statePatterns = {"101", "110", "010", "111"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_usersetting);
        setTitleText(LocalStrings.getString("title_mycenter_myset"));
        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));

        // onResume reads this reference, and onCreate always runs before the first onResume, so it
        // is set in time.
        userInfo = dataEngine.getUserInfo();
    }

    @Override
    public void onDestroy() {
        // The isRecycled check avoids recycling the same bitmap twice.
        if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
            avatarBitmap.recycle();
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 判断登录手机是否存在
        if (dataEngine.getUserInfo().getmLoginMobile() == null
                || "".equals(dataEngine.getUserInfo().getmLoginMobile())) {
            hasLoginMobile = false;
        } else {
            hasLoginMobile = true;
        }

        // Recomputed on every resume. Rows copy their text from it only while groupInfo is null,
        // whereas the row 8 click reads hasLoginMobile live.
        items = new String[]{LocalStrings.getString("title_myinfo_welcomeset"),
                LocalStrings.getString("title_myinfo_mobile"),
                hasLoginMobile ? LocalStrings.getString("register_tellnumbermodify")
                        : LocalStrings.getString("register_tellnumber"),
                LocalStrings.getString("btn_logout")};
        // First resume only: builds the photo row and item rows, wires their clicks, and loads any
        // saved avatar.
        if (groupInfo == null) {
            if (!TextUtils.isEmpty(userInfo.getMobilePhone())) {
                hasMobile = true;
            }

            userId = dataEngine.getUserInfo().getUserID();
            UPTextView name = (UPTextView) findViewById(R.id.set_item_name);
            photoView = (UPCircularImage) this.findViewById(R.id.photo);
            name.setText(LocalStrings.getString("title_myinfo_photo"));
            LinearLayout photoLayout = (LinearLayout) findViewById(R.id.photoLayout);
            // Tag 0 routes photo-row taps to the take-or-pick dialog case of itemClickListener.
            photoLayout.setTag(0);
            photoLayout.setOnClickListener(itemClickListener);

            groupInfo = (LinearLayout) this.findViewById(R.id.group_info);
            for (int i = 0; i < itemIds.length; i++) {
                // Used as row 1's bottom margin when row 1 ends the visible group.
                int bottomMargin = getResources().getDimensionPixelSize(
                        R.dimen.padding_30);
                LinearLayout itemInfo = (LinearLayout) View.inflate(this,
                        R.layout.view_set_item, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                UPTextView tv = (UPTextView) itemInfo
                        .findViewById(R.id.set_item_name);
                ImageView itemLineImgView = (ImageView) itemInfo
                        .findViewById(R.id.set_item_line);
                ImageView topLineImgView = (ImageView) itemInfo
                        .findViewById(R.id.top_set_item_line);
                ImageView botLineImgView = (ImageView) itemInfo
                        .findViewById(R.id.bot_set_item_line);

                tv.setText(items[i]);

                int itemId = itemIds[i];
                // Without a mobile phone, row 2 is hidden and row 1 takes the closing line and
                // margin. With one, row 2 shows its inner divider instead of the closing line.
                if (!hasMobile) {
                    if (itemId == 1) {
                        params.bottomMargin = bottomMargin;
                        itemLineImgView.setVisibility(View.GONE);
                        botLineImgView.setVisibility(View.VISIBLE);
                    }
                    if (itemId == 2) {
                        itemInfo.setVisibility(View.GONE);
                    }
                } else {
                    if (itemId == 2) {
                        itemLineImgView.setVisibility(View.VISIBLE);
                        botLineImgView.setVisibility(View.GONE);
                    }
                }
                // The last built row swaps its inner divider for the bottom line.
                if (i == itemIds.length - 1) {
                    itemLineImgView.setVisibility(View.GONE);
                    botLineImgView.setVisibility(View.VISIBLE);
                }

                if (itemId == 3) {
                    topLineImgView.setVisibility(View.VISIBLE);
                }
                // The tag is the menu id that itemClickListener switches on.
                itemInfo.setTag(itemIds[i]);
                itemInfo.setOnClickListener(itemClickListener);
                groupInfo.addView(itemInfo, params);
            }
            // A tap on the photo itself opens UPActivityAvarta, while a tap elsewhere on the photo
            // row (tag 0) opens the take-or-pick dialog.
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UPUtils.getAvartaFile(userId);

                    Intent intent = new Intent(UPActivityUserSettings.this,
                            UPActivityAvarta.class);
                    startActivityForResult(intent, REQUEST_AVARTA_SETTING);
                }
            });

            // A saved avatar file is loaded if it exists, and a failed load falls back to the
            // default head. Without a file, the layout's own image stays.
            if (UPUtils.getAvartaFile(userId).exists()) {
                if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
                    avatarBitmap.recycle();
                    avatarBitmap = null;
                }
                avatarBitmap = ImageUtils.loadUserPhoto(userId);
                if (avatarBitmap != null) {
                    photoView.setImageBitmap(avatarBitmap);
                } else {
                    photoView.setImageResource(R.drawable.ic_user_head);
                }
            }

            logoutButton = (UPButton) findViewById(R.id.logout_btn);
            logoutButton.setOnClickListener(itemClickListener);
            // Tag 7 sends the logout button to the logout case.
            logoutButton.setTag(7);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_IMAGE: // 打开本地图库
                if (Activity.RESULT_OK == resultCode) {
                    // Gallery result: the picked Uri is resolved to a file path and cropped. A
                    // missing Uri or an unresolvable path ends the flow silently.
                    if (data != null && data.getData() != null) {
                        String photoPath = UriPathResolver.resolvePath(this,
                                data.getData());
                        if (!TextUtils.isEmpty(photoPath)) {
                            File pictureFile = new File(photoPath);
                            cropPhoto(Uri.fromFile(pictureFile));
                        }
                    }
                }
                break;
            case TAKE_PICTURE: // 打开系统相机
                if (Activity.RESULT_OK == resultCode) {
                    // Camera result: the photo is in the temporary file passed as EXTRA_OUTPUT in
                    // onOptionOne. The file is created empty if absent so that cropPhoto gets a
                    // file Uri.
                    File pictureFile = UPUtils.getTmpAvartaFile(this.avatarFileName);
                    if (!pictureFile.exists()) {
                        try {
                            pictureFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // A photo with a nonzero EXIF rotation is recompressed onto its own path
                    // before cropping.
                    if (ImageUtils.getExifRotation(UPUtils
                            .getTmpAvartaUrl(this.avatarFileName)) != 0) {
                        ImageUtils.compressImage(
                                UPUtils.getTmpAvartaUrl(this.avatarFileName),
                                UPUtils.getTmpAvartaUrl(this.avatarFileName));
                    }

                    cropPhoto(Uri.fromFile(pictureFile));
                }
                break;
            case REQUEST_CROP: // 回调头像裁剪
                if (Activity.RESULT_OK == resultCode) {
                    // Crop result: compressImage gets the user photo path and the tempsmall.jpg
                    // path, and tempsmall.jpg is deleted right after, whatever the outcome.
                    File coptPhotoFile = ImageUtils.compressImage(
                            UPUtils.getUserPhotoUrl(userId), Environment
                                    .getExternalStorageDirectory().getPath()
                                    + "/tempsmall.jpg");

                    File tmpSmallFile = new File(Environment
                            .getExternalStorageDirectory().getPath()
                            + "/tempsmall.jpg");
                    if (tmpSmallFile.isFile()) {
                        tmpSmallFile.delete();
                    }

                    // A null file shows the default head and a no-storage toast; the break skips
                    // the reload.
                    if (coptPhotoFile == null) {
                        photoView.setImageResource(R.drawable.ic_user_head);
                        showToastWithIconMessage(LocalStrings.getString("tip_no_storage"));
                        break;
                    }

                    // The old bitmap is recycled before the reload so two avatars are never held
                    // at once.
                    if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
                        avatarBitmap.recycle();
                        avatarBitmap = null;
                    }
                    avatarBitmap = ImageUtils.loadUserPhoto(userId);
                    if (avatarBitmap != null) {
                        photoView.setImageBitmap(avatarBitmap);
                    } else {
                        photoView.setImageResource(R.drawable.ic_user_head);
                    }
                }
                break;
        }
    }

    /**
     * Menu ids of the generated rows in display order. Tags 0 and 7 are set directly on the photo
     * row and the logout button.
     */
    private int[] itemIds = {1, 2, 8};
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every clickable view here carries an Integer tag. An untagged view would throw when
            // this cast is unboxed.
            int menuId = (Integer) v.getTag();
            switch (menuId) {
                case 0:// ICON
                    // This activity is passed as the dialog's AvatarActionListener; its camera and
                    // gallery handlers are onOptionOne and onOptionTwo.
                    new AvatarSettingDialog(UPActivityUserSettings.this,
                            UPActivityUserSettings.this,
                            LocalStrings.getString("text_take_photo"),
                            LocalStrings.getString("text_pic_photo")).show();
                    break;
                case 1: // 姓名
                    startActivity(new Intent(UPActivityUserSettings.this,
                            UPActivityMyInfo.class));
                    break;
                case 2: // 银联平台手机号信息
                    Intent verifyIntent = new Intent(UPActivityUserSettings.this,
                            UPActivityChangeMobile.class);
                    startActivity(verifyIntent);
                    break;
                case 3: // 密码
                    startActivity(new Intent(UPActivityUserSettings.this,
                            UPActivityPwdSet.class));
                    break;
                case 4: // 密保问题
                    startActivity(new Intent(UPActivityUserSettings.this,
                            UPActivityQesSet.class));
                    break;
                case 5:// 手势密码登录
                    // Gesture login builds a custom dialog, id 23, with the login name in the
                    // title and a password field. Its OK button starts disabled in
                    // onDialogButtonCreated, and textWatcher12 enables it once text exists.
                    final StringBuffer title = new StringBuffer(LocalStrings.getString("mycenter_qesset_username"))
                            .append(gestureManager.getLoginName());
                    // Reassigning v only swaps the local reference, because the tag was already
                    // read above.
                    v = LayoutInflater.from(getBaseContext()).inflate(R.layout.view_dialog_view_login, null);
                    UPTextView netWorkfailtext = (UPTextView) v.findViewById(R.id.dialog_title);
                    passwordEdit = (UPEditText) v.findViewById(R.id.dialog_password);
                    netWorkfailtext.setTextAppearance(UPActivityUserSettings.this, R.style.UPText_Large_Black);
                    netWorkfailtext.setText(title);
                    passwordEdit.setBackgroundDrawable(null);
                    passwordEdit.setBackgroundRes(R.drawable.bg_dialog_edit);
                    passwordEdit.addTextWatcher(textWatcher12);
                    passwordEdit.setHint(LocalStrings.getString("hint_password"));
                    passwordEdit.setPasswordType();
                    passwordEdit.applyTextStyle(UPActivityUserSettings.this, R.style.UPEdit_Medium_Black);
                    passwordEdit.setImeAction(6);
                    // Caps password input at 64 characters.
                    passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64)});
                    showDialog(new UPID(23), false, new UPDialogBuilder().setDialogType(UPDialog.UPDialogParams.DialogType.VIEW).setCustomView(v)
                            .setPositiveText(LocalStrings.getString("btn_ok")).setNegativeText(LocalStrings.getString("btn_cancel")).getParams());
                    break;
                case 7: // 退出
                    // Without a current user, the logout tap does nothing.
                    if (dataEngine.getUserInfo() != null) {
                        // The wallet manager gets the application context before its card client
                        // is queried.
                        HceWalletManager.getInstance().setAppContext(getApplicationContext());
                        // On an HCE-capable device whose wallet holds payment cards, a
                        // wallet-specific warning with id 8 replaces the plain confirm. The plain
                        // confirm below passes 8 as well.
                        if (HceNfcHelper.isHceSupported(UPActivityUserSettings.this) && HceWalletManager.getInstance().getCpClient().getPaymentCards().size() > 0) {
                            UPDialog.UPDialogParams params = new UPDialogBuilder()
                                    .setTitle(LocalStrings.getString("tip"))
                                    .setDialogType(UPDialog.UPDialogParams.DialogType.MESSAGE)
                                    .setCancelOnTouchOutside()
                                    .setPositiveText(LocalStrings.getString("btn_go_on"))
                                    .setNegativeText(LocalStrings.getString("btn_cancel"))
                                    .setMessage(LocalStrings.getString("hce_tip_logout_confirm"))
                                    .getParams();
                            showDialog(new UPID(8), false,
                                    params);
                            return;
                        }
                        showConfirmDialogFull(8, null,
                                LocalStrings.getString("tip_logout_confirm"),
                                LocalStrings.getString("btn_ok"),
                                LocalStrings.getString("btn_cancel"));
                    }
                    break;

                case 8:// 登陆银联手机号
                    Intent targetIntent = new Intent(UPActivityUserSettings.this,
                            UPActivityVerifyMobile.class);
                    targetIntent.putExtra("title",
                            hasLoginMobile ? LocalStrings.getString("text_title_modifygtell") : LocalStrings.getString("text_title_settingtell"));

                    // tellType is 3 with a login mobile and 2 without, paired with the modify or
                    // the set title.
                    targetIntent.putExtra("tellType", hasLoginMobile ? 3 : 2);
                    startActivity(targetIntent);
                    break;
            }
        }
    };

    @Override
    public final void onScanPhoto() {

    }

    @Override
    public final void onOptionOne() {
        // 打开系统相机
        File avatarFile = UPUtils.getTmpAvartaFile(avatarFileName);
        // The temporary file is created ahead so the camera has an EXTRA_OUTPUT target. A failure
        // to create it is only logged.
        if (!avatarFile.exists()) {
            try {
                avatarFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Intent intent;
        // If no camera app can take the intent, a toast is shown instead of a crash.
        try {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri = Uri.fromFile(avatarFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            showToastWithIconMessage(LocalStrings.getString("toast_unable_toproperly_start_camera"));
        }
    }

    @Override
    public final void onOptionTwo() {
        // 打开本地图库
        Intent intent = null;
        intent = new Intent(Intent.ACTION_PICK, null);
        intent.setType("image/*");
        File avatarFile = UPUtils.getTmpAvartaFile(avatarFileName);
        if (!avatarFile.exists()) {
            try {
                avatarFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // The pick result comes back as REQUEST_IMAGE. If no picker app exists, a toast is
            // shown.
            startActivityForResult(intent, REQUEST_IMAGE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            showToastWithIconMessage(LocalStrings.getString("toast_pick_application_not_found"));
        }
    }

    @Override
    public final void onCancel2() {

    }

    /**
     * Asks the system crop activity for a scaled 1:1 crop of the given image, written to
     * tempsmall.jpg on external storage rather than returned as data. If no crop activity exists,
     * a toast is shown.
     */
    private void cropPhoto(Uri filePath) {
        final String CROP_ACTION = "com.android.camera.action.CROP";
        Intent intent = new Intent(CROP_ACTION);
        intent.setDataAndType(filePath, "image/*");
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        // The REQUEST_CROP handler rebuilds this same tempsmall.jpg path on its own instead of
        // reading cropOutputUri.
        cropOutputUri = Uri.parse("file:///"
                + Environment.getExternalStorageDirectory().getPath()
                + "/tempsmall.jpg");
        intent.putExtra("output", cropOutputUri);
        try {
            startActivityForResult(intent, REQUEST_CROP);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            showToastWithIconMessage(LocalStrings.getString("toast_system_application_not_found"));
        }
    }

    @Override
    public final void onConfirmed(UPID id) {
        super.onConfirmed(id);
        switch (id.getID()) {
            // Dialog 23: the gesture login name and the trimmed password go in an encrypted
            // user.check request under id 63.
            case 23: {
                showProgressDialog(LocalStrings.getString("tip_processing"));
                String gstName = gestureManager.getLoginName();
                String password = passwordEdit.getTrimmedText();
                UPGestureSettingLoginReqParam reqParam = new UPGestureSettingLoginReqParam(gstName, password);
                UPRequest<UPGestureSettingLoginReqParam> req = new UPRequest<UPGestureSettingLoginReqParam>("user.check", reqParam);
                sendEncryptedRequestById(63,
                        Encrypt.VID, req);
                break;
            }
            // Dialog 8: user.logout is sent under id 24, and the progress dialog stays up until
            // the reply arrives.
            case 8: {
                showProgressDialog(LocalStrings.getString("tip_logout_processing"));
                UPReqParam req = new UPReqParam();
                sendRequestById(24, new UPRequest(
                        "user.logout", req));
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected final void onDialogButtonCreated(UPID id, View v) {
        super.onDialogButtonCreated(id, v);
        switch (id.getID()) {
            // The gesture dialog's OK button is kept for textWatcher12 and starts disabled because
            // the field is empty.
            case 23:
                nextButton = (UPButton) v;
                nextButton.setEnabled(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected final void onRequestResult(UPID id, String result) {
        super.onRequestResult(id, result);
        switch (id.getID()) {
            // Password-check reply: dialogs close first. A non-null parsed response opens gesture
            // password setup; otherwise the screen stays as it is.
            case 63:
                dismissDialogs();
                UPRespParam respParam1 = sendRequestSync(id, result, UPRespParam.class);
                if (respParam1 != null) {
                    UPLog.v(getClass().getSimpleName(), respParam1.toString());
                    Intent changeIntent = new Intent(this, UPActivityGesturePwdSetting.class);
                    startActivity(changeIntent);
                }
                break;
            // Logout reply: the session user, gesture data and HCE cards are cleared, and the
            // screen closes.
            case 24:
                dataEngine.setUserInfo((UPUserInfo) null);
                gestureManager.clearGestureData();
                HceWalletManager.getInstance().removeAllCards(this);
                finish();
                break;
            default:
                break;
        }
    }

    final EditTextWatcher textWatcher12 = new EditTextWatcher() {
        @Override
        public void onTextChangedAt(UPEditText editText, CharSequence s,
                                    int start, int before, int count) {
            // nextButton is null until the gesture dialog's button exists. Any non-empty text,
            // including only spaces, enables it.
            if (nextButton != null) {
                boolean ok = !TextUtils.isEmpty(s);
                nextButton.setEnabled(ok);
            }
        }

        @Override
        public void onTextEdited(UPEditText editText, Editable e) {
        }

        @Override
        public void onTextChanging(UPEditText editText, CharSequence s,
                                   int start, int before, int count) {

        }
    };
    UPButton nextButton;

    @Override
    protected final void onNavigateByAction(UPID id, String name, String alias) {
        super.onNavigateByAction(id, name, alias);
        dismissDialogs();
        switch (id.getID()) {
            // When id 24 ends in a navigation action instead of a result, the user info and
            // gesture data are still cleared and the screen closes, but HCE cards are left in
            // place.
            case 24:
                // 清除本地缓存
                dataEngine.setUserInfo((UPUserInfo) null);
                gestureManager.clearGestureData();
                finish();
                break;
        }
    }

    @Override
    protected final String getPageName() {
        return "SecurityRelativeView";
    }
}
