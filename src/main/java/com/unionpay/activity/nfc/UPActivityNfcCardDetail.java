/*
 * Shows the details of an NFC-read card passed in as the serialized "info" extra: balances, the
 * formatted card number, bank name, type and icon from a card-BIN request, quick-action buttons
 * chosen by card type, and a list of transaction records. onCreate fills the views, sends request
 * 27, whose reply is handled in onRequestResult, and registers a touch interceptor.
 * dispatchTouchEvent feeds every event to that interceptor, which fades the main layout out or in
 * on a short vertical swipe. The swipe logic shares flipped and animating with onAnimationEnd,
 * which clears animating so the next swipe can start. NFC foreground dispatch is enabled in
 * onResume and disabled in onPause, and new NFC intents are passed to CardManager.
 */
package com.unionpay.activity.nfc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelledex.util.nfccardmanager.CardManager;
import com.nfcminipay.securitykeyboard.NfcKeyboardCallback;
import com.nineoldandroids.animation.ObjectAnimator;
import com.unionpay.R;
import com.unionpay.activity.life.payment.UPActivityCreditCardHistory;
import com.unionpay.base.UPActivityBase;
import com.unionpay.data.UPDataEngine;
import com.unionpay.network.model.UPAppInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPPushBizContent;
import com.unionpay.network.model.req.UPCardBinReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPCardBinRespParam;
import com.unionpay.nfclibrary.pboc.bean.TransactionRecord;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPUrlImageView;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as its own animator listener, so the fades started by the swipe handler report back here
 * when they end; the keyboard callback only ever answers null.
 */
public class UPActivityNfcCardDetail extends UPActivityBase implements 
NfcKeyboardCallback, com.nineoldandroids.animation.Animator.AnimatorListener
{
	/**
	 * Read from the "info" extra in onCreate and then used by click handling, page naming and
	 * record listing.
	 */
	NfcCardInfo cardInfo;								// 卡片信息
	/**
	 * flipped says whether the layout is currently faded out; animating makes the swipe handler
	 * ignore touches until onAnimationEnd resets it.
	 */
	boolean flipped = false, animating = false;
    LinearLayout animatedLayout;
    /**
     * Previous touch position, reset on ACTION_DOWN and updated on every ACTION_MOVE, so deltas
     * are measured per move event, not from where the touch began.
     */
    float lastX = 0, lastY = 0;
    /**
     * Fade direction chosen by the latest ACTION_MOVE; both are recomputed on every move.
     */
    boolean swipeBack = false, swipeFlip = false;
	
	
	private UPTextView cardBalanceView,
					  bankNameView, cardTypeView, cashBalanceView,
					  noRecordView;					// 信息
	private UPTextView cardNoView;
	private LinearLayout recordContainer;
	
	private UPUrlImageView bankIconView;				// 图片
	
	@Override
	public final void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
		
	}

	@Override
	public final void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
	}

	@Override
	public final void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
	}

	/**
	 * Clearing animating here re-enables the swipe handler; without it only one fade could ever
	 * run.
	 */
	@Override
	public final void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
		if(swipeBack){
			
		}
		animating = false;
	}
	
	/**
	 * Chooses a branch by comparing the view's tag with tagNames, so the buttons built in onCreate
	 * must carry those exact tags. Each branch builds an Intent, and the shared tail logs a
	 * navigation by card type, adds entrance 4 and starts it. For a card type other than
	 * CreditCard or DebitCard, the payment branch still starts the history screen, but with no
	 * extras.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = null;
			
			if (v.getTag().equals(tagNames[0])) {
				UPAppInfo appInfo = UPDataEngine.getInstance(UPActivityNfcCardDetail.this)
									.getAppInfoByPrefix("huankuan2");
				String cardType = cardInfo.getCardType();
				intent = new Intent(UPActivityNfcCardDetail.this, UPActivityCreditCardHistory.class);
				// Credit cards also pass the card number (response two) as the user number inside
				// a push-content extra, with payment_from_flag 6.
				if (cardType.equals("CreditCard")) {
					navigateToModule("paipaicard_creditcardRepay", "fromCreditCardDetail");
					intent.putExtra("current_app", appInfo);
					intent.putExtra("useIc", "1");
					UPPushBizContent content = new UPPushBizContent();
					content.setUserNum(cardInfo.getResponseTwo());
					intent.putExtra("payment_from_flag", 6);
					intent.putExtra("d", content);
				}else if (cardType.equals("DebitCard")) {
					navigateToModule("paipaicard_creditcardRepay", "fromDebitCardDetail");
					intent.putExtra("current_app", appInfo);
					intent.putExtra("useIc", "1");
				}
			} else if (v.getTag().equals(tagNames[1])) {
				navigateToModule("paipaicard_transferMoney", "fromDebitCardDetail");
				UPAppInfo appInfo = UPDataEngine.getInstance(UPActivityNfcCardDetail.this)
									.getAppInfoByPrefix("transfer");
				// Here the target comes from the transfer app entry rather than a fixed activity
				// class.
				intent = appInfo.getIntentByAppDestPrefix(UPActivityNfcCardDetail.this);
				intent.putExtra("current_app", appInfo);
			} else if (v.getTag().equals(tagNames[2])) {
				intent = new Intent(UPActivityNfcCardDetail.this, UPActivityCashCircle.class);
			}
			
			// Only reached when a tag matched; the eCashRecharge navigation is logged for every
			// button, after any branch-specific one.
			if (intent != null) {
				if(cardInfo.getCardType().equals("CreditCard")){
					navigateToModule("paipaicard_eCashRecharge", "fromCreditCardDetail");
				}else{
					navigateToModule("paipaicard_eCashRecharge", "fromDebitCardDetail");
				}
				intent.putExtra("entrance", 4);
				startActivity(intent);
			}
		}
	};
	
	/**
	 * Any type other than CreditCard, DebitCard included, maps to the debit page name.
	 */
	@Override
	protected final String getPageName() {
		return cardInfo.getCardType().equals("CreditCard") ? 
				"Paipaicard_CreditCardDetailView" : "Paipaicard_DebitCardDetailView";
	}
	
	/**
	 * Only ID 27, the card-BIN query sent from onCreate, is handled; its reply fills bank name,
	 * card type and icon. Any exception here is printed and leaves those views as they were.
	 */
	@Override
	protected final void onRequestResult(UPID upID, String result) {
		
		super.onRequestResult(upID, result);
		switch (upID.getID()) {
		case 27:
			UPCardBinRespParam respParam = sendRequestSync(upID, result, UPCardBinRespParam.class);
			try {
				bankNameView.setText(respParam.getBank());
				cardTypeView.setText(respParam.getCardType());
				String iconUrl = respParam.getIconRealUrl();
				// The icon path from the reply is turned into a full URL by the data engine before
				// loading.
				bankIconView.loadUrl(UPDataEngine.getInstance(this).getIconFullUrl(iconUrl));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected final void onNavigateByAction(UPID upID, String action, String param){
		super.onNavigateByAction(upID, action, param);
	}
	
	@Override
	public final String getSecureValue(String secureId) {
		return null;
	}
	
	/**
	 * Every interceptor sees each event before the view hierarchy does; their boolean results are
	 * ignored, so they can watch touches but never consume them.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		for(TouchEventInterceptor listener : touchListeners){
			listener.onTouch(event);
		}
	    return super.dispatchTouchEvent(event);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nfccard_detail);
		
		// The card must be read first, since every view filled below takes its value from it.
		cardInfo = (NfcCardInfo) getIntent().getExtras().getSerializable("info");
		setTitleText(LocalStrings.getString("title_card_detail"));
		setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
		cardBalanceView = (UPTextView) findViewById(R.id.card_balance_num);
		// The card balance comes from the amount and the cash balance from response one, both run
		// through balanceFormat.
		cardBalanceView.setText("￥" + UPUtils.balanceFormat(cardInfo.getAmount()));
		cashBalanceView = (UPTextView) findViewById(R.id.cash_balance_num);
		cashBalanceView.setText("￥" + UPUtils.balanceFormat(cardInfo.getResponseOne()));
		
		cardNoView = (UPTextView) findViewById(R.id.iv_card_no);
		cardNoView.setText(UPUtils.getFormatCardNum(cardInfo.getResponseTwo()));
		
		// The BIN query carries the raw card number; its reply under ID 27 is written into the
		// bank views looked up just below.
		String cardNo = cardInfo.getResponseTwo();
		UPCardBinReqParam param2 = new UPCardBinReqParam(cardNo);
		UPRequest request2 = new UPRequest("card.queryBin", param2);
		sendRequestById(27, request2);
		// bank related
		bankNameView = (UPTextView) findViewById(R.id.iv_bank_name);
		cardTypeView = (UPTextView) findViewById(R.id.iv_card_type);
		bankIconView = (UPUrlImageView)findViewById(R.id.iv_bank_icon);
		
		animatedLayout = (LinearLayout)findViewById(R.id.layout);
		recordContainer = (LinearLayout)findViewById(R.id.record_container);
		noRecordView = (UPTextView)findViewById(R.id.tv_norecord);
		
		String type = cardInfo.getCardType();
		LinearLayout layout = (LinearLayout)findViewById(R.id.qiuck_layout);
		// Width 0 with weight 1 gives each button an equal column, so credit cards get two halves
		// and debit cards three thirds; any other type gets no buttons.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		
		UPTextView textView = new UPTextView(this);
		textView.setText(LocalStrings.getString("text_payment"));
		textView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.quick_payment), null, null);
		textView.setTag(tagNames[0]);
		textView.setGravity(Gravity.CENTER);
		textView.setOnClickListener(clickListener);
		
		UPTextView textView2 = new UPTextView(this);
		textView2.setText(LocalStrings.getString("text_transfer"));
		textView2.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.quick_transfer), null, null);
		textView2.setGravity(Gravity.CENTER);
		textView2.setTag(tagNames[1]);
		textView2.setOnClickListener(clickListener);
		
		UPTextView textView3 = new UPTextView(this);
		textView3.setText(LocalStrings.getString("text_cashcircle"));
		textView3.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.quick_cashcircle), null, null);
		textView3.setGravity(Gravity.CENTER);
		textView3.setOnClickListener(clickListener);
		textView3.setTag(tagNames[2]);
		if(type.equals("CreditCard")){
			layout.addView(textView, param);
			layout.addView(textView3, param);
		}else if(type.equals("DebitCard")){
			layout.addView(textView, param);
			layout.addView(textView2, param);
			layout.addView(textView3, param);
		}
		
		// Does nothing while a fade is running, so a swipe cannot start a second animation
		// mid-fade.
		touchListeners.add(new TouchEventInterceptor() {
			
			@Override
			public boolean onTouch(MotionEvent event) {
				if(!animating){
					int action;
					float currentX, currentY;
			    	boolean downward = false;
				    action = event.getAction();
				    currentX = event.getX();
				    currentY = event.getY();
			        switch (action) {
			        case MotionEvent.ACTION_DOWN:
			        	lastX = currentX;
			        	lastY = currentY;
				          break;
			        case MotionEvent.ACTION_UP:
			        	break;
			        case MotionEvent.ACTION_MOVE:
			        	// Example: a move from (100,300) to (103,290) gives dX 3 and dY 10,
			        	// upward, so when not flipped it starts a fade-out; a move with dY of 8 or
			        	// less, or dX of 8 or more, changes nothing.
			        	float dY = Math.abs(currentY - lastY);
			        	float dX = Math.abs(currentX - lastX);
			        	downward = (currentY>lastY) ? true : false;
			        	lastY = currentY;
			        	lastX = currentX;
			        	// a mostly vertical swipe toggles the layout's visibility by fading it
			        	swipeFlip = (dX < 8) && (dY > 8) && (flipped == false) && (downward == false);
			        	// The reverse case: a downward move while faded out restores alpha from 0
			        	// to 1.
			        	swipeBack = (dX < 8) && (dY > 8) && (flipped == true) && (downward == true);
			        	if(swipeFlip){
			        		
					    	ObjectAnimator animator = ObjectAnimator.ofFloat(animatedLayout, "alpha", new float[]{1, 0});
					    	animator.setInterpolator(new AccelerateDecelerateInterpolator());
					    	animator.setupStartValues();
					    	animator.start();
							animator.addListener(UPActivityNfcCardDetail.this);
			        	}else if(swipeBack){
			        		
					    	ObjectAnimator animator = ObjectAnimator.ofFloat(animatedLayout, "alpha", new float[]{0, 1});
					    	animator.setupStartValues();
					    	animator.setInterpolator(new AccelerateDecelerateInterpolator());
					    	animator.start();
							animator.addListener(UPActivityNfcCardDetail.this);
			        	}
			        	// flipped toggles as soon as a fade starts, not when it ends, while
			        	// animating stays set until onAnimationEnd.
			        	if(swipeFlip || swipeBack){
			        		flipped = !flipped;
			        		animating = true;
			        	}
			        	break;
			        }
				}
			    return false;
			}
		});
		// Records are added last, after recordContainer and noRecordView have been found.
		addTradeRecords(cardInfo.getTransactions());
    }
	
	/**
	 * Tags linking each quick-action view to its branch in clickListener, which reads them by
	 * index 0 to 2, so the order matters.
	 */
	String[] tagNames = new String[]{"payment", "transfer", "circle"};
	/**
	 * Interceptors run by dispatchTouchEvent; onCreate adds the swipe handler.
	 */
	private ArrayList<TouchEventInterceptor> touchListeners = new ArrayList<TouchEventInterceptor>(10);
	
	/**
	 * Each record whose type does not start with "3" is rewritten in place (date, time, amount,
	 * description) and shown as one inflated row, and the first row shown hides the no-record
	 * text. An exception, such as an unparsable date, ends the loop, so rows added before it stay
	 * and later records are not shown.
	 */
	private void addTradeRecords(ArrayList<TransactionRecord> records){
		try {
			if(records == null || records.size() == 0){
				return;
			}
			for(TransactionRecord record : records){
				if(record.getTransactionType().startsWith("3")){
					continue;
				}
				
				String dateStr = record.getDate();
				// The yyMMdd date becomes yy-MM-dd, and the time likewise, for example "142530"
				// parses as HHmmss and becomes "14:25:30".
				Date date = new SimpleDateFormat("yyMMdd").parse(dateStr);
				dateStr = new SimpleDateFormat("yy-MM-dd").format(date);
				record.setDate(dateStr);
				
				String timeStr = record.getTime();
				Date time = new SimpleDateFormat("HHmmss").parse(timeStr);
				timeStr = new SimpleDateFormat("HH:mm:ss").format(time);
				record.setTime(timeStr);
				
				record.setAmount(UPUtils.balanceFormat(record.getAmount()));
				//merchant decode from Gbk
				String merchant = decodeGbk(record.getMerchantName().replace("0000", ""));
				String tradeType = record.getTransactionType();
				String moneyType = "";
				// Types 60, 00 and 01 append a fixed label to the merchant text; 03 and any other
				// type append nothing.
				if(tradeType.equals("60"))
					moneyType = "电子现金充值";
				else if(tradeType.equals("00"))
					moneyType = "消费";
				else if(tradeType.equals("01"))
					moneyType = "取现";
				else if(tradeType.equals("03"))
					moneyType = "";
				record.setTradeDesc(merchant + moneyType);
				
				noRecordView.setVisibility(View.GONE);
				View view = getLayoutInflater().inflate(R.layout.view_trade_record_item, null);
				ImageView img = (ImageView)view.findViewById(R.id.img_record_type);
				// Only types 00 and 60 get a background image set here.
				if(record.getTransactionType().equals("00")){
					img.setBackgroundResource(R.drawable.record_normalconsume);
				}else if(record.getTransactionType().equals("60")){
					img.setBackgroundResource(R.drawable.record_cashcircle);
				}
				UPTextView merchantName = (UPTextView)view.findViewById(R.id.merchantName);
				// The row shows the bare merchant name, not the tradeDesc stored on the record.
				merchantName.setText(merchant);
				UPTextView orderId = (UPTextView)view.findViewById(R.id.date);
				orderId.setText(record.getDate());
				UPTextView textTime = (UPTextView)view.findViewById(R.id.time);
				textTime.setText(record.getTime());
				UPTextView textAmount = (UPTextView)view.findViewById(R.id.amount);
				textAmount.setText(record.getAmount() + "元");
				
				recordContainer.addView(view);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Turns a hex string into bytes and decodes them as GBK; if that charset is unsupported it
	 * returns the empty string.
	 */
	private static String decodeGbk(String hex){
		String result = "";
		byte[] data = com.unionpay.nfclibrary.utils.ByteUtils.hexToBytes(hex);
		try {
			result = new String(data, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * NFC tags found while this activity is in front arrive here through foreground dispatch and
	 * are passed to CardManager.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    CardManager.handleIntent(intent);
	}
	
	/**
	 * Disabling on pause pairs with onResume, so foreground dispatch is active only while the
	 * activity is in front.
	 */
	@Override
	protected void onPause() {
	    super.onPause();
	    if (CardManager.isNfcAvailable((Context) this)) {
	    	CardManager.disableForegroundDispatch(this);
	    }  
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    if (CardManager.isNfcAvailable((Context) this)) {
	    	CardManager.enableForegroundDispatch(this);
	    }
	}
}
