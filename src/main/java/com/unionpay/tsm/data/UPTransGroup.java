/*
 * Serializable holder for a named, labelled group of UPAttributes, with plain getters and setters
 * and no checks on the values.
 */
package com.unionpay.tsm.data;

import java.io.Serializable;

public class UPTransGroup implements Serializable {
    private static final long serialVersionUID = 1219038671713617007L;
    private UPAttributes[] attributes;
    private String groupLabel;
    private String groupName;

    public UPAttributes[] getAttributes() {
        // Returns the stored array itself, so changes made through it change this group.
        return attributes;
    }

    public String getGroupLabel() {
        return groupLabel;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setAttributes( UPAttributes[] attributes ) {
        this.attributes = attributes;
    }

    public void setGroupLabel( String groupLabel ) {
        this.groupLabel = groupLabel;
    }

    public void setGroupName( String groupName ) {
        this.groupName = groupName;
    }

}
