/*
 * Sends one multipart POST to the base web-service URL plus a page path and returns the reply
 * text, or null when the request fails. When isImage is set, it reads one picture through the
 * content resolver, downsizes it, encodes it as JPEG and adds it under the key held by the Image
 * holder. Every bundle entry is then added as a text part. Only an HTTP 200 reply yields a string.
 * Any exception is logged and gives null.
 */
package com.dravetec.TrafficChallan.ws;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.dravetec.TrafficChallan.constants.AppConstant;
import com.dravetec.TrafficChallan.constants.AppGlobal;
import com.dravetec.TrafficChallan.constants.WsConstant;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;

public class PostDataLoader extends AsyncTaskLoader<Object> {

    private Context mContext;
    private String _url;
    private Bundle bundleParams;
    private boolean isImage;
    private Image imageParam;
    /**
     * Reset at the start of each load, so a failed run returns null and never an earlier reply.
     */
    private String responseData = null;

    public PostDataLoader(Context context, Bundle bundle, String page_url, boolean isImage, Image imageParam) {
        super(context);
        mContext = context;
        // The two parts are joined with no separator, so the base must end where the page path
        // begins; a page "save" is appended to the base as it is.
        this._url = String.format("%s%s", WsConstant.BASE_URL, page_url);
        bundleParams = bundle;
        this.isImage = isImage;
        this.imageParam = imageParam;
    }

    @Override
    public Object loadInBackground() {

        HttpURLConnection httpConnection = null;
        responseData = null;
        try {

            URL url = new URL(_url);
            AppGlobal.printLog("Request: " + url);
            httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setRequestMethod("POST");
            httpConnection.setDoInput(true);
            httpConnection.setDoOutput(true);
            httpConnection.setUseCaches(false);
            httpConnection.setRequestProperty("Connection", "Keep-Alive");

            MultipartEntity reqEntity;
            // BROWSER_COMPATIBLE mode writes the part headers the way a web form upload does.
            reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

            // When isImage is true, imageParam must be non-null and hold a URI string, or the
            // exception ends the whole request with null.
            if (isImage) {
                Uri selectedImage = Uri.parse(imageParam.getImageURi());
                Bitmap sampleBitmap = null;
                // The "_data" column gives a file path on disk, and the bitmap is decoded from
                // that path rather than from the URI.
                String[] filePathColumn = {"_data"};
                Cursor cursor = mContext.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                // A null or empty cursor skips the image but still sends the text parts; both
                // branches close the cursor.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();

                    // UPLOAD_IMAGE_SIZE is passed as both the target width and height. The result
                    // is compressed at quality 100 and held in memory as bytes.
                    sampleBitmap = AppGlobal.decodeSampledBitmapFromResource(picturePath, AppConstant.UPLOAD_IMAGE_SIZE, AppConstant.UPLOAD_IMAGE_SIZE);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    sampleBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    byte[] data = bos.toByteArray();
                    ByteArrayBody bab = new ByteArrayBody(data, "company_logo.png");

                    // The pixels can be released here because the JPEG bytes are already copied
                    // into data.
                    if (sampleBitmap != null)
                        sampleBitmap.recycle();

                    reqEntity.addPart(imageParam.getImageKey(), bab);
                } else {
                    if (cursor != null)
                        cursor.close();
                    AppGlobal.printLog("Image Not Selected");
                }
            }

            // Each bundle value is cast to String, so any other value type throws, and the request
            // returns null.
            for (String key : bundleParams.keySet()) {
                reqEntity.addPart(key, new StringBody((String) bundleParams.get(key)));
            }

            // Length and content type, including the multipart boundary, come from the entity, so
            // the headers match the body written next.
            httpConnection.addRequestProperty("Content-length", reqEntity.getContentLength() + "");
            httpConnection.addRequestProperty(reqEntity.getContentType().getName(), reqEntity.getContentType().getValue());

            OutputStream os = httpConnection.getOutputStream();
            reqEntity.writeTo(os);
            os.close();
            httpConnection.connect();

            // Only 200 counts as success; any other status is logged and leaves null.
            int resCode = httpConnection.getResponseCode();
            if (resCode == HttpURLConnection.HTTP_OK) {
                InputStream resInputStream = httpConnection.getInputStream();
                responseData = convertStreamToString(resInputStream);

            } else {
                AppGlobal.printLog("Error:statusCode: " + resCode);
            }

        } catch (Exception e) {
            AppGlobal.printLog("WSException: " + e.getLocalizedMessage());
        } finally {
            try {
                if (httpConnection != null)
                    httpConnection.disconnect();
            } catch (Exception e) {
                AppGlobal.printLog(e);
            }
        }
        return responseData;
    }

    /**
     * Reads line by line and appends "\n" after each line, so "a\r\nb" becomes "a\nb\n". A read
     * error keeps the text read so far. The stream is closed in every case.
     */
    public String convertStreamToString(InputStream is) {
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

    /**
     * Holds the multipart field name and the URI string of the picture to upload; it is read only
     * when isImage is set.
     */
    public static class Image {
        private String imageKey;
        private String imageURi;

        public String getImageKey() {
            return imageKey;
        }

        public void setImageKey(String imageKey) {
            this.imageKey = imageKey;
        }

        public String getImageURi() {
            return imageURi;
        }

        public void setImageURi(String imageURi) {
            this.imageURi = imageURi;
        }
    }
}
