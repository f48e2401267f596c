package com.unionpay.nfclibrary;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;

import com.unionpay.stub.card.StandInChip;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

/**
 * Robolectric's IsoDep, wired to a stand-in contactless card held to the reader: tap() makes the
 * card's Tag, and each IsoDep of that Tag talks to the card.
 */
@Implements(IsoDep.class)
public class ShadowStandInIsoDep extends ShadowIsoDep {

    /**
     * This map is static, so cards tapped in earlier tests in the same JVM stay in it. It is keyed
     * by the tag id in string form.
     */
    private static final Map<String, StandInChip.Session> CARDS = new HashMap<>();
    private String tagId;

    /** The Tag of the card as the reader sees it on a tap. */
    public static Tag tap(StandInChip card) {
        // The first byte is the number of cards tapped so far, which gives each tap its own id.
        // The byte repeats after 256 taps, and a repeat replaces the earlier card.
        byte[] id = {(byte) CARDS.size(), 0x51, 0x52, 0x53};
        CARDS.put(key(id), card.new Session(null));
        // Technology 3 is IsoDep in Android's TagTechnology numbering.
        return Tag.createMockTag(id, new int[]{3}, new Bundle[]{new Bundle()}, 0L);
    }

    /**
     * Byte arrays compare by identity, so the id becomes text: {0,0x51,0x52,0x53} gives
     * "0,81,82,83,".
     */
    private static String key(byte[] id) {
        StringBuilder sb = new StringBuilder();
        for (byte b : id) {
            sb.append(b).append(',');
        }
        return sb.toString();
    }

    @Override
    @Implementation
    protected void __constructor__(Tag tag) {
        tagId = key(tag.getId());
    }

    @Override
    @Implementation
    protected byte[] transceive(byte[] data) throws IOException {
        StandInChip.Session card = CARDS.get(tagId);
        if (card == null) {
            // This matches what a reader sees when the card has left the field.
            throw new IOException("tag lost");
        }
        return card.transceive(data);
    }
}
