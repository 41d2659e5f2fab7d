/*
 * Splash screen that asks for READ_PHONE_STATE outside React Native. If the permission is already
 * granted, it finishes at once. Otherwise it requests the permission, except when the manufacturer
 * is OPPO, and finishes when the dialog grants it. A denied request leaves the splash open.
 */
package com.calsavan.view;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calsavan.R;

/**
 * <p> react外的动态权限获取
 */
public class SplashActivity extends BaseActivity {
    /**
     * Request code 0 is sent with the request and compared in onRequestPermissionsResult.
     */
    private int requestCode = 0;

    /**
     * 动态权限检查
     * @param permission ⚠️eg: Manifest.permission.READ_EXTERNAL_STORAGE
     */
    private void requestPermission(String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) !=
                PackageManager.PERMISSION_GRANTED) {
            // On OPPO devices no request is made and finish is not called, so the splash stays
            // open.
            if (!"OPPO".equals(Build.MANUFACTURER)) {
                ActivityCompat.requestPermissions(this, new String[] {permission},
                        requestCode);
            }
        } else {
            finish();
            System.currentTimeMillis();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shanyan_demo_activity_splash);
        // Runs on every creation, after the layout is set.
        requestPermission(Manifest.permission.READ_PHONE_STATE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Granted in the system dialog: the splash closes, as when it was granted before.
        if (requestCode == this.requestCode && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            finish();
        }
    }
}
