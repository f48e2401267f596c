/*
 * Stand-in for Samsung's SKMS agent app (com.quavotix.android.agent), which manages the embedded
 * secure element "eSE1" for Samsung's TSM and which no package serves. Jobs answer with the 8-digit
 * status "00000001" (done) and their data: checkStatus, getSeIdAlias (the chip's SE id alias). Remote
 * TSM tasks are not among the tasks the TSM stand-in sends, so the agent answers that it has none.
 * A test hands this binder to the app's bind.
 */
package com.unionpay.stub.vendor;

import com.quavotix.android.agent.SKMSAgent$Stub;
import com.quavotix.android.agent.SKMSData;
import com.unionpay.stub.card.StandInChip;

public final class SkmsAgentStandIn extends SKMSAgent$Stub {

    @Override
    public String jobExecutorManager(SKMSData data) {
        switch (data.getJobType()) {
            case "checkStatus":
                return "00000001";
            case "getSeIdAlias":
                return "00000001" + StandInChip.get("eSE1").seIdAlias;
            default:
                return "10300001";
        }
    }
}
