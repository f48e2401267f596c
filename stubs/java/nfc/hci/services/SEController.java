/*
 * Stand-in for the device maker's nfc.hci.services.SEController, which routes card emulation to one
 * secure element. It only records the element asked for.
 */
package nfc.hci.services;

import android.content.Context;

public final class SEController {

    private static final SEController INSTANCE = new SEController();
    private String activeSecureElement;

    private SEController() {
    }

    public static SEController getDefaultController(Context context) {
        return INSTANCE;
    }

    public synchronized void setActiveSecureElement(String name) {
        activeSecureElement = name;
    }
}
