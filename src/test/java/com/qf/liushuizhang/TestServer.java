package com.qf.liushuizhang;

import android.os.Looper;

import java.net.URI;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** The backend stand-in, started once for the test JVM at the address the app's setting names. */
public final class TestServer {
    private static StubServer server;

    private TestServer() {
    }

    public static synchronized StubServer get() {
        if (server == null) {
            try {
                URI uri = URI.create(System.getProperty("lsz.server", "http://localhost:8765/"));
                server = new StubServer().start(uri.getPort());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Idles the main looper until the condition holds (network answers arrive on IO threads), at most 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("condition not met in 10 s");
    }
}
