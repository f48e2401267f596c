/*
 * Pairs a bill record with bit flags that three getters test (bits 1, 2 and 4). Comparison
 * delegates to BillRecord.compareDate, so sorting orders items by record date.
 */
package com.unionpay.activity.life.payment;

import com.unionpay.data.BillRecord;

public final class HistoryItem implements Comparable {

    public int flags;
    public BillRecord record;

    public final boolean hasFlag1() {
        return (flags & 1) == 1;
    }

    public final boolean hasFlag2() {
        return (flags & 2) == 2;
    }

    public final boolean hasFlag4() {
        return (flags & 4) == 4;
    }

    @Override
    public final int compareTo(Object other) {
        HistoryItem otherItem = (HistoryItem) other;
        return record.compareDate(otherItem.record);
    }
}
