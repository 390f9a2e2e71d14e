package com.zenrofen.push.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;

import com.tendcloud.tenddata.TalkingDataGA;
import com.zenrofen.push.util.KeyValueDb;
import com.zenrofen.push.util.PreferenceStore;
import com.zenrofen.push.util.PushHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import loopback.StandInServer;
import lzswzplaywhale.com.TestApp;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    private StandInServer server;
    private Context context;
    private String device;

    // the app starts analytics, which starts the push service
    @Before
    public void setUp() throws Exception {
        server = TestApp.start();
        context = RuntimeEnvironment.getApplication();
        // Must follow TestApp.start(): init starts the push service, which registers with the
        // server at once.
        TalkingDataGA.init(context, "APP1", "channelA");
        // Lets the start-up requests finish before the device ID is read or requests are counted.
        TestApp.drainPush();
        device = PushHelper.getDeviceId(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void serviceStartRegistersAndUploadsInfo() {
        assertEquals(TalkingDataGA.getDeviceId(context), device);
        assertEquals("[/api/q/a/" + device + " app=APP1]", server.received("/api/q/a/").toString());
        assertTrue(CommonUtil.isClientInited());
        assertEquals(3600, PreferenceStore.get("mpush_shared_period", 0));
        assertTrue(server.received("/api/statis/" + device + " ").get(0).contains("app=APP1&appver=1&sdkver=1.7.4"));
        assertTrue(server.received("/api/statis/" + device + "/APP1 ").get(0).contains("app=APP1&os=android"));
        assertEquals("true", KeyValueDb.get("mpush_statis_only"));
        assertTrue(server.received("/api/collect/app/" + device).get(0).contains("apps=lzswzplaywhale.com"));
    }

    @Test
    public void aliasIsSentOnceAnHourUnlessItChanges() throws Exception {
        PushManager.setAlias(context, "hero");
        TestApp.drainPush();
        // The same alias again within the hour sends nothing.
        PushManager.setAlias(context, "hero");
        TestApp.drainPush();
        String aliasPath = "/api/dv/" + device + "/alias/APP1 ";
        assertEquals("[" + aliasPath + "alias=hero]", server.received(aliasPath).toString());

        // A null alias counts as a change: it is sent empty and stored as "".
        PushManager.setAlias(context, null);
        TestApp.drainPush();
        assertEquals("[" + aliasPath + "alias=hero, " + aliasPath + "alias=]", server.received(aliasPath).toString());
        assertEquals("", PreferenceStore.get("mpush_shared_alias", "none"));
    }

    @Test
    public void tagsAreSetAndFailedOnesRetriedOnNextStart() throws Exception {
        String tagPath = "/api/dv/" + device + "/tag ";
        PushManager.setTags(context, true, "a", "b");
        TestApp.drainPush();
        assertEquals("[" + tagPath + "tag=a&tag=b&off=0&app=APP1]", server.received(tagPath).toString());
        assertEquals("mpush_db_tag_success", KeyValueDb.get("mpush_db_tag_a"));
        // addTags with no tag throws.
        try {
            PushManager.addTags(context);
            fail("addTags with no tag");
        } catch (RuntimeException expected) {
        }

        // With the server down, the upload of "c" fails and the tag is marked as an error.
        server.stop();
        PushManager.addTags(context, "c");
        TestApp.drainPush();
        assertEquals("mpush_db_tag_error", KeyValueDb.get("mpush_db_tag_c"));

        // Same port TestApp.start() uses; reassigning the field lets tearDown stop this server.
        server = StandInServer.start(18080);
        PushManager.startPushService(context);
        TestApp.drainPush();
        // Only "c" is resent, since "a" and "b" are already marked successful.
        assertEquals("[" + tagPath + "tag=c&off=0&app=APP1]", server.received(tagPath).toString());
        assertEquals("mpush_db_tag_success", KeyValueDb.get("mpush_db_tag_c"));
    }

    @Test
    public void screensAreSentAndStored() throws Exception {
        PushManager.setCustomViews(context, Collections.singletonMap("main", Activity.class));
        TestApp.drainPush();
        assertEquals(1, server.received("/api/dv/" + device + "/screen/APP1 screen=main").size());
        assertEquals("{\"main\":\"android.app.Activity\"}", KeyValueDb.get("mpush_act"));
    }

    @Test
    public void ignoreIsSent() throws Exception {
        PushManager.setIgnore(context, true);
        TestApp.drainPush();
        assertEquals(1, server.received("/api/dv/" + device + "/APP1/ignore ignore=1").size());
    }

    @Test
    public void readMessagesAreReportedThenCleared() throws Exception {
        // Stored IDs are joined by "&" and sent as one msgid parameter each.
        KeyValueDb.put("mpush_open_id", "m1&m2");
        PushManager.reportMessageRead(context);
        TestApp.drainPush();
        assertEquals(1, server.received("/api/s/read/" + device + " msgid=m1&msgid=m2").size());
        assertNull(KeyValueDb.get("mpush_open_id"));
    }

    @Test
    public void shouldRefreshOncePastTheHour() {
        // Two hours back: the first call returns true and counts as the refresh, so the second,
        // right after, returns false.
        PreferenceStore.put("k_lasttime", System.currentTimeMillis() - 2 * 60 * 60 * 1000L);
        assertTrue(PushManager.shouldRefresh("k_lasttime"));
        assertFalse(PushManager.shouldRefresh("k_lasttime"));
    }
}
