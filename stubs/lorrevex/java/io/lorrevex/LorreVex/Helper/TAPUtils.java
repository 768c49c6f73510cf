// Stand-in for the chat SDK's TAPUtils: keyboard, screen, avatar, random id, size, JSON, permission and picker helpers.
package io.lorrevex.LorreVex.Helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.HashMap;

import io.lorrevex.LorreVex.Model.TAPMessageModel;

public class TAPUtils {

    private static final String TAG = TAPUtils.class.getSimpleName();
    private static final String RANDOM_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();
    private static final ObjectMapper objectMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private static final int[] AVATAR_COLORS = {
            Color.parseColor("#F44336"), Color.parseColor("#E91E63"), Color.parseColor("#9C27B0"),
            Color.parseColor("#3F51B5"), Color.parseColor("#2196F3"), Color.parseColor("#009688"),
            Color.parseColor("#4CAF50"), Color.parseColor("#FF9800"), Color.parseColor("#795548"),
    };

    public static void dismissKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        dismissKeyboard(activity, null == view ? activity.getWindow().getDecorView() : view);
    }

    public static void dismissKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Activity activity, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * A colour picked from a fixed palette by the seed, so one name always gets the same colour.
     */
    public static int getRandomColor(Context context, String seed) {
        int hash = null == seed ? 0 : seed.hashCode();
        return AVATAR_COLORS[Math.floorMod(hash, AVATAR_COLORS.length)];
    }

    /**
     * The upper-case first letters of the first count words of the name.
     */
    public static String getInitials(String name, int count) {
        if (null == name) {
            return "";
        }
        StringBuilder initials = new StringBuilder();
        for (String word : name.trim().split("\\s+")) {
            if (initials.length() == count) {
                break;
            }
            if (!word.isEmpty()) {
                initials.append(word.charAt(0));
            }
        }
        return initials.toString().toUpperCase();
    }

    public static String generateRandomString(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(RANDOM_CHARACTERS.charAt(random.nextInt(RANDOM_CHARACTERS.length())));
        }
        return builder.toString();
    }

    /**
     * A byte count as text, e.g. 16777216 gives "16 MB".
     */
    public static String getStringSizeLengthFile(long size) {
        DecimalFormat format = new DecimalFormat("#.##");
        if (size < 1024L) {
            return size + " B";
        } else if (size < 1024L * 1024L) {
            return format.format(size / 1024f) + " KB";
        } else if (size < 1024L * 1024L * 1024L) {
            return format.format(size / (1024f * 1024f)) + " MB";
        }
        return format.format(size / (1024f * 1024f * 1024f)) + " GB";
    }

    /**
     * Null when the text is not JSON of that type.
     */
    public static <T> T fromJSON(TypeReference<T> type, String json) {
        try {
            return objectMapper.readValue(json, type);
        } catch (JsonProcessingException e) {
            Log.e(TAG, "fromJSON: " + e.getMessage());
            return null;
        }
    }

    /**
     * Null when the object cannot be written as JSON.
     */
    public static String toJsonString(Object object) {
        try {
            return objectMapper.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            Log.e(TAG, "toJsonString: " + e.getMessage());
            return null;
        }
    }

    /**
     * 1002 (image) or 1003 (video) by the file's MIME type, otherwise 1004 (file).
     */
    public static int getMessageTypeFromFileUri(Activity activity, Uri uri) {
        String mimeType = TAPFileUtils.getMimeTypeFromUri(activity, uri);
        if (mimeType.startsWith("image")) {
            return 1002;
        } else if (mimeType.startsWith("video")) {
            return 1003;
        }
        return 1004;
    }

    /**
     * The key a message's file is saved under: its data's fileID, else url, else fileURL, else its localID.
     */
    public static String getUriKeyFromMessage(TAPMessageModel message) {
        HashMap<String, Object> data = message.getData();
        if (null != data) {
            for (String key : new String[]{"fileID", "url", "fileURL"}) {
                Object value = data.get(key);
                if (null != value && !value.toString().isEmpty()) {
                    return value.toString();
                }
            }
        }
        return message.getLocalID();
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void openDocumentPicker(Activity activity, int requestCode) {
        openPicker(activity, requestCode, new String[]{"*/*"}, false);
    }

    public static void pickMediaFromGallery(Activity activity, int requestCode, boolean allowMultiple) {
        openPicker(activity, requestCode, new String[]{"image/*", "video/*"}, allowMultiple);
    }

    /**
     * Below Android 13 asks for storage reading first, with the same request code, and returns;
     * the caller opens the picker again once it is granted.
     */
    public static void requestPermissionAndOpenMediaPicker(Activity activity, int requestCode, String[] mimeTypes, boolean allowMultiple) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                && !hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
            return;
        }
        openPicker(activity, requestCode, mimeTypes, allowMultiple);
    }

    private static void openPicker(Activity activity, int requestCode, String[] mimeTypes, boolean allowMultiple) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        activity.startActivityForResult(intent, requestCode);
    }
}
