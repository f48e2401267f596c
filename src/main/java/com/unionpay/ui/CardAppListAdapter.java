package com.unionpay.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.unionpay.R;
import com.unionpay.activity.card.CardAppInfo;
import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPUrlImageView;

/**
 * The card applets of the market: icon, name, bank and type, and a status button (carrying the
 * applet as its tag) that shows the download progress while it loads.
 */
public final class CardAppListAdapter extends BaseAdapter {

    private final Context context;
    private final View.OnClickListener clickListener;
    /**
     * Starts empty so getCount works before setApps.
     */
    private CardAppInfo[] apps = new CardAppInfo[0];

    public CardAppListAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    public void setApps(CardAppInfo[] apps) {
        this.apps = apps;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return apps.length;
    }

    @Override
    public Object getItem(int position) {
        return apps[position];
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so they change whenever setApps replaces the array.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every field below is set again and no row keeps another applet's
        // data.
        View row = convertView != null ? convertView : View.inflate(context, R.layout.cell_card_app, null);
        CardAppInfo app = apps[position];
        ((UPUrlImageView) row.findViewById(R.id.iv_app_icon)).loadImage(app.getIconUrl(), R.drawable.ic_image_loading);
        ((UPTextView) row.findViewById(R.id.tv_app_name)).setText(app.getAppName());
        ((UPTextView) row.findViewById(R.id.tv_app_bank)).setText(app.getBankName() + " " + app.getCategory());
        UPTextView status = (UPTextView) row.findViewById(R.id.tv_app_status);
        // getPosition is the download progress in percent. From 1 to 99 the row shows "N%"; 0 and
        // 100 show the status text.
        boolean loading = app.getPosition() > 0 && app.getPosition() < 100;
        status.setText(loading ? app.getPosition() + "%" : app.getStatusEntry().getDesc());
        // Re-tagged on each bind so that a click on a recycled row reports this applet.
        status.setTag(app);
        status.setOnClickListener(clickListener);
        return row;
    }
}
