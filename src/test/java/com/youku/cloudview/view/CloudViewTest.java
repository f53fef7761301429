/*
 * Builds a cloud view with a picture element whose top corners have radius 20 and bottom corners
 * 0, then turns the element's outline path into a region and probes points to check that only the
 * top corners are cut.
 */
package com.youku.cloudview.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Outline;
import android.graphics.Region;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cloud view's picture elements: their corners clipped to the radii given. */
@RunWith(RobolectricTestRunner.class)
public class CloudViewTest {

    @Test
    public void aPictureRoundedAtTheTopOnlyKeepsSquareBottomCorners() {
        CloudView view = new CloudView(RuntimeEnvironment.getApplication());
        view.setImageDrawable("cover", null);
        view.setCornerRadius("cover", new int[]{20, 20, 0, 0});
        ImageView image = view.getImageView("cover");
        // The outline provider works from the view's bounds, so the image is laid out as a 100 by
        // 100 square first, and the probe points below assume that size.
        image.layout(0, 0, 100, 100);
        Outline outline = new Outline();
        image.getOutlineProvider().getOutline(image, outline);
        assertNotNull("one radius for all four corners", outline.mPath);
        Region shape = new Region();
        // The path is clipped to the same square so points can be tested: (1,1) falls in the area
        // cut off by the top-left radius of 20, while (1,98) and (98,98) sit in the square bottom
        // corners.
        shape.setPath(outline.mPath, new Region(0, 0, 100, 100));
        assertFalse(shape.contains(1, 1));
        assertTrue(shape.contains(1, 98));
        assertTrue(shape.contains(98, 98));
    }
}
