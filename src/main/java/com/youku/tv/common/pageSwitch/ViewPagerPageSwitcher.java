package com.youku.tv.common.pageSwitch;

import android.view.View;
import android.view.ViewGroup;

import com.youku.raptor.framework.RaptorContext;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.common.pageSwitch.utils.FormPager;
import com.youku.tv.common.tabpage.TabPageContract;
import com.youku.uikit.form.impl.PageForm;
import com.yunos.tv.yingshi.boutique.R;

/**
 * Switches with a slide: the pages live in a form pager (tab_view_pager) in the screen's content
 * container, and the new tab's page slides in from the side of the tab it comes after (right for
 * a tab further along, left for one before) in tabSwitchAnimDuration ms; the switch ends when the
 * slide does.
 */
public class ViewPagerPageSwitcher extends DefaultPageSwitcher {

    private FormPager pager;
    private int shownIndex = -1;

    public ViewPagerPageSwitcher(RaptorContext raptorContext, TabPageContract contract) {
        super(raptorContext, contract);
    }

    @Override
    protected ViewGroup getFormContainer() {
        if (pager == null && contract.getContentContainer() != null) {
            pager = new FormPager(raptorContext.getContext());
            pager.setId(R.id.tab_view_pager);
            contract.getContentContainer().addView(pager, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return pager;
    }

    @Override
    protected void onSwitched(PageForm form, boolean success) {
        int index = tabIds.indexOf(form.getTabId());
        View page = form.getContentView();
        int from = shownIndex;
        if (success) {
            shownIndex = index;
        }
        int duration = BusinessCommonConfig.tabSwitchAnimDuration;
        if (!success || from < 0 || index < 0 || index == from || duration <= 0 || pager == null) {
            endSwitch(success);
            return;
        }
        page.setTranslationX(index > from ? pager.getWidth() : -pager.getWidth());
        page.animate().translationX(0).setDuration(duration).withEndAction(new Runnable() {
            @Override
            public void run() {
                endSwitch(true);
            }
        }).start();
    }
}
