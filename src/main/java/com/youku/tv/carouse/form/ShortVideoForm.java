package com.youku.tv.carouse.form;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.raptor.framework.RaptorContext;
import com.youku.tv.carouse.entity.ECarouselVideo;
import com.yunos.tv.yingshi.boutique.R;

/**
 * The full-screen overlay of a short video a channel plays (a video of show type 2): its name,
 * its detail, and a button that selects it to play.
 */
public class ShortVideoForm extends BaseCarouselForm {
    private final TextView nameView;
    private final View detailView;
    private final View selectButton;
    private ECarouselVideo video;

    public ShortVideoForm(RaptorContext context, ViewGroup viewGroup) {
        super(context, viewGroup);
        rootView = inflater.inflate(R.layout.form_carousel_short_video, null);
        nameView = (TextView) rootView.findViewById(R.id.short_video_name);
        detailView = rootView.findViewById(R.id.short_video_detail);
        selectButton = rootView.findViewById(R.id.short_video_select);
    }

    public void bindVideo(ECarouselVideo video) {
        this.video = video;
        nameView.setText(video.name);
        setDetailVisible(true);
    }

    public ECarouselVideo getSelectedVideo() {
        return video;
    }

    public boolean isSelectButtonFocused() {
        return selectButton.isFocused();
    }

    public void setDetailVisible(boolean visible) {
        detailView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
