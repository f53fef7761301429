package com.youku.cloudview.view;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.cloudview.element.CloudElement;
import com.yunos.tv.image.ImageLoadListener;
import com.yunos.tv.image.ImageLoadTicket;
import com.yunos.tv.image.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * A view drawn from named elements, as a cloud template of a type ("user_info", "outside_one"...)
 * lays them out: picture elements fill the view one above the other (in the order they are first
 * set), text elements stand in a column at its bottom. Each element may have a normal and a
 * focused look; the view follows the focus state of its container (the item it fills).
 */
public class CloudView extends FrameLayout {

    private String cloudType;
    private View container;
    private final Map<String, ImageView> images = new HashMap<String, ImageView>();
    private final Map<String, TextView> texts = new HashMap<String, TextView>();
    private final Map<String, Drawable[]> stateDrawables = new HashMap<String, Drawable[]>();
    private final Map<String, int[]> textColors = new HashMap<String, int[]>();
    private final Map<String, Drawable[]> textDrawables = new HashMap<String, Drawable[]>();
    private final Map<String, int[]> textDrawableSizes = new HashMap<String, int[]>();
    private final Map<String, int[]> cornerRadii = new HashMap<String, int[]>();
    private final Map<String, ImageLoadTicket> imageTickets = new HashMap<String, ImageLoadTicket>();
    private final LinearLayout textColumn;
    private boolean focused;

    public CloudView(Context context) {
        this(context, null);
    }

    public CloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDuplicateParentStateEnabled(true);
        textColumn = new LinearLayout(context);
        textColumn.setOrientation(LinearLayout.VERTICAL);
        addView(textColumn, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setCloudType(String cloudType) {
        this.cloudType = cloudType;
    }

    public String getCloudType() {
        return cloudType;
    }

    /** The view whose focus the elements follow (the item the cloud view fills). */
    public void setContainer(View container) {
        this.container = container;
    }

    public View getContainer() {
        return container;
    }

    private ImageView image(String id) {
        ImageView view = images.get(id);
        if (view == null) {
            view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setTag(id);
            addView(view, indexOfChild(textColumn), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            images.put(id, view);
            applyCorners(id);
        }
        return view;
    }

    private TextView text(String id) {
        TextView view = texts.get(id);
        if (view == null) {
            view = new TextView(getContext());
            view.setTag(id);
            view.setSingleLine(true);
            view.setEllipsize(TextUtils.TruncateAt.END);
            textColumn.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            texts.put(id, view);
        }
        return view;
    }

    /** The text element's view, or null where none was set. */
    public TextView getTextView(String id) {
        return texts.get(id);
    }

    /** The picture element's view, or null where none was set. */
    public ImageView getImageView(String id) {
        return images.get(id);
    }

    /** The element of this id (its picture, else its text), or null where the view has none. */
    public CloudElement findElement(String id) {
        View view = images.containsKey(id) ? images.get(id) : texts.get(id);
        return view != null ? new CloudElement(id, view) : null;
    }

    /**
     * Loads the picture of the url into the element, the load kept under the key (a new load of the
     * key cancels the one before): as its focused look only, or as its look in both states; the
     * current picture stays until the new one is ready, or is cleared at once.
     */
    public void loadImage(final CloudElement element, String key, String url, final boolean focusedLook, boolean keepCurrent) {
        ImageLoadTicket old = imageTickets.remove(key);
        if (old != null) {
            old.cancel();
        }
        final String id = element.getId();
        if (!keepCurrent) {
            resetView(id);
        }
        imageTickets.put(key, ImageLoader.create(getContext()).load(url).setListener(new ImageLoadListener() {
            @Override
            public void onImageReady(Drawable drawable) {
                if (focusedLook) {
                    Drawable[] looks = stateDrawables.get(id);
                    setBackgroundDrawable(id, looks != null ? looks[0] : null, drawable);
                } else {
                    setImageDrawable(id, drawable);
                }
            }

            @Override
            public void onLoadFail(Exception e, Drawable placeHolderDrawable) {
            }
        }).start());
    }

    public void setText(String id, CharSequence text) {
        TextView view = text(id);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setTextColor(String id, int normalColor, int focusedColor) {
        textColors.put(id, new int[]{normalColor, focusedColor});
        text(id).setTextColor(focused ? focusedColor : normalColor);
    }

    /** A picture at the text's start, normal and focused, of the size given, padding after it. */
    public void setTextDrawable(String id, Drawable normal, Drawable focusedDrawable, int width, int height,
            int gravity, int padding) {
        textDrawables.put(id, new Drawable[]{normal, focusedDrawable});
        textDrawableSizes.put(id, new int[]{width, height});
        TextView view = text(id);
        view.setCompoundDrawablePadding(padding);
        applyTextDrawable(id);
    }

    private void applyTextDrawable(String id) {
        Drawable[] drawables = textDrawables.get(id);
        TextView view = texts.get(id);
        if (drawables == null || view == null) {
            return;
        }
        Drawable d = focused && drawables[1] != null ? drawables[1] : drawables[0];
        if (d != null) {
            int[] size = textDrawableSizes.get(id);
            d.setBounds(0, 0, size[0] > 0 ? size[0] : d.getIntrinsicWidth(), size[1] > 0 ? size[1] : d.getIntrinsicHeight());
        }
        view.setCompoundDrawables(d, null, null, null);
    }

    public void setImageDrawable(String id, Drawable drawable) {
        stateDrawables.remove(id);
        image(id).setImageDrawable(drawable);
    }

    /** A picture element with a normal and a focused drawable. */
    public void setBackgroundDrawable(String id, Drawable normal, Drawable focusedDrawable) {
        stateDrawables.put(id, new Drawable[]{normal, focusedDrawable});
        image(id).setImageDrawable(focused && focusedDrawable != null ? focusedDrawable : normal);
    }

    public void enableCornerClip(String id, boolean enable) {
        if (!enable) {
            cornerRadii.remove(id);
        } else if (!cornerRadii.containsKey(id)) {
            cornerRadii.put(id, new int[]{0, 0, 0, 0});
        }
        applyCorners(id);
    }

    /** The corner radii (px) of a picture element: top left, top right, bottom right, bottom left. */
    public void setCornerRadius(String id, int[] radii) {
        cornerRadii.put(id, radii);
        applyCorners(id);
    }

    private void applyCorners(String id) {
        ImageView view = images.get(id);
        if (view == null) {
            return;
        }
        final int[] radii = cornerRadii.get(id);
        if (radii == null) {
            view.setClipToOutline(false);
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                if (radii.length < 4 || (radii[0] == radii[1] && radii[1] == radii[2] && radii[2] == radii[3])) {
                    outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radii.length > 0 ? radii[0] : 0);
                    return;
                }
                Path path = new Path();
                path.addRoundRect(new RectF(0, 0, v.getWidth(), v.getHeight()), new float[]{radii[0], radii[0],
                        radii[1], radii[1], radii[2], radii[2], radii[3], radii[3]}, Path.Direction.CW);
                outline.setConvexPath(path);
            }
        });
        view.setClipToOutline(true);
    }

    /** Clears the element: its text and pictures. */
    public void resetView(String id) {
        TextView textView = texts.get(id);
        if (textView != null) {
            textView.setText("");
            textView.setCompoundDrawables(null, null, null, null);
            textDrawables.remove(id);
        }
        ImageView imageView = images.get(id);
        if (imageView != null) {
            imageView.setImageDrawable(null);
            stateDrawables.remove(id);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        boolean nowFocused = container != null ? container.hasFocus() : false;
        for (int state : getDrawableState()) {
            if (state == android.R.attr.state_focused) {
                nowFocused = true;
            }
        }
        setFocusState(nowFocused);
    }

    /** Shows the elements' focused (or normal) looks. */
    public void setFocusState(boolean focusedState) {
        if (focused == focusedState) {
            return;
        }
        focused = focusedState;
        for (Map.Entry<String, int[]> entry : textColors.entrySet()) {
            TextView view = texts.get(entry.getKey());
            if (view != null) {
                view.setTextColor(focused ? entry.getValue()[1] : entry.getValue()[0]);
            }
        }
        for (Map.Entry<String, Drawable[]> entry : stateDrawables.entrySet()) {
            ImageView view = images.get(entry.getKey());
            if (view != null) {
                Drawable[] d = entry.getValue();
                view.setImageDrawable(focused && d[1] != null ? d[1] : d[0]);
            }
        }
        for (String id : textDrawables.keySet()) {
            applyTextDrawable(id);
        }
    }
}
