package com.yunos.tv.yingshi.vip.member.form;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.passport.PassportManager;
import com.youku.passport.UserInfo;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.yingshi.boutique.R;

/**
 * The signed-in user on the VIP pages: the nickname (or the sign-in prompt) and the membership's
 * description. A sign-in or sign-out while the page shows (the page's own QR code) shows at once.
 */
public class VipProfileFragment extends Fragment implements LoginManager.OnAccountStateChangedListener {
    private TextView nameView;
    private TextView desView;
    private String vipDes;

    /** Adds the user's fragment to the container (once) and returns it. */
    public static Fragment addVipUserFragment(FragmentManager manager, int containerId) {
        Fragment fragment = manager.findFragmentById(containerId);
        if (fragment == null) {
            fragment = new VipProfileFragment();
            manager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vip_fragment_profile, container, false);
        nameView = (TextView) view.findViewById(R.id.vip_profile_name);
        desView = (TextView) view.findViewById(R.id.vip_profile_des);
        LoginManager.instance().registerLoginChangedListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        LoginManager.instance().unregisterLoginChangedListener(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        onAccountStateChanged();
        desView.setText(vipDes);
    }

    /** Names the signed-in user, else asks to sign in. */
    @Override
    public void onAccountStateChanged() {
        UserInfo user = PassportManager.getInstance().isLogin() ? PassportManager.getInstance().getUserInfo() : null;
        nameView.setText(user != null && !TextUtils.isEmpty(user.nickname) ? user.nickname : getString(R.string.vip_profile_not_login));
    }

    /** The membership's description, as the cashier desk answers it. */
    public void updateVipDes(String des) {
        vipDes = des;
        if (desView != null) {
            desView.setText(des);
        }
    }
}
