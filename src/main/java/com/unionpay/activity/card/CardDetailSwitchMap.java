/*
 * Holds two lookup tables that turn enum ordinals into small consecutive case numbers, one for
 * UPCardInfoBase.Type and one for CardFunction, so switches on these enums dispatch on an int.
 * Each array is sized to its enum's values() length and filled once in the static initializer.
 * Constants that are not listed keep the default 0. Every assignment sits in its own try, so a
 * NoSuchFieldError for one constant leaves only that slot at 0 while the rest still fill.
 */
package com.unionpay.activity.card;

import com.unionpay.network.model.UPCardInfoBase;

final class CardDetailSwitchMap {
    /**
     * Only MEDIA_TYPE_IC (1) and MEDIA_TYPE_TSM (2) are mapped, so MEDIA_TYPE_NORMAL and any other
     * type read as 0. For example, the slot at MEDIA_TYPE_TSM.ordinal() holds 2.
     */
    static final int[] $SwitchMap$com$unionpay$network$model$UPCardInfoBase$Type = new int[UPCardInfoBase.Type.values().length];
    /**
     * This static final field is assigned exactly once, inside the static block after the Type
     * table is filled, rather than at its declaration.
     */
    static final int[] $SwitchMap$com$unionpay$activity$card$CardFunction;


    static {
        // Catching NoSuchFieldError here keeps class initialization going when the enum lacks this
        // constant at run time. The empty statement in the handler makes the skip explicit.
        try {
            $SwitchMap$com$unionpay$network$model$UPCardInfoBase$Type[UPCardInfoBase.Type.MEDIA_TYPE_IC.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            $SwitchMap$com$unionpay$network$model$UPCardInfoBase$Type[UPCardInfoBase.Type.MEDIA_TYPE_TSM.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        // The 17 CardFunction constants below get case numbers 1 to 17 in listing order, from
        // SERVICE_NUMBER as 1 through HCE_PAY_ACTIVATE as 17.
        $SwitchMap$com$unionpay$activity$card$CardFunction = new int[CardFunction.values().length];

        try {
            $SwitchMap$com$unionpay$activity$card$CardFunction[CardFunction.SERVICE_NUMBER.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            $SwitchMap$com$unionpay$activity$card$CardFunction[CardFunction.TSM_SET_DEFAULT_CARD.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            $SwitchMap$com$unionpay$activity$card$CardFunction[CardFunction.ACCOUNT_INFO.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            $SwitchMap$com$unionpay$activity$card$CardFunction[CardFunction.BALANCE_QUERY.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            $SwitchMap$com$unionpay$activity$card$CardFunction[CardFunction.CASH_RECHARGE.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            $SwitchMap$com$unionpay$activity$card$CardFunction[CardFunction.CREDIT_CARD_PAY.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            $SwitchMap$com$unionpay$activity$card$CardFunction[CardFunction.NEARBY_ATM.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            $SwitchMap$com$unionpay$activity$card$CardFunction[CardFunction.SMS_SERVICE.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            $SwitchMap$com$unionpay$activity$card$CardFunction[CardFunction.TRANS_RECORD.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            $SwitchMap$com$unionpay$activity$card$CardFunction[CardFunction.SH_METRO.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            $SwitchMap$com$unionpay$activity$card$CardFunction[CardFunction.CREDIT_CARD_BILLS.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            $SwitchMap$com$unionpay$activity$card$CardFunction[CardFunction.PRIVILEGE.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            $SwitchMap$com$unionpay$activity$card$CardFunction[CardFunction.DELETE_CARD.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            $SwitchMap$com$unionpay$activity$card$CardFunction[CardFunction.UNION_PAY_OPEN.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            $SwitchMap$com$unionpay$activity$card$CardFunction[CardFunction.AUTH_UPDATE.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            $SwitchMap$com$unionpay$activity$card$CardFunction[CardFunction.HCE_PAY_APPLY.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            // HCE_PAY_ACTIVATE takes the last number, 17. A new CardFunction constant needs its
            // own guarded assignment here to get a nonzero case number.
            $SwitchMap$com$unionpay$activity$card$CardFunction[CardFunction.HCE_PAY_ACTIVATE.ordinal()] = 17;
        } catch (NoSuchFieldError ignored) {
            ;
        }

    }
}
