/*
 * Response body that holds a single status built in the constructor. Its three predicates compare
 * that status code with the SUCCESS, CONTINUE and SUCCESS_TASK constants, so each one is true only
 * for an exact string match.
 */
package com.unionpay.tsm.data.io;

import java.io.Serializable;

public class UPResponseBody implements Serializable {

    private static final long serialVersionUID = -5924608897513416051L;

    private UPTsmStatus status;

    public UPResponseBody(String status, String description) {
        // The status object is always created here, so the null checks below only matter for
        // bodies whose status field was left null some other way.
        this.status = new UPTsmStatus(status, description);
    }

    public UPTsmStatus getStatus() {
        return status;
    }

    public boolean isContinue() {
        if( status != null ) {
            // Calling equals on the constant makes a null status code give false rather than
            // throwing.
            return UPTsmStatus.CONTINUE.equals( status.getStatusCode() );
        }
        return false;
    }

    public boolean isSuccess() {
        if( status != null ) {
            return UPTsmStatus.SUCCESS.equals( status.getStatusCode() );
        }
        return false;
    }

    public boolean isTaskSuccess() {
        if( status != null ) {
            return UPTsmStatus.SUCCESS_TASK.equals( status.getStatusCode() );
        }
        return false;
    }
}
