package com.unionpay.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

/**
 * Form item listing bill groups with a check box each (their details below them unless
 * displayMode is 1) and a total row; the amount is the sum of the checked groups.
 */
public class UPItemMultiBill extends UPItemBase {
    final LayoutInflater inflater;
    final BillGroup[] billGroups;
    final MultiBillAdapter adapter;
    /** 1: the groups show no detail rows. */
    int displayMode;
    /** Told when the amount changes, with the item's field (none here) and empty values. */
    EditTextWatcher changeListener;
    UPEditText editText;

    private final CheckChangeListener checkListener = new CheckChangeListener() {
        @Override
        public void onCheckChanged(UPCheckBox v, boolean isChecked) {
            // The box's tag must hold its group's index as an Integer.
            billGroups[(Integer) v.getTag()].selected = isChecked;
            adapter.notifyDataSetChanged();
            if (changeListener != null) {
                // The amount has changed. The listener gets no field text, only this signal.
                changeListener.onTextChangedAt(editText, "", 0, 0, 0);
            }
        }
    };

    public UPItemMultiBill(Context context, BillGroup[] groups, String title) {
        super(context, null, title, null);
        setOrientation(VERTICAL);
        inflater = LayoutInflater.from(context);
        billGroups = groups;
        adapter = new MultiBillAdapter(this);
        ExpandableListView list = new UPExpandableListView(context);
        list.setGroupIndicator(null);
        list.setAdapter(adapter);
        addView(list, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Every group starts expanded. Null groups give an empty list.
        for (int i = 0; groups != null && i < groups.length; i++) {
            list.expandGroup(i);
        }
    }

    protected CheckChangeListener getCheckListener() {
        return checkListener;
    }

    /**
     * The sum of checked groups only. With none checked it is 0.
     */
    public double getAmount() {
        double amount = 0;
        for (int i = 0; billGroups != null && i < billGroups.length; i++) {
            if (billGroups[i].selected) {
                amount += billGroups[i].amount;
            }
        }
        return amount;
    }

    public boolean isNoneSelected() {
        for (int i = 0; billGroups != null && i < billGroups.length; i++) {
            if (billGroups[i].selected) {
                return false;
            }
        }
        return true;
    }

    /** The ids of the checked groups, comma separated. */
    @Override
    public Object getRawValue() {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; billGroups != null && i < billGroups.length; i++) {
            if (billGroups[i].selected) {
                // With groups "a" and "c" checked, this gives "a,c" with no trailing comma.
                ids.append(ids.length() > 0 ? "," : "").append(billGroups[i].id);
            }
        }
        return ids.toString();
    }

    /** Checks exactly the groups whose ids the comma-separated value names. */
    @Override
    public void setValue(String value) {
        // Wrapping in commas makes id "1" not match "11": ",11,2," contains ",2," but not ",1,".
        String ids = "," + value + ",";
        for (int i = 0; billGroups != null && i < billGroups.length; i++) {
            billGroups[i].selected = ids.contains("," + billGroups[i].id + ",");
        }
        // Only the list is refreshed. changeListener is not told here.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isValid() {
        // Valid only when at least one group is checked.
        return !isNoneSelected();
    }

    @Override
    public Object getValue() {
        return getRawValue();
    }

    @Override
    public boolean isInputValid() {
        return isValid();
    }
}
