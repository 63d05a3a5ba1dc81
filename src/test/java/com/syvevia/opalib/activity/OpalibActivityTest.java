package com.syvevia.opalib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.cocos2dx.cpp.NativeCalls;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OpalibActivityTest {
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
        Intent launch = new Intent("com.example.OPEN", Uri.parse("mygame://level/3"));
        launch.putExtra("campaign", "winter");
        launch.putExtra("count", 2);

        GameActivity activity = Robolectric.buildActivity(GameActivity.class, launch).setup().get();

        assertSame(activity, OpalibActivity.mainActivity);
        assertSame(activity.getFrameLayout(), ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(Arrays.asList("constructNativeClass", "onPushNotificated"), activity.callsAtCreate);
        NativeCalls.Call push = NativeCalls.all().get(1);
        JSONObject json = new JSONObject(push.args.get(0));
        assertEquals("mygame://level/3", json.getString("uri"));
        assertEquals("mygame", json.getString("scheme"));
        assertEquals("com.example.OPEN", json.getString("action"));
        assertEquals("winter", json.getString("campaign"));
        assertEquals(2, json.getInt("count"));
        assertEquals("true", push.args.get(1));
    }

    @Test
    public void destroyTearsDownTheNativeCounterpart() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        NativeCalls.clear();

        controller.pause().stop().destroy();

        assertEquals(Arrays.asList("destroyNativeClass"), NativeCalls.names());
    }
}
