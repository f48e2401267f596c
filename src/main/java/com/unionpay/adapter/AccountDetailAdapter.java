/*
 * Lists account detail rows behind one header row. Rows loaded for each key are collected into a
 * flat details list, and each key's totals go into the inherited monthTotals. rowsByKey remembers
 * which row objects came from each key, so setMonthDetails can remove exactly those objects before
 * it appends the new ones. Position 0 is the header and returns currentMonth.
 */
package com.unionpay.adapter;

import android.content.Context;
import android.util.SparseArray;

import com.unionpay.network.model.UPAccountDetail;

import java.util.ArrayList;
import java.util.List;

public final class AccountDetailAdapter extends AccountDetailAdapter2 {
    
    protected List<UPAccountDetail> details = new ArrayList<UPAccountDetail>();

    private final SparseArray<List<UPAccountDetail>> rowsByKey = new SparseArray<List<UPAccountDetail>>();
    
    public AccountDetailAdapter(Context context) {
        super(context);
    }
    
    @Override
    public void setMonthDetails(int key, int month, List<UPAccountDetail> list) {
        if (currentMonth != month) {
            currentMonth = month;
        }
        
        // Totals and rows are tracked per key, so loading a key again replaces its earlier rows.
        AmountTotals totals = calculateTotals(list);
        monthTotals.put(key, totals);
        List<UPAccountDetail> previous = rowsByKey.get(key);
        if (previous != null) {
            removeRows(previous);
        }
        // A copy is stored, so later changes to the caller's list do not alter which rows a reload
        // removes.
        rowsByKey.put(key, new ArrayList<UPAccountDetail>(list));
        // New rows go to the end, so reloading a key moves its rows after those of the other keys.
        details.addAll(list);
        notifyDataSetChanged();
    }

    private void removeRows(List<UPAccountDetail> rows) {
        for (UPAccountDetail row : rows) {
            for (int i = 0; i < details.size(); i++) {
                // The match is by reference, so an equal but distinct object stays. Each entry of
                // the key's list removes at most one occurrence.
                if (details.get(i) == row) {
                    details.remove(i);
                    break;
                }
            }
        }
    }

    @Override
    public void clearData() {
        details.clear();
        rowsByKey.clear();
        monthTotals.clear();
    }
    
    @Override
    public SparseArray<List<UPAccountDetail>> getDetailsByMonth() {
        SparseArray<List<UPAccountDetail>> detailArray = new SparseArray<List<UPAccountDetail>> ();
        List<UPAccountDetail> detailList = new ArrayList<UPAccountDetail>();
        detailList.addAll(details);
        // Rows from every key are grouped under currentMonth alone.
        detailArray.put(currentMonth, detailList);
        return detailArray;
    }
    
    @Override
    public int getCount() {
        // The count is one header row plus either the rows or a single empty-state row: 0 rows
        // give 2, and 5 rows give 6.
        int count = 1;
        if (details.size() == 0) {
            count ++;
        } else {
            count += details.size();
        }
        return count;
    }
    
    @Override
    public Object getItem(int position) {
        if (position == 0) {
            return currentMonth;
        }
        
        if (details.size() == 0) {
            // The empty-state row at position 1 has no item behind it.
            return null;
        }
        return details.get(position - 1);
    }
}
