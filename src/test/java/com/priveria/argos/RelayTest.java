package com.priveria.argos;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;

import com.priveria.argos.application.SHCApplication;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import relay.RelayServer;

/**
 * Runs the app against the stand-in relay, started before the app connects and started afresh
 * after each test, so that every test begins with the cameras as cameras.txt gives them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RelayTest {
    /** The port of the relay_url setting. */
    private static final int PORT = 8790;
    /**
     * Shared by every test of a class and replaced on each restart; tests read and change what the
     * cameras hold through it.
     */
    protected static RelayServer relay;

    @BeforeClass
    public static void startRelay() throws IOException {
        // The folder is relative, so tests must run with the project folder as working directory.
        relay = RelayServer.start(PORT, new File("stubs/relay"));
    }

    @Before
    public void awaitConnection() {
        // Runs before every test, once the relay is listening; await fails the test if no
        // connection comes.
        await(() -> SHCApplication.getInstance().getConnectionManager().isConnected());
    }

    @After
    public void restartRelay() throws IOException {
        // Stop first: the new relay binds the same port.
        relay.stop();
        startRelay();
    }

    @AfterClass
    public static void stopRelay() {
        relay.stop();
    }

    /** Runs the main looper, where the relay's answers arrive, until the condition holds. */
    protected static void await(BooleanSupplier condition) {
        // 300 rounds of a 10 ms sleep, so about 3 s plus idle time before giving up.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last check, so that a timeout fails as an assertion instead of returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    /** Waits until no progress is showing. */
    protected static void settle() {
        await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Also true before any dialog is shown, since null is no ProgressDialog.
            return !(dialog instanceof ProgressDialog) || !dialog.isShowing();
        });
    }

    protected static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String message() {
        // valueOf turns a missing message into "null" rather than throwing.
        return String.valueOf(shadowOf(dialog()).getMessage());
    }

    protected static void click(int button) {
        dialog().getButton(button).performClick();
        // Lets the request the button starts run to its end.
        settle();
    }
}
