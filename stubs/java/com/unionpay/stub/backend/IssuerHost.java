/*
 * Part of the backend stand-in: the card issuer's host for IC card e-cash (UPMP gateway and the
 * wallet's upcard.* commands). It reads the fields the SE's security applet encrypted (keys of
 * com.unionpay.stub.card.StandInBank), checks the PIN against the account, checks the card's
 * cryptogram, moves the load amount from the account and answers with the issuer's authentication
 * (tag 91) and the script (tag 86) that writes the new e-cash balance to the card.
 */
package com.unionpay.stub.backend;

import com.unionpay.stub.card.StandInBank;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class IssuerHost {

    /** Result of one request: the response code, and for a load the ICC data and query number. */
    static final class Result {
        final String resp;
        final String msg;
        String iccData = "";
        String qn = "";
        String balance = "";

        Result(String resp, String msg) {
            this.resp = resp;
            this.msg = msg;
        }
    }

    private static final Map<String, String> PENDING = new ConcurrentHashMap<>();

    private IssuerHost() {
    }

    /** The account of the encrypted PAN when the encrypted PIN block is its PIN; else the failure. */
    private static Object verify(String csn, String pan, String pinBlock) {
        String number = pan == null ? null : StandInBank.decryptField(csn, pan);
        StandInBank.Account account = number == null ? null : StandInBank.account(number);
        if (account == null) {
            return new Result("14", "invalid card number");
        }
        String block = pinBlock == null ? null : StandInBank.decrypt(StandInBank.seKey(csn), pinBlock);
        if (block == null || block.length() < 2) {
            return new Result("55", "incorrect PIN");
        }
        int len = Integer.parseInt(block.substring(0, 2), 16);
        if (len + 2 > block.length() || !block.substring(2, 2 + len).equals(account.pin)) {
            return new Result("55", "incorrect PIN");
        }
        return account;
    }

    static Result balance(String csn, String pan, String pin) {
        Object checked = verify(csn, pan, pin);
        if (checked instanceof Result) {
            return (Result) checked;
        }
        Result result = new Result("00", "");
        result.balance = String.valueOf(((StandInBank.Account) checked).balance);
        return result;
    }

    static Result load(String csn, String pan, String pin, String amount, String iccData) {
        Object checked = verify(csn, pan, pin);
        if (checked instanceof Result) {
            return (Result) checked;
        }
        StandInBank.Account account = (StandInBank.Account) checked;
        String amountText = StandInBank.decryptField(csn, amount);
        long cents;
        try {
            cents = Long.parseLong(amountText);
        } catch (RuntimeException e) {
            return new Result("13", "invalid amount");
        }
        Result result = authorize(account, cents, iccData);
        if (!"00".equals(result.resp)) {
            return result;
        }
        result.qn = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        PENDING.put(result.qn, account.pan);
        return result;
    }

    /**
     * The issuer's answer to the card's request for authorisation (its cryptogram in iccData): the
     * cryptogram checked, for a load (cents > 0) the amount moved from the account, and the issuer's
     * authentication (91) with, for a load, the script (86) that writes the new e-cash balance.
     */
    static Result authorize(StandInBank.Account account, long cents, String iccData) {
        return authorize(account.pan, account.fundedBy != null ? account.fundedBy : account, cents, iccData);
    }

    /** As above for the card with this number; with no source account the load is paid already. */
    static Result authorize(String pan, StandInBank.Account source, long cents, String iccData) {
        String[] tags = {"9F02", "9F03", "9F1A", "95", "5F2A", "9A", "9C", "9F37"};
        StringBuilder covered = new StringBuilder();
        for (String tag : tags) {
            covered.append(value(iccData, tag));
        }
        String atc = value(iccData, "9F36");
        String arqc = value(iccData, "9F26");
        String iad = value(iccData, "9F10");
        byte[] key = StandInBank.cardKey(pan);
        if (arqc.isEmpty() || !StandInBank.mac(key, covered + atc).equals(arqc) || iad.length() < 12) {
            return new Result("Q1", "card authentication failed");
        }
        Result result = new Result("00", "");
        result.iccData = tlv("91", StandInBank.mac(key, arqc + "3030") + "3030");
        if (cents > 0) {
            if (source != null) {
                synchronized (source) {
                    if (source.balance < cents) {
                        return new Result("51", "insufficient funds");
                    }
                    source.balance -= cents;
                }
            }
            long newBalance = Long.parseLong(iad.substring(iad.length() - 12)) + cents;
            String balanceHex = String.format("%012d", newBalance);
            String header = "04DA9F790A";
            result.iccData += tlv("86", header + balanceHex
                    + StandInBank.mac(key, header + atc + arqc + balanceHex).substring(0, 8));
        }
        return result;
    }

    /** The load notice names the query number of a load this host answered. */
    static Result loadNotify(String qn) {
        return qn != null && PENDING.remove(qn) != null ? new Result("00", "") : new Result("25", "unknown load");
    }

    static String tlv(String tag, String value) {
        return tag + String.format("%02X", value.length() / 2) + value;
    }

    /** The value of a tag in flat TLV hex, "" when absent. */
    static String value(String tlvHex, String tag) {
        int i = 0;
        while (tlvHex != null && i + 4 <= tlvHex.length()) {
            int tagLen = (Integer.parseInt(tlvHex.substring(i, i + 2), 16) & 0x1F) == 0x1F ? 4 : 2;
            String t = tlvHex.substring(i, i + tagLen);
            int len = Integer.parseInt(tlvHex.substring(i + tagLen, i + tagLen + 2), 16) * 2;
            int start = i + tagLen + 2;
            if (t.equalsIgnoreCase(tag)) {
                return tlvHex.substring(start, start + len);
            }
            i = start + len;
        }
        return "";
    }
}
