/*
 * Collects the payee's real name before opening the receiving QR screen. On creation it fetches
 * the stored name under id 93 and, if one exists, fills the input and enables the next button. On
 * tap, an unchanged name opens UPActivityPayee directly. A different name is first saved with
 * user.setName under id 94, and the payee screen opens only after that save succeeds. Both paths
 * pass the name and the current app info to UPActivityPayee.
 */
package com.unionpay.activity.life.payment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.network.model.UPAppInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.req.UPReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.req.UPSetUserNameReqParam;
import com.unionpay.network.model.resp.UPGetUserNameRespParam;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.EditTextWatcher;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPEditText;
import com.unionpay.widget.UPItemBase;
import com.unionpay.widget.UPItemTextInput;

public class UPActivityPayeeSetName extends UPActivityBase {
  /**
   * Name as last loaded from the server, or null before any name arrives. It is compared with the
   * input on tap to decide whether a save is needed.
   */
  String originalName;
  UPItemTextInput inputField;
  UPButton nextButton;

  private UPAppInfo appInfo;
  private EditTextWatcher nameWatcher = new EditTextWatcher() {
    @Override
    public void onTextChanging(
        UPEditText editText, CharSequence s, int start, int before, int count) {}

    @Override
    public void onTextChangedAt(
        UPEditText editText, CharSequence s, int start, int before, int count) {}

    @Override
    public void onTextEdited(UPEditText editText, Editable s) {
      // Runs after each edit, so the button state follows the input's latest validity result.
      nextButton.setEnabled(!inputField.isInputValid());
    }
  };

  private void submitName(String name) {
    showProgressDialog(LocalStrings.getString("tip_processing"));
    // The name travels as the UPID's data so that the success handler opens the payee screen with
    // exactly the name that was saved.
    sendRequest(new UPID(94, name),
        new UPRequest("user.setName", new UPSetUserNameReqParam(name)));
  }

  private void openPayee(String name) {
    Intent intent = new Intent(this, UPActivityPayee.class);
    intent.putExtra("name", name);
    intent.putExtra("current_app", appInfo);
    startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_payee_set_name);

    appInfo = (UPAppInfo) getIntent().getSerializableExtra("current_app");

    setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
    setTitleText(appInfo.getName());

    inputField = (UPItemTextInput) findViewById(R.id.et_name);
    inputField.setDisplayText(LocalStrings.getString("label_payee_real_name"));
    inputField.setStyle(UPItemBase.ItemStyle.SQUARE);
    inputField.setPlaceholder(LocalStrings.getString("hint_payee_real_name"));
    inputField.addTextListener(nameWatcher);

    nextButton = (UPButton) findViewById(R.id.btn_next);
    nextButton.setEnabled(false);
    nextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String name = (String) inputField.getValue();
        // If no stored name was loaded, originalName is null, equals returns false, and a save is
        // always sent.
        if (!name.equals(originalName)) {
          submitName(name);
        } else {
          openPayee(name);
        }
      }
    });

    onCancel2();
  }

  /**
   * Shows loading and requests the stored name under id 93; onRetry sends it again after a
   * failure.
   */
  private void onCancel2() {
    showLoadingWithColor(-1);
    sendRequestById(93,
        new UPRequest("user.getName", new UPReqParam()));
  }

  @Override
  protected final void onRequestResult(UPID upid, String json) {
    super.onRequestResult(upid, json);

    switch (upid.getID()) {
    case 93:
      UPGetUserNameRespParam nameParam = sendRequestSync(
          upid, json, UPGetUserNameRespParam.class);
      if (nameParam != null) {
        showContent();
        originalName = nameParam.getName();
        // A null or empty stored name leaves the input blank and the button disabled until the
        // user types.
        if (!TextUtils.isEmpty(originalName)) {
          inputField.setValue(originalName);
          inputField.setTextAppearanceResource(originalName.length());
          nextButton.setEnabled(true);
        }
      }
      break;
    case 94:
      UPRespParam respParam = sendRequestSync(
          upid, json, UPRespParam.class);
      if (respParam != null) {
        // Closes the progress dialog opened in submitName before confirming the save and moving
        // on.
        dismissDialogs();
        showToastMessage(LocalStrings.getString("text_set_matched"));
        openPayee((String) upid.getData());
      }
      break;
    default:
      break;
    }
  }

  @Override
  protected final void onNavigateByAction(UPID upid, String retCode, String retMsg) {
    super.onNavigateByAction(upid, retCode, retMsg);

    switch (upid.getID()) {
    case 93:
      // A failed load shows the failure view with retry. A failed save below only closes the
      // progress dialog, leaving the typed name in place for another tap.
      showLoadFailDefault();
      break;
    case 94:
      dismissDialogs();
      break;
    default:
      break;
    }
  }

  @Override
  protected final void onRetry() {
    super.onRetry();
    onCancel2();
  }
}
