package com.yunos.tv.yingshi.vip.member.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yunos.tv.yingshi.vip.member.form.model.VIPMemberCardInfo;

/**
 * The profile page's content: the member's card of the argument "content" (the name, the card
 * and the date it ends).
 */
public class ContentFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        Object content = getArguments() != null ? getArguments().getSerializable("content") : null;
        if (content instanceof VIPMemberCardInfo.MemberInfoBean) {
            VIPMemberCardInfo.MemberInfoBean card = (VIPMemberCardInfo.MemberInfoBean) content;
            text.setText(card.nickName + "\n" + card.cardName + "\n" + card.expireDate);
        }
        return text;
    }
}
