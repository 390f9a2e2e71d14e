package com.tendcloud.tenddata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import loopback.StandInServer;
import lzswzplaywhale.com.TestApp;

@RunWith(RobolectricTestRunner.class)
public class TalkingDataGATest {

    private StandInServer collector;

    @Before
    public void setUp() throws Exception {
        collector = TestApp.start();
    }

    @After
    public void tearDown() {
        collector.stop();
    }

    // the records that reached the collector, once one of the given type has come
    private List<JSONObject> records(String lastType) throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        // Polls up to 100 times at 50 ms. Every batch is reread each pass, and each record is
        // tagged with its batch's appId.
        for (int wait = 0; wait < 100; wait++) {
            found.clear();
            for (String request : collector.received("/g/d")) {
                // Each received entry is the path, a space, then the body.
                JSONObject body = new JSONObject(request.substring("/g/d ".length()));
                JSONArray list = body.getJSONArray("records");
                for (int n = 0; n < list.length(); n++) {
                    found.add(list.getJSONObject(n).put("appId", body.getString("appId")));
                }
            }
            if (!found.isEmpty() && lastType.equals(found.get(found.size() - 1).getString("type"))) {
                return found;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("collector received " + found);
    }

    @Test
    public void initFromManifestOnResumeThenPagesReachTheCollector() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create().start().resume();
        Activity activity = controller.get();
        TalkingDataGA.onResume(activity);

        assertEquals("YOUR_TDGA_APP_ID", TalkingDataGA.getAppId(activity));
        assertEquals("game-YOUR_TDGA_APP_ID", TalkingDataGA.getGameAppId(activity));
        assertEquals("GooglePlay", TalkingDataGA.getPartnerId(activity));
        String device = TalkingDataGA.getDeviceId(activity);
        assertFalse(device.isEmpty());
        assertEquals(device, TalkingDataGA.getDeviceId());

        controller.pause();
        List<JSONObject> got = records("pageEnd");
        // Exactly start, pageStart and pageEnd are expected, all in one session.
        assertEquals("start", got.get(0).getString("type"));
        assertEquals("pageStart", got.get(1).getString("type"));
        assertEquals(activity.getLocalClassName(), got.get(1).getString("name"));
        assertEquals(activity.getLocalClassName(), got.get(2).getString("name"));
        assertEquals(got.get(0).getString("session"), got.get(2).getString("session"));
        assertEquals(3, got.size());
    }

    @Test
    public void eventCarriesGlobalValuesAndAccountAndPartAfterDash() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TalkingDataGA.init(context, "AB-CD12", "channelA");
        TalkingDataGA.setGlobalKV("server", "s1");
        TalkingDataGA.onEvent("pay", Collections.singletonMap("amount", 5));
        // onKill ends the session, so an end record closes the list.
        TalkingDataGA.onKill();

        List<JSONObject> got = records("end");
        JSONObject event = got.get(1);
        // Only the part after the dash in "AB-CD12" is sent as the appId.
        assertEquals("CD12", event.getString("appId"));
        assertEquals("channelA", TalkingDataGA.getPartnerId(context));
        assertEquals("pay", event.getString("name"));
        assertEquals("s1", event.getJSONObject("args").getString("server"));
        assertEquals(5, event.getJSONObject("args").getInt("amount"));
        // No account was set, so the event's account is the device id.
        assertEquals(TalkingDataGA.getDeviceId(context), event.getString("account"));
        assertEquals(got.get(0).getString("session"), event.getString("session"));
    }

    @Test
    public void eventsBeforeInitAndWithoutIdAreDropped() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Sent before init, this event is dropped, as is the one with an empty id.
        TalkingDataGA.onEvent("early", null);
        assertFalse(TalkingDataGA.isInitialized());
        TalkingDataGA.init(context, "AB", "channelA");
        TalkingDataGA.onEvent("", null);
        TalkingDataGA.onEvent("kept");
        TalkingDataGA.onKill();

        List<JSONObject> got = records("end");
        List<String> types = new ArrayList<String>();
        for (JSONObject r : got) {
            types.add(r.getString("type") + ":" + r.optString("name"));
        }
        assertEquals("[start:, event:kept, end:]", types.toString());
        assertTrue(TalkingDataGA.isInitialized());
    }
}
