package com.unionpay.data;

/**
 * Told after a local data type has been saved.
 */
public interface UPDataEngine$OnLocalDataChangedListener {
    /**
     * type says which kind of local data was saved, so a listener can ignore the kinds it does not
     * show.
     */
    void onLocalDataChanged(UPDataEngine$LocalDataType type);
}
