/*
 * Lists the welfares of one package and lets the user claim one: the package id comes from the
 * fragment arguments and is read again at load and at claim time; a click hands the welfare id to
 * take, which runs the claim in a WorkAsyncTask2 and reports the outcome by toast.
 */
package com.yunos.tv.yingshi.vip.member.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.yunos.tv.common.task.WorkAsyncTask2;
import com.yunos.tv.yingshi.vip.Helper.VipMTopDao;
import com.yunos.tv.yingshi.vip.adapter.BaseAdapter;
import com.yunos.tv.yingshi.vip.cashier.entity.VipDoGetWelfareResult;
import com.yunos.tv.yingshi.vip.cashier.entity.VipGetWelfareInfo;
import com.yunos.tv.yingshi.vip.fragment.VipTabFragment;
import com.yunos.tv.yingshi.vip.util.VipUtils;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The welfares of the package named by the argument package_id (VipMTopDao.getWelfareInfo);
 * clicking one takes it (VipMTopDao.doGetWelfare) and tells the outcome.
 */
public class WelfareFragment extends VipTabFragment {
    /**
     * Scene value sent with every claim request.
     */
    private static final String SCENE = "tv";

    @Override
    public BaseAdapter createAdapter() {
        return new TextAdapter<VipGetWelfareInfo.Welfare>() {
            @Override
            public CharSequence getText(VipGetWelfareInfo.Welfare item) {
                return item.name;
            }

            @Override
            public void onItemClick(VipGetWelfareInfo.Welfare item) {
                take(item.id);
            }
        };
    }

    /**
     * Null when the fragment has no arguments or no package_id entry; that null is then passed to
     * both requests.
     */
    private String getPackageId() {
        return getArguments() != null ? getArguments().getString("package_id") : null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadItems(new Callable<List>() {
            @Override
            public List call() throws Exception {
                VipGetWelfareInfo info = VipMTopDao.getWelfareInfo(getPackageId());
                return info != null ? info.welfareList : null;
            }
        });
    }

    private void take(final String welfareId) {
        // Captured before the task starts so the toasts use the activity the claim began from.
        final Activity activity = getActivity();
        new WorkAsyncTask2<VipDoGetWelfareResult>(activity) {
            @Override
            public VipDoGetWelfareResult doProgress() throws Exception {
                return VipMTopDao.doGetWelfare(welfareId, getPackageId(), SCENE, null, null, null);
            }

            @Override
            public void onPost(boolean success, VipDoGetWelfareResult result) {
                // The result, not the success flag, decides the message: null means failure, a
                // non-empty errorMesage is shown as is, and anything else counts as claimed.
                if (result == null) {
                    VipUtils.showToast(activity, "领取失败，请稍后再试");
                } else if (!TextUtils.isEmpty(result.errorMesage)) {
                    VipUtils.showToast(activity, result.errorMesage);
                } else {
                    VipUtils.showToast(activity, "领取成功");
                }
            }
        }.execute();
    }
}
