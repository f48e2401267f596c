/*
 * Stand-in for a PBOC (the card scheme's EMV) debit/credit application with e-cash on a smart card chip: its
 * number, expiry, e-cash balance, limit, deposit and overdraw, its transaction log and metro trip
 * log, and the card side of an online e-cash load (GPO, READ RECORD, GENERATE AC, EXTERNAL
 * AUTHENTICATE, the issuer's PUT DATA script). Everything it answers comes from this state.
 *
 * Between this card and the stand-in issuer host: the cryptogram covers 9F02 9F03 9F1A 95 5F2A 9A 9C
 * 9F37 and the ATC; the issuer application data 9F10 ends with the e-cash balance (6 bytes BCD), so
 * the host can write the new balance back with its script.
 */
package com.unionpay.stub.card;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PbocApplet extends Applet {

    /** Log entry format: 9A 9F21 9F02 9F03 9F1A 5F2A 9F4E 9C 9F36. */
    public static final String LOG_FORMAT = "9A039F21039F02069F03069F1A025F2A029F4E149C019F3602";
    static final String CDOL1 = "9F02069F03069F1A0295055F2A029A039C019F37049F21039F4E14";
    static final String CDOL2 = "8A029F02069F37049F2103";
    /** Contactless (qPBOC) terminal data: 9F66 9F02 9F03 9F1A 95 5F2A 9A 9C 9F37. */
    public static final String PDOL = "9F66049F02069F03069F1A0295055F2A029A039C019F3704";

    public String pan;
    /** YYMMDD. */
    public String expiry;
    public String label = "PBOC";
    /** A contactless (qPBOC) application: its FCI asks for PDOL data and GPO answers with the cryptogram. */
    public boolean contactless;
    public long balance;
    /** The highest e-cash balance the card takes (9F77). */
    public long balanceLimit = 100000;
    /** Single-transaction limit, 2 bytes BCD. */
    public String limit = "0500";
    public long deposit;
    public long overdraw;
    /** Newest first; each the raw values in LOG_FORMAT order. */
    public final List<String> log = new ArrayList<>();
    /** Newest first; each 20 bytes: type 11, station, 0000, amount, balance (cents), yyyyMMddHHmmss. */
    public final List<String> metroLog = new ArrayList<>();
    private int atc;
    private String arqc;
    private boolean issuerAuthenticated;

    public PbocApplet(String aid, String pan, String expiry, long balance) {
        super(aid);
        this.pan = pan;
        this.expiry = expiry;
        this.balance = balance;
    }

    @Override
    public byte[] select() {
        String bf0c = tlv("BF0C", tlv("9F4D", "0B0A"));
        String pdol = contactless ? tlv("9F38", PDOL) : "";
        return ok(tlv("6F", tlv("84", aid) + tlv("A5", tlv("50", hex(label.getBytes(), 0, label.length())) + pdol + bf0c)));
    }

    String track2() {
        String t = pan + "D" + expiry.substring(0, 4) + "2010000000000";
        return t.length() % 2 == 0 ? t : t + "F";
    }

    static String bcd(long value) {
        return String.format(Locale.US, "%012d", value);
    }

    /** Adds a log entry as the card writes one after a transaction (type 9C: 00 purchase, 60 load). */
    public void addLog(long amount, String type, String merchant) {
        String now = new SimpleDateFormat("yyMMddHHmmss", Locale.US).format(new Date());
        StringBuilder name = new StringBuilder(hex(merchant.getBytes(), 0, merchant.getBytes().length));
        while (name.length() < 40) {
            name.append("00");
        }
        log.add(0, now.substring(0, 6) + now.substring(6) + bcd(amount) + bcd(0) + "0156" + "0156"
                + name.substring(0, 40) + type + String.format("%04X", atc));
        if (log.size() > 10) {
            log.remove(10);
        }
    }

    /** Adds a metro trip record; an entry has amount 0. */
    public void addMetroTrip(String station, long amount, long balanceAfter, String time) {
        metroLog.add(0, "11" + station + "0000" + String.format("%08X", amount) + String.format("%08X", balanceAfter)
                + time);
    }

    @Override
    public byte[] process(byte[] apdu) {
        int ins = apdu[1] & 0xFF;
        int p1 = apdu.length > 2 ? apdu[2] & 0xFF : 0;
        int p2 = apdu.length > 3 ? apdu[3] & 0xFF : 0;
        switch (ins) {
            case 0xB2:
                return readRecord(p1, p2 >> 3);
            case 0xCA:
                return getData(String.format("%02X%02X", p1, p2));
            case 0xA8:
                atc++;
                issuerAuthenticated = false;
                if (contactless) {
                    String pdolData = data(apdu).substring(4);
                    String atcHex = String.format("%04X", atc);
                    addLog(Long.parseLong(pdolData.substring(8, 20)), "00", "");
                    return ok(tlv("77", tlv("82", "7C00") + tlv("94", "08010100") + tlv("57", track2())
                            + tlv("5F34", "01") + tlv("9F10", "07010103A00000" + bcd(balance))
                            + tlv("9F26", StandInBank.mac(StandInBank.cardKey(pan), pdolData + atcHex))
                            + tlv("9F27", "80") + tlv("9F36", atcHex)));
                }
                return ok(tlv("80", "7C00" + "08010100" + "10010100"));
            case 0xAE:
                return generateAc(p1, data(apdu));
            case 0x82:
                return externalAuthenticate(data(apdu));
            case 0xDA:
                return putData(apdu);
            case 0xE2:
                personalize(data(apdu));
                return sw("9000");
            default:
                return sw("6D00");
        }
    }

    private byte[] readRecord(int record, int sfi) {
        if (sfi == 1 && record == 1) {
            return ok(tlv("70", tlv("57", track2()) + tlv("5A", pan.length() % 2 == 0 ? pan : pan + "F")
                    + tlv("5F24", expiry) + tlv("5F34", "01") + tlv("9F1F", "3030")));
        }
        if (sfi == 2 && record == 1) {
            return ok(tlv("70", tlv("8C", CDOL1) + tlv("8D", CDOL2)));
        }
        if (sfi == 9 && record == 1) {
            return ok(tlv("70", tlv("FC", limit)));
        }
        if (sfi == 11 && record >= 1 && record <= log.size()) {
            return ok(log.get(record - 1));
        }
        if (sfi == 30 && record >= 1 && record <= metroLog.size()) {
            return ok(metroLog.get(record - 1));
        }
        return sw("6A83");
    }

    private byte[] getData(String tag) {
        switch (tag) {
            case "9F79":
                return ok(tlv("9F79", bcd(balance)));
            case "9F77":
                return ok(tlv("9F77", bcd(balanceLimit)));
            case "9F4F":
                return ok(tlv("9F4F", LOG_FORMAT));
            case "DF62":
                return ok(tlv("DF62", bcd(deposit)));
            case "DF63":
                return ok(tlv("DF63", bcd(overdraw)));
            case "9F36":
                return ok(tlv("9F36", String.format("%04X", atc)));
            default:
                return sw("6A88");
        }
    }

    private byte[] generateAc(int p1, String data) {
        String atcHex = String.format("%04X", atc);
        byte[] key = StandInBank.cardKey(pan);
        String iad = "07010103A00000" + bcd(balance);
        if ((p1 & 0xC0) == 0x80) {
            if (data.length() < 58) {
                return sw("6700");
            }
            arqc = StandInBank.mac(key, data.substring(0, 58) + atcHex);
            return ok(tlv("80", "80" + atcHex + arqc + iad));
        }
        String tc = StandInBank.mac(key, data + atcHex);
        return ok(tlv("80", (issuerAuthenticated ? "40" : "00") + atcHex + tc + iad));
    }

    private byte[] externalAuthenticate(String data) {
        if (arqc == null || data.length() != 20) {
            return sw("6985");
        }
        String arc = data.substring(16);
        issuerAuthenticated = StandInBank.mac(StandInBank.cardKey(pan), arqc + arc).equals(data.substring(0, 16))
                && "3030".equals(arc);
        return issuerAuthenticated ? sw("9000") : sw("6300");
    }

    /** The issuer's script 04DA9F790A: the new e-cash balance and its MAC over header, ATC and ARQC. */
    private byte[] putData(byte[] apdu) {
        String data = data(apdu);
        if (!issuerAuthenticated || arqc == null || data.length() != 20) {
            return sw("6985");
        }
        String header = hex(apdu, 0, 5);
        String newBalance = data.substring(0, 12);
        String expected = StandInBank.mac(StandInBank.cardKey(pan), header + String.format("%04X", atc) + arqc
                + newBalance).substring(0, 8);
        if (!expected.equals(data.substring(12))) {
            return sw("6988");
        }
        long before = balance;
        balance = Long.parseLong(newBalance);
        addLog(balance - before, "60", "");
        arqc = null;
        return sw("9000");
    }

    /** STORE DATA from the TSM: 5A, 5F24, 9F79, DF62, DF63, FC as TLV. */
    private void personalize(String data) {
        String v;
        if ((v = find(data, "5A")) != null) {
            pan = v.replace("F", "");
        }
        if ((v = find(data, "5F24")) != null) {
            expiry = v;
        }
        if ((v = find(data, "9F79")) != null) {
            balance = Long.parseLong(v);
        }
        if ((v = find(data, "DF62")) != null) {
            deposit = Long.parseLong(v);
        }
        if ((v = find(data, "DF63")) != null) {
            overdraw = Long.parseLong(v);
        }
        if ((v = find(data, "FC")) != null) {
            limit = v;
        }
    }
}
