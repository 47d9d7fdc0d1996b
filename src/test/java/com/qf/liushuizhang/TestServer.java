package com.qf.liushuizhang;

import android.os.Looper;

import java.net.URI;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** The backend stand-in, started for the tests at the address the app's setting names. */
public final class TestServer {
    private static StubServer server;
    /** Phone numbers handed out: a counter from a random start, so a rerun against the same server gets new ones. */
    private static final AtomicLong PHONES = new AtomicLong(new Random().nextInt(50_000_000));

    private TestServer() {
    }

    /**
     * Each Robolectric sandbox has its own copy of this class, so the running server is kept in the JVM's
     * properties: a sandbox that finds another sandbox's server there stops it and starts its own.
     */
    public static synchronized StubServer get() {
        Object running = System.getProperties().get("lsz.stub");
        if (server == null || running != server) {
            try {
                if (running != null) {
                    running.getClass().getMethod("stop").invoke(running);
                }
                URI uri = URI.create(System.getProperty("lsz.server", "http://localhost:8765/"));
                server = new StubServer().start(uri.getPort());
                System.getProperties().put("lsz.stub", server);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** A phone number (prefix and eight digits) not handed out before. */
    public static String freshPhone(String prefix) {
        return prefix + String.format("%08d", PHONES.incrementAndGet() % 100_000_000L);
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
