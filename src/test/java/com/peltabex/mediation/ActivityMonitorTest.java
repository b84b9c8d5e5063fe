/*
 * Robolectric tests of the session cycle. They wire ActivityMonitor to a local MediationServer,
 * one Facebook adapter and a short suspend timeout, then pause and resume the activity. They check
 * when suspendSession and resumeSession are sent and with which fields, and how autoFetchAdsDelay
 * in the reply schedules the next ad fetch on the main looper. They also check that a newer fetch
 * request replaces a pending one, and which FuseError a refusing or unreachable server produces.
 */
package com.peltabex.mediation;

import static com.peltabex.mediation.TestSupport.data;
import static com.peltabex.mediation.TestSupport.idle;
import static com.peltabex.mediation.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.peltabex.mediation.ads.AdAdapterCollection;
import com.peltabex.mediation.ads.AdBodyRequestManager;
import com.peltabex.mediation.ads.AdManager;
import com.peltabex.mediation.ads.MRaidParameterManager;
import com.peltabex.mediation.ads.util.AdAdapterFactory;
import com.peltabex.mediation.analytics.UserInfoManager;
import com.peltabex.mediation.api.API;
import com.peltabex.mediation.api.Action;
import com.peltabex.mediation.api.Response;
import com.peltabex.mediation.caching.VastCacheManager;
import com.peltabex.mediation.data.AdAdapterConfig;
import com.peltabex.mediation.data.AdAdapterParameters;
import com.peltabex.mediation.location.LocationService;
import com.peltabex.mediation.util.TimezoneInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.Map;
import java.util.TimeZone;

import mediationserver.MediationServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityMonitorTest {
    /**
     * The timer override below forces every suspend timeout to this value, which keeps the sleeps
     * in the tests short.
     */
    private static final int TEST_SUSPEND_TIMEOUT_MS = 500;

    private final Application application = RuntimeEnvironment.getApplication();
    private final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
    private final ActivityProvider activityProvider = new ActivityProvider();
    private final AdAdapterCollection collection =
            new AdAdapterCollection(new AdAdapterFactory(activityProvider), new MRaidParameterManager());
    private final AdBodyRequestManager adBodyRequestManager = new AdBodyRequestManager(new AdManager(collection));
    private final UserInfoManager userInfoManager = new UserInfoManager(application);
    private MediationServer server;
    private ActivityMonitor monitor;

    // The app's set-up, with one Facebook adapter (network 7) and a suspend timeout shortened for tests.
    private void start(Integer autoFetchAdsDelay) throws Exception {
        // Tests pass null where they check the delay the monitor falls back on, and 5000 where
        // they check a delay taken from the server's reply.
        server = new MediationServer(autoFetchAdsDelay);
        // Network 7 with an init delay of -1, so it inits on its first load; its placement
        // parameters are network-wide because zoneIds is null.
        collection.createAdAdapters(new AdAdapterConfig[]{new AdAdapterConfig(7, "Facebook", -1)});
        collection.updateAdAdapterParameters(new AdAdapterParameters[]{new AdAdapterParameters(7, null, data("fb_placement_id", "p"))});
        ActivityMonitor.ActivityTimer timer = new ActivityMonitor.ActivityTimer() {
            @Override
            public void setSuspendTimeout(int suspendTimeout) {
                // Ignores the requested value, whatever the server or monitor asks for.
                super.setSuspendTimeout(TEST_SUSPEND_TIMEOUT_MS);
            }
        };
        monitor = new ActivityMonitor(controller.get(), activityProvider, new API(server.getUrl()), userInfoManager,
                new LocationService(), new TimezoneInfo(), adBodyRequestManager, new VastCacheManager(application), timer);
        monitor.setAdManager(new AdManager(collection));
        controller.start().resume();
    }

    private void suspend() throws Exception {
        // Counts the requests before pausing, so the wait ends only once the suspend request has
        // arrived and not on an earlier request.
        int received = server.getRequests().size();
        controller.pause();
        waitFor(() -> server.getRequests().size() > received);
    }

    // Milliseconds from now to the next task on the main looper, once the server's reply has been handled.
    private long nextFetchDelay() throws Exception {
        // A next task time of 0 means nothing is queued yet, so this waits until handling the
        // reply has posted the fetch. Robolectric's main-looper clock does not advance by itself,
        // so the difference is exactly the delay asked for, e.g. 5000.
        waitFor(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void pausePastTimeoutSuspendsSession() throws Exception {
        start(null);
        long sessionStart = monitor.getSessionTimestampMS();
        // A pause followed at once by a resume, then twice the timeout of waiting: the session
        // must stay active with its original timestamp, and no request may be sent.
        controller.pause().resume();
        Thread.sleep(2 * TEST_SUSPEND_TIMEOUT_MS);
        assertEquals(ActivityMonitor.SessionStatus.Active, monitor.getSessionStatus());
        assertEquals(sessionStart, monitor.getSessionTimestampMS());
        assertTrue(server.getRequests().isEmpty());

        suspend();
        assertEquals(ActivityMonitor.SessionStatus.Suspended, monitor.getSessionStatus());
        assertEquals("suspendSession", server.getRequests().get(0).get("action"));
    }

    @Test
    public void resumeAfterSuspensionSendsSessionAndFetchesAds() throws Exception {
        // Granting fine location and setting a GPS fix, the Tokyo timezone and one cached VAST
        // file lets the resume request carry every optional field.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(48.5);
        location.setLongitude(9.25);
        location.setAccuracy(12);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        File vast = new File(application.getCacheDir(), "vast");
        assertTrue(vast.mkdirs() && new File(vast, "ad1.xml").createNewFile());
        start(5000);

        suspend();
        controller.resume();
        waitFor(() -> server.getRequests().size() == 2);
        Map<String, String> resume = server.getRequests().get(1);
        assertEquals("resumeSession", resume.get("action"));
        assertEquals("48.5", resume.get("latitude"));
        assertEquals("9.25", resume.get("longitude"));
        assertEquals("12.0", resume.get("location_accuracy"));
        // Tokyo has no daylight saving time, so the short name is JST and the offset is 9 × 3600 =
        // 32400 seconds.
        assertEquals("JST", resume.get("timezone"));
        assertEquals("32400", resume.get("timezone_offset"));
        // Only adapter 7 lacks an ad, and its identifier prints as its network id.
        assertEquals("7", resume.get("need_list"));
        assertEquals("ad1.xml", resume.get("precache_list"));

        assertEquals(5000, nextFetchDelay());
        // At 4999 ms the fetch has not run yet; the last millisecond triggers it, and idle is
        // called before the ad is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
        assertFalse(collection.get(7).isAdAvailable(null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        idle();
        assertTrue(collection.get(7).isAdAvailable(null));

        // Opted out, and with an ad in every adapter.
        userInfoManager.setOptOut(true);
        suspend();
        controller.resume();
        waitFor(() -> server.getRequests().size() == 4);
        resume = server.getRequests().get(3);
        // With every adapter holding an ad, the need list is expected as "-1" rather than empty,
        // and opting out drops all five location and timezone fields.
        assertEquals("-1", resume.get("need_list"));
        for (String field : new String[]{"latitude", "longitude", "location_accuracy", "timezone", "timezone_offset"}) {
            assertNull(field, resume.get(field));
        }
    }

    @Test
    public void resumeWithoutServerDelayFetchesAfter30s() throws Exception {
        start(null);
        suspend();
        controller.resume();
        // Without autoFetchAdsDelay in the reply, the next fetch is expected 30 seconds out.
        assertEquals(30000, nextFetchDelay());
    }

    @Test
    public void postRequestReplacesPendingFetch() throws Exception {
        start(null);
        adBodyRequestManager.postRequest(1000);
        // postRequest removes the pending 1000 ms fetch, so nothing loads by 2000 ms and the load
        // comes only at 3000 ms.
        adBodyRequestManager.postRequest(3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(collection.get(7).isAdAvailable(null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        idle();
        assertTrue(collection.get(7).isAdAvailable(null));
    }

    @Test
    public void refusedOrUnreachableServerFails() throws Exception {
        start(null);
        // The array is the listener's weakly held object; this local variable keeps it alive until
        // both callbacks have written into it.
        FuseError[] errors = new FuseError[2];
        // The changed path must draw a non-2xx status from the running server, the only case
        // Action reports as SERVER_ERROR.
        new API(server.getUrl().replace("/session", "/unknown")).suspendSession(new Action.ActionListener<FuseError[]>(errors) {
            @Override
            public void onActionRequestCompleted(FuseError[] object, Response response) {
            }

            @Override
            public void onActionRequestFailed(FuseError[] object, FuseError error) {
                object[0] = error;
            }
        });
        waitFor(() -> errors[0] != null);
        // With the server stopped, the connection itself fails with an IOException, which Action
        // reports as NETWORK_ERROR.
        server.stop();
        new API(server.getUrl()).suspendSession(new Action.ActionListener<FuseError[]>(errors) {
            @Override
            public void onActionRequestCompleted(FuseError[] object, Response response) {
            }

            @Override
            public void onActionRequestFailed(FuseError[] object, FuseError error) {
                object[1] = error;
            }
        });
        waitFor(() -> errors[1] != null);
        assertEquals(FuseError.SERVER_ERROR, errors[0]);
        assertEquals(FuseError.NETWORK_ERROR, errors[1]);
    }
}
