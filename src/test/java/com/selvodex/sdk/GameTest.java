package com.selvodex.sdk;

import static lzswzplaywhale.com.TestApp.answer;
import static lzswzplaywhale.com.TestApp.lua;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.FrameLayout;

import com.android.vending.billing.StandInBillingService;
import com.tendcloud.tenddata.TalkingDataGA;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.LauchActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import loopback.StandInServer;
import lzswzplaywhale.com.R;
import lzswzplaywhale.com.TestApp;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    private StandInServer server;
    private ActivityController<AppActivity> controller;
    private AppActivity game;

    @Before
    public void setUp() throws Exception {
        server = TestApp.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void start() {
        controller = TestApp.launch();
        game = controller.get();
        // Read once here, so each test's later checks see only calls made after launch.
        lua();
    }

    private static Intent login(String userId, String token, String... permissions) {
        return new Intent().putExtra("user_id", userId).putExtra("token", token).putExtra("name", "Ann")
                .putStringArrayListExtra("permissions", new ArrayList<String>(Arrays.asList(permissions)));
    }

    @Test
    public void launchShowsLogoThenOpensGameAndCloses() {
        LauchActivity lauch = Robolectric.buildActivity(LauchActivity.class).setup().get();
        assertTrue(shadowOf(lauch).getContentView() instanceof FrameLayout);
        // Nothing has started at 1900 ms. By 2000 ms the game screen has started.
        TestApp.idle(1900);
        assertEquals(null, shadowOf(lauch).peekNextStartedActivity());
        TestApp.idle(100);
        assertEquals(AppActivity.class.getName(), shadowOf(lauch).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.anim.zoomin, shadowOf(lauch).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.zoomout, shadowOf(lauch).getPendingTransitionExitAnimationResourceId());
        assertTrue(!lauch.isFinishing());
        // The launch screen finishes one second after starting the game.
        TestApp.idle(1000);
        assertTrue(lauch.isFinishing());

        // Calling nextActivity again starts the game screen once more.
        lauch.nextActivity();
        TestApp.idle(0);
        assertEquals(AppActivity.class.getName(), shadowOf(lauch).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gameScreenStartsSdksAndAnalytics() throws Exception {
        start();
        assertEquals(game, Cocos2dxHelper.getActivity());
        assertEquals("1", AppActivity.FATE_OBB_VERSION);
        assertEquals(Environment.getExternalStorageDirectory() + "/Android/obb/lzswzplaywhale.com/main.1.lzswzplaywhale.com.obb",
                AppActivity.FATE_OBB_PATH);
        assertTrue(TalkingDataGA.isInitialized());
        // The pause should produce a pageEnd record.
        controller.pause();
        String sent = "";
        // Sending runs on the controller thread, so this polls up to 100 times at 50 ms, about 5
        // seconds.
        for (int wait = 0; wait < 100 && !sent.contains("pageEnd"); wait++) {
            Thread.sleep(50);
            sent = server.received("/g/d").toString();
        }
        assertTrue(sent, sent.contains("\"type\":\"pageStart\",\"session\"") && sent.contains("\"name\":\"org.cocos2dx.lua.AppActivity\""));
        assertTrue(sent, sent.contains("\"appId\":\"YOUR_TDGA_APP_ID\""));
    }

    @Test
    public void configurationGettersReadManifestAndStrings() {
        start();
        assertEquals(AppActivity.FATE_OBB_PATH, SDKUtil.getObbPath());
        assertEquals("1", SDKUtil.getAppVersionCode());
        assertEquals("google", SDKUtil.getPlatformSdkName());
        assertEquals("googleplay", SDKUtil.getPlatformName());
        assertEquals("1001", SDKUtil.getChannelId());
        assertEquals("1.0.0", SDKUtil.getPackVer());
        assertEquals("http://127.0.0.1:18080/version", SDKUtil.getVersionUrl());
        assertEquals("inapp", SDKUtil.getPurchaseProductsType());
        assertEquals("lzswzplaywhale.com", SDKUtil.getPackageName());
        assertEquals("lzswzplaywhale", SDKUtil.getAppName());
        // Four values joined by semicolons.
        assertEquals("YOUR_GAME_ID;YOUR_GAME_PACK_ID;YOUR_CLIENT_SECRET;1001", SDKUtil.getSDKInitData());
        assertEquals("1", SDKUtil.getIsGoogle());
        // Repeated calls return the same id.
        assertEquals(SDKUtil.getUniquePsuedoID(), SDKUtil.getUniquePsuedoID());
        assertEquals("", SDKUtil.getMetaDataByKey("android.platform.none"));
        SDKUtil.printMsg("hello");
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("Lua msg");
        assertEquals("lua msg:   hello", logged.get(logged.size() - 1).msg);
    }

    @Test
    public void permissionCheckAsksThenAnswersLua() {
        start();
        // Without the permission, the check asks for it. A denial answers 0 to Lua.
        SDKUtil.checkPermission(3);
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertEquals("[" + Manifest.permission.WRITE_EXTERNAL_STORAGE + "]", Arrays.toString(asked.requestedPermissions));
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("[function 3: 0]", lua().toString());

        // Once granted, the check answers 1 at once, without asking.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SDKUtil.checkPermission(4);
        assertEquals("[function 4: 1]", lua().toString());
    }

    @Test
    public void facebookLoginReadThenLogout() {
        start();
        SDKFaceBook.loginFB(10, "1");
        // Lua gets user id, token and name joined by semicolons.
        Intent asked = answer(game, Activity.RESULT_OK, login("u1", "t1", "public_profile", "user_friends"));
        assertEquals("[public_profile, user_friends]", asked.getStringArrayListExtra("permissions").toString());
        assertEquals("[function 10: u1;t1;Ann]", lua().toString());

        // No screen is answered here. The stored login answers the second read login.
        SDKFaceBook.loginFB(11, "1");
        assertEquals("[function 11: u1;t1;Ann]", lua().toString());

        SDKFaceBook.logoutFB(12);
        // Logout calls the global quitUser instead of the callback and clears the token.
        assertEquals("[global quitUser: ]", lua().toString());
        assertEquals("", SDKFaceBook.getFBAutoToken());
        // "1" means granted and "2" means not granted, as the later test also shows.
        assertEquals("2", SDKFaceBook.getFBPermission("user_friends"));
    }

    @Test
    public void facebookLoginCancelledFailedAndPublishWithoutPublishActions() {
        start();
        // A cancel, an error and a network error all answer Lua with an empty string.
        SDKFaceBook.loginFB(10, "1");
        answer(game, Activity.RESULT_CANCELED, null);
        SDKFaceBook.loginFB(11, "1");
        answer(game, Activity.RESULT_OK, new Intent().putExtra("error", "denied"));
        SDKFaceBook.loginFB(14, "1");
        answer(game, Activity.RESULT_OK, new Intent().putExtra("error", "net::ERR_INTERNET_DISCONNECTED"));
        assertEquals("[function 10: , function 11: , function 14: ]", lua().toString());

        SDKFaceBook.loginFB(12, "2");
        // Mode "2" asks for publishing. A login without publish_actions answers the callback with
        // an empty string.
        assertTrue(answer(game, Activity.RESULT_OK, login("u1", "t1", "public_profile")).getBooleanExtra("publish", false));
        assertEquals("[function 12: ]", lua().toString());
        // the game asks again for publishing, now granted
        answer(game, Activity.RESULT_OK, login("u1", "t2", "publish_actions"));
        assertEquals("[]", lua().toString());
        // A fresh publish login that is granted answers the callback with the login.
        SDKFaceBook.loginFB(13, "2");
        answer(game, Activity.RESULT_OK, login("u1", "t3", "publish_actions"));
        assertEquals("[function 13: u1;t3;Ann]", lua().toString());
    }

    @Test
    public void facebookTokenPermissionAndRoleEvent() {
        start();
        SDKFaceBook.loginFB(10, "1");
        answer(game, Activity.RESULT_OK, login("u1", "t1", "user_friends"));
        assertEquals("u1;t1;Ann", SDKFaceBook.getFBAutoToken());
        assertEquals("1", SDKFaceBook.getFBPermission("user_friends"));
        assertEquals("2", SDKFaceBook.getFBPermission("publish_actions"));

        SDKFaceBook.submitRoleDataFB("1", "z1", "zone", "r9", "hero", "5", "2", "p", "party", "100");
        // The role event is logged with the app id, the event name Login, the role id and the
        // level.
        String event = ShadowLog.getLogsForTag("AppEventsLogger").get(0).msg;
        assertTrue(event, event.startsWith("YOUR_FACEBOOK_APP_ID Login Bundle[{")
                && event.contains("fb_content_id=r9") && event.contains("fb_mobile_level_achieved=5"));
    }

    @Test
    public void facebookSharesReachLua() {
        start();
        // Each share answers its post id. A result without a post id answers empty, and a cancel
        // answers "cancel".
        SDKFaceBook.callFBShare(20, "title", "msg", "http://a.b/s", "http://a.b/p.png");
        Intent asked = answer(game, Activity.RESULT_OK, new Intent().putExtra("post_id", "p1"));
        assertEquals("books.reads", asked.getBundleExtra("content").getBundle("action").getString("actionType"));
        SDKFaceBook.callFBLinkShare(21, "http://a.b/s");
        asked = answer(game, Activity.RESULT_OK, new Intent().putExtra("post_id", "p2"));
        assertEquals(Uri.parse("http://a.b/s"), asked.getBundleExtra("content").getParcelable("contentUrl"));
        SDKFaceBook.callFBPhotoShare(22, "http://a.b/p.png", "http://a.b/s");
        answer(game, Activity.RESULT_OK, new Intent().putExtra("post_id", "p3"));
        SDKFaceBook.callFBVideoShare(23, "title", "desc", "file:///v.mp4");
        answer(game, Activity.RESULT_OK, new Intent());
        SDKFaceBook.callFBLinkShare(24, "http://a.b/s");
        answer(game, Activity.RESULT_CANCELED, null);
        assertEquals("[function 20: p1, function 21: p2, function 22: p3, function 23: , function 24: cancel]", lua().toString());
    }

    @Test
    public void facebookGameRequestAndInviteReachLua() {
        start();
        // Recipients are split on commas.
        SDKFaceBook.callFBGameRequest(30, "title", "come", "f1,f2");
        Intent asked = answer(game, Activity.RESULT_OK, new Intent().putExtra("request_id", "req1"));
        assertEquals("[f1, f2]", asked.getBundleExtra("content").getStringArrayList("recipients").toString());
        SDKFaceBook.callFBInvite(31, "http://a.b/app", "http://a.b/i.png");
        answer(game, Activity.RESULT_OK, new Intent());
        SDKFaceBook.callFBInvite(32, "http://a.b/app", "http://a.b/i.png");
        answer(game, Activity.RESULT_OK, new Intent().putExtra("error", "no app"));
        // An invite answers "suc" without an error and "fail" with one.
        assertEquals("[function 30: req1, function 31: suc, function 32: fail]", lua().toString());
    }

    @Test
    public void googleLoginSilentLoginLogoutAndFailure() {
        start();
        SDKGoogle.loginGoogle(40);
        // The third field Lua gets is the id again, not the display name.
        answer(game, Activity.RESULT_OK, new Intent().putExtra("id", "g1").putExtra("id_token", "gt").putExtra("display_name", "Bo"));
        // Logged in, this answers without a screen. After logout, the next login needs one, and
        // its cancel answers empty.
        SDKGoogle.loginGoogle(41);
        SDKGoogle.logoutGoogle(42);
        SDKGoogle.loginGoogle(43);
        answer(game, Activity.RESULT_CANCELED, null);
        assertEquals("[function 40: g1;gt;g1, function 41: g1;gt;g1, global quitUser: , function 43: ]", lua().toString());
    }

    @Test
    public void payEndsUnpaidAndQueryFindsNothingOwned() throws Exception {
        // Billing is installed before start here, unlike the next test.
        TestApp.installPlayBilling();
        start();
        SDKGoogle.pay(50, "order1", "gem", "sku.gem", 1, 0.99f, "http://cb");
        TestApp.runBuyScreen(game);
        // Pay errors reach Lua as step@message, and the message ends with the code IabResult
        // appends.
        assertEquals("[function 50: purchaseError@User canceled. (response: -1005)]", lua().toString());
        SDKGoogle.payQuery(51);
        TestApp.idle(0);
        // A query that finds nothing owned answers "suc".
        assertEquals("[function 51: suc]", lua().toString());
    }

    @Test
    public void payWithoutBillingServiceAndPurchaseRefusedBySignature() throws Exception {
        start();
        SDKGoogle.pay(52, "order1", "gem", "sku.gem", 1, 0.99f, "http://cb");
        // Without billing the pay ends at setup with code 3.
        assertEquals("[function 52: initError@Billing service unavailable on device. (response: 3)]", lua().toString());

        TestApp.installPlayBilling();
        StandInBillingService.setPaid(true);
        SDKGoogle.pay(53, "order2", "gem", "sku.gem", 1, 0.99f, "http://cb");
        TestApp.runBuyScreen(game);
        String result = lua().get(0);
        // A paid purchase whose signature fails is refused with -1003. The channel, the order and
        // further fields follow.
        assertTrue(result, result.startsWith("function 53: purchaseError@Signature verification failed for sku sku.gem (response: -1003)@1001@order2@GPA."));
        SDKGoogle.payQuery(54);
        TestApp.idle(0);
        // The query refuses the same purchase on its signature.
        assertEquals("[function 54: queryError@Error refreshing inventory: signature verification failed. (response: -1003)]", lua().toString());
    }

    @Test
    public void appsFlyerEventsAreTracked() {
        start();
        // Set before logging, so the guide event carries af_customer_user_id.
        SDKMagictd.getInstance().userId = "u7";
        SDKappsflyer.requestGuideLog("guide_1", "player");
        SDKappsflyer.requestPayLog("order1");
        String guide = ShadowLog.getLogsForTag("AppsFlyer").get(0).msg;
        assertTrue(guide, guide.startsWith("guide_1 {") && guide.contains("af_param_1=player") && guide.contains("af_customer_user_id=u7"));
        // The pay log carries only the content id.
        assertEquals("af_purchase {af_content_id=order1}", ShadowLog.getLogsForTag("AppsFlyer").get(1).msg);
    }

    @Test
    public void deepLinkAttributionIsStored() throws Exception {
        String link = "lzsw://open?campaign=spring&media=fb";
        // The query parameters are stored together with the full link.
        AppActivity opened = Robolectric.buildActivity(AppActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        JSONObject stored = new JSONObject(opened.getSharedPreferences("appsflyer-data", 0).getString("deeplinkAttribution", "{}"));
        assertEquals("spring", stored.getString("campaign"));
        assertEquals("fb", stored.getString("media"));
        assertEquals(link, stored.getString("link"));

        // A link without a query replaces the stored attribution with only the link. The JSON
        // escapes each slash.
        Robolectric.buildActivity(AppActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("lzsw://open"))).setup();
        stored = new JSONObject(opened.getSharedPreferences("appsflyer-data", 0).getString("deeplinkAttribution", "{}"));
        assertEquals("{\"link\":\"lzsw:\\/\\/open\"}", stored.toString());
    }
}
