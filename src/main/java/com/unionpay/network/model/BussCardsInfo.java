/*
 * Serializable holder with one public string field, pan, and no behavior.
 */
package com.unionpay.network.model;

import java.io.Serializable;

public class BussCardsInfo implements Serializable {
    private static final long serialVersionUID = 5246321458660874401L;
    public String pan;
}
