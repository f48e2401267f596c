/*
 * Shows credit-bill transactions as a vertical list that grows page by page. addRecords keeps a
 * records list and adds one inflated row per record, tagging each row with its position in that
 * list so a click can fetch the record again. One "more" footer, built in initViews, is attached
 * at the end by showMoreView and detached by addRecords (before new rows go in) and by
 * disableLoadMore, so it stays below the rows. The layout also holds bill type, head, infos and
 * request status for its owner. canRequest and isAllLoaded read requestStatus together with
 * hasMore, and reset returns most of this state to its starting values.
 */
package com.unionpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.unionpay.R;
import com.unionpay.activity.mine.UPActivityMyBillList.RequestStatus;
import com.unionpay.network.model.UPCreditBillHead;
import com.unionpay.network.model.UPCreditBillInfo;
import com.unionpay.network.model.UPCreditTransRecordInfo;
import com.unionpay.network.model.UPCreditTransRecords;

import java.util.ArrayList;
import java.util.List;

public class UPCreditListLayout extends LinearLayout {

    /**
     * With hasMore also true, this starting value makes canRequest true and isAllLoaded false
     * until the owner stores a result.
     */
    private RequestStatus requestStatus = RequestStatus.STATUS_NOT_L0AD;

    private String billType = "";
    private UPCreditBillHead billHead = null;
    private boolean showHeader = true;
    private boolean showFooter = true;
    /**
     * Null or empty makes isAccountInfoHidden return true.
     */
    private ArrayList<UPCreditBillInfo> billInfos;

    /**
     * Kept in the order rows were added; each row's tag is an index into this list, so the list
     * and the child rows must be cleared together, as reset does.
     */
    private ArrayList<UPCreditTransRecords> records;
    private boolean hasMore = true;
    private boolean hasWB;
    View moreView;
    private View loadingView;
    private UPTextView moreTextView;
    /**
     * Non-null while moreView is attached as a child; hasFooter reads only this field, so it must
     * change together with addView and removeView.
     */
    private View attachedFooter = null;

    View.OnClickListener moreClickListener = null;
    TransRecordsListener recordClickListener = null;
    IndexListener heightListener = null;

    /**
     * Puts the footer into its loading state before passing the click on, which also hides the
     * tapped "more" text.
     */
    private OnClickListener moreClickHandler = new OnClickListener() {

        @Override
        public void onClick(View v) {
            showMoreView(true);
            if (null != moreClickListener) {
                moreClickListener.onClick(v);
            }
        }
    };

    long lastClickTime;

    /**
     * Ignores clicks that come within 500 ms of the last accepted one. With the last accepted
     * click at 1000 ms, a click at 1400 ms is dropped and one at 1600 ms goes through.
     * lastClickTime moves only when a listener is set and the click is accepted.
     */
    private OnClickListener recordClickHandler = new OnClickListener() {

        @Override
        public void onClick(View v) {
            long time = System.currentTimeMillis();
            // The tag is the Integer that addRecords set, unboxed here.
            final int index = (int) v.getTag();
            if (time - lastClickTime > 500 && recordClickListener != null) {
                recordClickListener.onRecordsChosen(getRecord(index));
                lastClickTime = time;
            }

        }
    };

    public UPCreditListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UPCreditListLayout(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        records = new ArrayList<UPCreditTransRecords>();
        moreView = LayoutInflater.from(getContext()).inflate(R.layout.view_more, null);
        moreView.setVisibility(View.GONE);
        loadingView = moreView.findViewById(R.id.view_loading_more);
        moreTextView = (UPTextView) moreView.findViewById(R.id.tv_more);
        moreTextView.setOnClickListener(moreClickHandler);
        // Reports the footer's height once, on its first layout pass, and then unregisters, so a
        // height listener set after that pass is never called.
        moreView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (heightListener != null) {
                    heightListener.onIndexSelected(moreView.getHeight());
                }
                moreView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

    }

    /**
     * An index outside records throws IndexOutOfBoundsException.
     */
    private UPCreditTransRecords getRecord(int index) {
        return records != null ? records.get(index) : null;
    }

    private boolean hasFooter() {
        return attachedFooter != null;
    }

    private void removeFooter() {
        if (hasFooter()) {
            removeView(attachedFooter);
            attachedFooter = null;
        }
    }

    public final void setMoreClickListener(OnClickListener listener) {
        this.moreClickListener = listener;
    }

    public final void setRequestStatus(RequestStatus status) {
        requestStatus = status;
    }

    public final void setBillHead(UPCreditBillHead head) {
        this.billHead = head;
    }

    public final void setRecordClickListener(TransRecordsListener listener) {
        recordClickListener = listener;
    }

    public final void setHeightListener(IndexListener listener) {
        this.heightListener = listener;
    }

    public final void setBillType(String type) {
        billType = type;
    }

    public final void setBillInfos(ArrayList<UPCreditBillInfo> infos) {
        this.billInfos = infos;
    }

    /**
     * Removes the footer first so the new rows follow the last old row rather than the footer;
     * callers show it again with showMoreView. Each row's tag is the record's position found by
     * indexOf in the full list after the append.
     */
    public final void addRecords(List<UPCreditTransRecords> records) {
        this.records.addAll(records);
        removeFooter();
        for (UPCreditTransRecords r : records) {
            LinearLayout view = (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_credit_bill_list_item, null);
            UPTextView brand = (UPTextView) view.findViewById(R.id.brand_tv);
            UPTextView amount = (UPTextView) view.findViewById(R.id.amount_tv);
            UPTextView date = (UPTextView) view.findViewById(R.id.date_tv);
            brand.setText(r.getTitle());
            amount.setText(r.getAmt());
            date.setText(r.getValDate());
            view.setTag(this.records.indexOf(r));
            view.setOnClickListener(recordClickHandler);
            addView(view);
        }
    }

    /**
     * Attaches moreView only when it is not attached yet, so repeated calls never add it twice.
     * true shows the loading view and hides the "more" text; false does the reverse, which
     * isMoreVisible then reports.
     */
    public final void showMoreView(boolean shown) {
        hasMore = true;
        moreView.setVisibility(View.VISIBLE);
        if (!hasFooter()) {
            attachedFooter = moreView;
            addView(attachedFooter);
        }
        if (shown) {
            loadingView.setVisibility(View.VISIBLE);
            moreTextView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            moreTextView.setVisibility(View.VISIBLE);
        }
    }

    public final boolean isEmpty() {
        return records.size() == 0;
    }

    public final int getRecordCount() {
        return records.size();
    }

    public final void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    /**
     * removeAllViews drops the footer along with the rows. hasWB and the listeners keep their
     * values.
     */
    public final void reset() {
        records.clear();
        this.removeAllViews();
        billType = "";
        billHead = null;
        billInfos = null;
        requestStatus = RequestStatus.STATUS_NOT_L0AD;
        hasMore = true;
        showHeader = true;
        showFooter = true;
    }

    public final void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    /**
     * Returns null when the list is empty or its last record is null.
     */
    public final UPCreditTransRecordInfo getLastRecordInfo() {
        UPCreditTransRecordInfo info = null;
        if (!isEmpty()) {
            UPCreditTransRecords record = getRecord(records.size() - 1);
            if (record != null) {
                info = record.getTranRecordInfo();
            }
        }
        return info;
    }

    /**
     * After this call hasMoreRecords returns false, and isAllLoaded turns true once the status is
     * STATUS_SUCCESS.
     */
    public final void disableLoadMore() {
        hasMore = false;
        removeFooter();
    }

    public final boolean isMoreVisible() {
        return moreTextView.getVisibility() == View.VISIBLE;
    }

    /**
     * The type "2" selects the credit case. The empty default set by reset gives false.
     */
    public final boolean isCreditType() {
        return billType.equals("2");
    }

    public final UPCreditBillHead getBillHead() {
        return billHead;
    }

    public final boolean isShowHeader() {
        return showHeader;
    }

    public final boolean isShowFooter() {
        return showFooter;
    }

    public final ArrayList<UPCreditBillInfo> getBillInfos() {
        return billInfos;
    }

    public final RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public final boolean hasMoreRecords() {
        return hasMore;
    }


    public final void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public final void setHasWB(boolean hasWB) {
        this.hasWB = hasWB;
    }

    /** Whether the bill also has a foreign-currency part. */
    public final boolean hasWB() {
        return hasWB;
    }

    public final boolean isAccountInfoHidden() {
        return billInfos == null || billInfos.isEmpty();
    }

    /** A list asks again unless it loaded everything there is. */
    public final boolean canRequest() {
        // For example, STATUS_SUCCESS with hasMore false gives false; any other status, or hasMore
        // true, gives true.
        return requestStatus != RequestStatus.STATUS_SUCCESS || hasMore;
    }

    public final boolean isAllLoaded() {
        // Always the negation of canRequest.
        return requestStatus == RequestStatus.STATUS_SUCCESS && !hasMore;
    }
}
