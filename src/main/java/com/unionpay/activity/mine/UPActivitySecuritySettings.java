/*
 * Runs the security settings screen and three flows started from it. The avatar changes by camera
 * capture (128) then system crop (129), or by gallery pick with crop (127); each path ends in
 * loadUserPhoto, which stores and redisplays the photo. Logout runs confirm dialog 8, then request
 * 23, then clears local user and gesture data and closes the screen. The gesture row asks for the
 * password in dialog 23, sends it as request 59, and opens the gesture setting screen when the
 * reply parses.
 */
package com.unionpay.activity.mine;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.base.UPDialog.UPDialogParams.DialogType;
import com.unionpay.base.UPDialogBuilder;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPUserInfo;
import com.unionpay.network.model.req.UPGestureSettingLoginReqParam;
import com.unionpay.network.model.req.UPReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.ui.AvatarActionListener;
import com.unionpay.utils.ImageUtils;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPLog;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPCircularImage;
import com.unionpay.widget.UPEditText;
import com.unionpay.widget.UPTextView;
import com.unionpay.widget.EditTextWatcher;

import java.io.File;
import java.io.IOException;

public class UPActivitySecuritySettings extends UPActivityBase implements AvatarActionListener {

    /**
     * Base name for the temporary avatar file. Camera and gallery output go to this file, and the
     * crop step reads it, so all steps meet on one path.
     */
    private String avatarFileName = "user";
    Uri cropUri;
    /**
     * Set in onCreate when the user has a mobile number. It decides which row closes the first
     * group and whether row 2 is shown.
     */
    private boolean hasMobile = false;
    private boolean isUserVerified = false;
    /**
     * OK button of the password dialog, captured in onDialogButtonCreated. It is null until that
     * dialog has been built once.
     */
    UPButton okButton;
    /**
     * Replaced every time showPasswordCheckDialog runs. onConfirmed reads it for dialog 23, so the
     * dialog must have been shown first.
     */
    UPEditText passwordEdit;
    private UPCircularImage photoView;
    private String[] authCodes = new String[]{"101", "110", "010", "111"};
    /**
     * Matched to menuIds by index, so both arrays must keep the same length and order; a longer
     * menuIds would overrun this array in the onCreate loop.
     */
    private String[] menuTitles = new String[]{LocalStrings.getString("title_myinfo_welcomeset"), LocalStrings.getString("title_myinfo_mobile"), LocalStrings.getString("title_myinfo_pwdset"), LocalStrings.getString("title_myinfo_qesset"), LocalStrings.getString("title_myinfo_guestureset")};
    /**
     * These ids are the row tags that SecurityItemClickListener switches on; 0 is kept for the
     * avatar row.
     */
    private int[] menuIds = new int[]{1, 2, 3, 4, 5};
    /**
     * Taken from the engine's user info in onCreate. It keys the stored avatar file and the user
     * photo paths.
     */
    String userId;
    private UPUserInfo userInfo;
    private LinearLayout groupInfoLayout;
    /**
     * One listener serves the avatar row and every menu row, dispatching on each view's tag.
     */
    private android.view.View.OnClickListener itemClickListener = new SecurityItemClickListener(this);
    /**
     * Package-visible so the static dialog builder can attach it to each new password field.
     */
    final EditTextWatcher textWatcher = new PasswordInputWatcher(this);

    @Override
    protected final String getPageName() {
        return "SecurityRelativeView";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secsetting);
        setTitleText((CharSequence) LocalStrings.getString("title_mycenter_myset"));
        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
        // Assumes the engine holds a logged-in user; a null here would throw on the next line.
        this.userInfo = dataEngine.getUserInfo();
        String mobile = this.userInfo.getMobilePhone();
        if (!TextUtils.isEmpty(mobile)) {
            this.hasMobile = true;
        }
        this.userId = dataEngine.getUserInfo().getUserID();
        UPTextView itemName = (UPTextView) findViewById(R.id.set_item_name);
        this.photoView = (UPCircularImage) findViewById(R.id.photo);
        itemName.setText(LocalStrings.getString("title_myinfo_photo"));
        LinearLayout photoLayout = (LinearLayout) findViewById(R.id.photoLayout);
        // Tag 0 sends row taps to the photo source dialog. It must be an Integer because the
        // listener unboxes it.
        photoLayout.setTag(Integer.valueOf(0));
        photoLayout.setOnClickListener(this.itemClickListener);
        this.groupInfoLayout = (LinearLayout) findViewById(R.id.group_info);
        for (int i = 0; i < this.menuIds.length; i++) {
            android.widget.LinearLayout.LayoutParams params;
            UPTextView itemTitle;
            ImageView topLine;
            ImageView middleLine;
            ImageView bottomLine;
            int marginHeight = getResources().getDimensionPixelSize(R.dimen.padding_30);
            LinearLayout itemView = (LinearLayout) View.inflate(this, R.layout.view_set_item, null);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. Each row gets its own
            // params, so a bottom margin set on one row does not spread to others.
            params = new android.widget.LinearLayout.LayoutParams(-1, -2);
            itemTitle = (UPTextView) itemView.findViewById(R.id.set_item_name);
            topLine = (ImageView) itemView.findViewById(R.id.set_item_line);
            middleLine = (ImageView) itemView.findViewById(R.id.top_set_item_line);
            bottomLine = (ImageView) itemView.findViewById(R.id.bot_set_item_line);
            itemTitle.setText(this.menuTitles[i]);
            int menuId = this.menuIds[i];
            // With a mobile number, row 2 closes the first group with a gap and a bottom divider
            // instead of a top one. Without one, row 1 takes that role and row 2 is set to 8
            // (GONE), leaving no gap.
            if (this.hasMobile) {
                if (menuId == 2) {
                    params.bottomMargin = marginHeight;
                    topLine.setVisibility(8);
                    bottomLine.setVisibility(0);
                }
            } else {
                if (menuId == 1) {
                    params.bottomMargin = marginHeight;
                    topLine.setVisibility(8);
                    bottomLine.setVisibility(0);
                }
                // without a bound mobile number the "change mobile" item is hidden
                if (menuId == 2) {
                    itemView.setVisibility(8);
                }
            }
            // The last row (id 5) always ends the list with a bottom divider instead of a top one.
            if (i == this.menuIds.length - 1) {
                topLine.setVisibility(8);
                bottomLine.setVisibility(0);
            }
            // Only row 3 shows the line with id top_set_item_line.
            if (menuId == 3) {
                middleLine.setVisibility(0);
            }
            // The tag is the menu id, not the loop index, so SecurityItemClickListener sees 1 to
            // 5.
            itemView.setTag(Integer.valueOf(this.menuIds[i]));
            itemView.setOnClickListener(this.itemClickListener);
            this.groupInfoLayout.addView(itemView, params);
        }
        // The image has its own listener, so taps on it open the avatar screen instead of reaching
        // the row's photo dialog.
        this.photoView.setOnClickListener(new AvatarClickListener(this));
        // With no stored avatar file, the image keeps what the layout gives it. A file that exists
        // but fails to load shows the default head.
        if (UPUtils.getAvartaFile(this.userId).exists()) {
            Bitmap photoBm = ImageUtils.loadUserPhoto(this.userId);
            if (photoBm != null) {
                this.photoView.setImageBitmap(photoBm);
                return;
            } else {
                this.photoView.setImageResource(R.drawable.ic_user_head);
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is RESULT_OK, and every case ignores other results. Codes other than 127, 128 and
        // 129, including 130 from AvatarClickListener, do nothing.
        switch (requestCode) {
            case 127:
                if (-1 == resultCode) {
                    loadUserPhoto(this.avatarFileName, "1");
                }
                break;
            case 128:
                if (-1 == resultCode) {
                    // Recreated if missing so the crop intent points at an existing file. A
                    // failure to create it is only logged, and the crop still starts.
                    File tmpFile = UPUtils.getTmpAvartaFile(this.avatarFileName);
                    if (!tmpFile.exists()) {
                        try {
                            tmpFile.createNewFile();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    // A camera shot with non-zero EXIF rotation goes through compressImage with
                    // the same path as source and target before cropping; with rotation 0 the file
                    // is cropped as taken.
                    if (ImageUtils.getExifRotation(UPUtils.getTmpAvartaUrl(this.avatarFileName)) != 0) {
                        ImageUtils.compressImage(UPUtils.getTmpAvartaUrl(this.avatarFileName), UPUtils.getTmpAvartaUrl(this.avatarFileName));
                    }
                    Uri u = Uri.fromFile(tmpFile);
                    Intent intentc = new Intent("com.android.camera.action.CROP");
                    intentc.setDataAndType(u, "image/*");
                    UPActivitySecuritySettings.putCropExtras(intentc);
                    // The crop writes small.jpg in external storage, which loadUserPhoto reads
                    // back for way "2".
                    this.cropUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
                    intentc.putExtra("output", this.cropUri);
                    try {
                        // Without a crop app the displayed photo stays unchanged and only a toast
                        // appears.
                        startActivityForResult(intentc, 129);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        showToastMessage(LocalStrings.getString("toast_system_application_not_found"));
                    }
                }
                break;
            case 129:
                if (-1 == resultCode) {
                    loadUserPhoto(this.avatarFileName, "2");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onOptionTwo() {
        // Gallery pick that carries the crop extras and writes straight to the temporary avatar
        // file, so its result (127) goes to loadUserPhoto without a separate crop step.
        Intent intentGallery = new Intent("android.intent.action.PICK", null);
        intentGallery.setType("image/*");
        UPActivitySecuritySettings.putCropExtras(intentGallery);
        File tmpFile = UPUtils.getTmpAvartaFile(this.avatarFileName);
        if (!tmpFile.exists()) {
            try {
                tmpFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        // The empty temporary file exists before its Uri is handed out; a failure to create it is
        // only logged.
        intentGallery.putExtra("output", Uri.fromFile(tmpFile));
        try {
            startActivityForResult(intentGallery, 127);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            showToastMessage(LocalStrings.getString("toast_pick_application_not_found"));
        }
    }

    @Override
    public final void onOptionOne() {
        // Camera capture into the temporary avatar file. Its result continues at 128 in
        // onActivityResult, which then starts the crop.
        File tmpFile = UPUtils.getTmpAvartaFile(this.avatarFileName);
        if (!tmpFile.exists()) {
            try {
                tmpFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        Intent intentCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        intentCamera.putExtra("output", Uri.fromFile(tmpFile));
        // Like the gallery pick, a missing camera app shows a toast.
        try {
            startActivityForResult(intentCamera, 128);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            showToastMessage(LocalStrings.getString("toast_system_application_not_found"));
        }
    }

    /**
     * Shared by the gallery and crop intents: a square 1:1 frame, PNG output, face detection off
     * and scaling on. return-data false asks for the image through the output Uri rather than
     * inside the result intent.
     */
    private static void putCropExtras(Intent intent) {
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
    }

    /**
     * Static and given the screen as argument. It builds the password prompt with the login name
     * in its title, stores the new field in passwordEdit, attaches textWatcher and shows the
     * dialog as id 23. onDialogButtonCreated then disables the OK button until text is typed.
     */
    static void showPasswordCheckDialog(UPActivitySecuritySettings settings) {
        StringBuffer titleBuffer = new StringBuffer(LocalStrings.getString("mycenter_qesset_username"));
        titleBuffer.append(settings.gestureManager.getLoginName());
        View dialogView = LayoutInflater.from(settings.getBaseContext()).inflate(R.layout.view_dialog_view_login, null);
        UPTextView title = (UPTextView) dialogView.findViewById(R.id.dialog_title);
        settings.passwordEdit = (UPEditText) dialogView.findViewById(R.id.dialog_password);
        title.setTextAppearance(settings, R.style.UPText_Large_Black);
        title.setText(titleBuffer);
        settings.passwordEdit.setBackgroundDrawable(null);
        settings.passwordEdit.setBackgroundRes(R.drawable.bg_dialog_edit);
        settings.passwordEdit.addTextWatcher(settings.textWatcher);
        settings.passwordEdit.setHint(LocalStrings.getString("hint_password"));
        settings.passwordEdit.setPasswordType();
        settings.passwordEdit.applyTextStyle(settings, R.style.UPEdit_Medium_Black);
        // 6 is the IME Done action, and the field accepts at most 64 characters.
        settings.passwordEdit.setImeAction(6);
        settings.passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64)});
        String okButtonStr = LocalStrings.getString("btn_ok");
        String cancelButtonStr = LocalStrings.getString("btn_cancel");
        // Dialog id 23 comes back through onDialogButtonCreated and onConfirmed. The logout
        // request also uses 23, but as a request id it reaches only onRequestResult and
        // onNavigateByAction.
        settings.showDialog(new UPID(23), false, new UPDialogBuilder().setDialogType(DialogType.VIEW).setTitle((CharSequence) null).setCustomView(dialogView).setPadding((Rect) null).setPositiveText(okButtonStr).setNegativeText(cancelButtonStr).getParams());
    }

    // way "2": the photo comes from the crop output in external storage
    private void loadUserPhoto(String fileName, String way) {
        // Both ways pass the user photo path first to compressImage. A null result shows the
        // default head with a no-storage toast; otherwise the bitmap loaded for userId is shown,
        // or the default head if loading fails.
        Bitmap photoBm = null;
        if ("2".equals(way)) {
            if (ImageUtils.compressImage(UPUtils.getUserPhotoUrl(this.userId), Environment.getExternalStorageDirectory().getPath() + "/small.jpg") == null) {
                this.photoView.setImageResource(R.drawable.ic_user_head);
                showToastMessage(LocalStrings.getString("tip_no_storage"));
                return;
            }
            photoBm = ImageUtils.loadUserPhoto(this.userId);
            if (photoBm != null) {
                this.photoView.setImageBitmap(photoBm);
                return;
            } else {
                this.photoView.setImageResource(R.drawable.ic_user_head);
                return;
            }
        }
        // Every way except "2" lands here; onActivityResult passes "1" after a gallery pick, so
        // the source is the temporary avatar file.
        Object ret = ImageUtils.compressImage(UPUtils.getUserPhotoUrl(this.userId), UPUtils.getTmpAvartaUrl(fileName));
        if (ret == null) {
            this.photoView.setImageResource(R.drawable.ic_user_head);
            showToastMessage(LocalStrings.getString("tip_no_storage"));
            return;
        }
        photoBm = ImageUtils.loadUserPhoto(this.userId);
        if (photoBm != null) {
            this.photoView.setImageBitmap(photoBm);
        } else {
            this.photoView.setImageResource(R.drawable.ic_user_head);
        }
    }

    /**
     * The photo dialog's remaining callbacks have no action on this screen.
     */
    @Override
    public final void onCancel2() {
    }

    @Override
    public final void onScanPhoto() {
    }

    @Override
    protected final void onTitleRightClick() {
        // Dialog id 8; confirming it in onConfirmed starts the logout request.
        showConfirmDialogFull(8, null, LocalStrings.getString("tip_logout_confirm"), LocalStrings.getString("btn_ok"), LocalStrings.getString("btn_cancel"));
    }

    @Override
    protected final void onDialogButtonCreated(UPID upID, View target) {
        super.onDialogButtonCreated(upID, target);
        switch (upID.getID()) {
            case 23:
                this.okButton = (UPButton) target;
                // Starts disabled so an empty password cannot be confirmed; PasswordInputWatcher
                // enables it once text appears.
                this.okButton.setEnabled(false);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onConfirmed(UPID upID) {
        super.onConfirmed(upID);
        switch (upID.getID()) {
            case 8:
                showProgressDialog(LocalStrings.getString("tip_logout_processing"));
                // Request id 23. Both its result and onNavigateByAction for 23 clear user info and
                // gesture data, then finish.
                sendRequestById(23, new UPRequest("user.logout", new UPReqParam()));
                break;
            case 23:
                showProgressDialog(LocalStrings.getString("tip_processing"));
                // The trimmed password from the last shown dialog is sent with the gesture
                // manager's login name as request 59.
                sendRequestById(59, new UPRequest("user.check", new UPGestureSettingLoginReqParam(this.gestureManager.getLoginName(), this.passwordEdit.getTrimmedText())));
                break;
            default:
                break;
        }
    }

    @Override
    protected final void onRequestResult(UPID upID, String resp) {
        super.onRequestResult(upID, resp);
        switch (upID.getID()) {
            case 23:
                // User info and gesture data are cleared before finish, so the closed screen
                // leaves no logged-in state behind.
                this.dataEngine.setUserInfo((UPUserInfo) null);
                this.gestureManager.clearGestureData();
                finish();
                break;
            case 59:
                // Dialogs are dismissed before parsing, so the progress dialog closes even when
                // the response parses to null, in which case no screen opens.
                dismissDialogs();
                UPRespParam response = sendRequestSync(upID, resp, UPRespParam.class);
                if (response != null) {
                    UPLog.v(getClass().getSimpleName(), response.toString());
                    startActivity(new Intent(this, UPActivityGesturePwdSetting.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected final void onNavigateByAction(UPID upID, String resp, String errCode) {
        super.onNavigateByAction(upID, resp, errCode);
        // Dialogs are dismissed for every id here, but local data is cleared only for the logout
        // request.
        dismissDialogs();
        switch (upID.getID()) {
            case 23:
                this.dataEngine.setUserInfo((UPUserInfo) null);
                this.gestureManager.clearGestureData();
                finish();
                break;
            default:
                break;
        }
    }
}
