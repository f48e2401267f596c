/*
 * Lists each kind of locally stored data. Each constant pairs a flag saying whether the data is
 * personal with the Identifiable class its stored JSON list is parsed into. UPDataEngine names
 * each encrypted file, and its decryption key, after the constant's name. getLocalData parses with
 * getDataClass, and deletePersonalData removes the file of every type whose flag is true.
 */
package com.unionpay.data;

import com.unionpay.network.model.UPAppInfo;
import com.unionpay.network.model.UPCardInfo;
import com.unionpay.network.model.UPDownloadAppInfo;
import com.unionpay.network.model.UPLifeAppItems;
import com.unionpay.network.model.UPUserInfo;

public enum UPDataEngine$LocalDataType {
    SHORTCUTS(true, UPAppShortcut.class),
    BILLS(true, UPBills.class),
    REMIND_DAY(true, Identifiable.class),
    BILL_SEARCH_HISTORY(true, UPWalletBillSearchData.class),
    PRIVILEGE_SEARCH_HISTORY(true, UPWalletBillSearchData.class),
    USER_INFO(true, UPUserInfo.class),
    TRANS_RECORD(true, UPTransRecord.class),
    OFFLINE_RESP(false, UPOfflineResp.class),
    DOWNLOAD_APP(false, UPDownloadAppInfo.class),
    NOTICE_APP_INFO(false, UPLifeAppItems.class),
    ALL_APP_INFO(false, UPAppInfo.class),
    CARD_INFO(true, UPCardInfo.class),
    /** The older benefit pages' saved benefits */
    COLLECTION(true, UPBenefitDetailData.class),
    /** The older pages' synced settings (push switch and the like) */
    LOCAL_SETTINGS(true, UPLocalSettings.class);

    // Personal data is wiped when the user's data is cleared
    private boolean mIsPersonal;
    /**
     * Element class handed to SyncedList.parse. REMIND_DAY uses the Identifiable interface itself
     * rather than a concrete class.
     */
    private Class<? extends Identifiable> mDataClass;

    UPDataEngine$LocalDataType(boolean isPersonal, Class<? extends Identifiable> dataClass) {
        this.mIsPersonal = isPersonal;
        this.mDataClass = dataClass;
    }

    public final Class<? extends Identifiable> getDataClass() {
        return this.mDataClass;
    }

    public final boolean isPersonal() {
        return this.mIsPersonal;
    }
}
