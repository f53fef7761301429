/*
 * Full-screen dialog with a horizontal card list and two buttons. The constructor inflates the
 * layout and wires the RecyclerView, so views exist before any setter is called. The setters only
 * store the card list, list title and background URL, and show() applies them, loads the
 * background image and sends two tracking events. The host is held weakly and, when it is a
 * VipBaseActivity, supplies TBSInfo to the adapter and the events. The left button dismisses and
 * then notifies its listener; the right button only notifies, so closing the dialog is left to
 * that listener.
 */
package com.yunos.tv.yingshi.vip.cashier.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.youku.uikit.widget.alertDialog.AlertDialog2;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.image.ImageLoadListener;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.yingshi.vip.activity.VipBaseActivity;
import com.yunos.tv.yingshi.vip.cashier.TboContinueAdapter;
import com.yunos.tv.yingshi.vip.cashier.entity.YingshiHomeTipCardInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.yunos.tv.yingshi.boutique.R;

/**
 * 首订 掉回
 */
public class TboContinueSelectDialog extends AlertDialog2 {

    /**
     * Pushed into the adapter only inside show(), and only when it holds at least one card.
     */
    private List<YingshiHomeTipCardInfo> cardList;

    // 左边button的文案
    private String leftButtonText;

    // 背景图
    private String backgroundUrl;

    // 列表的标题
    private String listTitleText;
    private TboContinueAdapter adapter;

    // 当前业务所在的activity.
    private WeakReference<VipBaseActivity> activityRef = new WeakReference<VipBaseActivity>(null);

    private View contentView;
    // dailog
    private View dialogView;

    // list
    private RecyclerView recyclerView;

    // 顶部的title
    private TextView titleView;

    private TextView continueTitle;

    // list上的title
    private TextView listTitleView;

    private Button leftButton;
    private Button rightButton;
    // 根view
    private ViewGroup rootView;
	
	private LeftClickListener leftClickListener;
    private RightClickListener rightClickListener;
    /**
     * Dispatches by view id; dismiss() runs before the left listener, so that listener sees an
     * already-dismissed dialog.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != null) {
                if (v.getId() == R.id.tbo_continue_left) {
                    dismiss();
                    if (null != leftClickListener) {
                        leftClickListener.onLeftClick(v);
                    }
                } else if (v.getId() == R.id.tbo_continue_right) {
                    if (null != rightClickListener) {
                        rightClickListener.onRightClick(v);
                    }
                }
            }
        }
    };

    public TboContinueSelectDialog(Context context) {
        this(context, 0);
    }

    public TboContinueSelectDialog(Context context, int theme) {
        super(context, theme);
        // Must run before initView, because initView reads this reference to build the adapter.
        if (context instanceof VipBaseActivity) {
            activityRef = new WeakReference<VipBaseActivity>((VipBaseActivity) context);
        }
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        winParams.gravity = Gravity.CENTER;
        winParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        winParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Fallback for the case where the constructor's inflation left no content view.
        if (null == contentView) {
            initView();
        }
        this.addContentView(contentView, winParams);
    }

    // init view
    private void initView() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.dialog_tbo_continue_select_new, null);
        if (contentView == null) {
            Logger2.e("TBOContinueSelectDialog", "===view null==");
            return;
        }
        rootView = (ViewGroup) contentView.findViewById(R.id.root_view);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.focus_list_view);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        continueTitle = (TextView) contentView.findViewById(R.id.tv_continue_title);
        // Same view as contentView; kept under its own name because the loaded background image is
        // applied to it.
        dialogView = contentView;
        listTitleView = (TextView) contentView.findViewById(R.id.vip_cancel_auto_month_video_list_title_tv);

        VipBaseActivity activity = activityRef.get();
        // The adapter gets the host's TBSInfo, or null when there is no VipBaseActivity.
        adapter = new TboContinueAdapter(activity != null ? activity.getTBSInfo() : null, getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each card gets 4dp on both sides, so two neighbouring cards end up 8dp apart.
                outRect.left = outRect.right = ResUtil.dp2px(4.0F);
            }
        });

        leftButton = (Button) contentView.findViewById(R.id.tbo_continue_left);
        rightButton = (Button) contentView.findViewById(R.id.tbo_continue_right);
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
    }

    /**
     * 设置 cardList
     */
    public void setCardList(List<YingshiHomeTipCardInfo> list) {
        this.cardList = list;
    }

    /**
     * 设置列表顶部的title
     */
    public void setListTitle(String title) {
        this.listTitleText = title;
    }

    /**
     * 设置背景图的链接
     */
    public void setBackgroundUrl(String url) {
        this.backgroundUrl = url;
    }

    @Override
    public void show() {
        // super.show() comes first so that onCreate has added the content before focus is
        // requested and texts are set.
        super.show();
        if (rootView != null) {
            // Puts initial focus on the dialog's root view.
            rootView.requestFocus();
        }

        // The image loads asynchronously on every show; when it is ready it becomes the dialog
        // background and both titles are hidden, and on failure both titles are shown.
        if ((!TextUtils.isEmpty(backgroundUrl)) && (null != dialogView)) {
            ImageLoader.create(getContext())
                .load(backgroundUrl)
                .into(new ImageLoadListener() {
                    @Override
                    public void onImageReady(Drawable drawable) {
                        dialogView.setBackgroundDrawable(drawable);
                        titleView.setVisibility(View.INVISIBLE);
                        continueTitle.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onLoadFail(Exception e, Drawable errorDrawable) {
                        titleView.setVisibility(View.VISIBLE);
                        continueTitle.setVisibility(View.VISIBLE);
                    }
                })
                .start();
        }

        // An empty leftButtonText falls back to the buy_type_ok_months string.
        if (!TextUtils.isEmpty(leftButtonText) && null != leftButton) {
            leftButton.setText(leftButtonText);
        } else {
            leftButton.setText(ResUtil.getString(R.string.buy_type_ok_months));
        }

        // A null or empty list leaves the adapter with whatever data it already had.
        if (null != adapter && null != cardList && cardList.size() > 0) {
            adapter.setData(cardList);
            adapter.notifyDataSetChanged();
        }

        // An empty title leaves the layout's text in place.
        if (!TextUtils.isEmpty(listTitleText) && null != listTitleView) {
            listTitleView.setText(listTitleText);
        }

        // Both events are sent on every call to show(), not just the first.
        reportUt("RetainMember");
        reportUt("Autobuy");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    public void setLeftClickListener(LeftClickListener clickListener) {
        this.leftClickListener = clickListener;
    }

    public void setRightClickListener(RightClickListener clickListener) {
        this.rightClickListener = clickListener;
    }

    public interface LeftClickListener {
        void onLeftClick(View view);
    }

    public interface RightClickListener {
        void onRightClick(View view);
    }

    // 上报ut
    private void reportUt(String eventId) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            String userName = LoginManager.instance().getUserName();
            if (TextUtils.isEmpty(userName)) {
                userName = "null";
            }
            params.put("member_name", userName);
            VipBaseActivity activity = activityRef.get();
            TBSInfo tbsInfo = activity != null ? activity.getTBSInfo() : null;
            UtManager.getInstance().sendTbsEventWithInfo(eventId, params, tbsInfo);
        } catch (Exception e) {

        }
    }
}
