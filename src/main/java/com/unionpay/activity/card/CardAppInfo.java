/*
 * Serializable snapshot of one card application's display data, filled from either an apply-list
 * item or a plain list item. Both copy paths build the icon URL by prefixing
 * TsmConstants.IMAGE_BASE_URL. Both resolve the category and bank name through the lookup tables
 * in UPActivityMarketForCardApps. Only the apply-item path sets applyId and applyTime. position is
 * set only through setPosition.
 */
package com.unionpay.activity.card;

import com.unionpay.tsm.data.UPAppApplyListItem;
import com.unionpay.tsm.data.UPAppListItem;
import com.unionpay.tsm.data.UPStatusEntry;
import com.unionpay.tsm.utils.TsmConstants;

import java.io.Serializable;

public final class CardAppInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 2650546265000584232L;

    private int position;
    private String aid;
    private int applyId;
    private String appName;
    private String bankId;
    private String version;
    private String applyTime;
    private int downloadTimes;
    private UPStatusEntry statusEntry;
    private String iconUrl;
    private String category;
    private String bankName;

    public String getAid() {
        return aid;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void copyFromApplyItem(UPAppApplyListItem item) {
        aid = item.getAppAid();
        applyId = item.getAppApplyId();
        appName = item.getAppName();
        bankId = item.getBankId();
        version = item.getAppVersion();
        applyTime = item.getApplyTime();
        downloadTimes = item.getDownloadTimes();
        statusEntry = item.getStatusEntry();
        // A null icon path is concatenated as the text "null", so the URL is never null.
        iconUrl = TsmConstants.IMAGE_BASE_URL + (item.getAppIcon());
        // The category key is characters 14 and 15 of the aid, because the substring end is
        // exclusive. The aid must be non-null and at least 16 characters long, or this throws.
        category = UPActivityMarketForCardApps.findItemName(UPActivityMarketForCardApps.cardTypeItems, aid.substring(14, 16));
        bankName = UPActivityMarketForCardApps.findItemName(UPActivityMarketForCardApps.bankItems, bankId);
    }

    /**
     * applyId and applyTime are not touched here. On a fresh instance they stay 0 and null; on a
     * reused instance they keep earlier values.
     */
    public void copyFromListItem(UPAppListItem item) {
        aid = item.getAppAid();
        appName = item.getAppName();
        bankId = item.getBankId();
        version = item.getAppVersion();
        downloadTimes = item.getDownloadTimes();
        statusEntry = item.getStatusEntry();
        iconUrl = TsmConstants.IMAGE_BASE_URL + (item.getAppIcon());
        category = UPActivityMarketForCardApps.findItemName(UPActivityMarketForCardApps.cardTypeItems, aid.substring(14, 16));
        bankName = UPActivityMarketForCardApps.findItemName(UPActivityMarketForCardApps.bankItems, bankId);
    }

    public int getApplyId() {
        return applyId;
    }

    public String getAppName() {
        return appName;
    }

    public String getBankId() {
        return bankId;
    }

    public String getVersion() {
        return version;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public int getDownloadTimes() {
        return downloadTimes;
    }

    public UPStatusEntry getStatusEntry() {
        return statusEntry;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCategory() {
        return category;
    }

    public String getBankName() {
        return bankName;
    }

    public int getPosition() {
        return position;
    }
}
