/*
 * Reads a JSON config bundled as an Android raw resource and installs it as the map that
 * ConfigProperties reads. load calls readConfigFile, which checks its arguments, finds the raw
 * resource named by the file name without its extension, and opens it. readStream turns that
 * stream into a UTF-8 string, and Gson parses the string into a map that replaces any earlier
 * config. Failures on this path become ClientExceptions with ErrorCode.SDK_CONFIG.
 */
package app.auth;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Map;

import app.error3.ErrorCode;
import app.error4.ClientException;

public class ConfigLoader {

    private static final String TAG = "a";

    /**
     * Copies in 1024-byte chunks until read returns -1, so the whole file is read; any I/O or
     * decoding error is rethrown with the original as its cause.
     */
    private static String readStream(InputStream inputStream) throws ClientException {
        try {
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                result.write(buffer, 0, length);
            }
            return result.toString("UTF-8");
        } catch (Exception ex) {
            throw new ClientException.ClientExceptionBuilder(ErrorCode.SDK_CONFIG)
                    .setMessage("Error reading the config file")
                    .setCause(ex)
                    .build();
        }
    }


    public static void load(Context context, String configFileName) throws ClientException {

        String configJSONString = readConfigFile(context, configFileName);
        Type objectMap = new TypeToken<Map<String, Object>>() {
        }.getType();

        // Gson parses JSON numbers in an Object-valued map as Double, so a configured 600 is read
        // back as 600.0 rather than as the Integer default in ConfigProperties; an empty file
        // parses to null.
        Map<String, Object> config = new Gson().fromJson(configJSONString, objectMap);
        ConfigProperties.setConfig(config);
    }

    /**
     * For example, "sdk.config.json" becomes "sdk.config"; a name with no dot makes substring
     * throw.
     */
    private static String stripExtension(String str) {
        return str.substring(0, str.lastIndexOf('.'));
    }

    public static String readConfigFile(Context context, String configFileName) throws ClientException {

        if (context == null) {
            throw new ClientException.ClientExceptionBuilder(ErrorCode.SDK_CONFIG)
                    .setMessage("Context can not be null")
                    .build().withDetail(TAG);
        }

        if (configFileName == null || configFileName.isEmpty()) {
            throw new ClientException.ClientExceptionBuilder(ErrorCode.SDK_CONFIG)
                    .setMessage("Config file name can not be null or empty")
                    .build().withDetail(TAG);
        }

        InputStream inputStream = null;
        try {
            // getIdentifier gives 0 when no raw resource has that name, and openRawResource(0)
            // then throws; a missing file, like a dotless name, therefore ends in the catch below.
            int resourceId = context.getResources().getIdentifier(stripExtension(configFileName), "raw", context.getPackageName());
            inputStream = context.getResources().openRawResource(resourceId);
        } catch (Exception ex) {
            throw new ClientException.ClientExceptionBuilder(ErrorCode.SDK_CONFIG)
                    .setMessage("Config file not found")
                    .setCause(ex)
                    .build().withDetail(TAG).withStackTrace();
        }

        return readStream(inputStream);
    }
}
