/*
 * Holds a list of bill records with the newest first, capped in length by a style code, and read
 * and written through Gson under the keys appBills, appTs and id. addBillAfterCheck is the main
 * way in. It tags the record with the current style, refreshes its date and drops any older record
 * with the same history id. Then it evicts the last entry if the list is full and puts the new
 * record at index 0. Both finish callbacks pass on to every record in the list.
 */
package com.unionpay.data;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.FinishCallback;
import com.unionpay.utils.UPUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class UPBills implements Identifiable, FinishCallback {
    @SerializedName("appBills")
    private ArrayList<BillRecord> bills;
    @SerializedName("appTs")
    private String appTimestamp;
    @SerializedName("id")
    private String billId;
    /**
     * Not part of the JSON. It picks the cap in getMaxSize and the id type in addBillAfterCheck,
     * so setStyle must run before bills are added.
     */
    @Expose(deserialize = false, serialize = false)
    private int style;

    public UPBills() {
        this.bills = new ArrayList();
        // Placeholder timestamp, kept until updateAppTimestamp writes the current time.
        this.appTimestamp = "0001-01-01 00:00:00";
    }

    public void addBill(BillRecord bill) {
        this.bills.add(bill);
    }

    public void addBillAfterCheck(BillRecord bill) {
        bill.setHistoryIdByType(this.style);
        bill.updateBillDate();
        removeBillByID(bill.getHistoryId());
        // The duplicate is removed first, so re-adding an existing bill never evicts another one.
        // With style 1 and 10 bills, 10 <= 10 drops the bill at index 9, and the size stays at 10.
        if (getMaxSize() <= this.bills.size()) {
            removeBillByIndex(this.bills.size() - 1);
        }
        addBillInIndex(0, bill);
    }

    public void addBillInIndex(int position, BillRecord bill) {
        this.bills.add(position, bill);
    }

    public String getAppTimestamp() {
        return this.appTimestamp;
    }

    public BillRecord getBillByID(String billID) {
        Iterator it = this.bills.iterator();
        while (it.hasNext()) {
            BillRecord bill = (BillRecord) it.next();
            // Linear scan that returns the first record with a matching history id, or null if
            // none matches.
            if (bill.getHistoryId().equals(billID)) {
                return bill;
            }
        }
        return null;
    }

    public BillRecord getBillByIndex(int index) {
        // Returns null when the index is past the end instead of throwing.
        return index < this.bills.size() ? (BillRecord) this.bills.get(index) : null;
    }

    public BillRecord[] getBills() {
        return (BillRecord[]) this.bills.toArray(new BillRecord[this.bills.size()]);
    }

    @Override
    public String getID() {
        return this.billId;
    }

    /**
     * Caps the list at 10 for styles 1 and 5, and at 6 for styles 2, 3, 6 and 7; any other style
     * gives 0.
     */
    public int getMaxSize() {
        switch (this.style) {
            case 1:
            case 5:
                return 10;
            case 2:
            case 3:
            case 6:
            case 7:
                return 6;
            default:
                return 0;
        }
    }

    public int getSize() {
        return this.bills.size();
    }

    public int getStyle() {
        return this.style;
    }

    @Override
    public void onDeserializeFinished() {
        // The time is only refreshed when the stored appTs came back empty; a non-empty value is
        // kept as read.
        if (TextUtils.isEmpty(this.appTimestamp)) {
            updateAppTimestamp();
        }
        for (Object obj : this.bills) {
            ((BillRecord) obj).onDeserializeFinished();
        }
    }

    @Override
    public void onSerializeFinished() {
        for (Object obj : this.bills) {
            ((BillRecord) obj).onSerializeFinished();
        }
    }

    public void removeBillByID(String billID) {
        Iterator it = this.bills.iterator();
        while (it.hasNext()) {
            // Compares in the direction billID.equals(...), so a record with a null id does not
            // throw. The iterator removes every match, not only the first.
            if (billID.equals(((BillRecord) it.next()).getHistoryId())) {
                it.remove();
            }
        }
    }

    public void removeBillByIndex(int index) {
        this.bills.remove(index);
    }

    @Override
    public void setID(String id) {
        this.billId = id;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void updateAppTimestamp() {
        this.appTimestamp = UPUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss");
    }
}
