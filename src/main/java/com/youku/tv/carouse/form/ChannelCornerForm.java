package com.youku.tv.carouse.form;

import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.raptor.framework.RaptorContext;
import com.youku.tv.carouse.entity.ECarouselChannel;
import com.yunos.tv.yingshi.boutique.R;

/**
 * The full-screen corner label of the playing channel. Its type comes from the config
 * (home_carousel_corner_type): 1 shows the channel's number and name, another type its name alone.
 */
public class ChannelCornerForm extends BaseCarouselForm {
    private final int cornerType;
    private final TextView nameView;

    public ChannelCornerForm(RaptorContext context, ViewGroup viewGroup, int cornerType) {
        super(context, viewGroup);
        this.cornerType = cornerType;
        rootView = inflater.inflate(R.layout.form_carousel_corner, null);
        nameView = (TextView) rootView.findViewById(R.id.carousel_corner_name);
    }

    public void setChannel(ECarouselChannel channel) {
        nameView.setText(cornerType == 1 ? channel.getSerialNumText() + " " + channel.name : channel.name);
    }
}
