/*
 * Supplies one view per CPSPaymentCard to a list. getView inflates a fresh card_detail layout,
 * sizes the card image from the screen width, and wires the activate and info buttons to start
 * activities with the card's id. It then looks up the card's UPHceCardInfo in HceCardStore.
 * bindCardView fills in the card numbers, bank name, images and text colour. bindTransactions
 * shows either an activation prompt or a one-row summary of the last transaction.
 */
package com.unionpay.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.gieseckedevrient.android.hceclient.CPSPaymentCard;
import com.gieseckedevrient.android.hceclient.CPSPaymentTransaction;
import com.unionpay.R;
import com.unionpay.activity.hce.UPActivityActivateCard;
import com.unionpay.activity.hce.UPActivityCardDetail;
import com.unionpay.data.UPDataEngine;
import com.unionpay.network.model.UPHceCardInfo;
import com.unionpay.utils.DeviceInfo;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.hce.HceCardStore;
import com.unionpay.widget.UPUrlImageView;

import java.lang.ref.SoftReference;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for CPSPaymentCard list
 *
 */
public final class CardListAdapter extends BaseAdapter {

    /**
     * Used to inflate views, read resources, reach UPDataEngine and start the follow-up
     * activities.
     */
    Activity activity;

    List<CPSPaymentCard> cards = new ArrayList<CPSPaymentCard>();

    /**
     * Replaced by each bindTransactions call that reaches a transaction, so it holds only the most
     * recently bound card's row.
     */
    SimpleAdapter detailAdapter;

    final LinkedHashMap<Integer, SoftReference<Bitmap>> bitmapCache;

    /**
     * The list is stored as given, not copied, so it must be non-null for getCount, and getCards
     * hands back this same list.
     */
    public CardListAdapter(Activity a, List<CPSPaymentCard> cs) {
        activity = a;
        cards = cs;
        bitmapCache = new LinkedHashMap<Integer, SoftReference<Bitmap>>();
    }

    public final List<CPSPaymentCard> getCards() {
        return cards;
    }

    /**
     * Three outcomes. An inactivated card shows only the activation area and stops. A card with no
     * transactions shows no_deal_tv and stops. Otherwise the deal list gets one row built from the
     * last transaction in the list.
     */
    public final void bindTransactions(final CPSPaymentCard card, final View cardView) {
        if (card.getState() == CPSPaymentCard.CardState.INACTIVATED) {
            cardView.findViewById(R.id.deal_list_detail).setVisibility(View.GONE);
            cardView.findViewById(R.id.trans_lable).setVisibility(View.INVISIBLE);
            cardView.findViewById(R.id.activate_button_ll).setVisibility(View.VISIBLE);
            return;
        } else {
            cardView.findViewById(R.id.trans_lable).setVisibility(View.VISIBLE);
            cardView.findViewById(R.id.deal_list_detail).setVisibility(View.VISIBLE);
            cardView.findViewById(R.id.activate_button_ll).setVisibility(View.GONE);
        }

        ListView dealListView = (ListView) cardView.findViewById(R.id.deal_list);

        List<CPSPaymentTransaction> trans = card.getPaymentTransactions();
        if (trans != null && trans.size() > 0) {
            cardView.findViewById(R.id.deal_list).setVisibility(View.VISIBLE);
            cardView.findViewById(R.id.no_deal_tv).setVisibility(View.GONE);
        } else {
            cardView.findViewById(R.id.deal_list).setVisibility(View.GONE);
            cardView.findViewById(R.id.no_deal_tv).setVisibility(View.VISIBLE);
            return;
        }

        // 目前是只输出最新的一条交易
        List<Map<String, String>> resultOfDeals = new ArrayList<Map<String, String>>();
        Map<String, String> resultContent = new HashMap<String, String>();
        // Only the last element is used, and its age in milliseconds against the device clock
        // picks the time label.
        CPSPaymentTransaction tran = trans.get(trans.size() - 1);
        long diff = new Date().getTime() - tran.getPaymentDateTime().getTime();

        // Under one day the label is whole hours, rounded down but at least 1: an age of 90
        // minutes gives 90/60 = 1, and 30 minutes gives 0, raised to 1. From 24 to under 48 hours
        // it is the yesterday label. Anything older falls to the full date-time format, and so
        // does a negative age from a timestamp ahead of the clock.
        if (diff >= 0 && diff < 1000 * 60 * 60 * 24) {
            long diffMinutes = diff / 1000L / 60L;
            long diffHours = diffMinutes / 60L;
            if (diffHours <= 0)
                diffHours = 1;// at least one hour
            resultContent.put("item_deal_time", diffHours + "小时前");
        } else if (diff >= 1000L * 60L * 60L * 24L && diff < 1000L * 60 * 60 * 24 * 2) {
            resultContent.put("item_deal_time", "昨天");
        } else {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formatDateTime = df.format(tran.getPaymentDateTime());
            resultContent.put("item_deal_time", formatDateTime);
        }

        // Two fixed decimals after the currency sign: an amount of 12.5 shows as ￥12.50.
        BigDecimal fee = ((CPSPaymentTransaction) trans.get(trans.size() - 1)).getPaymentAmount();
        DecimalFormat df = new DecimalFormat("0.00");

        resultContent.put("item_deal_amount", "￥" + df.format(fee));

        resultOfDeals.add(resultContent);

        // Each key of the single map fills the view id at the same position in the second array.
        detailAdapter = new SimpleAdapter(activity, resultOfDeals, R.layout.deal_detail_item,
                new String[] {
                        "item_deal_time", "item_deal_amount"
                }, new int[] {
                        R.id.deal_time, R.id.detal_amount
                });
        dealListView.setAdapter(detailAdapter);
        cardView.findViewById(R.id.activate_button_ll).setVisibility(View.GONE);
    }

    /**
     * Defaults are set first, so a card without UPHceCardInfo still shows the default background,
     * the default logo and the unknown-bank text.
     */
    public final void bindCardView(CPSPaymentCard card, UPHceCardInfo cardInfo, View cardView) {
        UPUrlImageView cardBackgroundImageView = (UPUrlImageView) cardView
                .findViewById(R.id.card_icon);
        UPUrlImageView bankLogoImageView = (UPUrlImageView) cardView.findViewById(R.id.bank_logo);

        cardBackgroundImageView.setDefaultScaleType(ImageView.ScaleType.FIT_XY);
        cardBackgroundImageView.setDefaultImageResource(R.drawable.hce_card_default_background);
        bankLogoImageView.setDefaultImageResource(R.drawable.hce_default_bak_logo);

        TextView realCardNumTv = (TextView) cardView.findViewById(R.id.real_card_num);
        realCardNumTv.setText(String.format("**** %s", card.getPan()));
        TextView deviceCardNumTv = (TextView) cardView.findViewById(R.id.cloud_card_num);
        String cardId = card.getCardId();
        // Requires a card id of at least four characters; with a shorter one, substring throws
        // StringIndexOutOfBoundsException.
        String tail = cardId.substring(cardId.length() - 4);
        deviceCardNumTv.setText("设备账号 **** **** **** " + tail);
        TextView bankNameTv = (TextView) cardView.findViewById(R.id.bank_name);
        bankNameTv.setText(LocalStrings.getString("hce_bank_unkown"));
        // The card image URL joins the data engine's base URL, the fixed icon/cloudCard/ path, the
        // image folder and the card image name. The logo goes through getIconFullUrl. Both fall
        // back to the default drawables.
        if (cardInfo != null) {
            // get the card image url
            String cardImage = UPDataEngine.getInstance(activity).getBaseUrl() + "icon/cloudCard/"
                    + UPDataEngine.getInstance(activity).getImgFolder() + "/"
                    + cardInfo.getCardImageUrl();
            bankLogoImageView
                    .loadImage(UPDataEngine.getInstance(activity)
                            .getIconFullUrl(cardInfo.getBankLogoUrl()),
                            R.drawable.hce_default_bak_logo, ImageView.ScaleType.FIT_XY);
            cardBackgroundImageView.loadImage(cardImage, R.drawable.hce_card_default_background,
                    ImageView.ScaleType.FIT_XY);

            bankNameTv.setText(cardInfo.getBank() != null ? cardInfo.getBank() : LocalStrings
                    .getString("hce_bank_unkown"));
            // set color
            if (!TextUtils.isEmpty(cardInfo.getFontColor())) {
                // Color.parseColor accepts forms such as #RRGGBB and throws
                // IllegalArgumentException on other text. An empty value leaves the layout's
                // colours.
                deviceCardNumTv.setTextColor(Color.parseColor(cardInfo.getFontColor()));
                realCardNumTv.setTextColor(Color.parseColor(cardInfo.getFontColor()));
            }
        }
    }

    public final int getCount() {
        return cards.size();
    }

    public final Object getItem(int position) {
        return cards.get(position);
    }

    public final long getItemId(int position) {
        return 0;
    }

    /**
     * Every call inflates card_detail anew, so no bound state carries over from an earlier row.
     */
    public final View getView(final int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(activity).inflate(R.layout.card_detail, null);

        // Card size:
        // (screen width - padding_100) as width
        // (width * 0.63) as height
        int imgWidth = (int) (activity.getResources().getDimension(R.dimen.padding_100));
        // For example, on a 1080 px screen with padding_100 at 100 px, the card image is 980 px
        // wide and (int)(980 × 0.63) = 617 px high.
        int width = DeviceInfo.getScreenWidth() - imgWidth;
        convertView.findViewById(R.id.card_icon).getLayoutParams().width = width;
        convertView.findViewById(R.id.card_icon).getLayoutParams().height = (int) (width * 0.63);

        View activebtn = convertView.findViewById(R.id.activate_btn);
        // The card travels in the view's tag, and the handler reads it back at click time to pass
        // its id. The result returns through the activity's onActivityResult with request code
        // 142.
        activebtn.setTag(cards.get(position));
        activebtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(activity, UPActivityActivateCard.class);
                intent.putExtra("activeCardId", ((CPSPaymentCard) v.getTag()).getCardId());
                activity.startActivityForResult(intent, 142);
            }
        });

        View cardinfobtn = convertView.findViewById(R.id.img_card_info);
        // Same pattern as the activate button, but the card id goes under the token extra and the
        // request code is 143.
        cardinfobtn.setTag(cards.get(position));
        cardinfobtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(activity, UPActivityCardDetail.class);
                intent.putExtra("token", ((CPSPaymentCard) v.getTag()).getCardId());
                activity.startActivityForResult(intent, 143);
            }
        });

        CPSPaymentCard card = cards.get(position);
        String cardId = card.getCardId();
        HceCardStore store = HceCardStore.getInstance();
        // When no info comes back for this id, bindCardView keeps its defaults.
        UPHceCardInfo info = store.getCardInfo(activity, cardId);
        bindCardView(card, info, convertView);
        bindTransactions(cards.get(position), convertView);

        // INVISIBLE rather than GONE keeps the bottom area's space in the layout.
        convertView.findViewById(R.id.bottom).setVisibility(View.INVISIBLE);
        return convertView;
    }
}
