// Stand-in for the Huawei AGConnect config reader: reads the app's assets/agconnect-services.json
// and looks values up by a slash-separated path such as "client/app_id".
package com.huawei.agconnect.config;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AGConnectServicesConfig {
    private static final String TAG = "AGConnectServicesConfig";
    public static final String FILE_NAME = "agconnect-services.json";

    private final JSONObject root;

    private AGConnectServicesConfig(JSONObject root) {
        this.root = root;
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        Log.d(TAG, "fromContext " + context);
        JSONObject root = null;
        InputStream in = null;
        try {
            in = context.getAssets().open(FILE_NAME);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            root = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.d(TAG, "cannot read " + FILE_NAME + ": " + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        return new AGConnectServicesConfig(root);
    }

    public String getString(String path) {
        String value = null;
        if (root != null && path != null) {
            String[] parts = path.split("/");
            JSONObject node = root;
            for (int i = 0; i < parts.length && node != null; i++) {
                if (i == parts.length - 1) {
                    Object leaf = node.opt(parts[i]);
                    if (leaf != null && leaf != JSONObject.NULL && !(leaf instanceof JSONObject)) {
                        value = String.valueOf(leaf);
                    }
                } else {
                    node = node.optJSONObject(parts[i]);
                }
            }
        }
        Log.d(TAG, "getString " + path + " = " + value);
        return value;
    }
}
