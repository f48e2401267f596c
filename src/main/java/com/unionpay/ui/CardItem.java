package com.unionpay.ui;

/** One option of a down selector: the value it stands for, its label, and the text shown for it when set. */
public class CardItem {
    public String value;
    public String label;
    /**
     * ChoiceDialog shows this instead of label when it is not empty.
     */
    public String text;
}
