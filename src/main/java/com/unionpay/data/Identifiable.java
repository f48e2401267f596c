/*
 * Contract for items keyed by a settable string ID, which SyncedList requires of its elements.
 */
package com.unionpay.data;

public interface Identifiable
{
    public String getID();
    public void setID(String id);
}
