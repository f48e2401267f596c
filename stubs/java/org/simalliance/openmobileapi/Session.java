/*
 * Stand-in for the Open Mobile API session (see SEService). A logical channel opens only for an
 * application the chip holds.
 */
package org.simalliance.openmobileapi;

import com.unionpay.stub.card.Applet;
import com.unionpay.stub.card.StandInChip;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public class Session {

    private final Reader reader;
    private final StandInChip chip;
    private final List<Channel> channels = new ArrayList<>();
    private boolean closed;

    Session(Reader reader, StandInChip chip) {
        this.reader = reader;
        this.chip = chip;
    }

    public synchronized Channel openLogicalChannel(byte[] aid) throws IOException {
        if (closed) {
            throw new IllegalStateException("session closed");
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : aid) {
            hex.append(String.format("%02X", b & 0xFF));
        }
        Applet applet = chip.select(hex.toString());
        if (applet == null) {
            throw new NoSuchElementException("no application " + hex);
        }
        Channel channel = new Channel(this, chip.new Session(applet), applet.select());
        channels.add(channel);
        return channel;
    }

    public synchronized void closeChannels() {
        for (Channel c : channels) {
            c.close();
        }
        channels.clear();
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    public synchronized void close() {
        closeChannels();
        closed = true;
    }
}
