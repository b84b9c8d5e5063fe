/*
 * Base of the ad network adapters. Each subclass does its network's init, load and display, and
 * reports back through the protected on* methods. Those methods hand each event to whichever
 * listener the owning AdAdapter set, or drop it when none is set. Every instance takes its own id
 * from a counter shared by all subclasses, and log writes both to the library log and to the debug
 * listener.
 */
package com.peltabex.mediation.ads.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.peltabex.mediation.ads.AdAdapter;
import com.peltabex.mediation.ads.model.AdapterInitError;
import com.peltabex.mediation.ads.model.AdapterLoadError;
import com.peltabex.mediation.log.FuseLog;

import java.util.HashMap;

/**
 * Base of the ad network adapters. An {@link AdAdapter} drives it and sets the listeners its
 * reports are handed on to.
 */
public abstract class NetworkWrapper {
    /**
     * Shared by all instances; the first id handed out is 1, since the counter is incremented
     * before use.
     */
    private static int sLastId = 0;

    // Unique per instance, so an activity started for an ad finds its adapter again.
    private final int mId;
    @Nullable
    private AdAdapter.InitListener mInitListener;
    @Nullable
    private AdAdapter.DebugListener mDebugListener;
    @Nullable
    private AdAdapter.Listener mListener;

    protected NetworkWrapper() {
        // The lock on the class keeps two wrappers built on different threads from reading the
        // same counter value and sharing an id.
        synchronized (NetworkWrapper.class) {
            mId = ++sLastId;
        }
    }

    public int getID() {
        return mId;
    }

    public abstract String getName();

    public abstract String getSdkVersion();

    public abstract void init(@NonNull Activity activity, @NonNull HashMap<String, String> adAdapterParameters);

    public abstract void loadAd(@NonNull Activity activity, @NonNull HashMap<String, String> adAdapterParameters);

    public abstract boolean isAdAvailable();

    public abstract void displayAd();

    /**
     * Called when the app's activity resumes after an ad was shown.
     */
    public void resumedAfterAdDisplay() {
    }

    public void setInitListener(@Nullable AdAdapter.InitListener initListener) {
        mInitListener = initListener;
    }

    public void setDebugListener(@Nullable AdAdapter.DebugListener debugListener) {
        mDebugListener = debugListener;
    }

    public void setListener(@Nullable AdAdapter.Listener listener) {
        mListener = listener;
    }

    /**
     * Goes to the Android debug log with the network's name as tag, and is also passed to the
     * debug listener when one is set.
     */
    protected void log(String message) {
        FuseLog.d(getName(), message);
        if (mDebugListener != null) {
            mDebugListener.onLog(getName(), message);
        }
    }

    /**
     * Wraps the network name, the data given and the cause, if any, into an AdapterInitError; with
     * no init listener the failure goes nowhere, since nothing here logs it.
     */
    protected void onAdInitFailed(HashMap<String, String> data, @Nullable Throwable cause) {
        if (mInitListener != null) {
            mInitListener.onAdInitFailed(new AdapterInitError(getName(), data, cause));
        }
    }

    /**
     * Each event hook follows the same rule: forward to the listener if one is set, else do
     * nothing, so subclasses may call them before setListener.
     */
    protected void onAdLoaded() {
        if (mListener != null) {
            mListener.onAdLoaded();
        }
    }

    protected void onAdFailedToLoad(AdapterLoadError error) {
        if (mListener != null) {
            mListener.onAdFailedToLoad(error);
        }
    }

    protected void onAdDisplayed() {
        if (mListener != null) {
            mListener.onAdDisplayed();
        }
    }

    protected void onAdFailedToDisplay() {
        if (mListener != null) {
            mListener.onAdFailedToDisplay();
        }
    }

    protected void onAdClicked() {
        if (mListener != null) {
            mListener.onAdClicked();
        }
    }

    protected void onAdCompleted() {
        if (mListener != null) {
            mListener.onAdCompleted();
        }
    }

    protected void onAdSkipped() {
        if (mListener != null) {
            mListener.onAdSkipped();
        }
    }

    protected void onAdClosed() {
        if (mListener != null) {
            mListener.onAdClosed();
        }
    }

    protected void onRewardedVideoCompleted() {
        if (mListener != null) {
            mListener.onRewardedVideoCompleted();
        }
    }
}
