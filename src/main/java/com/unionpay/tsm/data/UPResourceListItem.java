package com.unionpay.tsm.data;

import java.io.Serializable;

/**
 * A resource the TSM server offers, such as an agreement page: type, name and address.
 */
public class UPResourceListItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String resourceType;
    private String resourceName;
    private String resourceUrl;

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }
}
