/*
 * Posts ContentValues as a URL-encoded form to a URL used exactly as given, through the
 * support-library loader, and returns the reply text on HTTP 200. Any other status gives null
 * without a status log. Exceptions are logged and also give null. loadInBackground delegates to
 * execute, which builds the body, writes it, and then reads the reply.
 */
package com.dravetec.TrafficChallan.ws;

import android.content.ContentValues;
import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.dravetec.TrafficChallan.constants.AppGlobal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class WSPostRequest extends AsyncTaskLoader<Object> {

    private Context mContext;
    private String _url;
    private ContentValues contentValues;

    public WSPostRequest(Context context, ContentValues contentValues, String page_url) {
        super(context);
        this.mContext = context;
        this.contentValues = contentValues;
        this._url = page_url;
    }

    @Override
    public Object loadInBackground() {
        return execute();
    }

    public String execute() {
        HttpURLConnection urlConnection = null;
        String resultToDisplay = null;
        try {

            URL url = new URL(_url);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setAllowUserInteraction(false);
            // Redirects are followed, so the text returned may come from the redirect target.
            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);

            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            Log.d("_url", _url);
            // Form-encoded as "key=value&...", each key and value URL-encoded.
            StringBuilder body = new StringBuilder();
            // URLEncoder turns a space into '+' and '&' into "%26", so {n="a b"} gives "n=a+b".
            // Pairs follow keySet order. A null value makes encode throw, and the whole request
            // returns null.
            for (String key : contentValues.keySet()) {
                if (body.length() > 0)
                    body.append('&');
                body.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(contentValues.getAsString(key), "UTF-8"));
            }
            String str = body.toString();
            // The writer uses the default charset, but after URL encoding the body holds only
            // ASCII characters.
            OutputStreamWriter out = new OutputStreamWriter(
                    urlConnection.getOutputStream()
            );
            out.write(str);
            out.close();

            // The body is already written, so reading the code completes the request.
            int resCode = urlConnection.getResponseCode();
            AppGlobal.printLog("Webservice url: " + url);
            AppGlobal.printLog("Webservice params: " + contentValues.toString());
            if (resCode == HttpURLConnection.HTTP_OK) {
                InputStream in = urlConnection.getInputStream();
                resultToDisplay = convertInputStreamToString(in);
                AppGlobal.printLog("Webservice result: " + resultToDisplay);
            }
        } catch (Exception e) {
            AppGlobal.printLog(e);
            AppGlobal.printLog("Exception ws: " + e.getLocalizedMessage());
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return resultToDisplay;
    }

    /**
     * Lines are joined with '\r', not '\n'. The reader is closed only when the read succeeds; a
     * read error propagates to execute, which returns null.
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
