/*
 * Test helpers shared by the Robolectric tests. They record an adapter listener's calls as
 * strings, start a real activity, build string maps from name/value pairs, build a network adapter
 * through the factory with given data, and run tasks queued on the main looper. waitFor repeats
 * idle() until a condition holds, which suits work that ends on the main looper after running
 * elsewhere.
 */
package com.peltabex.mediation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.peltabex.mediation.ads.AdAdapter;
import com.peltabex.mediation.ads.model.AdapterLoadError;
import com.peltabex.mediation.ads.util.AdAdapterFactory;
import com.peltabex.mediation.data.AdAdapterConfig;
import com.peltabex.mediation.data.AdAdapterParameters;

import org.robolectric.Robolectric;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

public final class TestSupport {
    private TestSupport() {
    }

    /**
     * The events an {@link AdAdapter.Listener} hears, by method name; a load failure by its type.
     */
    public static class Events extends ArrayList<String> {
        /**
         * One proxy serves every listener method, so each callback the adapter makes appends one
         * string to this list in call order.
         */
        public final AdAdapter.Listener listener = (AdAdapter.Listener) Proxy.newProxyInstance(
                AdAdapter.Listener.class.getClassLoader(), new Class<?>[]{AdAdapter.Listener.class},
                (proxy, method, args) -> {
                    // A callback with arguments is taken to be a load failure: its first argument
                    // is cast to AdapterLoadError, so a listener method with other arguments would
                    // throw ClassCastException here. Callbacks with no arguments add their method
                    // name, such as "onAdLoaded".
                    add(args == null ? method.getName() : ((AdapterLoadError) args[0]).type.name());
                    return null;
                });
    }

    public static Activity activity() {
        // setup() takes the activity through creation to the resumed state, so adapters get a live
        // activity.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static HashMap<String, String> data(String... namesAndValues) {
        HashMap<String, String> data = new HashMap<>();
        // The arguments are read in pairs: data("a", "1", "b", "2") gives {a=1, b=2}. No arguments
        // give an empty map. An odd count throws ArrayIndexOutOfBoundsException on the last name,
        // and a repeated name keeps its last value.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            data.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return data;
    }

    /**
     * A master adapter of the network, as the factory builds it, given the provider data.
     */
    public static AdAdapter adapter(Activity activity, String network, int id, HashMap<String, String> data, Events events) {
        ActivityProvider activityProvider = new ActivityProvider();
        activityProvider.set(activity);
        // The adapter is built by the factory as the collection would build it, so the network
        // name decides its class.
        AdAdapter adAdapter = new AdAdapterFactory(activityProvider).createAdAdapter(new AdAdapterConfig(id, network, -1), null);
        // The zone ids are null, so the data goes to this adapter itself.
        adAdapter.updateParameters(new AdAdapterParameters(id, null, data));
        adAdapter.setListener(events.listener);
        return adAdapter;
    }

    public static void idle() {
        // Runs only the tasks due at the looper's current time; delayed posts stay queued until
        // time moves on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper's due tasks until the condition holds, for 5 s at most.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 checks with 10 ms sleeps between them make the 5 s limit; the sleep passes real time
        // between checks.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        // Failing with an AssertionError ends the test instead of leaving it hanging.
        throw new AssertionError("timed out");
    }
}
