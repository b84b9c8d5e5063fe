package com.peltabex.mediation.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.peltabex.mediation.ActivityProvider;
import com.peltabex.mediation.ads.adapters.NetworkWrapper;
import com.peltabex.mediation.ads.model.AdapterInitError;
import com.peltabex.mediation.ads.model.AdapterLoadError;
import com.peltabex.mediation.data.AdAdapterParameters;
import com.peltabex.mediation.data.AdZone;

import java.util.HashMap;

/**
 * One adapter of the collection: a {@link NetworkWrapper} for one ad network, either network-wide
 * or for one zone, with the parameters the server gave it. It works on the current activity of its
 * {@link ActivityProvider}.
 */
public class AdAdapter {

    public interface InitListener {
        void onAdInitFailed(AdapterInitError initError);
    }

    public interface DebugListener {
        void onLog(String networkName, String message);
    }

    /**
     * Hears the ad events the network reports.
     */
    public interface Listener {
        void onAdLoaded();

        void onAdFailedToLoad(AdapterLoadError error);

        void onAdDisplayed();

        void onAdFailedToDisplay();

        void onAdClicked();

        void onAdCompleted();

        void onAdSkipped();

        void onAdClosed();

        void onRewardedVideoCompleted();
    }

    @NonNull
    private final AdAdapterIdentifier mId;
    private final int mInitDelay;
    @NonNull
    private final NetworkWrapper mNetworkWrapper;
    @NonNull
    private final ActivityProvider mActivityProvider;
    // The provider data last given by the server, handed to the network's init and loadAd.
    @NonNull
    private HashMap<String, String> mParameters = new HashMap<>();
    @Nullable
    private MRaidParameterManager mAdBodyListener;
    /**
     * Set when the first init starts and never cleared.
     */
    private boolean mInitialized;

    public AdAdapter(@NonNull AdAdapterIdentifier id, int initDelay, @NonNull NetworkWrapper networkWrapper,
                     @NonNull ActivityProvider activityProvider) {
        mId = id;
        mInitDelay = initDelay;
        mNetworkWrapper = networkWrapper;
        mActivityProvider = activityProvider;
    }

    @NonNull
    public AdAdapterIdentifier getID() {
        return mId;
    }

    public String getName() {
        return mNetworkWrapper.getName();
    }

    /**
     * Milliseconds after start-up to init the network: 0 at once, negative on the first load.
     */
    public int getInitDelay() {
        return mInitDelay;
    }

    /**
     * Inits the network, once.
     */
    public void initNetwork() {
        // The flag is set before init, so init is never called twice, even if it throws or calls
        // back into this adapter. A failed init is not retried.
        if (!mInitialized) {
            mInitialized = true;
            // Uses the parameters present now. Before updateParameters has run, this is an empty
            // map.
            mNetworkWrapper.init(mActivityProvider.get(), mParameters);
        }
    }

    /**
     * Loads an ad, initing the network first if that was not done yet.
     */
    public void loadAd() {
        // With a negative init delay, this is where the network is first inited.
        initNetwork();
        mNetworkWrapper.loadAd(mActivityProvider.get(), mParameters);
    }

    public boolean isAdAvailable(@Nullable AdZone adZone) {
        return mNetworkWrapper.isAdAvailable();
    }

    public void displayAd() {
        mNetworkWrapper.displayAd();
    }

    /**
     * To be called when the app's activity resumes after an ad was shown.
     */
    public void resumedAfterAdDisplay() {
        mNetworkWrapper.resumedAfterAdDisplay();
    }

    public void updateParameters(@NonNull AdAdapterParameters adAdapterParameters) {
        // Keeps the server's map itself, not a copy, and later loads use it.
        mParameters = adAdapterParameters.providerData;
    }

    /**
     * The listeners are held by the wrapper, not by this adapter. Passing null unsets the
     * wrapper's listener.
     */
    public void setInitListener(@Nullable InitListener initListener) {
        mNetworkWrapper.setInitListener(initListener);
    }

    public void setAdBodyListener(@Nullable MRaidParameterManager adBodyListener) {
        mAdBodyListener = adBodyListener;
    }

    public void setDebugListener(@Nullable DebugListener debugListener) {
        mNetworkWrapper.setDebugListener(debugListener);
    }

    public void setListener(@Nullable Listener listener) {
        mNetworkWrapper.setListener(listener);
    }
}
