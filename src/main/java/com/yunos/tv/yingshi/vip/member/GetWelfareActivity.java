/*
 * Shows the welfare page for one package. onCreate reads package_id from the query of the launch
 * URI, loads a background image whose URL comes from remote config, and hosts a WelfareFragment
 * that receives package_id as an argument, plus a profile fragment. goToMyWelfare opens
 * YingshiKQBActivity for a logged-in user and starts the passport login UI otherwise.
 */
package com.yunos.tv.yingshi.vip.member;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.youku.passport.PassportManager;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.config.ConfigDispatcher;
import com.yunos.tv.yingshi.vip.activity.VipBaseActivity;
import com.yunos.tv.yingshi.vip.cashier.YingshiKQBActivity;
import com.yunos.tv.yingshi.vip.member.form.VipProfileFragment;
import com.yunos.tv.yingshi.vip.member.fragment.WelfareFragment;
import com.yunos.tv.yingshi.vip.util.VipUtils;
import com.yunos.tv.yingshi.boutique.R;

public class GetWelfareActivity extends VipBaseActivity {

    /**
     * Fallback passed to getConfig when the background key has no configured value.
     */
    public static final String MEMBERINF_BG = "";
    public static final String MEMBERINF_BG_KEY = "vip_member_info_bg";
    String packageId = "";
    private Fragment profileFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_welfare);
        // Without a data URI there is no package_id, so the page finishes and returns before
        // anything below reads the URI; a URI that lacks the parameter leaves packageId null.
        if (getIntent().getData() == null) {
            VipUtils.showToast(this, "需要传入必要的参数package_id");
            finish();
            return;
        }
        packageId = getIntent().getData().getQueryParameter("package_id");
        final Button switchButton = (Button) findViewById(R.id.member_switch_btn);
        // On focus the button turns bold and scales to 1.12 over 200 ms; losing focus restores the
        // normal typeface and scale 1.0.
        switchButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    switchButton.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    switchButton.setTypeface(Typeface.DEFAULT);
                }
                if(hasFocus) {
                    ViewCompat.animate(v).scaleX(1.12f).scaleY(1.12f)
                            .setDuration(200L).start();
                }else {
                    ViewCompat.animate(v).scaleX(1.0f).scaleY(1.0f)
                            .setDuration(200L).start();
                }
            }
        });
        ImageView welfareBg = (ImageView) findViewById(R.id.vip_getwelfare_bg);
        ImageLoader.with(this).load(ConfigDispatcher.getInstance().getConfig("yingshi_vip_orange_group", MEMBERINF_BG_KEY, MEMBERINF_BG)).into(welfareBg).start();
        // An existing fragment is looked up first so that a recreated activity, whose
        // FragmentManager restores the fragment, does not add a second one;
        // commitAllowingStateLoss lets the add go ahead even after state has been saved.
        WelfareFragment fragment = (WelfareFragment) getFragmentManager().findFragmentById(R.id.vip_get_welfare_layout);
        if(fragment == null) {
            fragment = new WelfareFragment();
            Bundle bundle = new Bundle();
            bundle.putString("package_id", packageId);
            fragment.setArguments(bundle);
            getFragmentManager().beginTransaction().add(R.id.vip_get_welfare_layout, fragment).commitAllowingStateLoss();
        }
        setupProfileFragment();
    }

    //个人信息设置
    private void setupProfileFragment(){
        // The helper adds the profile fragment into the given container and returns it.
        profileFragment = VipProfileFragment.addVipUserFragment(getFragmentManager(),
                R.id.vip_profile_fragment);
    }

    public void goToMyWelfare(View view) {
        // Logged-in users go straight to the welfare list; others get the login screen, tagged
        // with this page's name.
        if(PassportManager.getInstance().isLogin()) {
            startActivity(new Intent(this, YingshiKQBActivity.class));
        } else {
            PassportManager.getInstance().launchLoginUI(this, "GetWelfareActivity");
        }
    }

    @Override
    public String getPageSpm() {
        return "a2o4r.vipclub.0.0";
    }

    @Override
    public String getPageName() {
        return "TboMemberCenter";
    }
}
