/*
 * Binds one multi-mode entry to a list row. It loads the logo asynchronously with a bundled
 * fallback, fills the title and subtitle, marks the current mode with a title icon and dims locked
 * entries. The constructor looks up the child views once and applies the shared focus scale.
 * bindData then does the per-item work, calling updateTitleIcon, which prefers the manager's
 * current mode id over the id given to setSelectedId. setItemSize and setTextBold change size and
 * font apart from binding.
 */
package com.youku.tv.multiMode.holder;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.focus.FocusManager;
import com.youku.raptor.framework.focus.params.FocusParams;
import com.youku.tv.multiMode.MultiModeManager2;
import com.youku.tv.multiMode.entity.EMultiModeItem;
import com.youku.uikit.UIKitConfig;
import com.yunos.tv.image.ImageLoadListener;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.yingshi.boutique.R;

/**
 * 多模式列表项的 ViewHolder
 */
public class MultiModeItemHolder extends RecyclerView.ViewHolder {
    private final String assetPrefix = "asset://";
    private final String fileAssetPrefix = "file:///android_asset/";

    private RaptorContext host;

    private ImageView titleIcon;
    private ImageView icon;
    private ImageView lockIcon;
    private TextView titleView;
    private TextView subtitleView;
    private String selectedId;
    /**
     * Item most recently bound; both image callbacks compare against it so that a recycled holder
     * ignores results meant for an earlier item.
     */
    private EMultiModeItem boundItem;

    public MultiModeItemHolder(RaptorContext host, View itemView) {
        super(itemView);
        this.host = host;

        titleIcon = (ImageView) itemView.findViewById(R.id.multi_mode_item_title_icon);
        icon = (ImageView) itemView.findViewById(R.id.multi_mode_item_icon);
        lockIcon = (ImageView) itemView.findViewById(R.id.multi_mode_item_lock);
        titleView = (TextView) itemView.findViewById(R.id.multi_mode_item_title);
        subtitleView = (TextView) itemView.findViewById(R.id.multi_mode_item_subtitle);

        // On focus the row is scaled by the global focus factor on both axes.
        FocusParams focusParams = new FocusParams();
        focusParams.getScaleParam().setScale(UIKitConfig.focusScale, UIKitConfig.focusScale);
        FocusManager.setFocusParams(itemView, focusParams);
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    public void bindData(Object data) {
        if (data instanceof EMultiModeItem) {
            EMultiModeItem item = (EMultiModeItem) data;

            if (icon != null) {
                String url = item.logo;
                if (!TextUtils.isEmpty(url) && url.startsWith(fileAssetPrefix)) {
                    url = url.replace(fileAssetPrefix, assetPrefix);
                }

                // Clearing the old bitmap first keeps a recycled row from showing the previous
                // item's logo while the new one loads.
                icon.setImageBitmap(null);
                boundItem = item;

                ImageLoader.create(host.getContext()).load(url).intoTarget(new ImageLoadListener() {
                    @Override
                    public void onImageReady(Drawable drawable) {
                        // The holder may have been rebound while the image loaded; only the
                        // current item's image is applied.
                        if (boundItem != item) {
                            return;
                        }
                        icon.setImageDrawable(drawable);
                    }

                    @Override
                    public void onLoadFail(Exception e, Drawable drawable) {
                        if (boundItem != item) {
                            return;
                        }
                        // 加载失败时按 id 使用内置图片
                        String preset = "";
                        // Each of the ids 10, 11 and 12 maps to its own bundled image; other ids
                        // get no preset path.
                        if("10".equals(item.id)) {
                            preset = "asset://preset_images/2b63c0affb02c0949f37e3913362ee26.png";
                        } else if ("11".equals(item.id)) {
                            preset = "asset://preset_images/96041f7b490a64398072e8b3dc5ffd16.png";
                        } else if ("12".equals(item.id)) {
                            preset = "asset://preset_images/029d06177fb2b6a72c03716e9d40d301.png";
                        }
                        ImageLoader.create(host.getContext()).load(preset).intoView(icon).start();
                    }
                }).start();
            }

            if (titleView != null) {
                titleView.setText(item.title);

                updateTitleIcon(item, titleView);
            }
            if (subtitleView != null) {
                subtitleView.setText(item.info);
            }
            // Both text views are hidden together only when title and info are both empty; if
            // either has text, both views are shown.
            if (TextUtils.isEmpty(item.title) && TextUtils.isEmpty(item.info)) {
                titleView.setVisibility(View.GONE);
                subtitleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                subtitleView.setVisibility(View.VISIBLE);
            }

            if (lockIcon != null && icon != null) {
                // A row counts as locked only when locking is on globally, the item asks for it
                // with needLock == 1, and the manager reports no unlock yet.
                boolean locked = MultiModeManager2.getInstance().isLockEnabled() && item.needLock == 1 && !MultiModeManager2.getInstance().isUnlocked();

                lockIcon.setVisibility(locked ? View.VISIBLE : View.INVISIBLE);

                // setImageAlpha needs API 16; 76 of 255 is about 30 percent opacity for locked
                // rows, while 255 restores full opacity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    icon.setImageAlpha(locked ? 76 : 255);
                }
            }
        }
    }

    /**
     * Shows the title icon only on the item whose id equals the selected id; an item with a null
     * or empty id leaves the icon as it was.
     */
    private void updateTitleIcon(EMultiModeItem item, TextView title) {
        if (item != null && !TextUtils.isEmpty(item.id)) {

            String selected = MultiModeManager2.getInstance().getCurrentModeId();
            // If the manager has no current mode id, the id passed to setSelectedId is used
            // instead.
            selected = TextUtils.isEmpty(selected) ? this.selectedId : selected;
            if (!TextUtils.equals(item.id, selected)) {
                titleIcon.setVisibility(View.GONE);
            } else {
                titleIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 将原始宽高除以 1.5 并换算后设置为 itemView 的尺寸。
     * 
     * @param originWidth 原始宽度
     * @param originHeight 原始高度
     */
    public void setItemSize(int originWidth, int originHeight) {
        // Non-positive sizes are ignored. For example, 300 x 150 becomes 200 x 100 dp, and then it
        // is converted to pixels.
        if (itemView != null && originWidth > 0 && originHeight > 0) {
            int width = host.getResourceKit().dpToPixel(originWidth / 1.5f);
            int height = host.getResourceKit().dpToPixel(originHeight / 1.5f);
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            // With no existing params a FrameLayout.LayoutParams is created; otherwise the current
            // params are edited in place so their other fields such as margins stay.
            if (lp == null) {
                lp = new FrameLayout.LayoutParams(width, height);
            } else {
                lp.width = width;
                lp.height = height;
            }
            itemView.setLayoutParams(lp);
        }

    }

    /**
     * Applies the same default normal or bold typeface to both the title and the subtitle.
     */
    public void setTextBold(boolean bold) {
        Typeface typeface = Typeface.defaultFromStyle(bold ? Typeface.BOLD : Typeface.NORMAL);
        titleView.setTypeface(typeface);
        subtitleView.setTypeface(typeface);
    }
}
