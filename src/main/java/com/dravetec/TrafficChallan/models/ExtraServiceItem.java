package com.dravetec.TrafficChallan.models;

/**
 * One row of the extra services list: the name shown and the page it opens.
 */
public class ExtraServiceItem {
    private String serviceName;
    private String serviceUrl;

    public ExtraServiceItem(String serviceName, String serviceUrl) {
        this.serviceName = serviceName;
        this.serviceUrl = serviceUrl;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }
}
