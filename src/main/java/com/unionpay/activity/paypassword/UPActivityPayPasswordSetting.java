/*
 * Security settings screen listing two rows: change pay password and forgot pay password. Change
 * opens UPActivityPayPasswordInput in verify mode (tellType 2) and closes this screen. Forgot
 * sends a card-list request (122). Its result opens UPActivityCheckCard when no cards come back,
 * or UPActivityChooseExistCard with the cards otherwise, and either way this screen finishes. A
 * request failure reported through onNavigateByAction shows the server message.
 */
package com.unionpay.activity.paypassword;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.unionpay.R;
import com.unionpay.activity.card.UPActivityCardRules;
import com.unionpay.activity.paypassword.verify.UPActivityCheckCard;
import com.unionpay.activity.paypassword.verify.UPActivityChooseExistCard;
import com.unionpay.base.UPActivityBase;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPPayQrCardInfo;
import com.unionpay.network.model.UPUserInfo;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.req.UPWalletReqParam;
import com.unionpay.network.model.resp.UPPayQrCardListRespParam;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.EditTextWatcher;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPEditText;
import com.unionpay.widget.UPTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UPActivityPayPasswordSetting
  extends UPActivityBase
{
  private Bitmap bitmap;
  UPButton btn_next;
  private boolean flag = false;
  private boolean hasMobile = false;
  private LinearLayout infoView;
  private View.OnClickListener itemClickListener = new View.OnClickListener()
  {
    @Override
    public final void onClick(View view)
    {
      // The tag set on each row in onCreate selects the action. 1 starts the change-password flow
      // and 0 fetches the card list.
      switch (((Integer)view.getTag()).intValue())
      {
      case 0: 
        showProgressDialog(LocalStrings.getString("tip_processing"));
        sendWalletRequestWithId(new UPID(122), AppConfig.walletRequestUrl, UPNetworkRequest.Encrypt.VID, new UPRequest("card.pwdAuthUserCardLists", new UPWalletReqParam()));
        break;
      case 1: 
        Intent intent = new Intent(UPActivityPayPasswordSetting.this, UPActivityPayPasswordInput.class);
        intent.putExtra("title", LocalStrings.getString("title_modifypaypassword"));
        intent.putExtra("clues", LocalStrings.getString("text_pay_lablmodify"));
        intent.putExtra("tellType", 2);
        startActivity(intent);
        finish();
        break;
      default: 
        break;
      }
    }
  };
  private String[] items = { LocalStrings.getString("title_modifypaypassword"), LocalStrings.getString("title_forgetpaypassword") };
  /**
   * tags runs parallel to items by index, so row 0 ("title_modifypaypassword") gets tag 1 and row
   * 1 ("title_forgetpaypassword") gets tag 0. The two arrays must stay the same length.
   */
  private int[] tags = { 1, 0 };
  private final EditTextWatcher textWatcher = new EditTextWatcher()
  {
    @Override
    public final void onTextChangedAt(UPEditText editText, CharSequence text, int start, int before, int count)
    {
      // The button reference is set only in onViewCreated, so text changes before that are
      // ignored. Afterwards the button is enabled exactly when the text is non-empty.
      if (btn_next != null) {
        btn_next.setEnabled(!TextUtils.isEmpty(text));
      }
    }
    
    @Override
    public final void onTextChanging(UPEditText editText, CharSequence text, int start, int before, int count) {}
    
    @Override
    public final void onTextEdited(UPEditText editText, Editable editable) {}
  };
  private String userId;
  private UPUserInfo userInfo;
  
  protected final void onViewCreated(UPID upid, View view)
  {
    switch (upid.getID())
    {
    case 23: 
      this.btn_next = ((UPButton)view);
      // The button starts disabled until the text watcher sees input.
      this.btn_next.setEnabled(false);
      break;
    default: 
      break;
    }
  }
  
  @Override
  protected final String getPageName()
  {
    return "SecurityRelativeView";
  }
  
  @Override
  protected final void onNavigateByAction(UPID upid, String code, String message)
  {
    // The base class handles the response first; for request 122 this screen also shows the
    // message and closes the progress dialog.
    super.onNavigateByAction(upid, code, message);
    switch (upid.getID())
    {
    case 122: 
      showToastWithIconMessage(message);
      dismissDialogs();
      break;
    default: 
      break;
    }
  }
  
  @Override
  protected final void onRequestResult(UPID upid, String response)
  {
    super.onRequestResult(upid, response);
    switch (upid.getID())
    {
    case 122: 
    {
      UPPayQrCardListRespParam cardListResp = sendRequestSync(upid, response, UPPayQrCardListRespParam.class);
      if (cardListResp == null)
      {
        // A response that fails to parse shows a busy dialog and leaves the case before
        // dismissDialogs runs.
        showMessageDialog(upid.getID(), LocalStrings.getString("tsm_se_buzy_dialog_message"));
        break;
      }
      UPPayQrCardInfo[] cards = cardListResp.getCardList();
      List cardInfos = null;
      // The array is copied into a List only when it has entries, so a null or empty card array
      // leaves cardInfos null.
      if (cards != null && cards.length != 0)
      {
        dataEngine.getUserInfo().getmLoginMobile();
        cardInfos = new ArrayList();
        int length = cards.length;
        for (int k = 0; k < length; k++) {
          cardInfos.add(cards[k]);
        }
      }
      // Null and empty lists are treated the same: with no usable card, the user is sent to
      // add-card checking instead of choosing a card.
      if (cardInfos == null || cardInfos.size() == 0)
      {
        Intent checkCardIntent = new Intent(this, UPActivityCheckCard.class);
        checkCardIntent.putExtra("type", UPActivityCardRules.BindCardType.UNABLEADD);
        startActivity(checkCardIntent);
        finish();
      }
      else
      {
        Intent chooseCardIntent = new Intent(this, UPActivityChooseExistCard.class);
        chooseCardIntent.putExtra("type", UPActivityCardRules.BindCardType.UNABLEADD);
        // The cast lets the ArrayList travel through the Intent as a Serializable extra under
        // "card_infos".
        chooseCardIntent.putExtra("card_infos", (Serializable)cardInfos);
        startActivity(chooseCardIntent);
        finish();
      }
      dismissDialogs();
      break;
    }
    default: 
      break;
    }
  }
  
  @Override
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(R.layout.activity_secsetting);
    setTitleText(LocalStrings.getString("title_paypassword"));
    Resources resources = getResources();
    setLeftImage(resources.getDrawable(R.drawable.btn_title_back));
    this.userInfo = dataEngine.getUserInfo();
    if (!TextUtils.isEmpty(this.userInfo.getMobilePhone())) {
      this.hasMobile = true;
    }
    this.userId = dataEngine.getUserInfo().getUserID();
    this.infoView = ((LinearLayout)findViewById(R.id.group_info));
    for (int j = 0; j < this.tags.length; j++)
    {
      getResources().getDimensionPixelSize(R.dimen.padding_30);
      LinearLayout itemLayout = (LinearLayout)View.inflate(this, R.layout.view_set_item, null);
      // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: each row is full width and as tall as its
      // content.
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
      UPTextView nameView = (UPTextView)itemLayout.findViewById(R.id.set_item_name);
      ImageView lineView = (ImageView)itemLayout.findViewById(R.id.set_item_line);
      itemLayout.findViewById(R.id.top_set_item_line);
      ImageView bottomLineView = (ImageView)itemLayout.findViewById(R.id.bot_set_item_line);
      nameView.setText(this.items[j]);
      int[] tagValues = this.tags;
      // The last row (j == 1 for the two-row list) hides its inner divider (8 is GONE) and shows
      // the bottom line (0 is VISIBLE), closing off the group.
      if (j == -1 + this.tags.length)
      {
        lineView.setVisibility(8);
        bottomLineView.setVisibility(0);
      }
      itemLayout.setTag(Integer.valueOf(this.tags[j]));
      itemLayout.setOnClickListener(this.itemClickListener);
      this.infoView.addView(itemLayout, layoutParams);
    }
  }
  
  @Override
  public void onDestroy()
  {
    // The bitmap is recycled only if it exists and has not already been recycled.
    if ((this.bitmap != null) && (!this.bitmap.isRecycled())) {
      this.bitmap.recycle();
    }
    super.onDestroy();
  }
}
