/*
 * Hosts the hardware fragment in a plain frame. On a first launch, a background task fetches the
 * device's right using its wlan0 and eth0 MAC addresses. The result is wrapped in a HardwareModel
 * and passed to the fragment as an argument. After a recreate the fragment manager restores the
 * fragment, so no fetch runs.
 */
package com.yunos.tv.yingshi.vip.cashier;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.yunos.tv.common.task.WorkAsyncTask2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.yingshi.boutique.R;
import com.yunos.tv.yingshi.vip.Helper.VipMTopDao;
import com.yunos.tv.yingshi.vip.activity.VipBaseActivity;
import com.yunos.tv.yingshi.vip.cashier.entity.HardwareRightInfo;
import com.yunos.tv.yingshi.vip.member.fragment.HardwareFragment;

/**
 * The hardware-bound right's offer that HardwareCheckService opens: the device's right is read
 * again and shown by the hardware fragment (an empty one when it can't be read).
 */
public class HardwareTiedSaleActivity extends VipBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.vip_hardware_content);
        setContentView(content);
        // Fetches only on first creation; after a recreate the restored fragment already holds its
        // model, and fetching again would replace it.
        if (savedInstanceState == null) {
            executeTask(new WorkAsyncTask2<Object>(this) {
                @Override
                public Object doProgress() throws Exception {
                    return VipMTopDao.getHardwareRightInfo(BusinessConfig.getMacAddress("wlan0"), BusinessConfig.getMacAddress("eth0"));
                }

                @Override
                public void onPost(boolean success, Object info) throws Exception {
                    // Any result that isn't a HardwareRightInfo, null included, becomes null;
                    // success isn't checked, so the fragment is shown either way.
                    showRight(info instanceof HardwareRightInfo ? (HardwareRightInfo) info : null);
                }
            });
        }
    }

    private void showRight(HardwareRightInfo info) {
        // The task can finish after the page is closing, and then no fragment is committed.
        if (isFinishing()) {
            return;
        }
        HardwareFragment fragment = new HardwareFragment();
        Bundle args = new Bundle();
        // The model goes in as a Serializable argument, so the fragment can read it back after a
        // recreate.
        args.putSerializable(HardwareFragment.KEY_DATA, new HardwareFragment.HardwareModel(info));
        fragment.setArguments(args);
        getFragmentManager().beginTransaction().replace(R.id.vip_hardware_content, fragment).commitAllowingStateLoss();
    }

    @Override
    public String getPageName() {
        return "HardwareTiedSale";
    }
}
