package com.dravetec.TrafficChallan.constants;

/**
 * Holds the shared base address for web service calls.
 */
public class WsConstant {
    // base url for web services
    public static final String BASE_URL = "https://web.suratcitypolice.org/dapis/index.php";
}
