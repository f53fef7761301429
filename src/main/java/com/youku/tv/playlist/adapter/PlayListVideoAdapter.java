/*
 * Shows play-list videos in a RecyclerView, either as plain text cells or as item views built by
 * the host's item factory, depending on the item style. Each setItems call turns the raw list into
 * ENode entries that carry the title, a duration tip, an action object and the picture URL, and
 * binding reads only those nodes. Text cells show a speaker icon before the title and animate it
 * on the playing row; factory items receive the node with a resized image URL and a playing flag.
 * The adapter type must be set before setItems, because the node titles are chosen when the nodes
 * are built.
 */
package com.youku.tv.playlist.adapter;

import com.yunos.tv.common.log.Logger2;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.youku.raptor.foundation.xjson.impl.XJsonObject;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.focus.effect.helper.FocusHelper;
import com.youku.raptor.framework.model.Item;
import com.youku.raptor.framework.model.entity.EData;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.leanback.GridLayoutManager;
import com.youku.tv.detail.entity.PlayListVideoInfo;
import com.youku.tv.detail.utils.DetailHelper;
import com.youku.tv.detail.widget.sequence.AnimatableTextView;
import com.youku.tv.detail.widget.sequence.DrawableSpan;
import com.youku.tv.playlist.PlayListActivity;
import com.youku.uikit.item.ItemBase;
import com.youku.uikit.model.entity.EExtra;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.youku.uikit.register.ItemRegister;
import com.yunos.tv.image.url.ImageUrlBuilder;
import com.yunos.tv.util.ResUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import com.yunos.tv.yingshi.boutique.R;

public class PlayListVideoAdapter extends BasePlayListAdapter {

    public static final String TAG = "PlayListVideoAdapter";

    /**
     * Values compared with adapterType: PROGRAM puts the show name and subtitle into the nodes,
     * and any other value puts the plain title.
     */
    public static String TYPE_VIDEO = "VIDEO";
    public static String TYPE_PROGRAM = "PROGRAM";
    private String adapterType;
    private FocusHelper focusHelper;
    /**
     * True when the device runs below Android 4.2 (API 17); set once in the constructor.
     */
    private boolean legacyMode = false;

    /**
     * Holder for the text style, where the item view is itself the AnimatableTextView.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        AnimatableTextView textView = null;
        /**
         * The plain title, kept so setWaveAnim can rebuild the text with or without the icon
         * prefix.
         */
        String title = null;
        /**
         * Decides in setSelectedState whether the wave animation is shown.
         */
        private boolean playing = false;

        public VideoViewHolder(View itemView) {
            super(itemView);
            textView = (AnimatableTextView) itemView;
        }

        /**
         * Stores the title and shows it as plain text, using the focused or the normal colour.
         */
        public void setTitle(String title, boolean haveFocus) {
            this.title = title;
            this.textView.setText(this.title);
            if (haveFocus) {
                textView.setTextColor(ResUtil.getColor(R.color.detail_text_state1));
            } else {
                textView.setTextColor(ResUtil.getColor(R.color.tui_text_color_nromal));
            }
        }

        // 在标题前插入播放图标并启动动画
        public void setWaveAnim(boolean animOn, int drawableId, boolean animColor) {
            // The text becomes two spaces plus the title, and the first space is covered by a 15
            // dp square icon span, so for "News" the string is "  News" with the icon at index 0.
            // The animation is restarted and not just started; with no title, or with animOn false
            // or animColor true, it is stopped instead.
            if (animOn && !animColor) {
                if (!TextUtils.isEmpty(title)) {
                    String text = "  " + title;
                    Drawable speaker = itemView.getContext().getResources().getDrawable(drawableId);
                    speaker.setBounds(0, 0, DetailHelper.dpToPx(15), DetailHelper.dpToPx(15));
                    SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
                    spannableString.setSpan(new DrawableSpan(speaker, 2, 0.0f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(spannableString);
                    textView.stopAnim();
                    textView.startAnim();
                } else {
                    textView.stopAnim();
                }
            } else {
                textView.stopAnim();
                textView.setText(title);
            }


        }

        /**
         * Focused: bold white text, with the white icon only when playing. Unfocused: bold playing
         * colour when playing, otherwise 60 percent white regular text, with the blue icon only
         * when playing.
         */
        public void setSelectedState(boolean hasFocus) {
            if (hasFocus) {
                setBoldText(true);
                setTextColorRes(ResUtil.getColor(R.color.white));
                setWaveAnim(playing, R.drawable.detail_wave_white, false);
            } else {
                setBoldText(false);
                if (playing) {
                    setBoldText(true);
                    setTextColorRes(ResUtil.getColor(R.color.detail_playing));
                } else {
                    setTextColorRes(ResUtil.getColor(R.color.white_opt60));
                }
                setWaveAnim(playing, R.drawable.detail_wave_blue, false);
            }
        }

        public void setTextColorRes(int textColorRes) {
            textView.setTextColor(textColorRes);
        }

        public void setBoldText(boolean bolder) {
            if (bolder) {
                textView.getPaint().setFakeBoldText(true);
            } else {
                textView.getPaint().setFakeBoldText(false);
            }
        }
    }

    /**
     * Holder for factory-built items; it carries no fields of its own, and binding goes through
     * the item view itself.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public PlayListVideoAdapter(RaptorContext context, PlayListActivity.ChildEventListener listener, FocusHelper focusHelper) {
        super(context, listener);
        try {
            // Before API 17 legacyMode is true; the try block catches any exception from this
            // check and only prints it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                legacyMode = true;
            } else {
                legacyMode = false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        this.focusHelper = focusHelper;
        Logger2.debug(TAG, "==PlayListVideoAdapter==" + legacyMode);
    }

    /**
     * Nodes are rebuilt on every item change, so getNodes and onBindViewHolder always see the list
     * that was set last.
     */
    @Override
    public void setItems(List<? extends Object> items) {
        super.setItems(items);
        rebuildNodes();
    }

    public List<ENode> getNodes() {
        return nodes;
    }

    /**
     * Parallel to the inherited items list, holding only the PlayListVideoInfo entries; other
     * object types are skipped, so indices can differ from items when the list is mixed.
     */
    protected List<ENode> nodes = new ArrayList<>();

    /**
     * -1 until setItemStyle is called; only 3 selects text cells in onCreateViewHolder.
     */
    private int itemStyle = -1;

    /**
     * Same conversion as rebuildNodes, but static and with the type passed in; it returns a new
     * list and leaves the adapter's nodes untouched, and a null or empty input gives an empty
     * list.
     */
    public static List<ENode> convertToNodes(List<? extends Object> items, String type) {
        List<ENode> nodes = new ArrayList<>();
        if (items == null || items.size() == 0) {
            return nodes;
        }
        for (Object value : items) {
            if (value instanceof PlayListVideoInfo) {
                PlayListVideoInfo info = (PlayListVideoInfo) value;
                if (info != null) {
                    ENode node = new ENode();
                    node.level = 3;
                    node.type = String.valueOf(ItemRegister.TYPE_SHORT_VIDEO);
                    node.data = new EData();
                    EItemClassicData data = new EItemClassicData();
                    node.data.s_data = data;
                    data.customData = info;
                    if (TYPE_PROGRAM.equals(type)) {
                        data.title = info.showName;
                        data.subtitle = info.showSubTitle;
                    } else {
                        data.title = info.title;
                    }
                    // The action object holds programId under the key "a"; a JSONException is
                    // printed and the node is still added.
                    JSONObject jobAction = new JSONObject();
                    try {
                        jobAction.put("a", info.programId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //add tiptime
                    if (!TextUtils.isEmpty(info.seconds)) {
                        // A duration tip is attached only when seconds parses to a positive value
                        // under 100 hours, since formatDuration returns null otherwise.
                        long time = parseSeconds(info.seconds);
                        com.yunos.tv.common.log.Logger2.debug(TAG, "tiptime=" + time);
                        if (time > 0) {
                            data.tipString = formatDuration(time);
                        }
                    }

                    data.extra = new EExtra();
                    data.extra.xJsonObject = new XJsonObject(jobAction);
                    // bizType is PROGRAM for every node, whatever the adapter type.
                    data.bizType = "PROGRAM";
                    data.bgPic = info.picUrl;
                    nodes.add(node);

                }
            }
        }
        return nodes;
    }

    /**
     * Reads adapterType as it is at call time, so calling setAdapterType after setItems does not
     * change titles until the next setItems.
     */
    private void rebuildNodes() {
        nodes.clear();
        for (Object value : items) {
            if (value instanceof PlayListVideoInfo) {
                PlayListVideoInfo info = (PlayListVideoInfo) value;
                if (info != null) {
                    ENode node = new ENode();
                    node.level = 3;
                    node.type = String.valueOf(ItemRegister.TYPE_SHORT_VIDEO);
                    node.data = new EData();
                    EItemClassicData data = new EItemClassicData();
                    node.data.s_data = data;
                    data.customData = info;
                    if (TYPE_PROGRAM.equals(adapterType)) {
                        data.title = info.showName;
                        data.subtitle = info.showSubTitle;
                    } else {
                        data.title = info.title;
                    }
                    JSONObject jobAction = new JSONObject();
                    try {
                        jobAction.put("a", info.programId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //add tiptime
                    if (!TextUtils.isEmpty(info.seconds)) {
                        long time = parseSeconds(info.seconds);
                        com.yunos.tv.common.log.Logger2.debug(TAG, "tiptime=" + time);
                        if (time > 0) {
                            data.tipString = formatDuration(time);
                        }
                    }
                    data.extra = new EExtra();
                    data.extra.xJsonObject = new XJsonObject(jobAction);
                    data.bizType = "PROGRAM";
                    data.bgPic = info.picUrl;
                    nodes.add(node);

                }
            }
        }
    }

    public void setAdapterType(String adapterType) {
        this.adapterType = adapterType;
        Logger2.debug(TAG, "==adapterType==" + this.adapterType);
    }

    /**
     * Zero, negative, or 100 hours (360000) and above return null. Under one hour
     * uses mm:ss, so 125 gives "02:05", and 3725 gives "01:02:05".
     */
    public static String formatDuration(long seconds) {
        String durationStr = null;
        try {

            // The upper bound keeps the hour field to two digits in the "%02d:" prefix.
            if (seconds >= 100 * 3600 || seconds <= 0) {
                Logger2.verbose("AbstractView", "getDurationStr: duration too large or zero");
            } else {
                long hours = seconds / 3600;
                // Formatting in GMT treats the value as a plain duration, so no local time-zone
                // offset is added; "mm:ss" keeps only minutes within the hour, and whole hours are
                // added as the prefix.
                SimpleDateFormat sdf = new SimpleDateFormat("mm:ss", Locale.CHINA);
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                durationStr = sdf.format(seconds * 1000);
                if (hours > 0) {
                    durationStr = String.format(Locale.CHINA, "%02d:", hours) + durationStr;
                }
            }
        } catch (Throwable tr) { /*nop*/}
        return durationStr;
    }

    /**
     * The float cast truncates, so "12.7" gives 12, and text that does not parse gives 0 after the
     * exception is printed.
     */
    private static long parseSeconds(String time) {
        long seconds = 0;
        try {
            if (!TextUtils.isEmpty(time)) {
                float p = Float.valueOf(time);
                seconds = (long) p;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return seconds;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        RecyclerView.ViewHolder holder = null;
        // The text style makes an AnimatableTextView holder; any other style asks the host's item
        // factory for an item of this view type, sized 362.7 by 106.67 dp.
        if (itemStyle == 3) {
            view = createTextView();
            holder = new VideoViewHolder(view);
            view.setTag(holder);
        } else {
            // The host's shared item parameters get mode 0 before the factory builds the item.
            host.getItemParam().mode = 0;
            Item item = host.getItemFactory().createItem(host, viewType);
            item.setLayoutParams(new GridLayoutManager.LayoutParams(DetailHelper.dpToPx(362.7f),
                    DetailHelper.dpToPx(106.67f)));
            holder = new ItemViewHolder(item);
            item.setTag(holder);
        }
        return holder;
    }

    public void setItemStyle(int itemStyle) {
        this.itemStyle = itemStyle;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Logger2.verbose(TAG, "onBindViewHolder:" + position + " size:" + nodes.size());
        // Positions beyond the node list are skipped and leave the row as it was.
        if (nodes.size() > 0 && position < nodes.size()) {
            ENode node = nodes.get(position);
            if (holder instanceof VideoViewHolder) {
                EItemClassicData itemChannelData = (EItemClassicData) node.data.s_data;
                VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                videoViewHolder.setTitle(itemChannelData.title, false);
                videoViewHolder.playing = false;
                // setSelectedState draws the unfocused look first, then the playing row gets its
                // icon replaced by wave_blue and a restarted animation, while other rows get the
                // plain title with the animation stopped.
                if (position == playingPos) {
                    videoViewHolder.playing = true;
                    videoViewHolder.setSelectedState(false);
                    videoViewHolder.setWaveAnim(true, R.drawable.wave_blue, false);
                } else {
                    videoViewHolder.playing = false;
                    videoViewHolder.setSelectedState(false);
                    videoViewHolder.setWaveAnim(false, R.drawable.wave_blue, false);
                }
            } else {
                if (holder.itemView == null) return;

                ItemBase itemView = (ItemBase) holder.itemView;
                // bgPic in the stored node is overwritten with a URL resized to the item's 362.7
                // by 106.67 dp before the node is bound.
                if (node != null && node.data != null && node.data.s_data != null) {
                    EItemClassicData itemChannelData = (EItemClassicData) node.data.s_data;
                    itemChannelData.bgPic = ImageUrlBuilder.build(itemChannelData.bgPic, DetailHelper.dpToPx(362.7f), DetailHelper.dpToPx(106.67f));
                }
                itemView.bindData(node);
                if (position == playingPos) {
                    itemView.setPlayingState(true);
                } else {
                    itemView.setPlayingState(false);
                }
            }
        }


    }

    @Override
    public int getItemViewType(int position) {
        // Any positive style reports view type 3; the default -1 reports the short-video item
        // type.
        return itemStyle > 0 ? 3 : ItemRegister.TYPE_SHORT_VIDEO;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Only factory items are unbound on recycle; text cells keep their text until the next
        // bind.
        if (holder.itemView instanceof Item) {
            ((Item) holder.itemView).unbindData();
        }
    }

    /**
     * Builds a 178 by 104 dp focusable text cell of up to three lines, with the list selector as
     * background and the inherited focus effect applied.
     */
    private View createTextView() {

        final AnimatableTextView textView = new AnimatableTextView(host.getContext());
        textView.setLayoutParams(new GridLayoutManager.LayoutParams(DetailHelper.dpToPx(178f),
                DetailHelper.dpToPx(104f)));
        textView.setFocusable(true);
        textView.setLines(3);
        textView.setBackgroundResource(R.drawable.play_list_video_selector);
        textView.setLineSpacing(8.4f, 1f);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(ResUtil.getColor(R.color.white_opt60));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(ResUtil.getDimensionPixelSize(R.dimen.yingshi_dp_18), 0, ResUtil.getDimensionPixelSize(R.dimen.yingshi_dp_18), 0);
        applyFocusEffect(textView);
        textView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The tag is read when focus changes, so it relies on onCreateViewHolder setting
                // the VideoViewHolder as the tag right after this view is created.
                Object tag = v.getTag();
                if (tag instanceof VideoViewHolder) {
                    VideoViewHolder viewHolder = (VideoViewHolder) tag;
                    viewHolder.setSelectedState(hasFocus);
                }
            }
        });
        return textView;
    }


}
