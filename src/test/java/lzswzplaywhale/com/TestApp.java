package lzswzplaywhale.com;

import android.Manifest;

import com.tendcloud.tenddata.TalkingDataGA;
import com.zenrofen.push.common.TaskExecutor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import loopback.StandInServer;

/** What each test starts from: a newly installed app in a new process, and the stand-in server running. */
public final class TestApp {

    public static StandInServer start() throws Exception {
        drainPush();
        // the phone grants the manifest's normal permissions at install
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        TalkingDataGA.sSDKInitialized.set(false);
        TalkingDataGA.removeGlobalKV("server");
        for (String name : new String[]{"b", "c", "d", "o"}) {
            Field field = TalkingDataGA.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("o") ? (Object) false : null);
        }
        return StandInServer.start(18080);
    }

    // waits until the push tasks, and the tasks they queue, have run
    public static void drainPush() throws Exception {
        for (int round = 0; round < 2; round++) {
            final CountDownLatch done = new CountDownLatch(1);
            TaskExecutor.submit(new Runnable() {
                public void run() {
                    done.countDown();
                }
            });
            done.await(20, TimeUnit.SECONDS);
        }
    }
}
