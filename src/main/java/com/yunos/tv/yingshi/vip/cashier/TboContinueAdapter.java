/*
 * Binds a list of tip-card entries to RecyclerView rows, and each row is a RecommendView that
 * shows one card. The constructor builds one recommend handler, and every row shares it. Each bind
 * gives its row a fresh copy of the stored TBS info with fixed click fields. A click anywhere on a
 * row is passed on to that row's RecommendView.
 */
package com.yunos.tv.yingshi.vip.cashier;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yunos.tv.util.ResUtil;
import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.yingshi.vip.adapter.BaseRecyclerAdapter;
import com.yunos.tv.yingshi.vip.adapter.BaseViewHolder;
import com.yunos.tv.yingshi.vip.cashier.entity.YingshiHomeRecommendHandler;
import com.yunos.tv.yingshi.vip.cashier.entity.YingshiHomeTipCardInfo;
import com.yunos.tv.yingshi.vip.cashier.widget.RecommendView;
import com.yunos.tv.yingshi.boutique.R;

public class TboContinueAdapter extends BaseRecyclerAdapter<YingshiHomeTipCardInfo> {

    private TBSInfo tbsInfo;
    private Context context;
    private YingshiHomeRecommendHandler recommendHandler;

    public TboContinueAdapter(TBSInfo tbsInfo, Context context) {
        this.tbsInfo = tbsInfo;
        this.context = context;
        // Created once here and handed to every bound row, so all rows share the same handler and
        // the same click name.
        this.recommendHandler = new YingshiHomeRecommendHandler(context, tbsInfo, "click_retain_member_operate");
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        View view = ResUtil.inflate(R.layout.item_tbo_continue, (ViewGroup) null);
        return new TboContinueViewHolder(view);
    }

    @Override
    public void onBindItemHolder(final RecyclerView.ViewHolder holder, int position) {
        final YingshiHomeTipCardInfo tipCardInfo = getDataList().get(position);
        // This is set before the null check, so a null entry still gets the listener. Such a row
        // is otherwise left showing whatever its recycled holder last showed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TboContinueViewHolder) holder).recommendView.performClick();
            }
        });
        if (tipCardInfo != null) {
            // Stores the adapter position on the entry itself before the entry is passed to
            // updateRecommend.
            tipCardInfo.position = position;

            RecommendView recommend = ((TboContinueViewHolder) holder).recommendView;
            final TextView scoreView = ((TboContinueViewHolder) holder).scoreView;

            recommend.setImageDefault(ResUtil.getResources().getDrawable(R.drawable.item_default_bg));

            recommend.setRecommendHandler(recommendHandler);

            // Made fresh on each bind, so setting the two click fields below does not change the
            // adapter's own tbsInfo.
            TBSInfo clickTbsInfo = new TBSInfo(this.tbsInfo);
            clickTbsInfo.tbsFromInternal = "cancel_month";
            clickTbsInfo.tbsClickName = "click_retain_member_operate";
            recommend.setTBSInfo(clickTbsInfo);

            recommend.updateRecommend(tipCardInfo);
            recommend.setCardMask(false);
        }
    }

    public class TboContinueViewHolder extends BaseViewHolder {
        RecommendView recommendView;
        TextView scoreView;

        public TboContinueViewHolder(View itemView) {
            super(itemView);
            recommendView = (RecommendView) itemView.findViewById(R.id.item_layout);
            scoreView = (TextView) itemView.findViewById(R.id.item_yingshi_db_score);
        }
    }
}
