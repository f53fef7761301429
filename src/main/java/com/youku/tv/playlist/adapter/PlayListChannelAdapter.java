/*
 * Binds a list of play-list channels to RecyclerView rows, each showing a channel name and a wave
 * icon that animates on the playing row. Rows come from a preloader cache when one is available
 * and are inflated otherwise. Touch, click and focus events go to the inherited listener, and
 * click and focus are forwarded only while it reports play as enabled. The inherited playingPos
 * marks the playing row, and the inherited selectedPos is applied once at bind time and then reset
 * to -1. The holder's setSelectedState and setActivatedState restyle an already bound row when its
 * focus or activation changes.
 */
package com.youku.tv.playlist.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.raptor.framework.RaptorContext;
import com.youku.tv.playlist.PlayListActivity;
import com.youku.tv.playlist.creators.ChannelViewCreater;
import com.youku.tv.playlist.entity.PlayListChannelInfo;
import com.youku.tv.playlist.manager.PlayListPreloader;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.playvideo.TouchEventHelper;
import com.yunos.tv.yingshi.boutique.R;

/**
 * 播放列表频道的Adapter
 *
 */
public class PlayListChannelAdapter extends BasePlayListAdapter {
    public static final String TAG = "PlayListChannelAdapter";
    /**
     * Set from outside and cleared back to -1 once that position is bound; -1 means no pending
     * position.
     */
    private int pendingPosition = -1;

    public PlayListChannelAdapter(RaptorContext context, LayoutInflater inflater, PlayListActivity.ChildEventListener listener) {
        super(context, inflater, listener);
    }

    public void setPendingPosition(int pendingPosition) {
        this.pendingPosition = pendingPosition;
    }

    /**
     * Builds one channel row and wires its listeners; the listeners read the holder through the
     * closure, so they always act on the row's current adapter position, not the one it was
     * created at.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 优先使用预加载的缓存view
        View view = (ViewGroup) PlayListPreloader.getInstance().getPreloadQueue().obtainView(ChannelViewCreater.viewType);
        // A cache miss is logged as an error and the row is inflated from the layout with no
        // parent.
        if (view == null) {
            Log.e(TAG, "not hit cache view");
            view = inflater.inflate(R.layout.item_play_list_channel_layout, null);
        }
        final ChannelViewHolder holder = new ChannelViewHolder(view);
        holder.title = (TextView) view.findViewById(R.id.title);
        holder.wave = (ImageView) view.findViewById(R.id.wave);
        holder.fatherView = view.findViewById(R.id.view_father_channel);
        // The holder is stored as the view's tag so code that gets only the view can reach its
        // holder.
        view.setTag(holder);
        view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint({"ClickableViewAccessibility"})
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return TouchEventHelper.handleTouch(v, event);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click reports the holder's current adapter position and the channel list id,
                // so the receiver can tell it came from this list.
                if (null != listener && PlayListChannelAdapter.this.listener.isPlayEnabled()) {
                    listener.onChildClick(v, holder.getAdapterPosition(), R.id.play_list_channels);
                }
            }
        });
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (null != listener && listener.isPlayEnabled())
                    listener.onChildFocus(v, holder.getAdapterPosition(), hasFocus, R.id.play_list_channels);

                // On gaining focus the full selected styling runs; on losing it only the marquee
                // is stopped by deselecting the title and restoring end ellipsis, and the colour
                // is left as it was.
                if (hasFocus) {
                    //真正执行对具体选中状态内容的设置
                    holder.setSelectedState(true);
                } else {
                    if (holder != null && holder.title != null) {
                        holder.title.setEllipsize(TextUtils.TruncateAt.END);
                        holder.title.setSelected(false);
                    }

                }

                // The focus render is switched after the row styling, and it is cleared again as
                // soon as the row loses focus.
                if (hasFocus) {
                    setTransparentFocusRender();
                } else {
                    clearFocusRender();
                }
            }
        });
        // The inherited focus scale is set to 1.18 on each creation, before applyFocusEffect reads
        // it for this view.
        focusScaleX = 118 / 100f;
        focusScaleY = 118 / 100f;
        applyFocusEffect(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rvholder, int position) {
        final ChannelViewHolder holder = (ChannelViewHolder) rvholder;
        // The position is stored and playing is reset because a recycled holder may still carry
        // the values of its previous row; activated is not reset here and carries over.
        holder.position = position;
        holder.playing = false;
        //从list中拿到对应的 频道信息
        final PlayListChannelInfo channelInfo = (PlayListChannelInfo) getItem(position);
        if (null != channelInfo) {

            if (BusinessConfig.DEBUG) {
                Log.d(TAG, position + "==,mPlayingPos=" + playingPos + ",mSelectedPos==" + selectedPos + ",isActivew=" + holder.activated);
            }
            holder.title.setText(channelInfo.name);
            // Three looks: the playing position gets the selected colour and a visible blue wave
            // with playing set; an activated holder gets the same look but stays not playing; any
            // other row gets the default colour with the wave stopped and hidden.
            if (position == playingPos) {
                holder.title.setTextColor(ResUtil.getColor(R.color.detail_item_text_color_select));
                holder.startWave(R.drawable.detail_wave_blue);
                holder.wave.setVisibility(View.VISIBLE);
                holder.playing = true;
            } else if (holder.activated) {
                holder.title.setTextColor(ResUtil.getColor(R.color.detail_item_text_color_select));
                holder.startWave(R.drawable.detail_wave_blue);
                holder.wave.setVisibility(View.VISIBLE);
                holder.playing = false;
            } else {
                //默认的样式，
                holder.title.setTextColor(ResUtil.getColor(R.color.detail_item_text_color_default));
                holder.stopWave();
                holder.wave.setVisibility(View.INVISIBLE);
                holder.playing = false;
            }
            // selectedPos is consumed on its first bind, so a later rebind of the same position,
            // for example after scrolling, does not reapply the selected styling.
            if (position == selectedPos) {
                selectedPos = -1;
                holder.setSelectedState(true);
            }
            if (position == pendingPosition) {
                pendingPosition = -1;
            }
        }
    }


    /**
     * Inner, not static, so its state methods can read the adapter's playingPos, selectedPos,
     * normalTextColor and focusWaveRes.
     */
    public class ChannelViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView wave;
        public boolean playing;
        public View fatherView;
        public int position;
        /**
         * Set only by setActivatedState, which leaves it unchanged while playingPos is -1.
         */
        public boolean activated;

        public ChannelViewHolder(View v) {
            super(v);
        }

        //设置选中状态
        public void setSelectedState(boolean isSelected) {
            // focusHasFocus only feeds the debug log; the branches below query focus again.
            boolean focusHasFocus = itemView.hasFocus();
            if (BusinessConfig.DEBUG) {
                Log.d(TAG, activated + "==setSelected else==" + playingPos + ",isplaying =" + playing
                        + ",isSelected==" + isSelected + ",mSelectedPos==" + selectedPos + " focus: " + focusHasFocus);
            }
            // Selected: bold text, white when focused and the selected colour otherwise, and a
            // marquee started by selecting the title; the wave restarts white or blue only when
            // this row is playing.
            if (isSelected) {
                //设置加粗 ,
                title.getPaint().setFakeBoldText(true);
                boolean hasFocus = itemView.hasFocus();
                if (hasFocus) {
                    title.setTextColor(ResUtil.getColor(R.color.white));
                } else {
                    title.setTextColor(ResUtil.getColor(R.color.detail_item_text_color_select));
                }
                title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                title.setSelected(true);
                if (playing) {
                    if (hasFocus) {
                        startWave(R.drawable.detail_wave_white);
                    } else {
                        startWave(R.drawable.detail_wave_blue);
                    }
                }
            } else {
                // Not selected: an activated row keeps bold selected-colour text; a playing row
                // uses the white look only when it is also the selected position and unfocused,
                // and otherwise uses the inherited normalTextColor and focusWaveRes; any other row
                // gets plain default text.
                if (activated) {
                    title.getPaint().setFakeBoldText(true);
                    title.setTextColor(ResUtil.getColor(R.color.detail_item_text_color_select));
                    if (playing) {
                        startWave(R.drawable.detail_wave_blue);
                    }
                } else if (playing) {
                    title.getPaint().setFakeBoldText(false);

                    if (playingPos == selectedPos) {
                        if (!this.itemView.hasFocus()) {
                            title.setTextColor(ResUtil.getColor(R.color.white));
                            startWave(R.drawable.detail_wave_white);
                        } else {
                            title.setTextColor(normalTextColor);
                            startWave(focusWaveRes);
                        }
                    } else {
                        title.setTextColor(normalTextColor);
                        startWave(focusWaveRes);
                    }
                } else {
                    title.getPaint().setFakeBoldText(false);
                    title.setTextColor(ResUtil.getColor(R.color.detail_item_text_color_default));
                }
                // Any unselected state ends with end ellipsis and a deselected title, which stops
                // a running marquee.
                title.setEllipsize(TextUtils.TruncateAt.END);
                title.setSelected(false);
            }
        }

        /**
         * Applies the activation look for the row's current focus and touch mode; nothing changes,
         * not even activated, while no position is playing.
         */
        public void setActivatedState(boolean pIsActivated) {
            if (BusinessConfig.DEBUG) {
                Log.e(TAG, "isActivated: " + pIsActivated + ",mPlayingPos: " + playingPos + " select pos: " + selectedPos + " isPlaying: " + playing);
            }
            if (playingPos == -1) {
                Log.e(TAG, "setActivated channelAdapter== -1");
            } else {
                activated = pIsActivated;
                if (pIsActivated) {
                    // When activated, the bold white look with a white wave applies to a playing,
                    // unfocused row at the selected position, or to any focused row even if it is
                    // not playing; otherwise the styling is left as it was.
                    if (playing && playingPos == selectedPos && !itemView.hasFocus()) {
                        title.getPaint().setFakeBoldText(true);
                        title.setTextColor(ResUtil.getColor(R.color.white));
                        startWave(R.drawable.detail_wave_white);
                    } else if (itemView.hasFocus()) {
                        title.getPaint().setFakeBoldText(true);
                        title.setTextColor(ResUtil.getColor(R.color.white));
                        startWave(R.drawable.detail_wave_white);
                    }
                } else {
                    title.setSelected(false);

                    // When deactivated, a playing row outside touch mode stays white with a white
                    // wave; in touch mode, or when not playing, the text goes to the default
                    // colour, and a playing row still gets the white wave.
                    if (playing && !itemView.isInTouchMode()) {
                        title.getPaint().setFakeBoldText(false);
                        title.setTextColor(ResUtil.getColor(R.color.white));
                        startWave(R.drawable.detail_wave_white);
                    } else {
                        title.getPaint().setFakeBoldText(false);
                        title.setTextColor(ResUtil.getColor(R.color.detail_item_text_color_default));
                        if (playing) {
                            startWave(R.drawable.detail_wave_white);
                        }
                    }
                }
            }
        }


        /**
         * The drawable must be an animation list, since the background is cast to
         * AnimationDrawable without a check and started at once.
         */
        public void startWave(int waveDrawable) {
            wave.setBackgroundResource(waveDrawable);
            AnimationDrawable waveAnim = (AnimationDrawable) wave.getBackground();
            waveAnim.start();
        }

        /**
         * Does nothing when the background is not an AnimationDrawable, for example before
         * startWave has ever run on this view.
         */
        public void stopWave() {
            if (wave.getBackground() instanceof AnimationDrawable) {
                ((AnimationDrawable) wave.getBackground()).stop();
            }
        }

    }


}
