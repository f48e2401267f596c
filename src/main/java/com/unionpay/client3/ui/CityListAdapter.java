package com.unionpay.client3.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.unionpay.R;
import com.unionpay.data.AreaInfo;
import com.unionpay.ui.UPTextView;

import java.util.LinkedHashMap;

/** All cities in pinyin order, with the letter shown over the first city of each letter; rows are tagged with their city. */
public class CityListAdapter extends BaseAdapter {
    private final Context context;
    private final View.OnClickListener listener;
    private AreaInfo[] cities = new AreaInfo[0];
    /**
     * Maps each upper-case first letter to the position of its first city; it must match the
     * cities array given with it.
     */
    private LinkedHashMap<String, Integer> letters = new LinkedHashMap<String, Integer>();

    public CityListAdapter(Context context, View.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public final void setData(AreaInfo[] cities, LinkedHashMap<String, Integer> letters) {
        this.cities = cities;
        this.letters = letters;
    }

    /** The position of the first city under the letter, or -1. */
    public final int getPositionForLetter(String letter) {
        Integer position = letters.get(letter);
        return position == null ? -1 : position;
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
        AreaInfo city = cities[position];
        // The pinyin must not be empty; its first character, upper-cased, is the key into the
        // letter map.
        String letter = city.getPinyin().toUpperCase().substring(0, 1);
        UPTextView header = (UPTextView) view.findViewById(R.id.city_item_letter);
        header.setText(letter);
        // Only the row the map names for this letter shows the header, so later cities of that
        // letter hide it; both states are set because rows are reused.
        header.setVisibility(getPositionForLetter(letter) == position ? View.VISIBLE : View.GONE);
        UPTextView name = (UPTextView) view.findViewById(R.id.city_item_name);
        name.setText(city.getName());
        // The shared click listener reads the chosen city from the tag of the tapped name.
        name.setTag(city);
        name.setOnClickListener(listener);
        return view;
    }
}
