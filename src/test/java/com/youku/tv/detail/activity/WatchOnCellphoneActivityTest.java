/*
 * Opens the watch-on-phone activity from a watch URI that carries the mobile URL and the video
 * name. It checks the name text and that the image view holds a bitmap shaped like a QR code. A
 * second test checks the page's tracking values. A third gives only a video_name extra with no
 * data URI and expects the activity to finish during setup while its layout is still inflated.
 */
package com.youku.tv.detail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.tv.yingshi.boutique.R;
import com.yunos.tv.yingshi.boutique.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Watching on the phone: the program's name and the QR code of its mobile page. */
@RunWith(RobolectricTestRunner.class)
public class WatchOnCellphoneActivityTest {

    @Test
    public void showsTheNameAndTheQrCodeOfTheMobileUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatchOnCellphoneActivity.class);
        // Uri.encode keeps the mobile URL's ':' and '/' characters inside the single
        // qrcode_content query parameter.
        intent.setData(Uri.parse("yunostv_yingshi://watch?qrcode_content="
                + Uri.encode("https://m.example/v/p1") + "&video_name=Film"));
        Activity activity = StartApp.open(intent);

        TextView name = (TextView) activity.findViewById(R.id.watch_on_cellphone_video_name);
        assertTrue(name.getText().toString().contains("Film"));
        ImageView qr = (ImageView) activity.findViewById(R.id.watch_on_cellphone_qrcode);
        Bitmap code = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // A QR code: a white margin, then the dark finder pattern in the top left corner.
        int first = 0;
        // Walks the diagonal from the top-left pixel up to the first pixel that isn't white. For a
        // 400-pixel code with a 20-pixel margin, first ends at 20.
        while (first < code.getWidth() && code.getPixel(first, first) == Color.WHITE) {
            first++;
        }
        // The margin must exist but stay under an eighth of the width (50 px for 400). The first
        // dark pixel must be black, the corner of the finder pattern.
        assertTrue(first > 0 && first < code.getWidth() / 8);
        assertEquals(Color.BLACK, code.getPixel(first, first));
    }

    @Test
    public void thePageIsTrackedUnderItsNameWithItsSpm() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatchOnCellphoneActivity.class);
        intent.setData(Uri.parse("yunostv_yingshi://watch?qrcode_content=" + Uri.encode("https://m.example/v/p1") + "&video_name=Film"));
        WatchOnCellphoneActivity activity = (WatchOnCellphoneActivity) StartApp.open(intent);

        assertEquals("WatchOnCellphone", com.ut.mini.g.a().c());
        assertEquals("a2o4r.8527610.0.0", activity.getTbsParams().get("spm-cnt"));
    }

    @Test
    public void withoutTheMobileUrlThePageCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatchOnCellphoneActivity.class);
        // The name is passed as an extra and the intent has no data URI, so there is no mobile URL
        // to show as a code.
        intent.putExtra("video_name", "Film");
        Activity activity = Robolectric.buildActivity(WatchOnCellphoneActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        assertNotNull(activity.findViewById(R.id.watch_on_cellphone_qrcode));
    }
}
