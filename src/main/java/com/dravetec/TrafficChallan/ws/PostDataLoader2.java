/*
 * Posts one of three body kinds and returns the reply text on HTTP 200, or null otherwise. The
 * constructor chosen fixes both the body kind and the target URL: ContentValues are form-encoded,
 * a ready string is sent as it is, and a JSONObject is sent as its JSON text. The ContentValues
 * and JSON constructors post to the base URL itself, and only the string constructor appends a
 * page path. loadInBackground then branches on the stored type to build the bytes before it opens
 * the connection.
 */
package com.dravetec.TrafficChallan.ws;

import android.content.AsyncTaskLoader;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.dravetec.TrafficChallan.constants.AppGlobal;
import com.dravetec.TrafficChallan.constants.WsConstant;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class PostDataLoader2 extends AsyncTaskLoader<Object> {

    Context context;
    ContentValues values;
    JSONObject jsonData;
    String postData;
    InputStream inputStream;
    String responseData;

    HttpURLConnection urlConnection;
    byte[] outputBytes;

    /**
     * These act as constants for the type field, which the constructors set and the body-building
     * branches compare against.
     */
    int TYPE_JSON = 1;
    int TYPE_STRING = 2;
    int TYPE_NAMEVALUE = 3;

    String url;
    int type;

    /**
     * Posts to the base URL with no page path.
     */
    public PostDataLoader2(Context context, ContentValues values) {
        super(context);
        url = WsConstant.BASE_URL;
        this.context = context;
        this.values = values;
        type = TYPE_NAMEVALUE;
    }

    public PostDataLoader2(Context context, JSONObject jsondata) {
        super(context);
        this.jsonData = jsondata;
        this.context = context;
        url = WsConstant.BASE_URL;
        type = TYPE_JSON;

    }

    /**
     * postData must already be form-encoded, because it is sent byte for byte as UTF-8.
     */
    public PostDataLoader2(Context context, String postData, String page_url) {
        super(context);
        this.postData = postData;
        this.context = context;
        url = String.format("%s%s", WsConstant.BASE_URL, page_url);
        type = TYPE_STRING;
    }

    @Override
    public Object loadInBackground() {

        // A reload starts from null, so a failure never returns an earlier answer.
        responseData = null;
        try {
            URL url = new URL(this.url);
            urlConnection = (HttpURLConnection) url
                    .openConnection();

            urlConnection.setDoOutput(true);
            // Uri.Builder percent-encodes each key and value, so a value "a&b" is sent as "a%26b".
            // With empty ContentValues there is no query, getEncodedQuery gives null, and the
            // exception makes the result null.
            if (type == TYPE_NAMEVALUE) {
                urlConnection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                // Encoded as "key=value&..." the way ChallanActivity builds its query.
                Uri.Builder builder = new Uri.Builder();
                for (String key : values.keySet())
                    builder.appendQueryParameter(key, values.getAsString(key));
                outputBytes = builder.build().getEncodedQuery().getBytes("UTF-8");
            } else if (type == TYPE_STRING) {
                urlConnection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                outputBytes = postData.getBytes("UTF-8");
            } else {
                urlConnection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                urlConnection.setRequestProperty("Accept", "application/json");
                outputBytes = jsonData.toString().getBytes("UTF-8");
            }

            AppGlobal.printLog("URL: " + url);
            AppGlobal.printLog("PARAMS: " + postData);

            urlConnection.setRequestMethod("POST");
            urlConnection.connect();

            OutputStream os = urlConnection.getOutputStream();
            os.write(outputBytes);
            os.close();
            // The reply is read only for 200; other statuses and exceptions both end with null.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = new BufferedInputStream(
                        urlConnection.getInputStream());
                responseData = convertStreamToString(inputStream);
                AppGlobal.printLog("responseData: " + responseData);
            } else
                responseData = null;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The connection is kept in a field and released here whether the request succeeded or
            // threw.
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return responseData;
    }

    /**
     * Static, so other code can use it without a loader. Each line gets "\n" appended, read errors
     * keep the partial text, and the stream is always closed.
     */
    public static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
