/*
 * Runs OpalibActivity subclasses under Robolectric and checks what the activity passes to the
 * game, as recorded by NativeCalls: launch and new-intent data as JSON, test-lab scenarios,
 * permission results and teardown. It also checks that the static mainActivity is registered, and
 * it checks the loading overlay and vibration. NativeCalls is cleared before each test, and again
 * after setup wherever only later calls matter, so calls made during creation stay out of the
 * assertions.
 */
package com.syvevia.opalib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvevia.opalib.R;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.NativeCalls;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OpalibActivityTest {
    /**
     * Records which native calls had already been made when the game's create hook ran, so a test
     * can show that launch data reaches the game before that hook.
     */
    public static class GameActivity extends OpalibActivity {
        List<String> callsAtCreate;

        @Override
        protected void onActivityCreate(Bundle savedInstanceState) {
            callsAtCreate = NativeCalls.names();
        }
    }

    @Before
    public void clearCalls() {
        NativeCalls.clear();
    }

    @Test
    public void launchWithExtrasAndDataForwardsThemBeforeTheGameStarts() throws Exception {
        // The intent carries both data and extras, so the forwarded JSON must hold the uri, its
        // scheme and the action alongside every extra, with int extras keeping their type.
        Intent launch = new Intent("com.example.OPEN", Uri.parse("mygame://level/3"));
        launch.putExtra("campaign", "winter");
        launch.putExtra("count", 2);

        GameActivity activity = Robolectric.buildActivity(GameActivity.class, launch).setup().get();

        assertSame(activity, OpalibActivity.mainActivity);
        // The activity's frame layout must be the first child of the content view.
        assertSame(activity.getFrameLayout(), ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(Arrays.asList("constructNativeClass", "onPushNotificated"), activity.callsAtCreate);
        NativeCalls.Call push = NativeCalls.all().get(1);
        JSONObject json = new JSONObject(push.args.get(0));
        assertEquals("mygame://level/3", json.getString("uri"));
        assertEquals("mygame", json.getString("scheme"));
        assertEquals("com.example.OPEN", json.getString("action"));
        assertEquals("winter", json.getString("campaign"));
        assertEquals(2, json.getInt("count"));
        // The second argument is "true" for intents that reach the activity, whereas
        // MessagingServiceTest expects "false" for messages taken by the service.
        assertEquals("true", push.args.get(1));
    }

    @Test
    public void newIntentForwardsOnlyWhenItCarriesExtrasOrData() throws Exception {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        // Clearing after setup drops the calls made during creation, so only the effects of
        // newIntent are counted.
        NativeCalls.clear();

        // An action alone, with no extras or data, must produce no native call.
        controller.newIntent(new Intent("com.example.NOTHING"));
        assertEquals(0, NativeCalls.all().size());

        controller.newIntent(new Intent().putExtra("reward", "gems"));
        NativeCalls.Call push = NativeCalls.all().get(0);
        assertEquals("onPushNotificated", push.name);
        assertEquals("gems", new JSONObject(push.args.get(0)).getString("reward"));
        assertEquals("true", push.args.get(1));
    }

    @Test
    public void loadingOverlayShowsUpdatesAndHides() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The decor parent sits two levels above the content view, and its child count is noted
        // first so the overlay is found at that index once it is appended.
        ViewGroup decorParent = (ViewGroup) activity.findViewById(android.R.id.content).getParent().getParent();
        int children = decorParent.getChildCount();

        OpalibActivity.showLoading("Loading level");
        // The main looper is drained before each check so that UI work posted by the call has run.
        shadowOf(Looper.getMainLooper()).idle();
        View overlay = decorParent.getChildAt(children);
        TextView message = overlay.findViewById(R.id.messageView);
        assertEquals("Loading level", message.getText().toString());

        // A second show must update the existing overlay's text, not add another view, so the
        // child count stays one above where it started.
        OpalibActivity.showLoading("Almost there");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(children + 1, decorParent.getChildCount());
        assertEquals("Almost there", message.getText().toString());

        OpalibActivity.hideLoading();
        // Hiding is given 500 ms of looper time, which allows for a delayed removal before the
        // overlay is expected to be detached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(overlay.getParent());
    }

    @Test
    public void testLabLaunchPassesItsScenarioAndFinishes() {
        // A TEST_LOOP action with an int scenario extra marks a test-lab launch.
        Intent loop = new Intent("com.google.intent.action.TEST_LOOP").putExtra("scenario", 4);
        GameActivity activity = Robolectric.buildActivity(GameActivity.class, loop).setup().get();
        NativeCalls.clear();

        OpalibActivity.checkTestLabIntent();
        // NativeCalls.Call prints as name[args], so this checks that scenario 4 was passed as the
        // only argument.
        assertEquals("setTestLabScenario[4]", NativeCalls.all().get(0).toString());

        OpalibActivity.finishTestLab();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void testLabIntentResolvesToTheGameAndPassesItsScenario() {
        Context app = RuntimeEnvironment.getApplication();
        // resolveActivity with MATCH_DEFAULT_ONLY succeeds only if AppActivity declares a filter
        // for this action and type in the default category, so the test covers the real launch
        // path and not just a direct build.
        Intent loop = new Intent("com.google.intent.action.TEST_LOOP").setType("application/javascript")
                .setPackage(app.getPackageName()).putExtra("scenario", 5);

        ResolveInfo found = app.getPackageManager().resolveActivity(loop, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(AppActivity.class.getName(), found.activityInfo.name);

        Robolectric.buildActivity(AppActivity.class, loop).setup();
        NativeCalls.clear();
        OpalibActivity.checkTestLabIntent();
        assertEquals("setTestLabScenario[5]", NativeCalls.all().get(0).toString());
    }

    @Test
    public void normalLaunchSendsNoTestLabScenario() {
        Robolectric.buildActivity(GameActivity.class).setup();
        NativeCalls.clear();

        // Without the test-loop action, the check must send nothing.
        OpalibActivity.checkTestLabIntent();

        assertEquals(0, NativeCalls.all().size());
    }

    @Test
    public void vibrateRunsTheVibratorForTheDuration() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

        OpalibActivity.vibrate(250);

        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The duration in milliseconds must reach the system vibrator unchanged.
        assertEquals(250, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void permissionResultsReachTheGame() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        NativeCalls.clear();

        // Each permission yields one call with a boolean, in array order: GRANTED maps to true and
        // DENIED to false.
        activity.onRequestPermissionsResult(7,
                new String[] {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        assertEquals("[onPermissionResult[7, android.permission.CAMERA, true], onPermissionResult[7, android.permission.RECORD_AUDIO, false]]",
                NativeCalls.all().toString());
    }

    @Test
    public void destroyTearsDownTheNativeCounterpart() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        NativeCalls.clear();

        // Pause and stop must send nothing, and destroy must send exactly one teardown call.
        controller.pause().stop().destroy();

        assertEquals(Arrays.asList("destroyNativeClass"), NativeCalls.names());
    }
}
