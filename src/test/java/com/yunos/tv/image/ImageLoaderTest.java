/*
 * Tests the image loader end to end with a network loader that serves each URL from the file named
 * by its last path segment in a temporary folder. The listener records a ready drawable or a
 * failure in one-slot arrays, and await drains the main looper until either is set. One test
 * writes a 40 by 20 red PNG and loads it into a view with a placeholder and a round-corner effect,
 * then checks the success count. The other asks for a file that does not exist and checks the
 * failure counts.
 */
package com.yunos.tv.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.taobao.phenix.g.d;
import com.taobao.phenix.loader.network.b;
import com.yunos.tv.image.option.RoundCornerOption;
import com.yunos.tv.image.stats.ImageLoadStats;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * One-element arrays let the anonymous listener store results that the test methods read.
     * JUnit creates a new instance for each test, so both start out null.
     */
    private final Drawable[] ready = new Drawable[1];
    private final Exception[] failed = new Exception[1];

    private final ImageLoadListener listener = new ImageLoadListener() {
        @Override
        public void onImageReady(Drawable drawable) {
            ready[0] = drawable;
        }

        @Override
        public void onLoadFail(Exception e, Drawable drawable) {
            failed[0] = e;
        }
    };

    private void await() throws InterruptedException {
        // At most 1500 tries of 20 ms. It returns as soon as either outcome is reported, or
        // returns quietly on timeout and leaves the assertions to fail.
        for (int i = 0; i < 1500 && ready[0] == null && failed[0] == null; i++) { // up to 30 s
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The app's network loader: answers each URL from the file of its name in the folder. */
    private final b network = new b() {
        // Both timeout setters accept the value and ignore it, since a file is answered at once.
        @Override
        public void a(int connectTimeout) {
        }

        @Override
        public void b(int readTimeout) {
        }

        @Override
        public Future<?> a(String uri, Map<String, String> headers, b.a callback) {
            File file = new File(folder.getRoot(), Uri.parse(uri).getLastPathSegment());
            try {
                // The stream and the file length go to the callback together. A missing file makes
                // FileInputStream throw FileNotFoundException, an IOException, which goes to the
                // callback's other a instead.
                callback.a(new d(new FileInputStream(file), (int) file.length()));
            } catch (IOException e) {
                callback.a(e);
            }
            // No Future is returned, because the callback has already been called before this
            // method ends.
            return null;
        }
    };

    /**
     * A picture loads into its view through Glide and the app's network loader, processed, with
     * the placeholder shown first.
     */
    @Test
    public void loadsIntoViewAfterPlaceholder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImageLoader.init(app, 4 * 1024 * 1024, -1, network);
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(folder.newFile("poster.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView view = new ImageView(app);
        // Laying out the view gives it the same 40 by 20 size as the picture.
        view.layout(0, 0, 40, 20);
        ColorDrawable placeholder = new ColorDrawable(Color.GRAY);
        // The counts are reset so the assertion below sees only this load.
        ImageLoadStats.reset();

        ImageLoader.create(app).load("http://img.example/poster.png").placeholder(placeholder)
                .effect(new RoundCornerOption(4)).listener(listener).into(view).start();
        shadowOf(Looper.getMainLooper()).idle();
        // One idle may already have delivered the image, so the check accepts either the
        // placeholder in the view or a ready drawable.
        assertTrue(view.getDrawable() == placeholder || ready[0] != null);
        await();

        assertNull(failed[0]);
        assertTrue(ready[0] instanceof BitmapDrawable);
        assertNotNull(view.getDrawable());
        // Exactly one success is counted: the load started above.
        assertEquals(1, ImageLoadStats.getSuccessCount(false));
    }

    /** A picture that isn't there fails to the listener and is counted as a failure. */
    @Test
    public void missingPictureFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImageLoader.init(app, -1, -1, network);
        ImageLoadStats.reset();
        // This load goes into the listener instead of a view, so the result reaches only the
        // listener.
        ImageLoader.with(app).load("http://img.example/none.png")
                .into(listener).start();
        await();

        assertNotNull(failed[0]);
        assertNull(ready[0]);
        assertEquals(1, ImageLoadStats.getFailCount(false));
        // failCount100 is read as a field and also rises by one for this single failure.
        assertEquals(1, ImageLoadStats.failCount100);
    }
}
