package com.dravetec.TrafficChallan.constants;

/**
 * Holds the shared base address for web service calls.
 */
public class WsConstant {
    // base url for web services; the system property challan.base.url replaces it (e.g. a stand-in)
    public static final String BASE_URL = System.getProperty("challan.base.url", "https://web.suratcitypolice.org/dapis/index.php");
}
