package com.unionpay.ui;

/** Passes the text of an item's input on to the item's own listeners. */
final class ItemInputWatcher implements InputListener {
    private final UPItemTextInput owner;

    ItemInputWatcher(UPItemTextInput owner) {
        this.owner = owner;
    }

    @Override
    public void onTextChanged(String text) {
        // A copy is iterated so that listeners may unregister while being called.
        for (InputListener listener : owner.listeners.toArray(new InputListener[0])) {
            listener.onTextChanged(text);
        }
    }
}
