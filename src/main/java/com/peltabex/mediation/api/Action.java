/*
 * Sends one request: run URL-encodes the fields into a POST body, sends it, and turns the outcome
 * into either a parsed Response or a FuseError. report then moves the result to the main looper,
 * where the listener hears it only if its weakly held object is still alive. Each report carries
 * exactly one of a response and an error.
 */
package com.peltabex.mediation.api;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.peltabex.mediation.FuseError;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * One request to the mediation server: an HTTP POST of form fields whose JSON reply is handed to
 * the listener on the main looper. Run it off the main thread.
 */
public class Action<T> implements Runnable {
    @NonNull
    private final String mServerUrl;
    @NonNull
    private final Map<String, String> mFields;
    @Nullable
    private final ActionListener<T> mListener;

    Action(@NonNull String serverUrl, @NonNull Map<String, String> fields, @Nullable ActionListener<T> listener) {
        mServerUrl = serverUrl;
        mFields = fields;
        mListener = listener;
    }

    @Override
    public void run() {
        StringBuilder body = new StringBuilder();
        try {
            // Each key and value is encoded and pairs are joined with '&', e.g.
            // action=resumeSession and need_list=3,7 give "action=resumeSession&need_list=3%2C7".
            for (Map.Entry<String, String> field : mFields.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(field.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(mServerUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // Integer division keeps only the hundreds digit: 204 / 100 is 2 and passes, 404 / 100
            // is 4 and fails; a 2xx reply whose body is empty or not a JSON object still ends
            // below as INVALID_RESPONSE.
            if (status / 100 != 2) {
                connection.disconnect();
                report(null, FuseError.SERVER_ERROR);
                return;
            }
            try (InputStream in = connection.getInputStream()) {
                report(new Response(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))), null);
            }
        } catch (IOException e) {
            // Covers failed connections, broken reads and writes, and a malformed server URL,
            // since MalformedURLException is an IOException.
            report(null, FuseError.NETWORK_ERROR);
        } catch (JSONException e) {
            // Also reached when the reply has autoFetchAdsDelay in a form that is not an int,
            // because the Response constructor throws then.
            report(null, FuseError.INVALID_RESPONSE);
        }
    }

    private void report(@Nullable final Response response, @Nullable final FuseError error) {
        if (mListener == null) {
            return;
        }
        // The listener always runs on the main thread, whichever thread ran the request.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                T object = mListener.mObject.get();
                // The object may be gone by now; then nobody is told.
                if (object == null) {
                    return;
                }
                if (response != null) {
                    mListener.onActionRequestCompleted(object, response);
                } else {
                    mListener.onActionRequestFailed(object, error);
                }
            }
        });
    }

    /**
     * Told how a request ended, on the main looper, for as long as the object it reports to lives.
     */
    public abstract static class ActionListener<T> {
        /**
         * Weak, so a pending request does not keep its object alive; the caller must hold the
         * object elsewhere to be told the result.
         */
        private final WeakReference<T> mObject;

        public ActionListener(T object) {
            mObject = new WeakReference<>(object);
        }

        public abstract void onActionRequestCompleted(T object, Response response);

        public abstract void onActionRequestFailed(T object, @NonNull FuseError error);
    }
}
