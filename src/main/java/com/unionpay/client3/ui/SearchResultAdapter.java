package com.unionpay.client3.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.unionpay.R;
import com.unionpay.data.AreaInfo;
import com.unionpay.ui.UPTextView;

/** The cities matching what was typed; rows are tagged with their city. */
public class SearchResultAdapter extends BaseAdapter {
    private final Context context;
    private final View.OnClickListener listener;
    /**
     * Empty until setData; setData does not notify, so the caller refreshes the list.
     */
    private AreaInfo[] cities = new AreaInfo[0];

    public SearchResultAdapter(Context context, View.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public final void setData(AreaInfo[] cities) {
        this.cities = cities;
    }

    @Override
    public int getCount() {
        return cities.length;
    }

    @Override
    public Object getItem(int position) {
        return cities[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.up_city_item, parent, false);
        // Uses the city row layout but always hides the letter header, since search results are
        // not grouped.
        view.findViewById(R.id.city_item_letter).setVisibility(View.GONE);
        UPTextView name = (UPTextView) view.findViewById(R.id.city_item_name);
        name.setText(cities[position].getName());
        // The tag carries the city to the shared click listener, as in the full city list.
        name.setTag(cities[position]);
        name.setOnClickListener(listener);
        return view;
    }
}
