/*
 * Drives an ISO-DEP smart card connection. Commands go through transceiveApdu, which logs both
 * directions and turns any error into the fixed 6F00 failure status. They then pass to
 * transceiveChecked, which reads the trailing two status bytes and resends on the card's 61xx,
 * 6Cxx and 6310 replies. Response data lands in the shared ByteHolder.resultText, which sendHex
 * clears before each command. connect must succeed before getData or sendHex can reach the card.
 */
package com.pelledex.util.nfcdrive;

import android.nfc.tech.IsoDep;

import com.pelledex.util.jwbaseutil.HexUtil;
import com.pelledex.util.jwbaseutil.LogUtil;

public final class NfcCardSession {
    private final IsoDep isoDep;
    private TagId tagId;

    public NfcCardSession(IsoDep isoDep) {
        this.isoDep = isoDep;
        this.tagId = new TagId(isoDep.getTag().getId());
    }

    private byte[] transceiveApdu(byte[] bArr) {
        try {
            LogUtil.log("apdu", "APDU Send");
            LogUtil.log("apdu", HexUtil.toHex(bArr, bArr.length));
            byte[] transceive = this.isoDep.transceive(bArr);
            LogUtil.log("apdu", "APDU Response");
            LogUtil.log("apdu", HexUtil.toHex(transceive, transceive.length));
            return transceive;
        } catch (Exception e) {
            LogUtil.logError("apdu", Integer.toString(bArr.length), e);
            return StatusWords.FAILURE_STATUS;
        }
    }

    /**
     * Returns the status word as an int. For example, trailing bytes 90 00 give 0x90 * 256 + 0 =
     * 36864, which falls to the last branch and stores the data before the status, as hex, in
     * resultText. A response shorter than two bytes returns 28416 (0x6F00).
     */
    private int transceiveChecked(byte[] bArr) {
        byte[] transceiveApdu = transceiveApdu(bArr);
        int length = transceiveApdu.length;
        if (length < 2) {
            return 28416;
        }
        int i = (transceiveApdu[length - 2] & 255) * 256;
        int i2 = transceiveApdu[length - 1] & 255;
        int i3 = i + i2;
        if (i3 / 256 == 97) {
            // 61xx: fetch the pending response bytes
            byte[] bArr2 = new byte[5];
            // -64 is 0xC0, the GET RESPONSE instruction, and Le is set to the byte count the card
            // offered.
            bArr2[1] = -64;
            bArr2[4] = (byte) (i3 % 256);
            return transceiveChecked(bArr2);
        } else if (i3 / 256 == 108) {
            // 6Cxx: resend with the expected length reported by the card
            bArr[bArr.length - 1] = (byte) (i3 % 256);
            return transceiveChecked(bArr);
        } else if (i3 == 25360) {
            // 6310: more data available, request the next part and append this one
            bArr[3] = 1;
            int transceiveChecked = transceiveChecked(bArr);
            // The recursive call runs first and its final response assigns resultText, so this
            // part's hex is appended after the text of the later parts.
            ByteHolder.resultText += HexUtil.toHex(transceiveApdu, length - 2);
            return transceiveChecked;
        } else if (i3 == 0) {
            // A 0000 status returns 65535 and leaves resultText untouched.
            return i3 | 65535;
        } else {
            ByteHolder.resultText = HexUtil.bytesToHex(HexUtil.copyRange(transceiveApdu, 0, length - 2));
            return i3;
        }
    }

    /**
     * Builds the 5-byte GET DATA command 80 CA P1 P2 with Le 00.
     */
    public final int getData(byte b, byte b2) {
        byte[] bArr = new byte[5];
        bArr[0] = Byte.MIN_VALUE;
        bArr[1] = -54;
        bArr[2] = b;
        bArr[3] = b2;
        return transceiveChecked(bArr);
    }

    public final int sendHex(String str) {
        ByteHolder.resultText = "";
        String replaceAll = str.replaceAll(" ", "");
        // Eight hex digits are a bare four-byte header, so 00 is appended as Le; for example, "00
        // A4 04 00" becomes "00A4040000".
        if (replaceAll.length() == 8) {
            replaceAll = replaceAll + "00";
        }
        return transceiveChecked(HexUtil.hexToBytes(replaceAll));
    }

    /**
     * Closes any existing connection first; if connecting fails, it logs the error and returns
     * false.
     */
    public final boolean connect() {
        disconnect();
        try {
            this.isoDep.connect();
            return true;
        } catch (Exception e) {
            LogUtil.logError("nfc", this.isoDep.toString(), e);
            return false;
        }
    }

    public final boolean isCardConnected() {
        if (this.isoDep == null) {
            return false;
        }
        return this.isoDep.isConnected();
    }

    public final void disconnect() {
        try {
            this.isoDep.close();
        } catch (Exception e) {
            LogUtil.logError("nfc", this.isoDep.toString(), e);
        }
    }
}
