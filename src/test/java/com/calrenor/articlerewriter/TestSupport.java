package com.calrenor.articlerewriter;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import stubserver.RewriterServer;

/** Starts the stand-in rewriter API server once for the test run and waits on the main looper. */
final class TestSupport {
    private static RewriterServer server;

    static synchronized void useStandInServer() throws Exception {
        if (server == null) {
            server = new RewriterServer(0, Path.of("stubs/server/thesaurus.txt"));
            System.setProperty("rewriter.api.url", "http://127.0.0.1:" + server.getPort() + "/");
        }
    }

    /** Runs the main looper until the condition holds, as a device would while the app waits. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
