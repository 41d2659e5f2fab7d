/*
 * Drives the app under Robolectric from launch through its page calls: each test starts it with
 * AppHarness, then feeds it intents, configuration changes or LiuyaRN calls. Each test then checks
 * which activity is started next, what its React root view is given and which events reach
 * JavaScript. next() takes the started intents off the application's shadow one at a time, and
 * open() builds the activity an intent names so later LiuyaRN calls can finish it. ActivityStack's
 * two lists are emptied before every test, so pages recorded by one test don't carry over into the
 * next.
 */
package com.calsavan;

import static com.calsavan.AppHarness.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.calsavan.common.ActivityStack;
import com.calsavan.common.ImModule;
import com.calsavan.modules.LiuyaRNModule;
import com.calsavan.view.AgreementActivity;
import com.calsavan.view.CommonActivity;
import com.calsavan.view.LoginActivity;
import com.calsavan.view.TransferActivity;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewManager;

import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Start (launch, push intents, configuration, notification clicks) and the page calls of LiuyaRN. */
@RunWith(RobolectricTestRunner.class)
public class StartAndPagesTest {

    /**
     * Runs before every test; ActivityStack's lists are static, so without this the activities one
     * test pushed would still be listed in the next.
     */
    @Before
    public void clearActivityStack() {
        ActivityStack.mainActivities.clear();
        ActivityStack.secondaryActivities.clear();
    }

    /**
     * Removes and returns the oldest intent the application was asked to start, so successive
     * calls walk the starts in order; Robolectric returns null once none is left.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Fails unless the intent targets the expected class, then builds that activity from it and
     * runs setup (create, start, resume, visible) so its root view and props can be read.
     */
    private static <T extends Activity> T open(Class<T> type, Intent started) {
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    @Test
    public void launchWithPushExtraBuildsEveryPackageAndSendsPathAfterDelay() {
        // The ext extra carries the page path the launch is expected to forward to JavaScript.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("ext", "/pages/a");
        AppHarness app = AppHarness.start(launch);

        Set<String> names = new HashSet<>();
        for (NativeModule module : app.context.getNativeModules()) {
            names.add(module.getName());
        }
        for (ViewManager manager : app.context.getViewManagers()) {
            names.add(manager.getName());
        }
        // The names of native modules and view managers go into one set and must match exactly, so
        // a package added to or dropped from the app fails here.
        assertEquals(new HashSet<>(Arrays.asList("LiuyaRN", "NetworkEngineManager", "preGetPhoneNumberModule",
                "quickFetchPhoneNumberModule", "AlbumImageView", "RNTXCloudVideoView")), names);
        assertEquals("taroDemo", app.activity.getReactRootView().getJSModuleName());

        // Checked straight after start with no wait, so an event sent during launch itself would
        // fail this.
        assertTrue("sent only after its delay", app.events("EventRemoteNotification").isEmpty());
        assertTrue(AppHarness.await(() -> !app.events("EventRemoteNotification").isEmpty()));
        // Exactly one event, whose only key is path, holding the ext value.
        assertEquals(Arrays.asList(map("path", "/pages/a")), app.events("EventRemoteNotification"));
    }

    @Test
    public void pushIntentRules() {
        AppHarness app = AppHarness.start();

        // JMessageExtra with buildJumpData's JSON: the same event
        app.controller.pause().newIntent(new Intent().putExtra("JMessageExtra", ImModule.buildJumpData("/pages/b"))).resume();
        assertTrue(AppHarness.await(() -> !app.events("EventRemoteNotification").isEmpty()));

        // a data URI that isn't JSON: nothing
        app.controller.pause().newIntent(new Intent().setData(Uri.parse("calsavan://alipayapi?token=t1"))).resume();

        // stored push data (primary push channel) whose path is the stored self_path: nothing
        ShadowBuild.setManufacturer("HUAWEI");
        // The stored self_path equals the path of the stored push below, which is the case the
        // test expects to be dropped.
        Hawk.put("self_path", "/pages/c");
        Hawk.put("push_data_h_v", ImModule.buildJumpData("/pages/c"));
        // An empty intent: the only push data left for this resume is the one stored under
        // push_data_h_v.
        app.controller.pause().newIntent(new Intent()).resume();
        assertFalse("the stored push was read", Hawk.contains("push_data_h_v"));

        // 2.5 s covers that delay with a second to spare, so an event wrongly sent for the data
        // URI or the stored push would also be in the final list.
        long end = System.currentTimeMillis() + 2500; // later pushes wait 1.5 s
        AppHarness.await(() -> System.currentTimeMillis() > end);
        // Only the JMessageExtra push produced an event, and only once.
        assertEquals(Arrays.asList(map("path", "/pages/b")), app.events("EventRemoteNotification"));
    }

    @Test
    public void configurationChangeIsBroadcastAndNotificationClicksReachMainActivity() {
        AppHarness app = AppHarness.start();
        List<Intent> received = new ArrayList<>();
        // Registered on the activity so the test sees the local broadcast the activity sends with
        // the action onConfigurationChanged.
        app.activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("onConfigurationChanged"));
        Configuration config = new Configuration(app.activity.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Called directly rather than through the controller, so the activity is not recreated and
        // only the broadcast is checked.
        app.activity.onConfigurationChanged(config);
        // The broadcast is delivered through the main looper, so the looper must run before
        // received is read.
        AppHarness.idle();
        assertEquals(1, received.size());
        // The newConfig extra must equal, by Configuration.equals, the configuration handed in.
        assertEquals(config, received.get(0).getParcelableExtra("newConfig"));

        // recreated for a configuration change, the app stays in the foreground
        app.controller.configurationChange(config);
        assertEquals("1", Hawk.get("is_Foreground"));

        String jump = ImModule.buildJumpData("/pages/d");
        // Two click shapes: a data URI and a JMessageExtra JSON; whichever is present is forwarded
        // to MainActivity in its JMessageExtra extra.
        for (Intent click : Arrays.asList(new Intent().setData(Uri.parse("calsavan://open?x=1")),
                new Intent().putExtra("JMessageExtra", jump))) {
            // Create alone is enough: by its end the click has been forwarded and the activity is
            // finishing.
            OpenClickActivity open = Robolectric.buildActivity(OpenClickActivity.class, click).create().get();
            Intent forwarded = next();
            assertEquals(MainActivity.class.getName(), forwarded.getComponent().getClassName());
            assertEquals(click.getData() != null ? "calsavan://open?x=1" : jump, forwarded.getStringExtra("JMessageExtra"));
            assertTrue(open.isFinishing());
        }
    }

    @Test
    public void navigateToOpensCommonPageWithOptionsAndNavigateBackCloses() {
        AppHarness app = AppHarness.start();
        LiuyaRNModule liuya = app.module(LiuyaRNModule.class);

        // The options mix a double, a string and an empty string; each arrives as a string prop,
        // and the empty one is kept, not dropped.
        liuya.navigateTo("pages/detail", map("id", 7.0, "name", "x", "memo", ""));
        CommonActivity page = open(CommonActivity.class, next());
        assertEquals("pages/detail", page.getReactRootView().getJSModuleName());
        Bundle props = page.getReactRootView().getAppProperties();
        assertEquals(new HashSet<>(Arrays.asList("id", "name", "memo")), props.keySet());
        // id comes back as a string, so it is parsed before comparing; this accepts both "7" and
        // "7.0".
        assertEquals(7.0, Double.parseDouble(props.getString("id")), 0);
        assertEquals("x", props.getString("name"));
        assertEquals("", props.getString("memo"));
        // The options pass through the jump_share_data preferences under MapData, and the entry
        // must be gone once the page has read it.
        assertFalse("MapData is consumed", app.activity.getSharedPreferences("jump_share_data", 0).contains("MapData"));

        // Only the top page finishes; MainActivity, underneath, keeps running.
        liuya.navigateBack();
        assertTrue(page.isFinishing());
        assertFalse(app.activity.isFinishing());
    }

    @Test
    public void modalPagesOpenAndCloseTogetherAndTransferDataComesBack() {
        AppHarness app = AppHarness.start();
        LiuyaRNModule liuya = app.module(LiuyaRNModule.class);

        liuya.showModal("feedback/chat", map("topic", "t", "text", ""));
        TransferActivity first = open(TransferActivity.class, next());
        assertEquals("feedback/chat", first.getReactRootView().getJSModuleName());
        assertEquals("t", first.getReactRootView().getAppProperties().getString("topic"));
        assertEquals("", first.getReactRootView().getAppProperties().getString("text"));
        assertFalse("transferData is consumed", app.activity.getSharedPreferences("jump_share_data", 0).contains("transferData"));
        // A second modal stacked on the first, with no options.
        liuya.showModal("feedback/detail", map());
        TransferActivity second = open(TransferActivity.class, next());
        assertEquals("feedback/detail", second.getReactRootView().getJSModuleName());

        // One closeModal call, given an empty string, finishes both stacked modals, not only the
        // top one.
        liuya.closeModal("");
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        assertFalse(app.activity.isFinishing());

        // Sent after the modals are closed, the map still reaches JavaScript unchanged as
        // EventTransferDataNotification.
        liuya.transferData(map("a", 1.0, "b", "x"));
        assertEquals(Arrays.asList(map("a", 1.0, "b", "x")), app.events("EventTransferDataNotification"));
    }

    @Test
    public void settingsAgreementAndLoginPages() {
        AppHarness app = AppHarness.start();
        LiuyaRNModule liuya = app.module(LiuyaRNModule.class);

        liuya.openAppSettings();
        Intent settings = next();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page opened is the app's own, addressed by a package: URI holding the
        // package name.
        assertEquals(Uri.parse("package:com.calsavan"), settings.getData());

        liuya.openAgreement();
        AgreementActivity agreement = open(AgreementActivity.class, next());
        liuya.closeAgreement();
        assertTrue(agreement.isFinishing());

        liuya.openLogin();
        LoginActivity login = open(LoginActivity.class, next());
        // A page opened while login is on top; closeLogin must finish it together with login,
        // leaving MainActivity.
        liuya.navigateTo("pages/register", map());
        CommonActivity fromLogin = open(CommonActivity.class, next());
        liuya.closeLogin();
        assertTrue(login.isFinishing());
        assertTrue(fromLogin.isFinishing());
        assertFalse(app.activity.isFinishing());
    }

    /** relaunch ends the process: the exit is caught by a security manager (allowed on Java 17). */
    @Test
    @SuppressWarnings("removal")
    public void relaunchRestartsTheLaunchActivityInANewTaskAndExits() {
        AppHarness app = AppHarness.start();
        // A one-element array lets the anonymous SecurityManager write the status back; -1 means
        // no exit was attempted.
        int[] exitStatus = {-1};
        SecurityManager previous = System.getSecurityManager();
        // Both checkPermission overloads allow everything, so that only exit is intercepted and
        // installing this manager is not refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                // Throwing keeps the test JVM running; relaunch surfaces it as the exception
                // caught below.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            app.module(LiuyaRNModule.class).relaunch();
            // Reached only if relaunch returned without trying to exit.
            fail("relaunch should end the process");
        } catch (JSApplicationIllegalArgumentException expected) {
            // the blocked exit, rethrown by relaunch
        } finally {
            // Restored in finally so later tests never run under this manager, whether or not the
            // assertions above passed.
            System.setSecurityManager(previous);
        }
        // A status of 0: relaunch asked for a normal exit.
        assertEquals(0, exitStatus[0]);
        Intent launch = next();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // The mask ignores any other flags on the intent; both clear flags must be set.
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        assertEquals(flags, launch.getFlags() & flags);
    }
}
