/*
 * Opens an image preview from a JavaScript settings map. It finds the index of currentUrl in urls
 * (0 if absent), scales each position rectangle by the screen density and encodes it as text, then
 * passes the activity, URLs, rectangle strings and index to e.n.a.f.a.i.
 */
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
        int currentIndex = 0;
        for(int i = 0; i < urls.size(); i++) {
            if (currentUrl.equals(urls.get(i))) {
                currentIndex = i;
                break;
            }
        }

        ArrayList<String> positionTexts = new ArrayList<>();
        float density = activity.getResources().getDisplayMetrics().density;
        for(int i = 0; i < positions.size(); i++) {
            HashMap position = positions.get(i);
            // Each value is cast to double, so the cast throws if the map holds any other type for
            // x, y, width or height; with density 3, x=10 and width=20 give a left edge of 30 and
            // a right edge of 90.
            double x = (double) position.get("x") * density;
            double y = (double) position.get("y") * density;
            double width = (double) position.get("width") * density;
            double height = (double) position.get("height") * density;
            // Each rectangle becomes "left top right bottom" in rounded pixels, repeated four
            // times and joined with "#"; x=10, y=20, width=20, height=20 at density 3 give "30 60
            // 90 120#30 60 90 120#30 60 90 120#30 60 90 120".
            String val = Math.round(x) + " " + Math.round(y)+ " " + Math.round(x + width) + " " + Math.round(y + height);
            String[] splits = {val, val, val, val};
            positionTexts.add(TextUtils.join("#", splits));
        }
        e.n.a.f.a.i(
                activity,
                urls,
                positionTexts,
                currentIndex
        );
    }
}
