package com.unionpay.ui;

import java.util.Calendar;

/** Shows the picked date in the item in its format and passes the date on to the item's listeners. */
final class DateSelectionHandler implements DateSelectionListener {
    private final UPItemDateTime owner;

    DateSelectionHandler(UPItemDateTime owner) {
        this.owner = owner;
    }

    @Override
    public void onDateSelected(int year, int month, int day) {
        // Only the date is set. The time of day stays that of the moment of selection, so the
        // format should show only the date.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        // The item's text is updated before the listeners run, so a listener that reads the item
        // sees the new date.
        owner.applyValue(owner.createDateFormat().format(calendar.getTime()));
        // Iterating over a copy lets a listener add or remove listeners during the call.
        for (DateSelectionListener listener : owner.selectionListeners.toArray(new DateSelectionListener[0])) {
            listener.onDateSelected(year, month, day);
        }
    }
}
