/*
 * Stand-in for the Open Mobile API logical channel (see SEService).
 */
package org.simalliance.openmobileapi;

import com.unionpay.stub.card.StandInChip;

import java.io.IOException;

public class Channel {

    private final Session session;
    private final StandInChip.Session line;
    private final byte[] selectResponse;
    private boolean closed;

    Channel(Session session, StandInChip.Session line, byte[] selectResponse) {
        this.session = session;
        this.line = line;
        this.selectResponse = selectResponse;
    }

    /**
     * Unlike the Open Mobile API, this stub does not refuse SELECT and MANAGE CHANNEL.
     */
    public byte[] transmit(byte[] command) throws IOException {
        if (closed) {
            throw new IllegalStateException("channel closed");
        }
        return line.transceive(command);
    }

    public byte[] getSelectResponse() {
        return selectResponse.clone();
    }

    public void close() {
        closed = true;
    }
}
