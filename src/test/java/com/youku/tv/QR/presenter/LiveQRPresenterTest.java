/*
 * Tests LiveQRPresenter against mtop answers read from files in a temporary folder. The
 * presenter's answers reach the listener through the main looper, so each test sleeps and idles
 * the looper in turn, up to 50 rounds of 100 ms, until the listener's field is set. The first test
 * writes empty answers for generating and polling the code and expects both callbacks; the second
 * writes none and expects the QR callback anyway. tearDown clears the data folder property that
 * each test sets.
 */
package com.youku.tv.QR.presenter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.youku.tv.QR.entity.AirplayResultRBO;
import com.youku.tv.QR.entity.XcodeQrRBO;
import com.youku.tv.QR.trace.RequestTracker;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The live QR presenter asks the gateway for the airplay QR code, then polls for its result, and
 * hands each answer to its view on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveQRPresenterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private XcodeQrRBO qr;
    private AirplayResultRBO result;
    /**
     * Set by showLoading; requestQrCode is expected to set it true before any answer arrives.
     */
    private boolean loading;
    /**
     * A separate flag because on failure the data may be null, so qr alone could not show that the
     * callback ran.
     */
    private boolean qrAnswered;

    @After
    public void tearDown() {
        System.clearProperty("server.data.dir");
    }

    @Test
    public void loadsTheQrCodeThenPollsItsResult() throws Exception {
        File mtop = folder.newFolder("mtop");
        // An empty object is expected to still give the listener non-null data.
        Files.write(new File(mtop, "mtop.tvdesktop.airplay.generateXcodeQr.json").toPath(),
                "{}".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(mtop, "mtop.tvdesktop.airplay.pollXcodeQr.json").toPath(),
                "{}".getBytes(StandardCharsets.UTF_8));
        // The folder root, not mtop, is the data folder; answers are looked up in its mtop
        // subfolder.
        System.setProperty("server.data.dir", folder.getRoot().getPath());

        LiveQRPresenter presenter = new LiveQRPresenter(new LiveQRContract.StreamingAdListener() {
            @Override
            public void showLoading(boolean show) {
                loading = show;
            }

            @Override
            public void onXcodeQrLoaded(XcodeQrRBO data, RequestTracker tracker) {
                qr = data;
            }

            @Override
            public void onAirplayResultLoaded(AirplayResultRBO data, RequestTracker tracker) {
                result = data;
            }
        });
        // Loading is expected to show at once, before the request answers.
        presenter.requestQrCode(null);
        assertTrue(loading);
        // Waits about 5 s at most; idling after each sleep runs the callbacks posted from the
        // request thread.
        for (int i = 0; i < 50 && qr == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(qr);

        // Polling starts only once the code has loaded.
        presenter.pollAirplayResult();
        for (int i = 0; i < 50 && result == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(result);
        // Released at the end of the test, after both answers have arrived.
        presenter.release();
    }

    /** A failed QR request (no gateway answer) still reaches the view, which ends its loading. */
    @Test
    public void aFailedQrRequestStillReachesTheView() throws Exception {
        // No answer files are written, so the QR request cannot get an answer.
        System.setProperty("server.data.dir", folder.getRoot().getPath());
        LiveQRPresenter presenter = new LiveQRPresenter(new LiveQRContract.StreamingAdListener() {
            @Override
            public void showLoading(boolean show) {
            }

            @Override
            public void onXcodeQrLoaded(XcodeQrRBO data, RequestTracker tracker) {
                qrAnswered = true;
            }

            @Override
            public void onAirplayResultLoaded(AirplayResultRBO data, RequestTracker tracker) {
            }
        });
        presenter.requestQrCode(null);
        for (int i = 0; i < 50 && !qrAnswered; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(qrAnswered);
        presenter.release();
    }
}
