/*
 * Tests AdAdapterCollection through a real factory and a parameter manager that only records the
 * adapter arrays it is given. The tests check lookup by adapter id, zone adapters created from
 * parameters that carry zone ids, waterfall order and availability, and init timing. Loads and
 * displays report through posted callbacks, so each test idles the main looper before it reads
 * results. Each test gets a new instance, so the collection and the recorded updates start empty.
 */
package com.peltabex.mediation.ads;

import static com.peltabex.mediation.TestSupport.activity;
import static com.peltabex.mediation.TestSupport.data;
import static com.peltabex.mediation.TestSupport.idle;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.peltabex.mediation.ActivityProvider;
import com.peltabex.mediation.TestSupport.Events;
import com.peltabex.mediation.ads.model.AdapterInitError;
import com.peltabex.mediation.ads.util.AdAdapterFactory;
import com.peltabex.mediation.data.AdAdapterConfig;
import com.peltabex.mediation.data.AdAdapterParameters;
import com.peltabex.mediation.data.AdWaterfall;
import com.peltabex.mediation.data.AdZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdAdapterCollectionTest {
    /**
     * Holds one entry per parameter update, in call order: the adapters the collection passed on
     * for that update.
     */
    private final List<AdAdapter[]> parameterUpdates = new ArrayList<>();
    private final AdAdapterCollection collection;

    public AdAdapterCollectionTest() {
        ActivityProvider activityProvider = new ActivityProvider();
        activityProvider.set(activity());
        // The override records its arguments and does nothing else, so the tests see exactly which
        // adapters each update reaches.
        collection = new AdAdapterCollection(new AdAdapterFactory(activityProvider), new MRaidParameterManager() {
            @Override
            public void updateParameters(AdAdapterParameters adAdapterParameters, AdAdapter[] adAdapters) {
                parameterUpdates.add(adAdapters);
            }
        });
    }

    /**
     * Null zone ids target the master adapter. An array of ids targets the zone adapters for those
     * zones.
     */
    private static AdAdapterParameters parameters(int id, int[] zoneIds, String... data) {
        return new AdAdapterParameters(id, zoneIds, data(data));
    }

    @Test
    public void createsAdaptersAndHandsOnParameters() {
        // The ids are given out of order, so the lookups below show that get() works by id and not
        // by position.
        collection.createAdAdapters(new AdAdapterConfig[]{new AdAdapterConfig(3, "AppLovin", -1),
                new AdAdapterConfig(7, "Facebook", -1), new AdAdapterConfig(11, "Fractional", -1),
                new AdAdapterConfig(9, "IronSource", -1)});
        assertEquals(asList("AppLovin", "Facebook", "Fractional", "IronSource"), asList(collection.get(3).getName(),
                collection.get(7).getName(), collection.get(11).getName(), collection.get(9).getName()));
        AdAdapter appLovin = collection.get(3);
        // No adapter exists for zone 5 yet. With the fallback flag set, get returns the master
        // adapter; without it, it returns null.
        assertSame(appLovin, collection.get(3, 5, true));
        assertNull(collection.get(3, 5, false));

        // Two parameter sets, one without zones for adapter 7 and one for adapter 3 with zone 5.
        // This should create the zone adapter and hand each set on in array order.
        collection.updateAdAdapterParameters(new AdAdapterParameters[]{parameters(7, null, "fb_placement_id", "p"),
                parameters(3, new int[]{5}, "applovin_sdk_key", "key")});
        AdAdapter zoneAdapter = collection.get(3, 5, false);
        assertNotNull(zoneAdapter);
        assertNotSame(appLovin, zoneAdapter);
        // One recorded update per parameter set. Adapter 3's update reaches only the new zone
        // adapter, not the master.
        assertEquals(2, parameterUpdates.size());
        assertArrayEquals(new AdAdapter[]{collection.get(7)}, parameterUpdates.get(0));
        assertArrayEquals(new AdAdapter[]{zoneAdapter}, parameterUpdates.get(1));

        // The zone adapter is made once; the master adapter never got the key.
        collection.updateAdAdapterParameters(new AdAdapterParameters[]{parameters(3, new int[]{5}, "applovin_sdk_key", "key")});
        assertSame(zoneAdapter, collection.get(3, 5, false));
        Events events = new Events();
        // Idling after each load keeps the events in this order: Facebook master, then the
        // AppLovin zone adapter, then the AppLovin master.
        for (AdAdapter adAdapter : new AdAdapter[]{collection.get(7), zoneAdapter, appLovin}) {
            adAdapter.setListener(events.listener);
            adAdapter.loadAd();
            idle();
        }
        assertEquals(asList("onAdLoaded", "onAdLoaded", "PROVIDER_ADAPTER_ERROR"), events);
    }

    @Test
    public void waterfallFindsAvailableAdaptersInOrder() {
        collection.createAdAdapters(new AdAdapterConfig[]{new AdAdapterConfig(3, "AppLovin", -1),
                new AdAdapterConfig(7, "Facebook", -1)});
        collection.updateAdAdapterParameters(new AdAdapterParameters[]{parameters(3, null, "applovin_sdk_key", "key"),
                parameters(7, null, "fb_placement_id", "p")});
        // The waterfall lists adapters 3 then 7, and getAdaptersForZone keeps that order.
        AdZone zone = new AdZone(5, new AdWaterfall(9, 3, 7));
        assertArrayEquals(new AdAdapter[]{collection.get(3), collection.get(7)}, collection.getAdaptersForZone(zone));
        // With nothing loaded there are no available adapters, so the string is empty and the top
        // adapter is null.
        assertEquals("", collection.getAvailableAdaptersStringForZone(zone));
        assertNull(collection.getTopAvailableAdapterForZone(zone));

        collection.get(7).loadAd();
        idle();
        // Adapter 7 is second in the waterfall but the only one loaded, so it is the top available
        // adapter.
        assertSame(collection.get(7), collection.getTopAvailableAdapterForZone(zone));
        collection.get(3).loadAd();
        idle();
        // Once both are loaded, the ids are joined in waterfall order as "3,7" and the first one,
        // 3, becomes the top.
        assertEquals("3,7", collection.getAvailableAdaptersStringForZone(zone));
        assertSame(collection.get(3), collection.getTopAvailableAdapterForZone(zone));

        Events events = new Events();
        // The listener is set after the load, so the first event it hears is the display.
        collection.get(7).setListener(events.listener);
        collection.get(7).displayAd();
        idle();
        assertEquals("onAdDisplayed", events.get(0));
    }

    @Test
    public void adaptersInitWhenScheduledAndReportFailures() {
        List<AdapterInitError> initErrors = new ArrayList<>();
        collection.setListener(initErrors::add);
        List<String> logLines = new ArrayList<>();
        // As the assertions below show, the last config value sets init timing. 0 inits on the
        // next idle, 1000 inits after 1000 ms of looper time, and -1 is never scheduled, so that
        // adapter inits on its first load.
        collection.createAdAdapters(new AdAdapterConfig[]{new AdAdapterConfig(3, "AppLovin", 0),
                new AdAdapterConfig(4, "AppLovin", 1000), new AdAdapterConfig(5, "AppLovin", -1), new AdAdapterConfig(6, "AppLovin", -1)});
        collection.setDebugListener((network, message) -> logLines.add(network + ": " + message));

        // AppLovin without its key fails each init.
        collection.scheduleAdapterAutoInit(new Handler(Looper.getMainLooper()));
        // Scheduling only posts tasks; nothing runs until the looper idles.
        assertEquals(0, initErrors.size());
        idle();
        assertEquals(1, initErrors.size());
        assertEquals("AppLovin", initErrors.get(0).networkName);
        // At 999 ms the delayed init is still queued. One more millisecond reaches its 1000 ms and
        // it fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(1, initErrors.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(2, initErrors.size());
        // A whole day adds no errors, because adapters 5 and 6 were never scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1));
        assertEquals(2, initErrors.size());

        // The lazy adapter inits on its first load.
        collection.get(5).loadAd();
        // The lazy init failure is counted with no idle, so it is reported during loadAd itself.
        assertEquals(3, initErrors.size());

        // Only adapters created after setDebugListener log to it.
        collection.updateAdAdapterParameters(new AdAdapterParameters[]{
                parameters(6, new int[]{1}, "applovin_sdk_key", "key", "isVideo", "true"),
                parameters(6, null, "applovin_sdk_key", "key", "isVideo", "true")});
        collection.get(6).loadAd();
        // The zone adapter for zone 1 was created by the update above, after setDebugListener, so
        // it alone produces the log line. The message comes from isVideo being true when a static
        // ad loads.
        collection.get(6, 1, false).loadAd();
        idle();
        assertEquals(asList("AppLovin: Provider is video but got static ad"), logLines);
    }
}
