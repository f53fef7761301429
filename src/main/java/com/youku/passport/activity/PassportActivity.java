/*
 * Hosts the login pages, each a BaseFragment in R.id.passport_content. onCreate picks the first
 * page from the extras, and showPage swaps pages. Key presses and back presses reach the current
 * page first, and only when it declines do they go to the activity. When the activity finishes,
 * PassportManager.onLoginUiFinished is called.
 */
package com.youku.passport.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.youku.passport.PassportManager;
import com.youku.passport.fragment.BaseFragment;
import com.youku.passport.fragment.MobileLoginFragment2;
import com.youku.passport.fragment.QrCodeLoginFragment;
import com.youku.passport.misc.Constants;
import com.yunos.tv.yingshi.boutique.R;

/**
 * The login screen. Its extras choose the first page: destinationId 3 the mobile code login,
 * otherwise the QR code login (action "modify_info": the QR code that changes the user's info).
 * A login ends it with RESULT_OK and the extra isLogin.
 */
public class PassportActivity extends FragmentActivity {

    /**
     * The QR login page class, used as the first page for every destination but the mobile login.
     */
    public static Class<? extends BaseFragment> getQrFragment() {
        return QrCodeLoginFragment.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passport_activity);
        // After a recreation the FragmentManager restores the shown page itself; adding one again
        // would stack a second page.
        if (savedInstanceState == null) {
            // Without extras the destination falls back to PASSPORT_LOGIN_FRAGMENT, so the QR page
            // opens.
            Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            int destination = args.getInt("destinationId", Constants.PASSPORT_LOGIN_FRAGMENT);
            showPage(destination == Constants.PASSPORT_MOBILE_LOGIN_FRAGMENT ? MobileLoginFragment2.class
                    : getQrFragment(), args, false);
        }
    }

    public void showPage(Class<? extends BaseFragment> page, Bundle args, boolean addToBackStack) {
        // The fragment is built from its class name, and args becomes its arguments; null gives an
        // empty Bundle.
        Fragment fragment = Fragment.instantiate(this, page.getName(), args != null ? args : new Bundle());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.passport_content, fragment);
        // Named by the page's simple class name; the back press then returns to the page it
        // replaced.
        if (addToBackStack) {
            transaction.addToBackStack(page.getSimpleName());
        }
        // commit throws IllegalStateException once the activity's state has been saved, so pages
        // must be shown before that.
        transaction.commit();
    }

    private BaseFragment getCurrentPage() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.passport_content);
        // Null when nothing is shown or the fragment isn't a BaseFragment.
        return fragment instanceof BaseFragment ? (BaseFragment) fragment : null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BaseFragment page = getCurrentPage();
        // && binds tighter than ||, so super.onKeyDown runs only when there is no page or the page
        // didn't consume the key.
        return page != null && page.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        BaseFragment page = getCurrentPage();
        if (page == null || !page.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recreation for a configuration change doesn't count; the finish is reported only when
        // the screen really closes.
        if (isFinishing()) {
            PassportManager.getInstance().onLoginUiFinished();
        }
    }
}
