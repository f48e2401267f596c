package com.unionpay.client3;

/** An ATM found near the user: its id, name, address, the letter on its marker and where it is. */
final class AtmPoint {
    String id;
    String name;
    String address;
    String prefix;
    String latitude;
    String longitude;

    /**
     * Every field starts null, and this constructor sets none of them.
     */
    AtmPoint(UPActivityATM activity, byte kind) {
    }
}
