package com.unionpay.stub.backend;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * For Robolectric tests: start the backend stand-in (call start() in @BeforeClass, before the app
 * reads its server URLs), make a user of your own, and wait for replies, which the app's network
 * threads post to the main looper.
 */
public final class TestBackend {

    private static final AtomicInteger USERS = new AtomicInteger();

    private TestBackend() {
    }

    public static String start() {
        return Backend.start();
    }

    /** A new user whose name is a fresh mobile number ("139" + 8 digits). */
    public static Backend.User newUser(String password) {
        // newUser starts the backend itself, so it also works without a @BeforeClass call.
        start();
        // Example: counter 3 and nanoTime%1000 = 512 give "13905120003". Names are distinct within
        // a run while fewer than 10000 users are made.
        return Backend.addUser(String.format("139%08d", USERS.incrementAndGet() + (System.nanoTime() % 1000) * 10000), password);
    }

    /**
     * Runs the main looper, its clock 50 ms on each round so that delayed posts come due, until the
     * condition holds; fails after ten seconds.
     */
    public static void await(BooleanSupplier condition) {
        // The limit is wall-clock time, because the looper's clock is simulated.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            // Advancing the clock runs delayed posts. The real sleep gives network threads time to
            // post their replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
