package com.peltabex.mediation;

import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.peltabex.mediation.ads.AdAdapterIdentifier;
import com.peltabex.mediation.ads.AdBodyRequestManager;
import com.peltabex.mediation.ads.AdManager;
import com.peltabex.mediation.analytics.UserInfoManager;
import com.peltabex.mediation.api.API;
import com.peltabex.mediation.api.Action;
import com.peltabex.mediation.api.Response;
import com.peltabex.mediation.caching.VastCacheManager;
import com.peltabex.mediation.location.LocationService;
import com.peltabex.mediation.log.FuseLog;
import com.peltabex.mediation.util.ISessionTimestampProvider;
import com.peltabex.mediation.util.StringUtil;
import com.peltabex.mediation.util.TimezoneInfo;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>
 * Handles application-wide activity lifecycle events (namely activity pause
 * and resumption) so that sessions are tracked within the application
 * as a whole and not just specific activities.
 * <p/>
 * <p>
 * Regardless of how many activities come and go while using an
 * application, only one session should ever be active.
 */
public class ActivityMonitor implements Application.ActivityLifecycleCallbacks, ISessionTimestampProvider {
    private static final int DEFAULT_SUSPEND_TIMEOUT_MS = 15000;
    private static final String TAG = "ActivityMonitor";
    // Timestamp of the beginning of the latest session.
    private long mSessionTimestampMS = new Date().getTime();

    enum SessionStatus {
        Active,
        PossiblySuspended,
        Suspended
    }

    @NonNull
    private SessionStatus mSessionStatus = SessionStatus.Active;

    // Tracks the current activity.
    @NonNull
    private final ActivityProvider mActivityProvider;
    // Provides access to our API methods.
    @NonNull
    private final API mApi;
    // Detects when the application has stayed paused long enough to suspend the session.
    @NonNull
    private final ActivityTimer mTimer;
    // Provides access to the device's location service.
    @NonNull
    private final LocationService mLocationService;
    // Provides access to the device's current timezone information.
    @NonNull
    private final TimezoneInfo mTimezoneInfo;
    // Schedules the next ad fetch after a resumed session,
    //  using the delay returned by the server.
    @NonNull
    private final AdBodyRequestManager mAdBodyRequestManager;
    @NonNull
    private final VastCacheManager mVastCacheManager;

    private int mSuspendTimeout;
    @NonNull
    private final UserInfoManager mUserInfoManager;
    @NonNull
    private AdManager mAdManager;

    /**
     * Initializes an instance of ActivityMonitor.
     */
    public ActivityMonitor(@NonNull Activity activity,
                           @NonNull ActivityProvider activityProvider,
                           @NonNull API api,
                           @NonNull UserInfoManager userInfoManager,
                           @NonNull LocationService locationService,
                           @NonNull TimezoneInfo timezoneInfo,
                           @NonNull AdBodyRequestManager adBodyRequestManager,
                           @NonNull VastCacheManager vastCacheManager) {
        this(activity, activityProvider, api, userInfoManager, locationService, timezoneInfo, adBodyRequestManager,
                vastCacheManager, new ActivityTimer());
    }

    /**
     * Package-private constructor that accepts the timer to use.  Use the public constructor to
     * initialize this class.
     */
    ActivityMonitor(
            @NonNull Activity activity,
            @NonNull ActivityProvider activityProvider,
            @NonNull API api,
            @NonNull UserInfoManager userInfoManager,
            @NonNull LocationService locationService,
            @NonNull TimezoneInfo timezoneInfo,
            @NonNull AdBodyRequestManager adBodyRequestManager,
            @NonNull VastCacheManager vastCacheManager,
            @NonNull ActivityTimer timer) {

        mApi = api;
        mUserInfoManager = userInfoManager;
        mActivityProvider = activityProvider;

        mTimer = timer;
        // The timer calls back into this monitor, so the listener must be set before any pause can
        // start it.
        mTimer.setListener(this);

        mLocationService = locationService;
        mTimezoneInfo = timezoneInfo;
        mAdBodyRequestManager = adBodyRequestManager;
        mVastCacheManager = vastCacheManager;

        // Sets both the field and the timer's delay; the default suspends after 15 seconds paused.
        setSuspendTimeout(DEFAULT_SUSPEND_TIMEOUT_MS);

        // Registers with the application, not the activity, so callbacks arrive for every activity
        // and one session spans them all.
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    private void setSuspendTimeout(int timeoutMS) {
        mSuspendTimeout = timeoutMS;
        mTimer.setSuspendTimeout(mSuspendTimeout);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {

        FuseLog.i(TAG, "Activity Resumed: " + activity.getClass().getCanonicalName());

        // Cancelling first means a quick switch between activities, within the timeout, never
        // reaches onProbablySuspended.
        mTimer.cancelPauseTimer();

        mActivityProvider.set(activity);

        // Only a session that the timer has marked Suspended is resumed on the server; resuming
        // from PossiblySuspended just cancels the timer and keeps the old session and timestamp.
        if (mSessionStatus == SessionStatus.Suspended) {
            final boolean isOptedOut = mUserInfoManager.getOptOut();
            mSessionTimestampMS = new Date().getTime();

            // Get values for the "resume session" API call.
            final Location location = isOptedOut ? null : mLocationService.getRawLastKnownLocation(mActivityProvider.get());
            final Double latitude = location != null ? location.getLatitude() : null;
            final Double longitude = location != null ? location.getLongitude() : null;
            final Double locationAccuracyRadiusMeters = location != null ? (double) location.getAccuracy() : null;
            final String timezone = isOptedOut ? null : mTimezoneInfo.getTimezoneAbbreviation();
            final String timezoneOffset = isOptedOut ? null : String.valueOf(mTimezoneInfo.getTimezoneOffset());
            // mAdManager is set only through setAdManager, so it must be set before the first
            // resume after a suspension or this line throws.
            final AdAdapterIdentifier[] needList = mAdManager.getNeedList();
            // An empty need list is sent as "-1" rather than an empty string, e.g. two identifiers
            // give "a,b" and none gives "-1".
            final String needListString = needList.length == 0 ? "-1" : StringUtil.join(needList, ",");
            final String precacheListString = mVastCacheManager.getPrecacheListAsString();
            mApi.resumeSession(latitude,
                    longitude,
                    locationAccuracyRadiusMeters,
                    timezone,
                    timezoneOffset,
                    needListString,
                    precacheListString,
                    new Action.ActionListener<ActivityMonitor>(this) {
                        @Override
                        public void onActionRequestCompleted(ActivityMonitor object, Response response) {
                            // Next ad request.
                            final int resumeDelay = response.autoFetchAdsDelay != null ? response.autoFetchAdsDelay : 30000;
                            mAdBodyRequestManager.postRequest(resumeDelay);
                        }

                        @Override
                        public void onActionRequestFailed(ActivityMonitor object, @NonNull FuseError error) {
                        }
                    });
        }
        // Set after the resume call so every resumed activity leaves the session Active, whatever
        // its earlier state.
        mSessionStatus = SessionStatus.Active;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Pauses of activities other than the tracked one are ignored, so switching activities
        // does not start the suspend countdown for the outgoing one unless it is current.
        if (activity == mActivityProvider.get()) {
            mSessionStatus = ActivityMonitor.SessionStatus.PossiblySuspended;
            mTimer.startPauseTimer();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public void setAdManager(@NonNull AdManager adManager) {
        mAdManager = adManager;
    }

    /**
     * Invoked when suspend timer has elapsed.
     */
    public synchronized void onProbablySuspended() {
        // A resume that came first, while the timer was already firing, keeps the session Active.
        if (mSessionStatus == SessionStatus.PossiblySuspended) {
            mSessionStatus = SessionStatus.Suspended;
            mApi.suspendSession(null);
        }
    }

    public SessionStatus getSessionStatus() {
        return mSessionStatus;
    }

    @Override
    public long getSessionTimestampMS() {
        return mSessionTimestampMS;
    }

    /**
     * Internal timer class used to keep track of session timeouts.
     */
    public static class ActivityTimer {

        private int suspendTimeout;
        private ActivityMonitor listener;
        private Timer timer;

        /**
         * Starts the pause timer.
         */
        public void startPauseTimer() {
            // A timer already running is left alone, so repeated pauses do not restart or extend
            // the countdown.
            if (timer == null) {
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Once fired, the Timer field stays non-null until cancelPauseTimer, so
                        // later pauses start no new timer before the next resume.
                        listener.onProbablySuspended();
                    }
                }, suspendTimeout);
            }
        }

        /**
         * Cancels the pause timer.
         */
        public void cancelPauseTimer() {
            if (timer != null) {
                // A cancelled Timer cannot be rescheduled, so it is dropped and a new one is made
                // on the next pause.
                timer.cancel();
                timer = null;
            }
        }

        /**
         * Setter for the suspend timeout member.
         */
        public void setSuspendTimeout(int suspendTimeout) {
            this.suspendTimeout = suspendTimeout;
        }

        /**
         * Sets the monitor notified when the pause timer elapses.
         */
        public void setListener(ActivityMonitor listener) {
            this.listener = listener;
        }

    }
}
