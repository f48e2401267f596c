/*
 * Stand-in for the Open Mobile API reader (see SEService): one stand-in chip.
 */
package org.simalliance.openmobileapi;

import com.unionpay.stub.card.StandInChip;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Reader {

    private final SEService service;
    private final String name;
    private final List<Session> sessions = new ArrayList<>();

    Reader(SEService service, String name) {
        this.service = service;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public synchronized Session openSession() throws IOException {
        if (!service.isConnected()) {
            throw new IllegalStateException("service not connected");
        }
        Session session = new Session(this, StandInChip.get(name));
        sessions.add(session);
        return session;
    }

    public synchronized void closeSessions() {
        for (Session s : new ArrayList<>(sessions)) {
            s.close();
        }
        sessions.clear();
    }
}
