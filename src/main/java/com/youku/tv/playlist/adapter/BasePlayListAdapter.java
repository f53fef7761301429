/*
 * Base for play-list RecyclerView adapters. It holds the items, the selected and playing
 * positions, the text color and wave resource that subclasses apply when binding rows, and the
 * focus root whose focus drawable can be swapped. Subclasses call applyFocusEffect on each row
 * view so it scales up when focused.
 */
package com.youku.tv.playlist.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.focus.FocusManager;
import com.youku.raptor.framework.focus.FocusRootLayout;
import com.youku.raptor.framework.focus.drawable.StaticFocusDrawable;
import com.youku.raptor.framework.focus.params.FocusParams;
import com.youku.tv.playlist.PlayListActivity;
import com.yunos.tv.util.ResUtil;

import java.util.ArrayList;
import java.util.List;
import com.yunos.tv.yingshi.boutique.R;

/**
 * Base adapter
 */
public abstract class BasePlayListAdapter extends RecyclerView.Adapter {

    protected RaptorContext host;
    protected LayoutInflater inflater;
    protected PlayListActivity.ChildEventListener listener;

    protected List<Object> items = new ArrayList<>();
    /**
     * -1 means no position. Subclasses compare each bound row's position against these.
     */
    protected int selectedPos = -1;
    protected int playingPos = -1;

    protected FocusRootLayout focusRoot = null;
    protected float focusScaleX = 1.1f;
    protected float focusScaleY = 1.1f;

    protected int normalTextColor;
    protected int focusWaveRes;

    public BasePlayListAdapter(RaptorContext context, LayoutInflater inflater, PlayListActivity.ChildEventListener listener) {
        this.host = context;
        this.listener = listener;
        // A null inflater falls back to the context's layout-inflater system service.
        if (inflater == null) {
            this.inflater = (LayoutInflater) context.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } else {
            this.inflater = inflater;
        }
        normalTextColor = ResUtil.getColor(R.color.white);
        focusWaveRes = R.drawable.detail_wave_white;
    }

    public BasePlayListAdapter(RaptorContext context, PlayListActivity.ChildEventListener listener) {
        this.host = context;
        this.listener = listener;
        this.inflater = (LayoutInflater) context.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        normalTextColor = ResUtil.getColor(R.color.white);
        focusWaveRes = R.drawable.detail_wave_white;
    }

    /**
     * Restores white text and the white wave, the same values both constructors set.
     */
    public void resetColors() {
        normalTextColor = ResUtil.getColor(R.color.white);
        focusWaveRes = R.drawable.detail_wave_white;
    }

    public void setFocusRoot(FocusRootLayout focusRoot) {
        this.focusRoot = focusRoot;
    }

    /**
     * Installs an empty ColorDrawable as the focus drawable. Nothing happens until setFocusRoot
     * has supplied a root.
     */
    public void clearFocusRender() {
        StaticFocusDrawable fd = null;
        if (fd == null) {
            ColorDrawable cd = new ColorDrawable();
            fd = new StaticFocusDrawable(cd);
        }
        if (focusRoot != null) {
            focusRoot.getFocusRender().setFocusDrawable(fd);
        }
    }

    /**
     * Uses focus_transparent as the focus drawable. If the resource kit returns null, or no focus
     * root is set, the current drawable stays.
     */
    public void setTransparentFocusRender() {
        StaticFocusDrawable fd = null;
        if (fd == null) {
            Drawable tfd = host.getResourceKit().getDrawable(R.drawable.focus_transparent);
            if (tfd == null) {
                return;
            }
            fd = new StaticFocusDrawable(tfd);
        }
        if (focusRoot != null) {
            focusRoot.getFocusRender().setFocusDrawable(fd);
        }
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list do not show. No
     * observer is notified here. A null argument throws from addAll after the list has already
     * been cleared.
     */
    public void setItems(List<? extends Object> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void setPlayingPos(int pos) {
        playingPos = pos;
    }

    public int getPlayingPos() {
        return this.playingPos;
    }

    public void setSelectedPos(int pos) {
        selectedPos = pos;
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    public Object getItem(int position) {
        // Out-of-range positions, such as -1 or size(), give null instead of throwing.
        return position < 0 ? null : (this.items == null ? null : (position >= items.size() ? null : this.items.get(position)));
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    /**
     * Scale type 0 with 1.1 on both axes. The params are registered on the view and then enabled.
     */
    protected void applyFocusEffect(View view) {
        FocusParams params = new FocusParams();
        params.getScaleParam().setScaleType(0);
        params.getScaleParam().setScale(focusScaleX, focusScaleY);
        FocusManager.setFocusParams(view, params);
        params.getScaleParam().setEnabled(true);
    }
}
