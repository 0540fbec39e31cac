/*
 * Runs a GET on a URL used exactly as given, with no base prefix, and returns the reply text on
 * HTTP 200. Other statuses and exceptions are logged and give null. loadInBackground simply
 * delegates to execute, which can also be called directly.
 */
package com.dravetec.TrafficChallan.ws;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.dravetec.TrafficChallan.constants.AppGlobal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class WSGetRequest extends AsyncTaskLoader<Object> {

    private Context mContext;
    private String _url;

    public WSGetRequest(Context context, String page_url) {
        super(context);
        this.mContext = context;
        this._url = page_url;
    }

    @Override
    public Object loadInBackground() {
        return execute();
    }

    /**
     * Blocks until the reply is read, so it belongs on a background thread, as loadInBackground
     * provides.
     */
    public String execute() {
        HttpURLConnection urlConnection = null;
        String resultToDisplay = null;
        try {

            URL url = new URL(_url);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");

            // Reading the response code sends the request implicitly, so no explicit connect call
            // is needed.
            int resCode = urlConnection.getResponseCode();
            AppGlobal.printLog("Webservice url: " + url);
            if (resCode == HttpURLConnection.HTTP_OK) {
                InputStream in = urlConnection.getInputStream();
                resultToDisplay = convertInputStreamToString(in);
                AppGlobal.printLog("Webservice result: " + resultToDisplay);
            } else {
                AppGlobal.printLog("Error:statusCode: " + resCode);
            }
        } catch (Exception e) {
            AppGlobal.printLog(e);
            AppGlobal.printLog("Exception ws: " + e.getLocalizedMessage());
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return resultToDisplay;
    }

    /**
     * Joins lines with '\r' after each one, so "a\nb" becomes "a\rb\r". A read error propagates to
     * execute, which returns null.
     */
    private String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader rd = new BufferedReader(
                new InputStreamReader(inputStream));
        StringBuffer response = new StringBuffer();

        String line = "";

        while ((line = rd.readLine()) != null) {
            response.append(line);
            response.append('\r');
        }
        rd.close();

        return response.toString();
    }
}
