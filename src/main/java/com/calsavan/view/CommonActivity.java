/*
 * Hosts a React Native screen. The component name comes from the Hawk key jumpData, and the
 * initial props come from the MapData preference, which is used once. The delegate reads the
 * stored string, converts it to a map, copies each entry into a Bundle as a string and then
 * removes the preference. onCreate lays the screen out under a transparent status bar with light
 * status icons. onResume registers the activity with ActivityStack when main activities exist.
 */
package com.calsavan.view;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.calsavan.common.ActivityStack;
import com.calsavan.common.SharedPrefsUtil;

import com.orhanobut.hawk.Hawk;

import java.util.Map;
import java.util.Set;

/**
 * <p>reac项目的公用(子)activity管理
 */
public class CommonActivity extends ReactActivity {
    class CommonDelegate extends ReactActivityDelegate {

        /**
         * Kept so getLaunchOptions can read and remove the preference through this activity.
         */
        private ReactActivity activity;

        public CommonDelegate(ReactActivity activity, String mainComponentName) {
            super(activity, mainComponentName);

            this.activity = activity;
        }

        @Override
        protected Bundle getLaunchOptions() {
            String mapData = (String) SharedPrefsUtil.getPref(this.activity, "MapData", "");

            if (mapData != null) {
                Bundle initialProperties = new Bundle();
                Map data = SharedPrefsUtil.stringToMap(mapData);

                for (Map.Entry entry : (Set<Map.Entry>) data.entrySet()) {
                    // Keys and values go through toString and null values become empty strings;
                    // for example, a value of 3 reaches JS as "3".
                    initialProperties.putString(entry.getKey().toString(), entry.getValue() != null ? entry.getValue().toString() : "");
                }

                // Removed after reading, so these props apply to one launch only.
                SharedPrefsUtil.removePref(this.activity, "MapData");

                return initialProperties;
            }

            return null;
        }
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        // The component name is read when the delegate is created, so jumpData must already be in
        // Hawk before the activity starts.
        return new CommonDelegate(this, this.getMainComponentName());
    }

    @Override
    protected String getMainComponentName() {
        return Hawk.get("jumpData");
    }

    /**
     * 系统方法的重写，创建时及恢复时
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // Runs on every API level and replaces the flags set above, leaving LIGHT_STATUS_BAR and
        // LAYOUT_FULLSCREEN without LAYOUT_STABLE.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just on creation, and only while ActivityStack.mainActivities
        // is non-empty.
        if (!ActivityStack.mainActivities.isEmpty()) {
            ActivityStack.addActivity(this);
        }
    }
}
