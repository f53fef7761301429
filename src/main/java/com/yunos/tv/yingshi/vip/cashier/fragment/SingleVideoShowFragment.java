/*
 * Fills in a single video's buy page, using the layout inflated here and views looked up in
 * onViewCreated. onActivityCreated runs after the view exists and reads the inherited
 * productModel. The name and price always come from the product. The rental period and QR code are
 * shown only when the product has payInfo, and the QR code also needs the qrcodePresenter
 * inherited from QrcodeFragment.
 */
package com.yunos.tv.yingshi.vip.cashier.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yunos.tv.yingshi.boutique.R;
import com.yunos.tv.yingshi.vip.cashier.model.SingleVideoProductInfo;

/**
 * The single video's buy page: its name, price (in yuan) and rental period, and the QR code of
 * its buy link.
 */
public class SingleVideoShowFragment extends QrcodeFragment {
    private TextView nameView;
    private TextView priceView;
    private TextView periodView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vip_fragment_single_video_show, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views are looked up here so that onActivityCreated, which runs later, can fill them
        // in.
        nameView = (TextView) view.findViewById(R.id.vip_single_video_name);
        priceView = (TextView) view.findViewById(R.id.vip_single_video_price);
        periodView = (TextView) view.findViewById(R.id.vip_single_video_period);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any other product model leaves the views as they are in the layout.
        if (!(productModel instanceof SingleVideoProductInfo)) {
            return;
        }
        SingleVideoProductInfo product = (SingleVideoProductInfo) productModel;
        nameView.setText(product.name);
        // getVipPrice is formatted into the price string resource, so how the price is worded is
        // decided by the resource.
        priceView.setText(getString(R.string.vip_single_video_price, product.getVipPrice()));
        // Without payInfo there is neither a period text nor a QR code; the name and price are
        // still shown.
        if (product.payInfo != null) {
            periodView.setText(product.payInfo.periodText);
            if (qrcodePresenter != null) {
                // The QR link is built from the buy link, the page name and payInfo, and null is
                // passed as the second argument of showLink.
                qrcodePresenter.showLink(product.createQrcodeUrl(product.payInfo.buyLink, getPageName(), product.payInfo), null);
            }
        }
    }
}
