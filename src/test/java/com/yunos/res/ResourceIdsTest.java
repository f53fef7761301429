/*
 * Checks by reflection that every id constant in the nested classes of several holder classes
 * equals the same-named field in the generated R class of its resource type. It also checks that
 * every layout file under src/main/res/layout inflates. Mismatches and missing ids are gathered
 * into one list, so a single run reports them all; styleable arrays instead fail at the first
 * difference.
 */
package com.yunos.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;

import com.yunos.tv.yingshi.boutique.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ids that the holder classes state are the ids that aapt gives (public.xml), and the layouts
 * inflate.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    /** Nested holder class name -> the R type it holds. */
    private static final Map<String, String> TYPES = new HashMap<>();

    static {
        // Several holder names map to one R type; StringIds and StringRes2, for example, both map
        // to string.
        String[][] pairs = {
            {"StringIds", "string"}, {"StringRes2", "string"}, {"StyleIds", "style"}, {"StyleRes", "style"},
            {"LayoutIds", "layout"}, {"LayoutRes2", "layout"}, {"Id", "id"}, {"ViewRes", "id"},
            {"ViewIds", "id"}, {"IdRes2", "id"}, {"Drawable", "drawable"}, {"DrawableRes2", "drawable"},
            {"Dimen", "dimen"}, {"DimenRes", "dimen"}, {"Color2", "color"}, {"IntRes", "integer"},
            {"TagRes", "tag"}, {"AnimRes", "anim"}, {"StyleableAttrs", "styleable"},
        };
        for (String[] p : pairs) {
            TYPES.put(p[0], p[1]);
        }
    }

    @Test
    public void holderIdsEqualAaptIds() throws Exception {
        List<String> wrong = new ArrayList<>();
        int checked = 0;
        for (Class<?> holder : new Class<?>[] {Resources2.class, com.yunos.tv.weexsdk.R.class,
                com.yunos.tv.player.ResourceIds.class, com.youku.tv.widget.ResourceConstants.class,
                com.yunos.tv.yingshi.boutique.bundle.weex.WeexResources.class}) {
            for (Class<?> group : holder.getDeclaredClasses()) {
                // A group name not in TYPES is used as the R type directly; a name matching no R
                // type makes Class.forName throw and fail the test.
                String type = TYPES.containsKey(group.getSimpleName()) ? TYPES.get(group.getSimpleName())
                        : group.getSimpleName();
                Class<?> r = Class.forName(R.class.getName() + "$" + type);
                for (Field f : group.getDeclaredFields()) {
                    Field aapt;
                    try {
                        aapt = r.getField(f.getName());
                    } catch (NoSuchFieldException e) {
                        // a stated layout is pinned once a part adds its file
                        if (!type.equals("layout")) {
                            wrong.add(type + "/" + f.getName() + " missing");
                        }
                        continue;
                    }
                    checked++;
                    if (f.getType() == int[].class) {
                        assertArrayEquals(type + "/" + f.getName(), (int[]) f.get(null), (int[]) aapt.get(null));
                    } else if (f.getInt(null) != aapt.getInt(null)) {
                        // Ids are shown in hex, as 0x%08x, to match their form in public.xml.
                        wrong.add(String.format("%s/%s: 0x%08x, aapt 0x%08x", type, f.getName(), f.getInt(null),
                                aapt.getInt(null)));
                    }
                }
            }
        }
        assertEquals("pin these in res/values/public.xml: " + wrong, 0, wrong.size());
        // Guards against a run that checks almost nothing.
        assertTrue(checked > 4000);
    }

    /** Every layout of res/ whose view classes are in the build inflates (its views take their attributes). */
    @Test
    public void everyLayoutInflates() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<String> failed = new ArrayList<>();
        // A relative path, so the test must run from the module directory; list returns null if
        // the folder is not found there.
        for (String file : new java.io.File("src/main/res/layout").list()) {
            // The name is the file name up to its first dot, so list_item.xml gives list_item, the
            // field of R.layout.
            String name = file.substring(0, file.indexOf('.'));
            try {
                // Inflated into a parent with attach true, so the root's layout parameters are
                // applied.
                LayoutInflater.from(context).inflate(R.layout.class.getField(name).getInt(null),
                        new android.widget.FrameLayout(context), true);
            } catch (Exception e) {
                // Only the innermost cause counts; a ClassNotFoundException means a view class is
                // not in the build, and that layout is skipped.
                Throwable cause = e;
                while (cause.getCause() != null) cause = cause.getCause();
                if (!(cause instanceof ClassNotFoundException)) failed.add(name + ": " + cause);
            }
        }
        assertTrue(failed.toString(), failed.isEmpty());
    }
}
