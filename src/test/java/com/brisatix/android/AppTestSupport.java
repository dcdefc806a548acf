package com.brisatix.android;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** The two test helpers: the backend replacement on a free port, and a bounded wait on the main looper. */
public final class AppTestSupport {

    private static BackendServer server;

    private AppTestSupport() {
    }

    /** Starts stubs/server once per JVM and points the app's API setting at it (before API is loaded). */
    public static synchronized BackendServer server() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("api.base", server.baseUrl());
        }
        return server;
    }

    /** Idles the main looper until the condition holds; answers from the server arrive on other threads. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
