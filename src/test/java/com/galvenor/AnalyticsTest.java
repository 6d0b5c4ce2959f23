/*
 * Robolectric tests of the session analytics. Each pause hands the session log to
 * DataSenderService through a started-service intent. The tests run that service by hand, then
 * check what the local server received and what was stored in the BXAnalyticss preferences. The
 * cases cover a successful post, a post that fails, a log kept while sending is off, and the Play
 * Services check. The After hook ends the shared instance so no session carries into the next
 * test.
 */
package com.galvenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.bx.googleplayservices.Utils;
import com.galvenor.service.DataSenderIntent;
import com.galvenor.service.DataSenderService;
import com.google.android.gms.common.ConnectionResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    static final String URL = "127.0.0.1:" + Host.PORT + "/web_services/LogSession.aspx";

    @After
    public void endAnalytics() {
        // Runs after every test, so the next test starts a new analytics instance.
        JPBXAnalytics.getInstance().OnDestroy();
    }

    @Test
    public void pausedSessionIsPostedToTheServer() throws Exception {
        try (StandInServer server = Host.serve("{}")) {
            JPBXAnalytics analytics = analytics(URL);
            analytics.StartSession("test");
            analytics.ItemSpend("coins", 10);
            analytics.OnPause();
            sendData();

            // The flag is set only once the server has taken the post.
            assertTrue(preferences().getBoolean("PostedLastSession", false));
            String body = server.sessionLogs.get(0);
            assertTrue(body, body.startsWith("UserId="));
            assertTrue(body, body.contains("&SessionLog=StartSession*1*"));
            assertTrue(body, body.contains("#ItemSpend*coins*10*"));

            // The next pause posts only what came after the posted log.
            analytics.LevelStart("2");
            analytics.OnPause();
            sendData();
            // Index 1 is the second body the server logged, the one from the second pause.
            String next = server.sessionLogs.get(1);
            assertTrue(next, next.contains("&SessionLog=LevelStart*2*"));
            assertFalse(next, next.contains("ItemSpend"));
        }
    }

    @Test
    public void refusedOrUnansweredPostKeepsTheLog() throws Exception {
        try (StandInServer server = Host.serve("{}")) {
            // The server does not serve this path, so the post fails. Because the check below
            // defaults to true, passing it proves the flag was written as false.
            analytics("127.0.0.1:" + Host.PORT + "/no/such/page").OnPause();
            sendData();
            assertFalse(preferences().getBoolean("PostedLastSession", true));
        }
        // The server is closed by now, so this post cannot connect at all. The log then stays
        // stored under LastsSessionLog, equal to the data the intent carried.
        JPBXAnalytics.getInstance().setServerUrl(URL);
        JPBXAnalytics.getInstance().LevelStart("1");
        JPBXAnalytics.getInstance().OnPause();
        String data = sendData();

        assertFalse(preferences().getBoolean("PostedLastSession", true));
        assertEquals(data, preferences().getString("LastsSessionLog", null));
    }

    @Test
    public void logPendingWhileSendingIsOffGoesWithTheNextSession() {
        JPBXAnalytics analytics = JPBXAnalytics.createAnalyticsInstance(Host.launch());
        analytics.LevelStart("1");
        analytics.OnPause();
        // SetSendLog(true) was never called on this instance, so pausing starts no sender service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        analytics.OnDestroy();

        // A new session with sending on carries the earlier pending log in its data.
        analytics(URL).OnPause();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        String data = intent.getStringExtra(DataSenderIntent.getDataKey());
        assertTrue(data, data.contains("SessionLog=LevelStart*1*"));
    }

    @Test
    public void playServicesCheckAsksTheRealClient() {
        // Under Robolectric the availability check reports SERVICE_INVALID, and canUseServices
        // follows that result.
        assertFalse(Utils.checkAvaiability(RuntimeEnvironment.getApplication()));
        assertEquals(ConnectionResult.SERVICE_INVALID, Utils.rcode);
        assertFalse(Utils.canUseServices());
    }

    /** A new analytics session sending to the url. */
    static JPBXAnalytics analytics(String url) {
        JPBXAnalytics analytics = JPBXAnalytics.createAnalyticsInstance(Host.launch());
        analytics.setServerUrl(url);
        analytics.SetSendLog(true);
        return analytics;
    }

    /** Runs DataSenderService on the intent it was started with, as Android would; returns the data sent. */
    static String sendData() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // handleIntent runs the service's work on the test thread, so the post has finished when
        // this returns.
        Robolectric.buildIntentService(DataSenderService.class, intent).create().handleIntent();
        return intent.getStringExtra(DataSenderIntent.getDataKey());
    }

    static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("BXAnalyticss", Context.MODE_PRIVATE);
    }
}
