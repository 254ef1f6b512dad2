package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Plain stand-in for Google Play services' GoogleApiClient (Play services is not rebuilt here). A
 * client built with enableAutoManage connects once its activity has started: onConnected is then
 * called on the main thread. It never fails, so the failure listener is never called. An activity
 * auto-manages one client (id 0) until stopAutoManage: building a second throws, as Play services
 * does.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(@Nullable Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(@Nonnull ConnectionResult result);
    }

    private static final Set<FragmentActivity> managed = Collections.newSetFromMap(new WeakHashMap<>());

    private final List<ConnectionCallbacks> callbacks;

    private GoogleApiClient(List<ConnectionCallbacks> callbacks) {
        this.callbacks = callbacks;
    }

    private void connectOnMainThread() {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (ConnectionCallbacks callback : callbacks) {
                callback.onConnected(null);
            }
        });
    }

    /** Disconnects the client and frees the activity for another one. */
    public void stopAutoManage(FragmentActivity activity) {
        callbacks.clear();
        managed.remove(activity);
    }

    public static final class Builder {

        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private FragmentActivity autoManageActivity;

        public Builder(Context context) {
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            autoManageActivity = activity;
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        /** The options are accepted and ignored. */
        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(new ArrayList<>(callbacks));
            if (autoManageActivity != null) {
                if (!managed.add(autoManageActivity)) {
                    throw new IllegalStateException("Already managing a GoogleApiClient with id 0");
                }
                // addObserver replays ON_START at once when the activity has already started.
                autoManageActivity.getLifecycle().addObserver(new LifecycleEventObserver() {
                    @Override
                    public void onStateChanged(@Nonnull LifecycleOwner source, @Nonnull Lifecycle.Event event) {
                        if (event == Lifecycle.Event.ON_START) {
                            // Connects on the first start only and never disconnects on stop,
                            // unlike Play services, which disconnects on stop and reconnects on
                            // each start.
                            source.getLifecycle().removeObserver(this);
                            client.connectOnMainThread();
                        }
                    }
                });
            }
            return client;
        }
    }
}
