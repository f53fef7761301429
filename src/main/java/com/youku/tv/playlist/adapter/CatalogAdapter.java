/*
 * Binds PlayListCatalogInfo entries into catalog rows with a marquee title, a frame-animated wave
 * and a guide image. Row views come from the preloader queue first and are inflated only when the
 * queue has none. Two styling modes are chosen by listener.isPlayEnabled(). When it is true,
 * highlight follows selectedIndex and playingPos. When it is false, it combines playingPos, the
 * one-shot selectedPos and focusInitPos, itemSelectPos, and each holder's activated flag and
 * focus. Focus changes go to the outside listener first, then select the row and swap the focus
 * drawable between transparent and empty.
 */
package com.youku.tv.playlist.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.youku.raptor.framework.RaptorContext;
import com.youku.tv.playlist.PlayListActivity;
import com.youku.tv.playlist.entity.PlayListCatalogInfo;
import com.youku.tv.playlist.manager.PlayListPreloader;
import com.youku.tv.playlist.creators.CatalogViewCreater;
import com.youku.uikit.widget.NormalMarqueeTextView;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.yingshi.boutique.R;

/**
 * create catalog view
 */
public class CatalogAdapter extends BasePlayListAdapter {
    public static final String TAG = "PlayListCatalogAdapter";
    /**
     * -1 means none. Once a row with this position is bound, it is applied and reset to -1.
     */
    private int focusInitPos = -1;
    /**
     * Compared with playingPos to decide whether an unfocused playing row gets the blue select
     * styling or the normal styling.
     */
    private int itemSelectPos = -1;
    /**
     * Used only when play is enabled. The row at this index is bound as selected.
     */
    public int selectedIndex = 0;
    private View.OnFocusChangeListener focusChangeListener = null;

    public CatalogAdapter(RaptorContext context, LayoutInflater inflater, PlayListActivity.ChildEventListener listener) {
        super(context, inflater, listener);
    }

    public void setItemSelectPos(int pos) {
        itemSelectPos = pos;
    }

    /**
     * Also seeds itemSelectPos when it is still unset. setFocusInitPos(3) with itemSelectPos -1
     * sets both to 3, while an itemSelectPos of 5 stays 5.
     */
    public void setFocusInitPos(int focusPos) {
        focusInitPos = focusPos;
        if (itemSelectPos < 0) itemSelectPos = focusInitPos;
    }

    public void setItemFocusListener(View.OnFocusChangeListener l) {
        focusChangeListener = l;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //get from cached view first
        View root = (ViewGroup) PlayListPreloader.getInstance().getPreloadQueue().obtainView(CatalogViewCreater.viewType);
        // A cache miss inflates with a null parent.
        if (root == null) {
            Log.e(TAG, "not hit cache view");
            root = inflater.inflate(R.layout.item_play_list_catalog_layout, null);
        }
        final CatalogViewHolder holder = new CatalogViewHolder(root);
        holder.titleView = (NormalMarqueeTextView) root.findViewById(R.id.title);
        holder.titleView.setTextColor(ResUtil.getColor(R.color.detail_item_text_color_default));
        holder.waveView = (ImageView) root.findViewById(R.id.wave);
        holder.guideView = (ImageView) root.findViewById(R.id.guide);

        // Gaining focus selects the row. Losing focus does not unselect it and only clears the
        // focus drawable.
        root.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (focusChangeListener != null)
                    focusChangeListener.onFocusChange(v, hasFocus);
                if (hasFocus) {
                    holder.updateSelected(true);
                }
                if (hasFocus)
                    setTransparentFocusRender();
                else
                    clearFocusRender();
            }
        });
        // The holder is stored as the view tag so code holding only the view can reach it.
        root.setTag(holder);
        applyFocusEffect(root);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CatalogViewHolder catalogViewHolder = (CatalogViewHolder) holder;
        // Holders are recycled, so position and playing are reset on every bind before styling.
        catalogViewHolder.position = position;
        catalogViewHolder.playing = false;
        View root = catalogViewHolder.itemView;
        PlayListCatalogInfo info = (PlayListCatalogInfo) getItem(position);
        // A null item is only logged, and the recycled row keeps its previous text and styling.
        if (info != null) {
            if (BusinessConfig.DEBUG) {
                Log.d(TAG, "" + position + "==catalog===" + info.playListName + ",mPlayingPos=" + playingPos + ",mSelectedPos==" + selectedPos + ",isActivew=" + catalogViewHolder.activated);
            }
            catalogViewHolder.playlistName = info.playListName;
            catalogViewHolder.titleView.setText(info.playListName);
            // In play-enabled mode, selectedIndex alone drives styling, and the one-shot positions
            // below are not consumed.
            if (listener.isPlayEnabled()) {
                catalogViewHolder.updateSelected(position == selectedIndex);
            } else {
                // The playing row gets a visible wave. If it is activated, it gets bold select
                // color and the blue wave. Otherwise it gets normalTextColor, with the
                // focusWaveRes wave when the row holds focus and the blue wave when it does not.
                if (position == playingPos) {
                    if (catalogViewHolder.activated) {
                        catalogViewHolder.titleView.getPaint().setFakeBoldText(true);
                        catalogViewHolder.titleView.setTextColor(ResUtil.getColor(R.color.detail_item_text_color_select));
                        catalogViewHolder.playWave(R.drawable.detail_wave_blue);

                    } else {
                        catalogViewHolder.titleView.setTextColor(normalTextColor);
                        if (root.hasFocus()) {
                            catalogViewHolder.playWave(focusWaveRes);
                        } else {
                            catalogViewHolder.playWave(R.drawable.detail_wave_blue);
                        }
                    }
                    catalogViewHolder.waveView.setVisibility(View.VISIBLE);
                    catalogViewHolder.playing = true;
                } else {
                    // Non-playing rows end with the default text color, a stopped and hidden wave
                    // and the guide hidden, whatever the activated branch set just before.
                    if (catalogViewHolder.activated) {
                        catalogViewHolder.titleView.getPaint().setFakeBoldText(true);
                        catalogViewHolder.titleView.setTextColor(ResUtil.getColor(R.color.detail_item_text_color_select));
                        catalogViewHolder.playWave(R.drawable.detail_wave_blue);
                    }
                    catalogViewHolder.titleView.setTextColor(ResUtil.getColor(R.color.detail_item_text_color_default));
                    catalogViewHolder.stopWave();
                    catalogViewHolder.guideView.setVisibility(View.GONE);
                    catalogViewHolder.waveView.setVisibility(View.INVISIBLE);
                    catalogViewHolder.playing = false;
                }
                // selectedPos is consumed by the first bind that matches it. Later rebinds of that
                // row go through updateActivated(false). For example, with playingPos 2 and
                // selectedPos 2, row 2 is bound as playing and then as selected, and selectedPos
                // becomes -1.
                if (position == selectedPos) {
                    selectedPos = -1;
                    catalogViewHolder.updateSelected(true);
                } else {
                    catalogViewHolder.updateActivated(false);
                }
                // Runs after the selectedPos step, so it wins. updateActivated(true) followed by
                // updateSelected(false) leaves the row bold in the select color, with the blue
                // wave if it is playing.
                if (position == focusInitPos) {
                    if (BusinessConfig.DEBUG) {
                        Log.i(TAG, " current init focus: " + focusInitPos);
                    }
                    focusInitPos = -1;
                    catalogViewHolder.updateActivated(true);
                    catalogViewHolder.updateSelected(false);
                }
            }
        } else {
            Log.d(TAG, "==catalog null===");
        }
    }

    /**
     * Per-row state. activated is held across binds, while position and playing are rewritten by
     * each bind and read by the two update methods.
     */
    public class CatalogViewHolder extends RecyclerView.ViewHolder {
        public NormalMarqueeTextView titleView;
        public ImageView waveView;
        public ImageView guideView;
        public boolean activated;
        public boolean playing;
        public String playlistName;
        public int position;

        public CatalogViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Stores the flag first, because updateSelected reads it. In play-enabled mode it just
         * delegates to updateSelected.
         */
        public void updateActivated(boolean activated) {
            if (BusinessConfig.DEBUG) {
                Log.d(TAG, "setActivated: " + activated + " playingPos: " + playingPos + ",isplaying =" + playing + ",itemSelectPos=" + itemSelectPos + " position: " + position);
            }

            this.activated = activated;
            if (!listener.isPlayEnabled()) {
                if (titleView != null) {
                    titleView.stopMarquee();
                }
                if (activated) {
                    // An activated, playing, unfocused row uses blue select styling only when
                    // playingPos equals itemSelectPos. Otherwise a focused row turns white with
                    // the white wave, and an unfocused one is only unbolded, keeping its current
                    // color.
                    if (playing && playingPos == itemSelectPos && !itemView.hasFocus()) {
                        titleView.getPaint().setFakeBoldText(true);
                        titleView.setTextColor(ResUtil.getColor(R.color.detail_item_text_color_select));
                        playWave(R.drawable.detail_wave_blue);
                    } else {
                        if (itemView.hasFocus()) {
                            titleView.getPaint().setFakeBoldText(true);
                            titleView.setTextColor(ResUtil.getColor(R.color.white));
                            playWave(R.drawable.detail_wave_white);
                        } else {
                            titleView.getPaint().setFakeBoldText(false);
                        }
                    }
                } else {
                    // Not activated: a playing row is bold white with the white wave. Any other
                    // row gets the default color.
                    if (playing) {
                        titleView.getPaint().setFakeBoldText(true);
                        titleView.setTextColor(ResUtil.getColor(R.color.white));
                        playWave(R.drawable.detail_wave_white);
                    } else {
                        titleView.getPaint().setFakeBoldText(false);
                        titleView.setTextColor(ResUtil.getColor(R.color.detail_item_text_color_default));
                    }
                }
            } else {
                updateSelected(activated);
            }
        }

        public void updateSelected(boolean selected) {
            if (BusinessConfig.DEBUG) {
                Log.d(TAG, "" + this.activated + "==setSelected else==" + playingPos + ",isplaying =" + playing + ",isSelected==" + selected + ",mSelectedPos==" + selectedPos + ",itemSelectPos=" + itemSelectPos);
            }
            if (listener.isPlayEnabled()) {
                // Selected rows get the select color and a running marquee. In both branches, only
                // the playing row shows a wave: blue when selected, focusWaveRes when not.
                if (selected) {
                    titleView.getPaint().setFakeBoldText(true);
                    titleView.setTextColor(ResUtil.getColor(R.color.detail_item_text_color_select));
                    titleView.startMarquee();
                    if (position == playingPos) {
                        waveView.setVisibility(View.VISIBLE);
                        playWave(R.drawable.detail_wave_blue);
                    } else {
                        waveView.setVisibility(View.INVISIBLE);
                        stopWave();
                    }
                } else {
                    titleView.getPaint().setFakeBoldText(false);
                    titleView.setTextColor(ResUtil.getColor(R.color.detail_item_text_color_default));
                    titleView.stopMarquee();
                    //highlight relative animation focus for playing item
                    if (position == playingPos) {
                        waveView.setVisibility(View.VISIBLE);
                        playWave(focusWaveRes);
                    } else {
                        waveView.setVisibility(View.INVISIBLE);
                        stopWave();
                    }
                }
            } else {
                if (titleView != null) {
                    titleView.stopMarquee();
                }
                if (selected) {
                    titleView.getPaint().setFakeBoldText(true);
                    if (BusinessConfig.DEBUG) {
                        Log.i(TAG, " current item is focus: " + itemView.hasFocus());
                    }
                    // Focus is checked on the row and, failing that, on its parent. A parent that
                    // holds focus in another row still counts as focused.
                    boolean focused = itemView.hasFocus();
                    if (itemView.getParent() instanceof ViewGroup && !focused) {
                        focused = ((ViewGroup) itemView.getParent()).hasFocus();
                    }
                    if (focused) {
                        titleView.setTextColor(ResUtil.getColor(R.color.white));
                        titleView.startMarquee();
                    } else {
                        titleView.setTextColor(ResUtil.getColor(R.color.detail_item_text_color_select));
                    }
                    // The wave is restarted only on the playing row: white when focused, blue
                    // otherwise.
                    if (playing) {
                        if (focused) {
                            playWave(R.drawable.detail_wave_white);
                        } else {
                            playWave(R.drawable.detail_wave_blue);
                        }
                    }
                } else {
                    if (activated) {
                        titleView.getPaint().setFakeBoldText(true);
                        titleView.setTextColor(ResUtil.getColor(R.color.detail_item_text_color_select));
                        if (playing) {
                            playWave(R.drawable.detail_wave_blue);
                        }
                    } else {
                        // An unactivated playing row uses blue select styling only when unfocused
                        // and playingPos equals itemSelectPos. Otherwise it gets normalTextColor
                        // and the focusWaveRes wave.
                        if (playing) {
                            if (playingPos == itemSelectPos && !itemView.hasFocus()) {
                                titleView.getPaint().setFakeBoldText(true);
                                titleView.setTextColor(ResUtil.getColor(R.color.detail_item_text_color_select));
                                playWave(R.drawable.detail_wave_blue);
                            } else {
                                titleView.getPaint().setFakeBoldText(false);
                                titleView.setTextColor(normalTextColor);
                                playWave(focusWaveRes);
                            }
                        } else {
                            titleView.getPaint().setFakeBoldText(false);
                            titleView.setTextColor(ResUtil.getColor(R.color.detail_item_text_color_default));
                        }
                    }
                    titleView.stopMarquee();
                }
            }
        }

        /**
         * res must be a frame-animation drawable, or the cast throws ClassCastException. The
         * animation starts right after the background is set.
         */
        public void playWave(int res) {
            waveView.setBackgroundResource(res);
            AnimationDrawable frameAnimation = (AnimationDrawable) waveView.getBackground();
            frameAnimation.start();
        }

        public void stopWave() {
            // Does nothing when the background is not an AnimationDrawable.
            if (waveView.getBackground() instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) waveView.getBackground();
                animationDrawable.stop();
            }
        }
    }
}
