/*
 * Member profile page that listens to two repositories obtained from BaseRepository.getInstance
 * with ids 20000 and 30000 and renders their results. Results arrive through
 * OnResultChangeListener and are posted to the UI thread. Code 3 carries a Boolean that sets
 * isYouke and toggles the bind area. Code 2 carries the content, which is shown in a
 * ContentFragment or as an empty state. onResume asks both repositories to refresh and onDestroy
 * unregisters from both. D-pad keys trigger bindYouke or scroll a recycler view to its first or
 * last item, and analytics events mark page and button exposure and bind clicks.
 */
package com.yunos.tv.yingshi.vip.member;

import android.os.Bundle;
import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.yunos.tv.ut.UtManager;
import com.yunos.tv.yingshi.vip.Helper.ScmHelper;
import com.yunos.tv.yingshi.vip.Helper.VipJumpHelper;
import com.yunos.tv.yingshi.vip.activity.VipBaseActivity;
import com.yunos.tv.yingshi.vip.member.form.repository.BaseRepository;
import com.yunos.tv.yingshi.vip.member.form.repository.IDRepository;
import com.yunos.tv.yingshi.vip.member.form.repository.YoukeModeRepoSitory;
import com.yunos.tv.yingshi.vip.member.fragment.ContentFragment;
import com.yunos.tv.yingshi.vip.util.ActivityUtil;

import java.io.Serializable;
import com.yunos.tv.yingshi.boutique.R;

public class ProfileActivity extends VipBaseActivity implements BaseRepository.OnResultChangeListener {
    IDRepository idRepository;
    YoukeModeRepoSitory youkeRepository;
    Group bindArea;
    /**
     * ORed with isYouke in the code-3 handler to decide whether the bind area shows.
     */
    boolean bindEnabled = false;
    boolean isYouke = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_activity_profile);
        bindArea = (Group)findViewById(R.id.vip_profile_bind_area);
        // The casts require that the repository returned for each id is of that type; any other
        // type throws ClassCastException in onCreate.
        idRepository = (IDRepository) BaseRepository.getInstance(20000,1L);
        idRepository.registerStickyListener(this);
        // The intent extra sets the initial visibility and defaults to hidden; a later code-3
        // result overrides it. INVISIBLE keeps the area's layout space.
        isYouke = getIntent().getBooleanExtra("isYouke",false);

        if (isYouke) {
            bindArea.setVisibility(View.VISIBLE);
        }else {
            bindArea.setVisibility(View.INVISIBLE);
        }
        youkeRepository = (YoukeModeRepoSitory) BaseRepository.getInstance(30000,1L);
        youkeRepository.registerStickyListener(this);
        initViews();
        // Page exposure event, sent once per activity creation.
        ScmHelper.Builder builder = new ScmHelper.Builder("exp_membership_page",getPageName(),"",getTBSInfo()).appendAll();
        UtManager.getInstance().sendTbsEventFull(builder.pageName,builder.pageId,builder.params,getTBSInfo());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both repositories refresh on every resume, so data changed while the page was in the
        // background shows on return.
        if (youkeRepository != null)
        youkeRepository.checkTboMemberInfo(null);
        if (idRepository != null) idRepository.forceRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the repositories from calling back into this finished activity.
        if (idRepository != null) idRepository.unRegisterListener(this);
        if (youkeRepository != null) youkeRepository.unRegisterListener(this);
    }

    @Override
    public void OnResultChangeListener(final int resultCode, final Object result) {
        // The destroyed check runs on the caller's thread before posting; the posted Runnable does
        // not check again.
        if(!ActivityUtil.isDestroyed(this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (resultCode == 3 && result instanceof Boolean) {
                        isYouke = (Boolean) result;
                        setBindVisible(bindEnabled || isYouke);
                    }
                    if (resultCode == 2) {
                        hideLoading();
                        // A null result shows the empty view. A non-null result that is not
                        // Serializable is ignored, which leaves loading hidden and no content
                        // shown.
                        if (result == null) {
                            showEmpty((ViewGroup) findViewById(R.id.root));
                        } else {
                            if (result instanceof Serializable) {
                                ContentFragment contentFragment = new ContentFragment();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("content", (Serializable) result);
                                contentFragment.setArguments(bundle);
                                // Add on the first result and replace afterwards, so repeated
                                // refreshes keep a single ContentFragment: an add still pending
                                // is committed first, else a second result adds a second one.
                                getFragmentManager().executePendingTransactions();
                                if (getFragmentManager().findFragmentById(R.id.content) == null) {
                                    getFragmentManager().beginTransaction().add(R.id.content, contentFragment).commitAllowingStateLoss();

                                } else {
                                    getFragmentManager().beginTransaction().replace(R.id.content, contentFragment).commitAllowingStateLoss();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * The exposure event fires on every call with visible true, so repeated code-3 results log
     * repeatedly.
     */
    public void setBindVisible(boolean visible) {
        if (visible) {
            bindArea.setVisibility(View.VISIBLE);
            ScmHelper.Builder builder = new ScmHelper.Builder("exp_bind_button",getPageName(),"",getTBSInfo()).appendAll();
            UtManager.getInstance().sendTbsEventFull(builder.pageName,builder.pageId,builder.params,getTBSInfo());
        }  else bindArea.setVisibility(View.INVISIBLE);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // ACTION_MULTIPLE events skip all three branches. The center key binds only while isYouke
        // is true and otherwise goes to super.
        if (event.getAction() != KeyEvent.ACTION_MULTIPLE && keyCode == KeyEvent.KEYCODE_DPAD_CENTER && isYouke) {
            //bind
            bindYouke(null);
            handled = true;
        } else if (event.getAction() != KeyEvent.ACTION_MULTIPLE && keyCode == KeyEvent.KEYCODE_DPAD_LEFT ) {
            RecyclerView recyclerView = (RecyclerView)findViewById(R.id.vip_base_recycler_view);
            // With no list, or a list that has no children, the key goes to the default handling
            // in super.
            if (recyclerView == null) {
                return super.onKeyDown(keyCode, event);
            }
            if(recyclerView != null && recyclerView.getChildCount() == 0) return super.onKeyDown(keyCode, event);
            // Scrolls to the first item but reports the key as not handled, unlike the right-key
            // branch.
            recyclerView.smoothScrollToPosition(0);
            handled = false;
        } else if (event.getAction() != KeyEvent.ACTION_MULTIPLE && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            RecyclerView recyclerView = (RecyclerView)findViewById(R.id.vip_base_recycler_view);
            if (recyclerView == null) {
                return super.onKeyDown(keyCode, event);
            }
            if(recyclerView != null && recyclerView.getChildCount() == 0) return super.onKeyDown(keyCode, event);
            // The target is the last adapter item, not the last attached child view.
            recyclerView.smoothScrollToPosition(recyclerView.getAdapter().getItemCount() - 1);// 跳到最后一位
            // With 10 adapter items this scrolls to position 9 and consumes the key.
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    /** The page waits, loading, for the member's card. */
    private void initViews() {
        showLoading();
    }

    public void bindYouke(View v) {
        // Also reached from the center key with a null view. It initialises VipJumpHelper with the
        // application context and logs a bind-click event.
        VipJumpHelper.init(getApplicationContext());
        ScmHelper.Builder builder = new ScmHelper.Builder("click_bind_button",getPageName(),"",getTBSInfo()).appendAll();
        UtManager.getInstance().sendTbsEventFull(builder.pageName,builder.pageId,builder.params,getTBSInfo());
    }

}
