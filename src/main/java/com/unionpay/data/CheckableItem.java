package com.unionpay.data;

/**
 * A list item that can be ticked in a CheckListAdapter; the mark is kept on the item itself.
 */
public class CheckableItem {

    /**
     * transient, so the mark is not saved when the item is serialised and starts unchecked.
     */
    private transient boolean checked;

    public boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
