/*
 * Wraps a response head and a typed body. Its status queries pass through to the body and give
 * null or false when no body is set, so callers can check them without testing for null first.
 */
package com.unionpay.tsm.data.io;

import java.io.Serializable;

public class UPResponse<T extends UPResponseBody> implements Serializable {

    private static final long serialVersionUID = -2276459565480135680L;

    private UPResponseHead head;
    private T body;

    public T getBody() {
        return body;
    }

    public UPResponseHead getHead() {
        return head;
    }

    public UPTsmStatus getStatus() {
        if( body != null ) {
            return body.getStatus();
        }
        return null;
    }

    public boolean isContinue() {
        if( body != null ) {
            return body.isContinue();
        }
        return false;
    }

    public boolean isSuccess() {
        if( body != null ) {
            return body.isSuccess();
        }
        return false;
    }

    public boolean isTaskSuccess() {
        if( body != null ) {
            return body.isTaskSuccess();
        }
        return false;
    }

    public void setBody( UPResponseBody body ) {
        // Because of type erasure this cast is not checked at run time; a mismatched body type
        // shows up only where getBody's result is used as T.
        this.body = (T)body;
    }
}
