package com.calsavan.common;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.HashMap;

import static com.calsavan.common.ImModule.readableMapToHashMap;

public class ImagePreview {
    public static void showImagePreview(ReadableMap arg, Activity activity) {
        HashMap<String, Object> settings = readableMapToHashMap(arg);
        ArrayList<String> urls = (ArrayList<String>) settings.get("urls");
        String currentUrl = String.valueOf(settings.get("currentUrl"));
        ArrayList<HashMap> positions = (ArrayList<HashMap>) settings.get("positions");
        int currentId = 0;
        for(int i = 0; i < urls.size(); i++) {
            if (currentUrl.equals(urls.get(i))) {
                currentId = i;
                break;
            }
        }

        ArrayList<String> _positions = new ArrayList<>();
        float unit = activity.getResources().getDisplayMetrics().density;
        for(int i = 0; i < positions.size(); i++) {
            HashMap position = positions.get(i);
            double x = (double) position.get("x") * (double) unit;
            double y = (double) position.get("y") * (double) unit;
            double width = (double) position.get("width") * (double) unit;
            double height = (double) position.get("height") * (double) unit;
            String val = Math.round(x) + " " + Math.round(y)+ " " + Math.round(x + width) + " " + Math.round(y + height);
            String[] splits = {val, val, val, val};
            _positions.add(TextUtils.join("#", splits));
        }
        e.n.a.f.a.i(
                activity,
                urls,
                _positions,
                currentId
        );
    }
}
