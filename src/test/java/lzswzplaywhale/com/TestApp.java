package lzswzplaywhale.com;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.android.vending.billing.StandInBillingService;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.selvodex.sdk.SDKGoogle;
import com.tendcloud.tenddata.TalkingDataGA;
import com.tendcloud.tenddata.game.RecordStore;
import com.zenrofen.push.common.TaskExecutor;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.LauchActivity;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import loopback.StandInServer;

/** The phone's part: a newly installed app in a new process, the stand-in server running, and the app's start. */
public final class TestApp {

    /**
     * Resets static state left by earlier tests in this JVM, so each test starts as a new process
     * would.
     */
    public static StandInServer start() throws Exception {
        // First lets push tasks from a previous test finish, so none of them runs against the
        // state reset below.
        drainPush();
        // the phone grants the manifest's normal permissions at install
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // Cleared so the next TalkingDataGA.init runs its setup again.
        TalkingDataGA.sSDKInitialized.set(false);
        TalkingDataGA.removeGlobalKV("server");
        set(TalkingDataGA.class, "sLifecycleRegistered", false);
        for (String name : new String[]{"sAppId", "sChannelId", "sGameAppId"}) {
            set(TalkingDataGA.class, name, null);
        }
        set(RecordStore.class, "records", new JSONArray());
        // nobody signed in, nothing bought
        AccessToken.setCurrentAccessToken(null);
        GoogleSignIn.getClient(null, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        StandInBillingService.setPaid(false);
        field(SDKGoogle.class, "mHelper").set(SDKGoogle.getInstance(), null);
        // PushManagerTest restarts its server on this same port.
        return StandInServer.start(18080);
    }

    static void set(Class<?> type, String name, Object value) throws Exception {
        field(type, name).set(null, value);
    }

    static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    // waits until the push tasks, and the tasks they queue, have run
    public static void drainPush() throws Exception {
        // Two rounds: the second marker is queued behind anything the first round's tasks queued.
        for (int round = 0; round < 2; round++) {
            final CountDownLatch done = new CountDownLatch(1);
            TaskExecutor.submit(new Runnable() {
                public void run() {
                    done.countDown();
                }
            });
            // The await result is ignored: after 20 s this goes on, and a stuck task shows up only
            // as a later failure.
            done.await(20, TimeUnit.SECONDS);
        }
    }

    // the launcher starts LauchActivity; two seconds later it opens the game screen, which the phone creates
    public static ActivityController<AppActivity> launch() {
        LauchActivity lauch = Robolectric.buildActivity(LauchActivity.class).setup().get();
        idle(2000);
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class, shadowOf(lauch).getNextStartedActivity()).setup();
        idle(1000);
        return game;
    }

    public static void idle(long millis) {
        // Advances the main looper's clock, running what is posted to it, delayed or not, up to
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // what Lua was given since the last call
    public static List<String> lua() {
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            if (!item.msg.startsWith("release")) {
                calls.add(item.msg);
            }
        }
        // Clears every tag's log, not only the bridge's.
        ShadowLog.clear();
        return calls;
    }

    // the screen the game started for a result answers it
    public static Intent answer(Activity activity, int resultCode, Intent data) {
        // Takes the request off the queue; null if the activity started none, and then this
        // throws.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(asked, resultCode, data);
        return asked;
    }

    // Google Play with its billing service, as installed on the phone
    public static void installPlayBilling() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = StandInBillingService.class.getName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        StandInBillingService service = Robolectric.setupService(StandInBillingService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), service.onBind(bind));
    }

    // the buy screen that the purchase flow started runs, and its result goes back to the game
    public static void runBuyScreen(Activity game) throws Exception {
        // Runs pending main-thread work so the purchase flow has made its request.
        idle(0);
        org.robolectric.shadows.ShadowActivity.IntentSenderRequest request = shadowOf(game).getLastIntentSenderRequest();
        request.send();
        Intent screenIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(StandInBillingService.BuyScreen.class, screenIntent).create().get();
        // The result goes back under the request code the game used.
        shadowOf(game).callOnActivityResult(request.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle(0);
    }
}
