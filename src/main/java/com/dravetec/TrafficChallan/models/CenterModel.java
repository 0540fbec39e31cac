/*
 * Holds one center record as three strings, id, baranc_name and Address, all set by the
 * constructor; the fields are public, so callers may use them directly or through the getters and
 * setters, which do no checking.
 */
package com.dravetec.TrafficChallan.models;

public class CenterModel {
    public String id;
    public String baranc_name;
    public String Address;

    public CenterModel(String id, String baranc_name, String address) {
        this.id = id;
        this.baranc_name = baranc_name;
        Address = address;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBaranc_name() {
        return baranc_name;
    }

    public void setBaranc_name(String baranc_name) {
        this.baranc_name = baranc_name;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }
}
