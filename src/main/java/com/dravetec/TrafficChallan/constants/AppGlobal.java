package com.dravetec.TrafficChallan.constants;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dravetec.TrafficChallan.R;
import com.dravetec.TrafficChallan.SplashActivity;

/**
 * Helpers shared by every screen and loader: text checks, dialogs, preferences, network and logging.
 */
public final class AppGlobal {

    /**
     * Gives "" for null, so the result can be shown or compared directly.
     */
    public static String validateString(String value) {
        return value == null ? "" : value;
    }

    /**
     * False for null or blank text.
     */
    public static boolean isStringValid(String value) {
        return value != null && value.trim().length() > 0;
    }

    /**
     * Gives 0 for text that isn't a whole number.
     */
    public static int validateInteger(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static void showAlertDialog(Context context, String message) {
        showAlertDialog(context, null, message);
    }

    public static void showAlertDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Preferences live in the file SplashActivity names; a missing key gives "".
     */
    public static String getStringPreference(Context context, String key) {
        return context.getSharedPreferences(SplashActivity.MY_PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * The value comes before the key, as the callers pass them.
     */
    public static void setStringPreference(Context context, String value, String key) {
        context.getSharedPreferences(SplashActivity.MY_PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static boolean isNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void noInternet(Context context) {
        showAlertDialog(context, context.getString(R.string.msg_no_internet));
    }

    public static void printLog(String message) {
        if (AppConstant.IS_DEBUG)
            Log.d(AppConstant.LOG_TAG, message);
    }

    public static void printLog(Exception e) {
        if (AppConstant.IS_DEBUG)
            Log.e(AppConstant.LOG_TAG, e.getMessage(), e);
    }

    /**
     * Decodes the image file sampled down by a power of two, so that it stays at least about
     * reqWidth x reqHeight.
     */
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
