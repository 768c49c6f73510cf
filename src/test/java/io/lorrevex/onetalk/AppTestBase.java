package io.lorrevex.onetalk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.lorrevex.backendstub.BackendServer;
import io.lorrevex.onetalk.api.ApiConnection;
import io.lorrevex.onetalk.api.ApiManager;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the app's tests: starts the backend stand-in once on a free port with the seed, gives
 * every test the seeded state, and points the app's API and Integromat clients at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String SEED = "stubs/server/seed.json";
    protected static final long TIMEOUT_MILLIS = 10000;

    protected static BackendServer server;

    @Before
    public void pointAppAtBackend() throws IOException {
        if (null == server) {
            server = BackendServer.start(0, SEED);
        } else {
            server.reset();
        }
        // OneTalkApplication.onCreate has just set its own base URL; the test's replaces it.
        ApiManager.setApiBaseUrl(server.baseUrl());
        ApiConnection.setIntegromatBaseUrl(server.integromatBaseUrl());
    }

    /**
     * Runs the main looper until the condition holds: RxJava answers on its own threads and
     * delivers to the main thread, so the results arrive while the looper is idled.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out after " + TIMEOUT_MILLIS + " ms");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }
}
