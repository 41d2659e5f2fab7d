/*
 * Sets up the React Native host for the app and tracks when the app as a whole moves between
 * foreground and background. At start-up the host picks the JavaScript bundle. It chooses between
 * the APK's default bundle and a downloaded bundle in external storage, based on a stored
 * apk_version, the storage write permission and which files exist. onCreate stores the singleton
 * that the host and getInstance callers read, loads native libraries and registers the lifecycle
 * trackers. ForegroundTracker counts started activities, so only the first start and the last stop
 * switch the IM SDK's offline-push state and the background conversation listener.
 */
package com.calsavan;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.soloader.SoLoader;
import com.calsavan.react.LiuyaReactPackage;
import com.calsavan.bridge.DeviceReactPackage;
import com.calsavan.bridge.ImReactPackage;
import com.calsavan.react.NetworkReactPackage;
import com.calsavan.common.AppFlags;
import com.calsavan.common.DownloadUtils;
import com.calsavan.common.HawkConfig;
import com.calsavan.common.ImModule;
import com.calsavan.common.SharedPrefsUtil;
import com.calsavan.common.ToastHelper;
import com.calsavan.modules2.ModuleList;
import com.calsavan.thirdpush.HUAWEIHmsMessageService;
import com.calsavan.update.BundleUpdater;
import com.reactnativecommunity.viewpager.RNCViewPagerPackage;
import com.swmansion.reanimated.ReanimatedJSIModulePackage;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.unimodules.adapters.react.ModuleRegistryAdapter;
import org.unimodules.adapters.react.ReactModuleRegistryProvider;
import org.wonday.orientation.OrientationActivityLifecycle;

public class MainApplication extends Application implements ReactApplication {

  /**
   * Set in onCreate and read statically, including by getJSBundleFile; it is null until onCreate
   * runs.
   */
  private static MainApplication instance;
  private static String[] storagePermissions = {
          Manifest.permission.READ_EXTERNAL_STORAGE,
          Manifest.permission.WRITE_EXTERNAL_STORAGE,
  };

  /**
   * Built once from ModuleList's fixed module set, then wrapped in a ModuleRegistryAdapter in
   * getPackages.
   */
  private final ReactModuleRegistryProvider unimodulesPackage = new ReactModuleRegistryProvider(new ModuleList().getModules(), null);

  private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
    // Returns either the default bundle from super or the nested dist/dist downloaded bundle path.
    // super is used when the apk_version check passes, when write permission is missing, or when
    // the nested file does not exist.
    @Override
    protected String getJSBundleFile() {
      int permission = ContextCompat.checkSelfPermission(MainApplication.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE);
      String nativeVersion = (String) SharedPrefsUtil.getPrefFromFile(MainApplication.getInstance(), "apk_version",
              "", "apk_version");
      // An empty or absent apk_version skips this check. Otherwise, any compareVersion result
      // other than -1 against "2.0.168" sends loading to the default bundle before storage is
      // examined.
      if (!TextUtils.isEmpty(nativeVersion) && nativeVersion != null && DownloadUtils.compareVersion("2.0.168", nativeVersion) != -1) {
        return super.getJSBundleFile();
      }
      // Prefer a downloaded bundle from external storage when one is present
      if (permission == PackageManager.PERMISSION_GRANTED) {
        File indexBundleFile = new File("/storage/emulated/0/Android/data/com.calsavan/files/Download/dist/dist/index.android.bundle");
        File indexBundleFile2 = new File("/storage/emulated/0/Android/data/com.calsavan/files/Download/dist/index.android.bundle");
        // A file in either download location counts as present, but only the nested dist/dist file
        // is ever returned. When just the shallower file exists, the default bundle is used.
        if (indexBundleFile.exists() || indexBundleFile2.exists()) {
          String isFutureUpdate = (String) SharedPrefsUtil.getPrefFromFile(MainApplication.instance, "future_update",
                  "", "future_update");
          // A future_update value of "1" is reset through BundleUpdater whenever a downloaded
          // bundle is found, whichever path is returned below.
          if (isFutureUpdate != null && isFutureUpdate.equals("1")) {
            BundleUpdater.resetFutureUpdate(MainApplication.instance);
          }
          if (new File("/storage/emulated/0/Android/data/com.calsavan/files/Download/dist/dist/index.android.bundle").exists()) {
            return "/storage/emulated/0/Android/data/com.calsavan/files/Download/dist/dist/index.android.bundle";
          } else {
            return super.getJSBundleFile();
          }
        } else {
          return super.getJSBundleFile();
        }
      } else {
        return super.getJSBundleFile();
      }
    }

    @Override
    protected JSIModulePackage getJSIModulePackage() {
      return new ReanimatedJSIModulePackage();
    }

    @Override
    protected List<ReactPackage> getPackages() {
      // Starts from the autolinked packages, then appends the unimodules adapter and the manually
      // listed packages in this order.
      List<ReactPackage> packages = new PackageList(this).getPackages();
      packages.addAll(Arrays.<ReactPackage>asList(
              new ModuleRegistryAdapter(unimodulesPackage),
              new e.d.a.c_2()
      ));

      packages.add(new LiuyaReactPackage());
      packages.add(new NetworkReactPackage());
      packages.add(new ImReactPackage());

      packages.add(new RNCViewPagerPackage());
      packages.add(new DeviceReactPackage());

      return packages;
    }

    @Override
    protected String getJSMainModuleName() {
      return "index";
    }

    @Override
    public boolean getUseDeveloperSupport() {
      // With developer support off, the host loads from getJSBundleFile instead of a packager.
      return false;
    }
  };

  public static MainApplication getInstance() {
    return instance;
  }

  public String getAppPackageName() {
    return getPackageName();
  }

  @Override
  public ReactNativeHost getReactNativeHost() {
    return reactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Assigned right after super so that getInstance and the host's bundle lookup see a non-null
    // instance.
    instance = this;
    // Must run before the React host loads its native libraries.
    SoLoader.init(this, false);
    registerActivityLifecycleCallbacks(OrientationActivityLifecycle.getInstance());
    registerActivityLifecycleCallbacks(new ForegroundTracker());
  }

  public void openLoginActivity(Activity activity) {
    e.e.a.a.a().c(true, new e.e.a.f.e_2() {
      @Override
      public void a(int code, String result) {
        // Only code 1000 passes silently. Any other code shows the result JSON's innerDesc (empty
        // when absent) as a toast, and a result that fails to parse is only logged.
        if (code != 1000) {
          try {
            ToastHelper.showToast(getApplicationContext(),
                    new JSONObject(result).optString("innerDesc"));
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }, new e.e.a.f.d_2() { });
  }

  /**
   * startedCount holds the activities between onActivityStarted and onActivityStopped. Its 0→1 and
   * 1→0 transitions mark the whole app entering and leaving the foreground.
   */
  class ForegroundTracker implements ActivityLifecycleCallbacks {
    /**
     * Set by the last stop when that stop was part of a configuration change, so the start that
     * follows is not taken as a return to the foreground. For example, a rotation stops (count
     * 1→0, skipped) and restarts (0→1, skipped) the same activity.
     */
    private boolean changingConfigurations;
    private int startedCount = 0;

    /**
     * Registered only while the app is in the background: it is added on the last stop and removed
     * on the next first start. Notifications, offline caching and badge updates from here
     * therefore happen only in that window.
     */
    private final V2TIMConversationListener conversationListener = new V2TIMConversationListener() {
      @Override
      public void onConversationChanged(List<V2TIMConversation> conversationList) {
        super.onConversationChanged(conversationList);
        if (AppFlags.isNotificationEnabled()) {
          ImModule.showNotification(MainApplication.this, conversationList);
        }
        if (AppFlags.isOfflineCacheEnabled()) {
          ImModule.cacheOfflinePushInfo(conversationList);
        }
      }

      @Override
      public void onNewConversation(List<V2TIMConversation> conversationList) {
        super.onNewConversation(conversationList);
        if (AppFlags.isNotificationEnabled()) {
          ImModule.showNotification(MainApplication.this, conversationList);
        }
        if (AppFlags.isOfflineCacheEnabled()) {
          ImModule.cacheOfflinePushInfo(conversationList);
        }
      }

      @Override
      public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
        // The long total is narrowed to int for the badge.
        HUAWEIHmsMessageService.setBadgeNumber(MainApplication.this, (int) totalUnreadCount);
      }
    };

    @Override
    public void onActivityStarted(Activity activity) {
      // Pre-increment, so the branch runs only when this start is the first one.
      if (++startedCount == 1 && !changingConfigurations) {
        HawkConfig.configure(MainApplication.getInstance());
        // is_Foreground is "1" while the app is in the foreground and "2" after the last stop.
        Hawk.put("is_Foreground", "1");
        V2TIMManager.getOfflinePushManager().doForeground(new V2TIMCallback() {
          @Override
          public void onSuccess() {
          }

          @Override
          public void onError(int code, String desc) {
          }
        });
        V2TIMManager.getConversationManager().removeConversationListener(conversationListener);
      }

      // Cleared on every start, so the flag affects only the start that directly follows the stop
      // that set it.
      changingConfigurations = false;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
      // Pre-decrement, so the branch runs only when the last started activity stops and it is not
      // being recreated for a configuration change.
      if (--startedCount == 0 && !activity.isChangingConfigurations()) {
        HawkConfig.configure(MainApplication.getInstance());
        Hawk.put("is_Foreground", "2");
        // The unread total is fetched first so that doBackground receives it. If the fetch fails,
        // doBackground is not called, but the listener below is still added.
        V2TIMManager.getConversationManager().getTotalUnreadMessageCount(new V2TIMValueCallback<Long>() {
          @Override
          public void onSuccess(Long totalUnreadCount) {
            V2TIMManager.getOfflinePushManager().doBackground(totalUnreadCount.intValue(), new V2TIMCallback() {
              @Override
              public void onSuccess() {
              }

              @Override
              public void onError(int code, String desc) {
              }
            });
          }

          @Override
          public void onError(int code, String desc) {
          }
        });
        // Added right away, without waiting for the unread-count callback.
        V2TIMManager.getConversationManager().addConversationListener(conversationListener);
      }
      // Remembered for the next onActivityStarted; see the field.
      changingConfigurations = activity.isChangingConfigurations();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
  }
}
