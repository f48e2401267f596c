/*
 * Card check screen shown after a scan: it lays the recognised number out as editable groups, then
 * submits it as an HCE rules request for source 2 or as a business-support query leading to a
 * card-add or rules request. Replies arrive in onRequestResult or, as actions, in
 * onNavigateByAction; each branch opens a next page, shows a dialog keyed by a UPID, or finishes.
 * Dialog buttons return through onConfirmed and onCancelled, and child pages through
 * onActivityResult, which forwards success to the caller.
 */
package com.unionpay.activity.card;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.unionpay.R;
import com.unionpay.activity.hce.UPActivityAddNewCardVerify;
import com.unionpay.activity.paypassword.verify.UPActivityChooseExistCard;
import com.unionpay.base.UPActivityBase;
import com.unionpay.base.UPDialog.UPDialogParams;
import com.unionpay.base.UPDialogBuilder;
import com.unionpay.cordova.UPActivityWeb;
import com.unionpay.network.model.BussCardsInfo;
import com.unionpay.network.model.UPCardInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPRules;
import com.unionpay.network.model.req.UPCardAuthbussSupReqParam;
import com.unionpay.network.model.req.UPCardAuthenticationReqParam;
import com.unionpay.network.model.req.UPCardRulesReqParam;
import com.unionpay.network.model.req.UPHceCardRulesReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPCardAuthAddRespParam;
import com.unionpay.network.model.resp.UPCardRulesRespParam;
import com.unionpay.network.model.resp.UPCardbussSupportRespParam;
import com.unionpay.network.model.resp.UPHceCardRulesRespParam;
import com.unionpay.utils.CardDataHolder;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPLog;
import com.unionpay.utils.UPUtils;
import com.unionpay.utils.hce.HceCardListener;
import com.unionpay.utils.hce.HceWalletManager;
import com.unionpay.widget.UPButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UPActivityScanCardCheck extends UPActivityBase
{
	/**
	 * Holds the scanned number with space-separated groups until onScanPhoto splits it; each
	 * onCancel2 call overwrites it.
	 */
	private String cardNumberText = "";
	/**
	 * One input per group in display order; only the first segmentCount are read back.
	 */
	private List<EditText> editTexts = new ArrayList<EditText>();
	/**
	 * Message code posted to handler for HCE action "40"; UnsupportedBankHandler compares against
	 * this same field.
	 */
	int bankSupportMessage =10001;
	private UPActivityCardRules.BindCardType bindType;
	private String certStatus;			//实名认证标志
	private String bussSupportCode;		//业务类型支持情况
	private int segmentCount;			//输入项个数
	private int cardSource;				//卡来源
	
	/**
	 * Chooses the cardSource sent to the rules page: true sends 1, false sends 2. It turns false
	 * in onCreate for BIND_SAME_NAME_CARD or UNABLEADD and when dialog 66 is confirmed, and is
	 * reset to true after the rules page opens or a rules action reply arrives.
	 */
	private Boolean resultPending = true;
	
	/**
	 * Message dialog 71 with only an OK button; cancelling it just dismisses it.
	 */
	private void showTipDialog(String label)
	{
		UPDialogParams params = new UPDialogBuilder()
				.setDialogType(UPDialogParams.DialogType.MESSAGE)
				.setTitle(LocalStrings.getString("tip"))
				.setMessage(label)
				.setNegativeText(LocalStrings.getString("dialog_ok"))
				.getParams();
		showDialog(new UPID(71), false, params);
	}
	
	private Handler handler = new UnsupportedBankHandler(this);

	@Override
	protected final void finishUnlessHold() 
	{
		super.finishUnlessHold();
	}
	
	@Override
	public final void onConfirmed(UPID id) 
	{	
		super.onConfirmed(id);
		switch(id.getID()) {
			
			// Dialog 46: confirming closes dialogs, cancelling finishes the screen.
			case 46:
			{
				dismissDialogs();
			}
				break;
			// Confirming dialog 66 requests rules for the current input and sends cardSource 2 to
			// the rules page.
			case 66:
			{
				String pan = onCancel2();
				requestCardRules(pan);
				resultPending = false;
			}
				break;
				
			
			default:
				break;
		}
	}
	
	@Override
	protected final void onRequestResult(UPID id, final String xml) 
	{
		// Progress dialogs close before any reply is parsed, so every branch starts with none
		// showing.
		super.onRequestResult(id, xml);
		

		dismissDialogs();	
		switch(id.getID()) 
		{	
			// Rules reply: the rules go to the rules page as a List with request code 108, so its
			// success also finishes this screen.
			case 41:
			{
				UPCardRulesRespParam result = sendRequestSync(id, xml, UPCardRulesRespParam.class);
				if(result != null) 
				{
					UPRules[] rules = result.getRules();
					Intent intent = new Intent(UPActivityScanCardCheck.this, UPActivityCardRules.class);
					intent.putExtra("rules", (Serializable)Arrays.asList(rules));
					intent.putExtra("type", bindType);
					intent.putExtra("cardSource", resultPending ? 1 : 2);
					startActivityForResult(intent, 108);
					resultPending = true;
				}
			}
				break;
				
			// HCE rules reply: opens the HCE verify page with the parsed rules and the current
			// input, request code 140.
			case 40:
			{
				UPHceCardRulesRespParam result = sendRequestSync(id, xml, UPHceCardRulesRespParam.class);
				if(result != null) 
				{
					Intent intent = new Intent(UPActivityScanCardCheck.this, UPActivityAddNewCardVerify.class);
					intent.putExtra("rules", result);
					intent.putExtra("cardno", onCancel2());
					startActivityForResult(intent, 140);
				}
				break;
			}
			
			// Business-support reply: only the first code of the first info entry is used.
			case 123:
			{
				dismissDialogs();
				
				UPCardbussSupportRespParam result = sendRequestSync(id, xml, UPCardbussSupportRespParam.class);	
				if(result == null) 
				{
					break;
				}
				if(result.getBussSupportInfo()!=null && result.getBussSupportInfo().length>0 &&
					result.getBussSupportInfo()[0].getBussSupport()!=null && result.getBussSupportInfo()[0].getBussSupport().length > 0)
				{
					bussSupportCode = result.getBussSupportInfo()[0].getBussSupport()[0];
					// Code "1": an uncertified user (certStatus "0") goes to real-name
					// authentication first; others send card-add at once.
					if ("1".equals(bussSupportCode))
					{						
						// 是否实名认证标志，0为未实名认证用户。
						if ("0".equals(certStatus)) 
						{						
							// 跳转实名认证页面
							Intent intent = new Intent(UPActivityScanCardCheck.this, UPActivityCardAuth.class);
							intent.putExtra("pan", onCancel2());
							intent.putExtra("type", bindType);
							intent.putExtra("cardSource", cardSource);
							startActivityForResult(intent, 108);
							return;
						}
						requestCardAdd();
					}
					else if ("2".equals(bussSupportCode))
					{
						// Code "2": certified users go to card-add; uncertified ones get a dialog
						// chosen by cardSource, then bindType.
						if ("0".equals(certStatus))
						{
							// Source 0 gets tip dialog 70 (cancel finishes); source 3, and
							// BIND_SAME_NAME_CARD or UNABLEADD, get the code-pay tip; the rest get
							// dialog 66.
							if (cardSource == 0)
							{
								UPDialogParams params = new UPDialogBuilder()
								.setDialogType(UPDialogParams.DialogType.MESSAGE)
								.setTitle(LocalStrings.getString("tip"))
								.setMessage(LocalStrings.getString("auth_dlog_onlyauth_nosupport"))
								.setNegativeText(LocalStrings.getString("dialog_ok"))
								.getParams();
						showDialog(new UPID(70), false, params);
							}
							else if (3 == cardSource)
							{
								showCodePayDialog();
							}
							else
							{
								if (UPActivityCardRules.BindCardType.BIND_SAME_NAME_CARD == bindType  || bindType == UPActivityCardRules.BindCardType.UNABLEADD)
								{						
									showCodePayDialog();
								}
								else
								{
									showAuthNotSupportDialog();
								}
							}							
						}
						else
						{
							requestCardAdd();
						}					
					}
					else
					{
						// Other codes: uncertified users follow the code "2" choice, while
						// certified users never reach card-add and get a dialog by bindType alone.
						if ("0".equals(certStatus))
						{
							if (cardSource == 0)
							{
								UPDialogParams params = new UPDialogBuilder()
								.setDialogType(UPDialogParams.DialogType.MESSAGE)
								.setTitle(LocalStrings.getString("tip"))
								.setMessage(LocalStrings.getString("auth_dlog_onlyauth_nosupport"))
								.setNegativeText(LocalStrings.getString("dialog_ok"))
								.getParams();
						showDialog(new UPID(70), false, params);
							}
							else if (3 == cardSource)
							{
								showCodePayDialog();
							}
							else
							{
								if (UPActivityCardRules.BindCardType.BIND_SAME_NAME_CARD == bindType  || bindType == UPActivityCardRules.BindCardType.UNABLEADD)
								{
									showCodePayDialog();
								}
								else
								{
									showAuthNotSupportDialog();
								}

							}	

						}
						else
						{
							if (UPActivityCardRules.BindCardType.BIND_SAME_NAME_CARD == bindType  || bindType == UPActivityCardRules.BindCardType.UNABLEADD)
							{						
								showCodePayDialog();
							}
							else
							{
								showAuthNotSupportDialog();
							}
						}
					}
					break;
				}
				// 没有业务支持信息时按绑卡申请结果处理
			}
			// Reached by fallthrough when the support reply has no entries, so the same xml is
			// parsed as a card-add reply.
			case 125:
			{				
				UPCardAuthAddRespParam result = sendRequestSync(id, xml, UPCardAuthAddRespParam.class);
				if(result != null) 
				{
					// Status "1" or "3" ends with dialog 74, whose cancel finishes; any other
					// status, including null, continues to the rules request.
					if (!"1".equals(result.getCardStatus()) && !"3".equals(result.getCardStatus()))
					{
						// 一般状态
						String pan = onCancel2();
						requestCardRules(pan);
					}
					else
					{
						// 弹出弹框，点击确定回到前页
						UPDialogParams params = new UPDialogBuilder()
								.setDialogType(UPDialogParams.DialogType.MESSAGE)
								.setTitle(LocalStrings.getString("dlog_addcard_oktitle"))
								.setNegativeText(LocalStrings.getString("dialog_ok"))
								.getParams();
						showDialog(new UPID(74), false, params);
					}
				}
				break;
			}
		}
	}
	
	@Override
	protected final void onNavigateByAction(UPID id, String action, final String errorMessage) 
	{
		dismissDialogs();
		
		// The base handler is skipped for 40, 123 and 125, so their actions are handled only here.
		if (id.getID() != 40 &&
			id.getID() != 125 &&
			id.getID() != 123)
		{
			super.onNavigateByAction(id, action, errorMessage);
		}
					
		switch (id.getID())
		{
			case 40:
				// Action "40" goes through handler to show the unsupported-bank dialog; other
				// actions show a toast.
				if (action.equals("40"))
				{ 
					handler.sendMessage(handler.obtainMessage(bankSupportMessage));
				}
				else
				{
					showToastWithIconMessage(errorMessage);
				}
				break;
			case 41:
			case 42:
			case 142:
				// Only action "41" counts as success: toast, RESULT_OK and finish; resultPending
				// resets whatever the action.
				if("41".equals(action)) 
				{					
					clearToast();
					showToastWithIcon(errorMessage, R.drawable.ic_toast_success);
					setResult(RESULT_OK);					
					finish();
				}
				resultPending = true;
				break;
			case 123:
				{
					// Action "+9x9+" logs out via logoutOnConflict; other actions show tip dialog
					// 71.
					if("+9x9+".equals(action)) 
					{
						logoutOnConflict(errorMessage);
					}
					else
					{
						showTipDialog(errorMessage);
					}
					
				}
				break;
			case 125:
				{
					// Same logout rule; when bussSupportCode is "2" the failure shows dialog 66
					// with a different message instead of a tip.
					if("+9x9+".equals(action)) 
					{
						logoutOnConflict(errorMessage);
					}
					else if("2".equals(bussSupportCode))
					{
						// 填写该卡不支持认证
						UPDialogParams params = new UPDialogBuilder()
						.setDialogType(UPDialogParams.DialogType.MESSAGE)
						.setTitle(LocalStrings.getString("tip"))
						.setMessage(LocalStrings.getString("auth_dlog_authsnosupport"))
						.setPositiveText(LocalStrings.getString("add_card_paytitle"))
						.setNegativeText(LocalStrings.getString("auth_dlog_incard"))
						.getParams();
						showDialog(new UPID(66), false, params);
					}
					else
					{
						showTipDialog(errorMessage);
					}
				}
				break;
		}
	}

	@Override
	public final void onCancelled(UPID id) 
	{
		super.onCancelled(id);
		switch(id.getID()) 
		{
			// Dialog 66 negative button: certified users cancel out; uncertified ones are offered
			// saved cards supporting real-name authentication, or cancel out if none.
			case 66:
			{
				if ("0".equals(certStatus))
				{
					// 获取银联卡列表
					ArrayList<UPCardInfo> cardLists = CardDataHolder.getInstance().getCards();
					if(cardLists == null || cardLists.size() == 0)
					{
						setResult(RESULT_CANCELED);
						finish();						
					}
					else
					{
						// Example: saved cards with isSupRealAuth true, false, true give the
						// chooser a two-card list.
						List<UPCardInfo> temp = new ArrayList<UPCardInfo>();
						for (UPCardInfo info : cardLists)
						{
							if (info.isSupRealAuth())
							{								
								temp.add(info);
							}
						}
						if (temp.size() == 0)
						{
							// 没有能支持认证的卡
							setResult(RESULT_CANCELED);
							finish();
							return;
						}
				
						Intent intent = new Intent(UPActivityScanCardCheck.this, UPActivityChooseExistCard.class);
						intent.putExtra("type", UPActivityCardRules.BindCardType.AUTHENTICATION);
						intent.putExtra("card_infos", (Serializable)temp);
						startActivityForResult(intent, 123);	
					}
				}
				else
				{
					setResult(RESULT_CANCELED);
					finish();
				}

			}
				break;
			// Cancelling dialog 74, 70 or 46 finishes the screen.
			case 74:
				finish();
				break;
			case 70:
			{
				finish();
			}
				break;
			case 46:
			{
				finish();
			}
				break;
			case 71:
			{
				dismissDialogs();
			}
				break;
			default:
				break;
		}
	}	
	
	@Override
	protected final String getPageName()
	{             
	    return "CardScanCheckView";
	}

	/**
	 * The joined input must be non-empty and pass UPUtils.verifyPan before any request.
	 */
	protected final void submitPan() 
	{
		if("".equals(onCancel2()) || !UPUtils.verifyPan(onCancel2())){
			showToastWithIconMessage(LocalStrings.getString("error_item_incorrect") +
					LocalStrings.getString("name_item_pan"));
			return;
		}

		// Source 2 sends the HCE rules request (id 40); every other source asks card.bussSupport
		// (id 123) about this single card.
		if (cardSource == 2)
		{
			// hce卡
			String pan = onCancel2();
			showProgressDialog(LocalStrings.getString("tip_processing"));
			
			sendRequest(new UPID(40),
					new UPRequest("cloudCard.applyRules",new UPHceCardRulesReqParam(pan)));
		}
		else
		{
			// 普通卡
			String pan = onCancel2();
			BussCardsInfo card = new BussCardsInfo();
			card.pan = pan;
			Object[] cardlist = new Object[]{card};
	
			showProgressDialog(LocalStrings.getString("tip_processing"));
	
			sendRequestById(123, 
					new UPRequest("card.bussSupport", new UPCardAuthbussSupReqParam(cardlist, UPActivityAddCard.bussSupportCodes)));
		}
	}
	
	/**
	 * Rebuilds the number from the first segmentCount inputs, trimming each and dropping inner
	 * spaces: inputs "6222 " and " 02 12" give "62220212". cardNumberText keeps the text before
	 * spaces are removed.
	 */
	public final String onCancel2()
	{
		cardNumberText = "";
		for(int i = 0; i < segmentCount; i++)
		{
			EditText text = editTexts.get(i);
			cardNumberText += text.getText().toString().trim();
		}
		return cardNumberText.replaceAll(" ", "");
	}	
	
	//右菜单点击
	@Override
	protected final void onTitleRightClick()
	{
		super.onTitleRightClick();
		Intent intent = new Intent(UPActivityScanCardCheck.this, UPActivityWeb.class);
		intent.putExtra("url", dataEngine.getUrl("bindcard_error_url", true));
		startActivity(intent);
	}
	
	/**
	 * Adds one numeric, centred, weight-1 input per space-separated group, each followed by a
	 * 2-pixel divider; "6222 0212 3456" gives three inputs and segmentCount 3. Needs
	 * cardNumberText and contentLayout set first.
	 */
	private void onScanPhoto()
	{
		String[] array = cardNumberText.split(" ");
		UPLog.e("strArray.length:" + array.length);

		segmentCount = array.length;
		// 每段卡号一个输入框
		for (int i = 0; i < segmentCount; i++)
		{
			editTexts.add(new EditText(UPActivityScanCardCheck.this));

			EditText et = editTexts.get(i);
			
			et.setBackgroundResource(R.drawable.bg_input_square_normal);
			final String value = array[i].toString();
			et.setText(value);
			et.setGravity(Gravity.CENTER);
			et.setInputType(InputType.TYPE_CLASS_NUMBER);
			// 设置输入框布局参数
			LinearLayout.LayoutParams childparas = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			childparas.weight = 1;

			View v = new View(UPActivityScanCardCheck.this);
			v.setBackgroundResource(R.drawable.list_divider);
			// 设置分割符参数
			LinearLayout.LayoutParams spanParas = new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT);

			contentLayout.addView(et, childparas);
			contentLayout.addView(v, spanParas);
		}
	}
	
	/**
	 * bindType must be set, since its value() goes into the card.pay.rules request; the reply
	 * returns as id 41.
	 */
	private void requestCardRules(String pan) 
	{
		// 调用申请规则接口
		showProgressDialog(LocalStrings.getString("tip_processing"));
		sendRequestById(41,
				new UPRequest("card.pay.rules", new UPCardRulesReqParam(pan, bindType.value())));
	}
	
	/**
	 * Code-pay tip as dialog 70; cancelling it finishes the screen.
	 */
	private void showCodePayDialog()
	{
		UPDialogParams params = new UPDialogBuilder()
		.setDialogType(UPDialogParams.DialogType.MESSAGE)
		.setTitle(LocalStrings.getString("tip"))
		.setMessage(LocalStrings.getString("dlog_codepay_lable"))
		.setNegativeText(LocalStrings.getString("btn_know"))
		.getParams();
		showDialog(new UPID(70), false, params);
	}
	
	/**
	 * Dialog 66: confirm leads to the rules request, cancel to the saved-card chooser or a
	 * cancelled finish.
	 */
	private void showAuthNotSupportDialog()
	{
		UPDialogParams params = new UPDialogBuilder()
		.setDialogType(UPDialogParams.DialogType.MESSAGE)
		.setTitle(LocalStrings.getString("tip"))
		// 填写该卡不支持认证
		.setMessage(LocalStrings.getString("auth_dlog_nosupport"))
		.setPositiveText(LocalStrings.getString("add_card_paytitle"))
		.setNegativeText(LocalStrings.getString("auth_dlog_incard"))
		.getParams();
		showDialog(new UPID(66), false, params);
	}
	
	/**
	 * Sends the input number with the user's ID-card number and real name from dataEngine; the
	 * reply returns as id 125.
	 */
	private void requestCardAdd()
	{
		// 调用绑卡申请接口
		showProgressDialog(LocalStrings.getString("tip_processing"));
		String pan = onCancel2();
		sendRequestById(125,
				new UPRequest("card.auth.add", new UPCardAuthenticationReqParam(pan, 
						dataEngine.getUserInfo().getUserIdcard(), 
						dataEngine.getUserInfo().getRealName())));		
	}
	
	@Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) 
    {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case 108:
			case 110:
			{
				// Success from the rules or auth page (108 or 110) finishes with RESULT_OK; other
				// results leave the screen open.
				if (RESULT_OK == resultCode)
				{
					setResult(resultCode); 
					finish();
				}
			}
				break;
			// HCE verify success forwards its data; result code 1 finishes without setting a
			// result here.
			case 140:
				if(resultCode == RESULT_OK)
				{
					setResult(resultCode, data);
					finish();
				}
				else if (resultCode == 1)
				{
					finish();
				}
				break;
			default:
				break;
		}
    }
	
	/**
	 * Back goes through finishUnlessHold instead of the default handling.
	 */
	@Override
	public void onBackPressed() 
	{
		super.finishUnlessHold();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setSecureFlag();
		setContentView(R.layout.activity_scancard_check);
		
		setTitleText(LocalStrings.getString("title_card_check"));
		
		// Expects the JPEG bytes ScanResultHandler puts under "scan_bitmap".
		byte[] bytes = getIntent().getByteArrayExtra("scan_bitmap");
		Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		UPLog.e("photo_bmpwh:"+bmp.getHeight()+","+bmp.getWidth());
		
		ImageView scanImage = (ImageView) findViewById(R.id.scan_image);
		scanImage.setImageBitmap(bmp);
		cardNumberText = getIntent().getStringExtra("scan_cardnum");
		bindType = (UPActivityCardRules.BindCardType) getIntent().getSerializableExtra("type");
		
		certStatus = getIntent().getStringExtra("certStat");
		// Defaults to 0, which submitPan treats like any non-HCE source.
		cardSource = getIntent().getIntExtra("cardSource", 0);
		// These bind types start with resultPending false, so their rules page receives cardSource
		// 2.
		if(UPActivityCardRules.BindCardType.BIND_SAME_NAME_CARD == bindType  || bindType == UPActivityCardRules.BindCardType.UNABLEADD)
		{
			resultPending = false;
		}
		
		setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
		setRightImage(getResources().getDrawable(R.drawable.question));
		
		// contentLayout must be found before onScanPhoto adds inputs to it.
		contentLayout = (LinearLayout)findViewById(R.id.view_content_pan);
		onScanPhoto();
		
		addButton = (UPButton)findViewById(R.id.btn_add);
		
		addButton.setOnClickListener(new ScanCardNextClickListener(this));
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		// HCE flows clear the wallet manager's card-added callback on exit.
		if (cardSource == 2)
		{
			HceWalletManager.getInstance().setCardAddedCallback((HceCardListener) null);
		}
	}

	private UPButton addButton;
	private LinearLayout contentLayout;
}
