/*
 * Builds a borderless, transparent dialog pinned to the bottom of the screen whose content is one
 * horizontally scrolling row of item views, one per item node found under the given node. The
 * constructor does all the work: it styles the window, builds the row, asks the UI kit's factory
 * for a view of each node's item type, binds the node to it and adds it. items and collect walk
 * the node tree depth-first to find those item nodes in order.
 */
package com.youku.tv.detail.recommend;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.Item;
import com.youku.raptor.framework.model.adapter.ModuleListAdapter;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.detail.callback.DetailFunction;
import com.youku.tv.detail.utils.DetailHelper;
import com.youku.uikit.UIKitFacade;
import com.yunos.tv.playvideo.VideoManager;

/**
 * The recommendations over the full-screen player: a row at the bottom of the screen with the
 * items of the detail page's recommendations (its page node), made by the kit's item factory; an
 * item opens its page as items do.
 */
public class RecommendListDialog extends Dialog {
    private final RaptorContext raptorContext;
    private final VideoManager videoManager;
    private final ENode node;

    public RecommendListDialog(RaptorContext raptorContext, DetailFunction function, VideoManager videoManager, ENode node) {
        super(raptorContext.getContext());
        this.raptorContext = raptorContext;
        this.videoManager = videoManager;
        this.node = node;
        // Window features must be requested before any content is set, so this has to stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            // The transparent background lets only the item views show over the player, and bottom
            // gravity anchors the whole dialog to the screen's lower edge.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
        }
        HorizontalScrollView scroll = new HorizontalScrollView(getContext());
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        int pad = DetailHelper.dpToPx(40.0f);
        // The row gets 40dp padding on the left, right and bottom and half of that, 20dp, on top.
        row.setPadding(pad, pad / 2, pad, pad);
        scroll.addView(row);
        for (ENode item : items(node)) {
            // Each item is a fixed 213.33 by 160 dp tile with a 16dp gap to its right.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DetailHelper.dpToPx(213.33f),
                    DetailHelper.dpToPx(160.0f));
            lp.rightMargin = DetailHelper.dpToPx(16.0f);
            Item view = UIKitFacade.getItem(raptorContext, ModuleListAdapter.getItemType(item), lp);
            // The factory can return null for a type it cannot build; such an item is skipped and
            // the row is simply one tile shorter.
            if (view != null) {
                view.bindData(item);
                row.addView(view, lp);
            }
        }
        // Full width lets the row scroll across the whole screen, and the height wraps to the
        // 160dp tiles plus padding.
        setContentView(scroll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The item nodes of the page (its modules' components' items), in order. */
    static java.util.List<ENode> items(ENode node) {
        // A fresh list each call, which is empty when the node is null or has no item nodes
        // beneath it, leaving an empty row.
        java.util.List<ENode> result = new java.util.ArrayList<ENode>();
        collect(node, result);
        return result;
    }

    private static void collect(ENode node, java.util.List<ENode> out) {
        if (node == null) {
            return;
        }
        // An item node is taken as is and its own children are not searched, while any other
        // node's children are searched in order; for page to [module A to [component to [i1, i2]],
        // module B to [i3]] this gives i1, i2, i3, and null children are skipped.
        if (node.isItemNode()) {
            out.add(node);
        } else if (node.hasNodes()) {
            for (ENode child : node.nodes) {
                collect(child, out);
            }
        }
    }
}
