/*
 * Stand-in for a smart card chip: the embedded secure elements ("eSE1", "eSE2") and the SIM ("SIM1")
 * that the Open Mobile API stand-in and com.android.nfc_extras reach, and contactless cards held to
 * the NFC reader. Each chip has its own state: the applications on it (payment applications come
 * from a test or from TSM downloads), the contactless registry CRS (which applications are active
 * and which is the default), the issuer security domain that installs and deletes applications,
 * the SE id applet and the security applet (serial number, PIN and field encryption,
 * MACs, the wallet owning the default).
 */
package com.unionpay.stub.card;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StandInChip {

    public static final String CRS_AID = "A00000015143525300";
    public static final String ISD_AID = "A000000151000000";
    public static final String SEID_AID = "A0000003330053440121561126241000";
    public static final String SECURITY_AID = "A0000003334355502D4D4F42494C45";
    public static final String PPSE_AID = "325041592E5359532E4444463031";

    private static final Map<String, StandInChip> CHIPS = new LinkedHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    public final String name;
    public final String seId = random(16);
    public final String seIdAlias = random(16);
    public final String csn = random(10);
    final Map<String, Applet> applets = new LinkedHashMap<>();
    final Set<String> activated = new LinkedHashSet<>();
    public String defaultAid;
    public String walletId;

    private StandInChip(String name) {
        this.name = name;
        install(new Crs());
        install(new Isd());
        install(new SeIdApplet());
        install(new SecurityApplet());
    }

    /** The chip of this name, made empty (system applications only) on first use. */
    public static synchronized StandInChip get(String name) {
        StandInChip chip = CHIPS.get(name);
        if (chip == null) {
            chip = new StandInChip(name);
            CHIPS.put(name, chip);
        }
        return chip;
    }

    /** Replaces the chip of this name by an empty one. */
    public static synchronized StandInChip renew(String name) {
        CHIPS.remove(name);
        return get(name);
    }

    /** A contactless card: PPSE and the given payment applications (not kept in the registry). */
    public static StandInChip card(PbocApplet... apps) {
        StandInChip chip = new StandInChip("card");
        chip.install(new Ppse(chip));
        for (PbocApplet app : apps) {
            chip.install(app);
        }
        return chip;
    }

    private static String random(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return Applet.hex(b, 0, bytes);
    }

    /** Card production life cycle data: maker and type codes, then the SE id alias as serial data. */
    public String cplc() {
        return "4790516847912070000000000000" + seIdAlias + "000000000000000000000000";
    }

    public synchronized void install(Applet applet) {
        applets.put(applet.aid, applet);
    }

    public synchronized Applet applet(String aid) {
        return applets.get(aid.toUpperCase());
    }

    public synchronized List<PbocApplet> payments() {
        List<PbocApplet> list = new ArrayList<>();
        for (Applet a : applets.values()) {
            if (a instanceof PbocApplet) {
                list.add((PbocApplet) a);
            }
        }
        return list;
    }

    public synchronized boolean isActivated(String aid) {
        return activated.contains(aid.toUpperCase());
    }

    /** The application with this AID, or the first whose AID starts with it (partial name). */
    public synchronized Applet select(String aid) {
        String key = aid.toUpperCase();
        Applet exact = applets.get(key);
        if (exact != null) {
            return exact;
        }
        for (Applet a : applets.values()) {
            if (a.aid.startsWith(key)) {
                return a;
            }
        }
        return null;
    }

    /** A channel to the chip: SELECT by name switches the application, other commands go to it. */
    public final class Session {
        private Applet current;

        public Session(Applet current) {
            this.current = current;
        }

        public synchronized byte[] transceive(byte[] apdu) {
            if (apdu.length >= 4 && (apdu[1] & 0xFF) == 0xA4 && (apdu[2] & 0xFF) == 0x04) {
                Applet next = select(Applet.data(apdu));
                if (next == null) {
                    return Applet.sw("6A82");
                }
                current = next;
                return next.select();
            }
            return current == null ? Applet.sw("6985") : current.process(apdu);
        }
    }

    /** Contactless registry: GET STATUS and SET STATUS for activation and the default application. */
    final class Crs extends Applet {
        Crs() {
            super(CRS_AID);
        }

        @Override
        public byte[] select() {
            return ok(tlv("6F", tlv("84", aid)));
        }

        @Override
        public byte[] process(byte[] apdu) {
            int ins = apdu[1] & 0xFF;
            int p1 = apdu[2] & 0xFF;
            int p2 = apdu[3] & 0xFF;
            String data = data(apdu);
            synchronized (StandInChip.this) {
                if (ins == 0xF2 && p1 == 0x28) {
                    return defaultAid == null ? sw("6A88") : ok(defaultAid);
                }
                if (ins == 0xF2 && p1 == 0x40) {
                    String target = find(data, "4F");
                    if (target == null || !applets.containsKey(target)) {
                        return sw("6A88");
                    }
                    return ok(tlv("61", tlv("4F", target) + tlv("9F70", "07" + (isActivated(target) ? "01" : "00"))));
                }
                if (ins == 0xF0 && p1 == 0x28) {
                    if (!applets.containsKey(data)) {
                        return sw("6A88");
                    }
                    for (PbocApplet app : payments()) {
                        activated.remove(app.aid);
                    }
                    activated.add(data);
                    defaultAid = data;
                    return sw("9000");
                }
                if (ins == 0xF0 && p1 == 0x01) {
                    String target = find(data, "4F");
                    if (target == null || !applets.containsKey(target)) {
                        return sw("6A88");
                    }
                    if (p2 == 1) {
                        activated.add(target);
                        defaultAid = target;
                    } else {
                        activated.remove(target);
                    }
                    return sw("9000");
                }
                return sw("6D00");
            }
        }
    }

    /** Issuer security domain: INSTALL (80E6) of a payment application instance and DELETE (80E4). */
    final class Isd extends Applet {
        Isd() {
            super(ISD_AID);
        }

        @Override
        public byte[] select() {
            return ok(tlv("6F", tlv("84", aid)));
        }

        @Override
        public byte[] process(byte[] apdu) {
            int ins = apdu[1] & 0xFF;
            String data = data(apdu);
            synchronized (StandInChip.this) {
                if (ins == 0xE6) {
                    byte[] d = bytes(data);
                    int i = 0;
                    for (int skip = 0; skip < 2; skip++) {
                        i += 1 + (d[i] & 0xFF);
                    }
                    String instance = hex(d, i + 1, i + 1 + (d[i] & 0xFF));
                    if (applets.containsKey(instance)) {
                        return sw("6A80");
                    }
                    install(new PbocApplet(instance, "", "000000", 0));
                    return sw("9000");
                }
                if (ins == 0xE4) {
                    String target = find(data, "4F");
                    if (target == null || !(applets.get(target) instanceof PbocApplet)) {
                        return sw("6A88");
                    }
                    applets.remove(target);
                    activated.remove(target);
                    if (target.equals(defaultAid)) {
                        defaultAid = null;
                    }
                    return ok("00");
                }
                if (ins == 0xCA && (apdu[2] & 0xFF) == 0x9F && (apdu[3] & 0xFF) == 0x7F) {
                    return ok(tlv("9F7F", cplc()));
                }
                return sw("6D00");
            }
        }
    }

    /** GET DATA 45 (SE id) and 55 (SE id alias). */
    final class SeIdApplet extends Applet {
        SeIdApplet() {
            super(SEID_AID);
        }

        @Override
        public byte[] select() {
            return ok(tlv("6F", tlv("84", aid)));
        }

        @Override
        public byte[] process(byte[] apdu) {
            int p2 = apdu[3] & 0xFF;
            if ((apdu[1] & 0xFF) == 0xCA && p2 == 0x45) {
                return ok(tlv("45", seId));
            }
            if ((apdu[1] & 0xFF) == 0xCA && p2 == 0x55) {
                return ok(tlv("55", seIdAlias));
            }
            return sw("6A88");
        }
    }

    /**
     * Security applet: READ BINARY of the serial number, 801A picks the key use (13 fields, 14 PIN, 15
     * MAC), 80FA encrypts or MACs, 80F018 records the wallet that owns the default.
     */
    final class SecurityApplet extends Applet {
        private int use;
        private final StringBuilder macData = new StringBuilder();

        SecurityApplet() {
            super(SECURITY_AID);
        }

        @Override
        public byte[] select() {
            return ok(tlv("6F", tlv("84", aid)));
        }

        @Override
        public byte[] process(byte[] apdu) {
            int ins = apdu[1] & 0xFF;
            int p1 = apdu[2] & 0xFF;
            String data = data(apdu);
            byte[] key = StandInBank.seKey(csn);
            switch (ins) {
                case 0xB0:
                    return ok(csn);
                case 0x1A:
                    use = p1;
                    macData.setLength(0);
                    return sw("9000");
                case 0xFA:
                    if (use == 0x15) {
                        macData.append(data);
                        if (p1 == 0x03) {
                            return sw("9000");
                        }
                        String hex = macData.toString();
                        macData.setLength(0);
                        return ok(StandInBank.mac(key, hex));
                    }
                    if ((use != 0x13 && use != 0x14) || data.length() % 16 != 0) {
                        return sw("6985");
                    }
                    return ok(StandInBank.encrypt(key, data));
                case 0xF0:
                    walletId = data;
                    return sw("9000");
                default:
                    return sw("6D00");
            }
        }
    }

    /** The contactless directory 2PAY.SYS.DDF01, listing the card's payment applications. */
    static final class Ppse extends Applet {
        private final StandInChip chip;

        Ppse(StandInChip chip) {
            super(PPSE_AID);
            this.chip = chip;
        }

        @Override
        public byte[] select() {
            StringBuilder entries = new StringBuilder();
            for (PbocApplet app : chip.payments()) {
                entries.append(tlv("61", tlv("4F", app.aid) + tlv("87", "01")));
            }
            return ok(tlv("6F", tlv("84", aid) + tlv("A5", tlv("BF0C", entries.toString()))));
        }

        @Override
        public byte[] process(byte[] apdu) {
            return sw("6D00");
        }
    }
}
