package com.unionpay.widget;

import java.io.Serializable;

/**
 * The detail lines of one bill of a multi-bill form, as the bill detail page shows them.
 */
public final class MultiBillInfo implements Serializable {
    /**
     * Keep unchanged: serialized instances must carry this id to deserialize.
     */
    private static final long serialVersionUID = 2817006372651932045L;

    public BillItem[] items;
}
