/*
 * Hosts a second-level React Native screen. The component name comes from the Hawk key
 * transferData, and the initial props come from the transferData preference string, which is used
 * once. The delegate copies each map entry into a Bundle as a string and then deletes the
 * preference. onCreate registers the activity as secondary in ActivityStack and sets a transparent
 * status bar with fullscreen layout. The last setSystemUiVisibility call decides the final flags.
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
 * <p>reac工程的二级页面管理
 * <p>比如：路由：feedback/feedbackChat
 */
public class TransferActivity extends ReactActivity {

    /**
     * 动态获取二次压栈的路由地址
     */
    @Override
    protected String getMainComponentName() {
        // Read when createReactActivityDelegate runs, so the route must be in Hawk before launch;
        // Hawk and SharedPrefsUtil are read separately under the same key name.
        return Hawk.get("transferData");
    }

    // 使Bundle的内容与RN代码进行绑定
    class TransferDelegate extends ReactActivityDelegate {
        /**
         * Kept so getLaunchOptions can read and remove the preference through this activity.
         */
        private ReactActivity activity;

        public TransferDelegate(ReactActivity activity, String mainComponentName) {
            super(activity, mainComponentName);

            this.activity = activity;
        }

        @Override
        protected Bundle getLaunchOptions() {
            String transferData = (String) SharedPrefsUtil.getPref(this.activity, "transferData", "");

            if (transferData != null) {
                Bundle initialProperties = new Bundle();
                Map data = SharedPrefsUtil.stringToMap(transferData);

                for (Map.Entry entry : (Set<Map.Entry>) data.entrySet()) {
                    // Null values become empty strings; for example, an entry id=7 becomes the
                    // prop id with value "7".
                    initialProperties.putString(entry.getKey().toString(), entry.getValue() != null ? entry.getValue().toString() : "");
                }

                // Deleted after reading, so a later launch does not get these props.
                SharedPrefsUtil.removePref(this.activity, "transferData");

                return initialProperties;
            }

            return null;
        }
    }

    /**
     * Returns the instance of the {@link ReactActivityDelegate}. Here we will create our custom version of this.
     */
    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        // The route is resolved here, once per activity instance.
        return new TransferDelegate(this, this.getMainComponentName());
    }

    /**
     * 系统方法的重写，创建(二次压栈后)及恢复(再次跳转回到二次压栈时)
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        // Registered on every creation, including re-creation from saved state.
        ActivityStack.addSecondaryActivity(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        // Replaces the earlier visibility flags with LIGHT_STATUS_BAR and LAYOUT_FULLSCREEN, so
        // the LAYOUT_STABLE set above does not stay.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN );
    }
}
