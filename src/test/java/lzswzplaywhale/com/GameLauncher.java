package lzswzplaywhale.com;

import static org.robolectric.Shadows.shadowOf;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.LauchActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import loopback.StandInServer;

/**
 * Starts the app as the phone does, with the stand-in server running, and prints what came of it.
 * Not part of the test run: mvn -B -q test -Dtest=GameLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

    @Test
    public void start() throws Exception {
        StandInServer server = TestApp.start();
        TestApp.installPlayBilling();
        LauchActivity lauch = Robolectric.buildActivity(LauchActivity.class).setup().get();
        System.out.println("screen: LauchActivity showing " + shadowOf(lauch).getContentView());
        // LauchActivity opens the game screen two seconds after it starts.
        TestApp.idle(2000);
        // Null if nothing was started, which makes the next line throw.
        android.content.Intent next = shadowOf(lauch).getNextStartedActivity();
        System.out.println("after 2 s LauchActivity started " + next.getComponent().getClassName()
                + " with transition " + lauch.getResources().getResourceEntryName(shadowOf(lauch).getPendingTransitionEnterAnimationResourceId())
                + "/" + lauch.getResources().getResourceEntryName(shadowOf(lauch).getPendingTransitionExitAnimationResourceId()));
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class, next).setup();
        System.out.println("screen: " + game.get().getLocalClassName() + " resumed; OBB " + AppActivity.FATE_OBB_PATH);
        TestApp.idle(1000);
        System.out.println("after 1 s more LauchActivity finishing: " + lauch.isFinishing());
        TestApp.drainPush();
        game.pause();
        System.out.println("the user leaves the game: " + game.get().getLocalClassName() + " paused");
        // Waits up to 100 × 50 ms = 5 s for the pageEnd report sent on pause, stopping as soon as
        // it arrives.
        for (int wait = 0; wait < 100 && !server.received("/g/d").toString().contains("pageEnd"); wait++) {
            Thread.sleep(50);
        }
        // Also clears the log, so a later call shows only newer calls.
        System.out.println("Lua was given: " + TestApp.lua());
        System.out.println("stand-in server received:");
        for (String request : server.received("/")) {
            System.out.println("  " + request);
        }
        server.stop();
    }
}
