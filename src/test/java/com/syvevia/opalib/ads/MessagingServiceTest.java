/*
 * Checks that MessagingService forwards received message data to the game as JSON with the flag
 * "false". It must stay silent for token refreshes, deleted messages and a missing activity, and
 * it must log tokens under the OPMS tag. An AppActivity is built first so that mainActivity is
 * set, and recorded calls are cleared after setup.
 */
package com.syvevia.opalib.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.syvevia.opalib.activity.OpalibActivity;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.NativeCalls;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {
    private MessagingService service;

    @Before
    public void start() {
        Robolectric.buildActivity(AppActivity.class).setup();
        service = Robolectric.buildService(MessagingService.class).create().get();
        NativeCalls.clear();
    }

    private static RemoteMessage message(String key, String value) {
        Bundle data = new Bundle();
        data.putString(key, value);
        return new RemoteMessage(data);
    }

    @Test
    public void messageDataReachesTheGame() throws Exception {
        service.onMessageReceived(message("reward", "gems"));

        NativeCalls.Call push = NativeCalls.all().get(0);
        assertEquals("onPushNotificated", push.name);
        assertEquals("gems", new JSONObject(push.args.get(0)).getString("reward"));
        // The second argument here is "false", unlike the "true" sent for intents that reach the
        // activity.
        assertEquals("false", push.args.get(1));
    }

    @Test
    public void withoutAnActivityOrForTokensNothingReachesTheGame() {
        service.onNewToken("new-token");
        service.onDeletedMessages();
        // With mainActivity null, the message must be dropped without a native call or an
        // exception.
        OpalibActivity.mainActivity = null;
        service.onMessageReceived(message("reward", "gems"));

        assertEquals(0, NativeCalls.all().size());
        assertTrue(ShadowLog.getLogsForTag("OPMS").stream().anyMatch(log -> log.msg.equals("Refreshed token: new-token")));
    }

    @Test
    public void queryLogsTheToken() {
        MessagingService.queryFirebaseToken();

        // The token is read back from the messaging instance so it can be compared with the logged
        // line.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertTrue(ShadowLog.getLogsForTag("OPMS").stream().anyMatch(log -> log.msg.equals("Token received: " + token)));
    }
}
