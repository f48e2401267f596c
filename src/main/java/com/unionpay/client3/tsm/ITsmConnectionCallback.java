package com.unionpay.client3.tsm;

import android.os.IInterface;

/**
 * A client's callback registered with UPTsmService.
 */
public interface ITsmConnectionCallback extends IInterface {
}
