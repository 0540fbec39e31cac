package com.dravetec.TrafficChallan.constants;

/**
 * Application class for all constants.
 */
public final class AppConstant {
    public static final String LOG_TAG = "TrafficChallan";
    /**
     * A constant false, so branches guarded by it never run.
     */
    public static final boolean IS_DEBUG = false;

    /**
     * preferences for application
     */
    public static final String PREF_AUTH_CODE = "AuthCode";
    /**
     * for img size
     */
    public static final int UPLOAD_IMAGE_SIZE = 500;

    /**
     * for Intents PARAM_*** is to store values in bundle
     */

    public static final String PARAM_WEB_URL = "URL";
    /**
     * Extra keys shared between sender and receiver. Changing a value breaks any reader still
     * using the old key, e.g. getBundleData in WebActivity.
     */
    public static final String PARAM_TITLE = "title";
    public static final String PARAM_NAME = "imageName";
    public static final String PARAM_IMAGE_FILE = "imageFile";
    public static final String PARAM_IS_INTENT_FOR_EDIT = "isIntentForEdit";

    /**
     * loader id's for application {@link LOADER_*}
     */
    public static final int LOADER_REGISTER = 1;

    /**
     * for loader data
     */
    public static final String REQ_REGISTER = "";

    /**
     * animation timeout in milliseconds
     */
    public static final long TIME_OUT_ANIMATION = 700;

    /**
     * for Intent request code {@link INTENT_REQUEST_*}
     */
    public static final int INTENT_REQUEST_EDIT = 101;
    /**
     * The request codes are kept distinct so a result can be told apart as edit or add.
     */
    public static final int INTENT_REQUEST_ADD = 102;
}
