/*
 * Runs the action-button row on a video detail page: full screen, favourite, share, reserve,
 * teacher, interactive, competition and a VIP activity banner. initButtons finds the row and
 * installs the first buttons, and later setters install further buttons on demand through
 * installButton. installButton stores a ButtonHolder in each view's tag, and setUpButton binds its
 * text, icon and click listener. Focus changes run through buttonFocusListener, then
 * onButtonFocusChanged, then applyButtonState. Clicks toggle the favourite (saved by FavorTask),
 * change reservations, share, start peek play or open pages, and every path reports click or
 * exposure events. The static currentVideoId is shared with the static reporters, and onDestroy
 * releases listeners, dialogs, the handler and the banner.
 */
package com.youku.tv.detail.manager;

import com.yunos.tv.common.log.Logger2;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.cloudview.util.ResourceUtil;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.focus.params.FocusParams;
import com.youku.raptor.framework.resource.ResourceKit;
import com.youku.tv.common.widget.ReserveTipDialog;
import com.youku.tv.detail.DetailContract;
import com.youku.tv.detail.callback.DetailFunction;
import com.youku.tv.detail.callback.VideoManager;
import com.youku.tv.detail.report.DetailBehaviorReporter;
import com.youku.tv.detail.utils.DetailHelper;
import com.youku.tv.detail.utils.peek.PeekPlayModeHandler;
import com.youku.tv.detail.video.CpBroadcaster;
import com.youku.tv.detail.widget.DetailHeadBanner;
import com.youku.tv.home.ad.BoutiqueSwitch;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.utils.DrawableUtil;
import com.youku.uikit.utils.ReserveUris;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.image.ImageLoadListener;
import com.yunos.tv.image.ImageLoadTicket;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ShareConfig;
import com.yunos.tv.entity.ActivityButton;
import com.yunos.tv.entity.CompetitionInfo;
import com.yunos.tv.entity.PayButton;
import com.yunos.tv.entity.PersonRBO;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.entity.UserReservations;
import com.yunos.tv.manager.DmodeDataManager;
import com.yunos.tv.manager.HistoryCacheDataManager;
import com.yunos.tv.manager.UserReservationManager;
import com.yunos.tv.manager.UserReserveManager;
import com.yunos.tv.playvideo.PlayGlobal;
import com.yunos.tv.playvideo.rate.ViewVisibilityUtils;
import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.util.ActivityStarter;
import com.yunos.tv.util.MapUtils;
import com.yunos.tv.util.MiscUtils;
import com.yunos.tv.yingshi.analytics.AnalyticsManager;
import com.yunos.tv.yingshi.analytics.UtEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.yunos.tv.yingshi.boutique.R;

public class DetailBtnLayManager {
    private DetailFunction detailContext;
    private DetailContract.DetailListener callback;
    /**
     * Set by the first initButtons call that has a non-null root; later calls then only log and do
     * nothing.
     */
    public boolean initialized = false;

    public View fullscreenButton;
    public View vipButton;
    public View buyButton;

    public View favorButton;
    public View shareButton;
    public View vipActivityButton;
    public View teacherButton;
    public View competitionButton;
    public CompetitionInfo competitionInfo;
    public View reserveButton;
    public View interactButton;

    /**
     * The data last passed to setVipActivityButton, even when null; the banner click report reads
     * it.
     */
    public PayButton payButton;

    /**
     * Set by setProgram. The click listeners bail out or skip work while it is null, and the
     * reporters add no program fields for a null program.
     */
    private ProgramRBO program;
    private PersonRBO teacherInfo;
    private int smallMargin;
    private int buttonWidth;
    private LinearLayout btnLayout;
    private FocusParams itemFocusHelper;
    /**
     * Registered with UserReservationManager by initReserveManager and removed in onDestroy. It
     * posts refreshReserveState to the page whenever reservations change.
     */
    private UserReservationManager.ReservationChangeListener reserveStateListener;
    /**
     * Created lazily by initReserveManager. refreshReserveState, setReserveState and the reserve
     * click all do nothing while it is null.
     */
    private UserReserveManager reserveManager;
    /**
     * Created on the first reservation result whose status is 1, reused after that, and dismissed
     * and cleared in onDestroy.
     */
    private ReserveTipDialog reserveTipDialog;

    /**
     * Static, so every instance shares it, and volatile because the exposure reporter reads it
     * from executor and analytics-handler threads. setProgram sets it to the program's fileId, or
     * "" for a null program, and setVideoId overrides it.
     */
    private static volatile String currentVideoId = null;
    public static final String TAG = "DetailBtnLayManager";
    /**
     * Created in initButtons and cleared in onDestroy. The reservation change listener treats a
     * non-null value as "still alive", and the banner receives it through bindData.
     */
    private ButtonHandler handler;
    /**
     * Holds the detail context's RaptorFocusManager, assigned only when that manager is non-null.
     * Favourite and reserve texts, paddings and icons are read through it.
     */
    private ResourceKit resourceManager;
    private TBSInfo tbsInfo;

    private RaptorContext framework;

    /**
     * 按钮
     */
    public static final int FULL_SCREEN = 1;
    public static final int VIP = 2;
    public static final int BUY = 3;
    public static final int FAVOR = 4;
    public static final int SHARE = 5;
    public static final int VIP_ACTIVITY = 6;
    public static final int TEACHER = 7;
    public static final int INTERACTIVE = 8;
    public static final int COMPETITION = 9;
    public static final int RESERVE = 11;
    public static final int DANDIAN = 22;
    public static final int QUAN = 33;
    public static final int DANJI = 44;
    @Retention(RetentionPolicy.SOURCE)
    public @interface BtnType {

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ImgType {

    }

    private ViewGroup rootView;


    /**
     * Must be called before the interactive button is clicked, because each click builds a
     * PeekPlayModeHandler with the current value.
     */
    public void setPeekCallback(VideoManager peekManager) {
        peekCallback = peekManager;
    }

    private VideoManager peekCallback;

    /**
     * Fields that come from the detail context stay null when context is null. resourceManager and
     * framework are also left null when the context has no focus manager, and later calls that use
     * them would then fail.
     */
    public DetailBtnLayManager(DetailFunction context, DetailContract.DetailListener callback) {
        Logger2.d("DetailBtnLayManager", "==onCreate===");

        if (context != null) {
            detailContext = context;
            tbsInfo = detailContext.getTbsInfo();
            if (detailContext != null && detailContext.getRaptorFocusManager() != null) {
                resourceManager = detailContext.getRaptorFocusManager();
                this.framework = detailContext.getRaptorContext();

                smallMargin = DetailHelper.dpToPx(4.0F);
                buttonWidth = DetailHelper.dpToPx(40.0F);
            }
        }
        this.callback = callback;
    }

    /**
     * Runs once, guarded by initialized. rootView must contain btn_lay, and FULL_SCREEN and FAVOR
     * are always installed here.
     */
    public void initButtons(ViewGroup rootView) {
        Logger2.d("DetailBtnLayManager", "===init===");
        // rootView is kept even when initialization is skipped, and resetFocus later moves focus
        // to it.
        this.rootView = rootView;
        if (rootView != null && !initialized) {
            initialized = true;
            // The handler lives only from here until onDestroy. This lets asynchronous callbacks
            // tell whether the manager is still active.
            handler = new ButtonHandler(this);

            btnLayout = (LinearLayout) rootView.findViewById(R.id.btn_lay);
            // When the whole row loses focus, each child is told it lost focus.
            // onButtonFocusChanged ignores children that were not marked focused, so only stale
            // focused styles are reset.
            btnLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean beforeForce) {
                    if (!beforeForce) {
                        for (int i = 0; i < btnLayout.getChildCount(); i++) {
                            View childView = btnLayout.getChildAt(i);

                            onButtonFocusChanged(childView, beforeForce);
                        }
                        // The competition button draws a remote image rather than the capsule
                        // background, so it is switched back to its unfocused image here.
                        if (competitionButton != null && competitionInfo != null) {
                            loadCompetitionImage(competitionInfo, beforeForce, competitionButton.findViewById(
                                    R.id.btnlay_layout));
                        }
                    }
                }
            });

            // Only the VIP activity banner uses these focus params; setUpButton passes null for
            // every other button.
            itemFocusHelper = new FocusParams(detailContext.getRaptorFocusManager()
                    .getDrawable(R.drawable.item_focus));

            installButton(FULL_SCREEN);
            installButton(FAVOR);
        } else {
            Logger2.d("DetailBtnLayManager", "DetailBtnLayManager init mRootView == null / inited");
        }
    }

    /**
     * Installs the share button only when the share package is found, and isAppInstalled also
     * reports false in restricted account mode.
     */
    public void showShareButton() {
        if (isAppInstalled(ShareConfig.SHARE_APP_PACKAGE)) {
            installButton(SHARE);
        }
    }

    public void setProgram(ProgramRBO mProgram) {
        Logger2.d("DetailBtnLayManager", "==setProgramRBO===");

        program = mProgram;
        // Updates the shared video id that sendExposureUt falls back to when the program has no
        // fileId.
        currentVideoId = program == null ? "" : program.fileId;

        // Re-reads the favourite state from the history cache for the new program; this does
        // nothing if the favourite button was never installed.
        setUpButton(favorButton, FAVOR);

        if (program != null && 1 == program.getShow_subscribe()) {
        }

        // A program without competition info hides the competition button. A null program leaves
        // the button unchanged.
        if (program != null && program.competitionInfo == null) {
            DetailHelper.setVisibilityChanged(competitionButton, View.GONE);
        }
    }

    /**
     * The delayed exposure send reads this value 500 ms later, so an id set shortly after a button
     * appears still reaches that report.
     */
    public void setVideoId(String videoId) {
        currentVideoId = videoId;
    }

    /**
     * Precondition: initButtons has already set btnLayout, because every case looks the view up
     * inside it except VIP_ACTIVITY, which uses rootView. Flow: look up and remember the view,
     * send an exposure report, wrap the view in a ButtonHolder tag once, then either request focus
     * (VIP, BUY) or call setUpButton. An action type with no case leaves button null, so nothing
     * happens.
     */
    public void installButton(@BtnType int actionType) {
        Logger2.d("DetailBtnLayManager", "==installButton : ===" + actionType);
        View button = null;
        switch (actionType) {
            case FULL_SCREEN:
                fullscreenButton = btnLayout.findViewById(R.id.fullscreen_btn);
                fullscreenButton.setOnFocusChangeListener(buttonFocusListener);
                button = fullscreenButton;
                // Exposure report sent at install time. When this runs before setProgram, program
                // is null and the event carries no video fields.
                reportButtonClickWithInfo("fullscreenbtn", "yingshi_detail_button_fullscreenbtn", tbsInfo, program);
                break;
            case VIP:
                vipButton = btnLayout.findViewById(R.id.vip_btn);
                vipButton.setOnFocusChangeListener(buttonFocusListener);
                button = vipButton;
                break;
            case BUY:
                buyButton = btnLayout.findViewById(R.id.buy_btn);
                buyButton.setOnFocusChangeListener(buttonFocusListener);
                button = buyButton;
                break;
            case FAVOR:
                favorButton = btnLayout.findViewById(R.id.favor_btn);
                button = favorButton;
                reportButtonClickWithInfo("favor", "yingshi_detail_button_favor", tbsInfo, program);
                break;
            case SHARE:
                shareButton = btnLayout.findViewById(R.id.share_btn);
                button = shareButton;
                reportButtonClickWithInfo("share", "yingshi_detail_button_share", tbsInfo, program);
                break;
            // The banner is looked up in rootView, not btnLayout. It gets no ButtonHolder and is
            // skipped entirely while the competition button is visible.
            case VIP_ACTIVITY:
                // The competition button and the banner are shown one at a time. A visible
                // competition button leaves button null, so none of the steps after the switch
                // run.
                if (competitionButton != null && competitionButton.getVisibility() == View.VISIBLE) {
                    button = null;
                    break;
                }
                View vipActivityView = rootView.findViewById(R.id.vip_activity_btn);
                button = vipActivityView;

                if (actionType == VIP_ACTIVITY) {
                    vipActivityButton = vipActivityView;
                    reportVipActivityButton(payButton);
                }
                break;

            case TEACHER:
                // Assigns both the field and the local view in one step. reportTeacherButton
                // returns without sending when teacherInfo has not been set yet.
                button = teacherButton = btnLayout.findViewById(R.id.teacher_activity_btn);
                reportTeacherButton(teacherInfo);
                break;

            case INTERACTIVE:
                interactButton = btnLayout.findViewById(R.id.interaction_btn);
                button = interactButton;
                // Sent through the teacher reporter, so the interactive button's exposure goes out
                // only when teacherInfo has already been set.
                reportTeacherButtonClick("interactBtn", "yingshi_detail_button_interactbtn");
                break;

            case COMPETITION:
                // The competition button replaces the banner, so the banner is hidden before the
                // competition view is looked up.
                ViewVisibilityUtils.setVisibility(vipActivityButton, View.GONE);
                button = competitionButton = btnLayout.findViewById(R.id.competition_btn);
                reportButtonClickWithInfo("competition", "yingshi_detail_button_competition", tbsInfo, program);
                break;
            case RESERVE:
                button = reserveButton = btnLayout.findViewById(R.id.reserve_btn);
                reportButtonClickWithInfo("subscription", "yingshi_detail_button_subscription", tbsInfo, program);
                break;
        }

        if (button != null) {
            // The instanceof check makes a second install of the same type reuse the existing
            // holder, so its focused and favorSelected flags survive. The banner never gets a
            // holder, so ButtonHolder-based code finds null on it.
            if (!(button.getTag() instanceof ButtonHolder) && actionType != VIP_ACTIVITY) {
                ButtonHolder holder = new ButtonHolder();
                holder.actionType = actionType;
                holder.textView = (TextView) button.findViewById(R.id.btnlay_text1);
                holder.iconView = (ImageView) button.findViewById(R.id.btnlay_icon);
                holder.container = (View) button.findViewById(R.id.btnlay_layout);

                if (!button.equals(vipActivityButton)) {
                    holder.container.setBackgroundDrawable(ResourceUtil.getDrawable(getActivity(), R.drawable.detail_head_capsule_default_bg));
                }

                if (!button.equals(vipActivityButton)) {
                    // Capsule padding of 16 dp on the left and 18 dp on the right, converted with
                    // the focus manager's dpToPixel.
                    holder.container.setPadding(resourceManager.dpToPixel(16.0F), 0, resourceManager.dpToPixel(18.0F), 0);
                }

                holder.rootView = button;
                button.setTag(holder);
            }

            // VIP and BUY get no text, icon or click binding here; only focus is requested on
            // them.
            if (actionType == VIP || actionType == BUY) {
                if (detailContext != null) {
                    detailContext.requestFocusOn(button);
                }
            } else {
                setUpButton(button, actionType);
            }
        }
    }

    /**
     * Does nothing in boutique mode. ad must be non-null, because its title is read once the
     * interactive holder exists.
     */
    public void setActivityButton(ActivityButton ad) {
        if (BoutiqueSwitch.isBoutiqueEnabled()) {
            return;
        }

        installButton(INTERACTIVE);

        if (interactButton != null) {
            if (interactButton.getTag() instanceof ButtonHolder) {
                ButtonHolder holder = (ButtonHolder) interactButton.getTag();
                // The click listener reads this ActivityButton back from holder.data and uses its
                // uri to start peek play.
                holder.data = ad;
                holder.iconView.setImageResource(R.drawable.peek_normal);
                holder.setText(ad.title);
            }
        }
    }

    /** The program's interactive button is the activity button: its title, and the URI it opens in peek mode. */
    public void bindInteractiveButton(PayButton data) {
        // Copies only title and uri from the pay button; the other ActivityButton fields keep
        // their defaults.
        ActivityButton button = new ActivityButton();
        button.title = data.title;
        button.uri = data.uri;
        setActivityButton(button);
    }

    /**
     * Replaced on every interactive click. onDestroy stops only the most recent one.
     */
    private PeekPlayModeHandler peekHandler;

    /**
     * Returns false in restricted account mode without asking the PackageManager. Otherwise
     * getPackageInfo either returns info or throws NameNotFoundException, which leaves packageInfo
     * null and is logged as not installed.
     */
    private Boolean isAppInstalled(String pkgName) {
        if (AccountManager.getInstance().isRestrictedMode()) {
            return false;
        }

        PackageManager pkgManager = this.framework.getContext().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pkgManager.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (packageInfo != null) {
            return true;
        } else {
            Logger2.i("DetailBtnLayManager", pkgName + " not installed");
            return false;
        }
    }

    public boolean isSupported() {
        return false;
    }

    /**
     * Precondition: target carries a ButtonHolder tag for every case that calls holder methods.
     * Banners have no holder, but VIP_ACTIVITY, TEACHER, INTERACTIVE and COMPETITION never touch
     * it. The view is made visible, bound by type, given its focus handling, and finally given
     * buttonFocusListener, which replaces any focus listener set earlier.
     */
    private void setUpButton(View target, int actionType) {
        if (target == null) {
            Logger2.v("DetailBtnLayManager", "setUpButton view null==");
            return;
        }

        target.setVisibility(View.VISIBLE);
        ButtonHolder holder = (ButtonHolder) target.getTag();

        switch (actionType) {
            case FULL_SCREEN:
                holder.setText(framework.getResourceKit().getString(R.string.fullscreen));
                holder.iconView.setImageResource(R.drawable.btn_fullscreen_icon);
                target.setOnClickListener(fullscreenClickListener);
                break;

            case FAVOR:
                try {
                    // The favourite state comes from whether HistoryCacheDataManager has a cached
                    // favourite for this programId. Any exception leaves the holder's previous
                    // value in place.
                    if (program != null) {
                        holder.favorSelected = HistoryCacheDataManager.getInstance().getFavCacheProgram(program.getProgramId())==null?false:true;
                    } else {
                        holder.favorSelected = false;
                    }
                } catch (Exception e) {
                }

                if (BusinessConfig.debugEnabled) {
                    Logger2.i("DetailBtnLayManager", "vh.isact==" + holder.favorSelected);
                }

                holder.iconView.setImageResource(holder.favorSelected ? R.drawable.icon_shoucang_done : R.drawable.icon_shoucang);
                holder.setText(getFavorText(holder.favorSelected));
                target.setOnClickListener(favorClickListener);
                break;
            case SHARE:
                holder.setText(framework.getResourceKit().getString(R.string.share));
                holder.iconView.setImageResource(R.drawable.icon_share);
                target.setOnClickListener(shareClickListener);
                break;
            case VIP_ACTIVITY:
                if (target != null && detailContext != null) {
                    detailContext.scrollToViewSmooth(target, 1.08f, 1.08f, true, true);
                }

                target.setOnClickListener(vipActivityClickListener);
                break;
            case TEACHER:
                target.setOnClickListener(teacherClickListener);
                break;
            case INTERACTIVE:
                target.setOnClickListener(interactClickListener);
                break;
            case COMPETITION:
                target.setOnClickListener(competitionClickListener);
                break;
            case RESERVE:
                // Reads the reservation state before the click listener is attached; it does
                // nothing until initReserveManager has created reserveManager.
                refreshReserveState();
                target.setOnClickListener(reserveClickListener);
                break;
            default:
                break;
        }

        // The banner gets itemFocusHelper through setFocusListener. Every other button is passed
        // to requestFocusOn through applyFocusDrawable's null branch.
        if (target == vipActivityButton) {
            applyFocusDrawable(target, itemFocusHelper);
        } else {
            applyFocusDrawable(target, null);
        }
        target.setOnFocusChangeListener(buttonFocusListener);
    }

    private void showButtonTip(String text, final ButtonHolder holder) {
        Logger2.d("DetailBtnLayManager", "==showBtnTip===");
    }

    private void resetButtonTip(ButtonHolder holder) {

    }

    /**
     * VIP and BUY use DetailBuyManager's focus style. All other types pick a text colour, an
     * optional capsule background and an optional icon for the focused or unfocused state, and
     * apply only what was chosen.
     */
    private void applyButtonState(final ButtonHolder holder, boolean focus) {
        if (holder.actionType == VIP || holder.actionType == BUY) {
            DetailBuyManager.setBtnFocusStyle(holder, focus);
        } else {
            int textColor = R.color.detail_text_normal;
            int iconId = -1;
            Drawable drawable = null;
            if (focus) {
                textColor = R.color.btn_text_focus;
                // The banner and the competition button keep their own backgrounds (the
                // competition one is a loaded image), so no capsule drawable is chosen for them.
                if (holder.actionType != VIP_ACTIVITY && holder.actionType != COMPETITION) {
                    drawable = ResourceUtil.getDrawable(getActivity(), R.drawable.detail_head_capsule_focus_bg);
                }

                if (holder.actionType == FAVOR) {
                    iconId = R.drawable.icon_shoucang_focus;
                } else if (holder.actionType == SHARE) {
                    iconId = R.drawable.icon_share_focus;
                } else if (holder.actionType == INTERACTIVE) {
                    iconId = R.drawable.peek_focus;
                } else if (holder.actionType == FULL_SCREEN) {
                    iconId = R.drawable.btn_fullscreen_icon_focus;
                } else if (holder.actionType == RESERVE) {
                    iconId = R.drawable.icon_reserve_focus;
                }
            } else {
                if (holder.actionType != VIP_ACTIVITY && holder.actionType != COMPETITION) {
                    drawable = ResourceUtil.getDrawable(getActivity(), R.drawable.detail_head_capsule_default_bg);
                }
                if (holder.actionType == FAVOR) {
                    iconId = holder.favorSelected ? R.drawable.icon_shoucang_done : R.drawable.icon_shoucang;
                } else if (holder.actionType == SHARE) {
                    iconId = R.drawable.icon_share;
                } else if (holder.actionType == INTERACTIVE) {
                    iconId = R.drawable.peek_normal;
                } else if (holder.actionType == FULL_SCREEN) {
                    iconId = R.drawable.btn_fullscreen_icon;
                } else if (holder.actionType == RESERVE) {
                    // For RESERVE, favorSelected holds the reserved state, which
                    // refreshReserveState and setReserveState write. For example, true gives
                    // icon_reserved and false gives icon_reserve_default.
                    iconId = holder.favorSelected ? R.drawable.icon_reserved : R.drawable.icon_reserve_default;
                }
            }

            // iconId stays -1 for types with no icon branch (VIP_ACTIVITY, TEACHER, COMPETITION),
            // and their current icon is left untouched.
            if (iconId != -1) {
                holder.iconView.setImageResource(iconId);
            }

            if (textColor != -1) {
                holder.textView.setTextColor(detailContext.getRaptorFocusManager().getColor(textColor));
            }

            if (drawable != null) {
                holder.container.setBackgroundDrawable(drawable);
            }
        }
    }

    /**
     * Only visible views that carry a ButtonHolder are styled. holder.focused makes repeated calls
     * with the same state return early, so the row-wide reset and the per-button listener can both
     * fire without restyling twice.
     */
    private void onButtonFocusChanged(View target, boolean focus) {
        if (target != null && target.getVisibility() == View.VISIBLE) {
            ButtonHolder holder = (ButtonHolder) target.getTag();
            if (holder != null) {
                if (focus) {
                    if (holder.focused) {
                        return;
                    }

                    holder.focused = true;
                } else {
                    if (!holder.focused) {
                        return;
                    }

                    holder.focused = false;
                }

                applyButtonState(holder, focus);
            }
        }
    }

    /**
     * Ignores clicks while program is null. Otherwise it releases the locked focus on the page and
     * reports a click, but only when the clicked view is the installed full-screen button.
     */
    android.view.View.OnClickListener fullscreenClickListener = new android.view.View.OnClickListener() {
        public void onClick(View v) {
            if (program == null) {
                Logger2.e("DetailBtnLayManager", "mFavorButton onClick return; activity.mProgram is null!");
                return;
            }

            if (fullscreenButton != null  && fullscreenButton.equals(v)) {
                if (detailContext != null) {
                    detailContext.setLockFocus(false);
                    reportButtonClick("fullscreenbtn", "yingshi_detail_button_fullscreenbtn");
                }
            }
        }
    };

    /**
     * Flips favorSelected and redraws at once, before any save. The click is reported with the
     * previous state as suffix: a program that was not a favourite sends
     * yingshi_detail_button_favor_0 and becomes selected. FavorTask then saves the change using
     * the previous state.
     */
    android.view.View.OnClickListener favorClickListener = new android.view.View.OnClickListener() {
        public void onClick(View v) {
            if (program == null) {
                Logger2.e("DetailBtnLayManager", "mFavorButton onClick return; activity.mProgram is null!");
                return;
            }
            ButtonHolder vh = (ButtonHolder) v.getTag();
            if (vh == null) {
                Logger2.e("DetailBtnLayManager", "mFavorButton onClick return; ViewHolder is null!");
                return;
            }

            Logger2.i("DetailBtnLayManager", "detail_leftlay_favor tag:" + vh.favorSelected);
            reportButtonClick("favor", "yingshi_detail_button_favor_" + (vh.favorSelected ? 1 : 0));

            // The state before the flip; FavorTask reads true as "remove from favourites".
            boolean isWasSelected = vh.favorSelected;
            if (!vh.favorSelected) {
                vh.favorSelected = true;
                showFavorSelected(vh);
            } else {
                vh.favorSelected = false;
                showFavorUnselected(vh);
            }

            saveFavorAsync(isWasSelected, program);
            // Broadcasts the new state. This reads getTbsInfo().tbsFrom directly, so detailContext
            // and its TBS info must be non-null here.
            CpBroadcaster.broadcastFavorate(program, vh.favorSelected, detailContext.getTbsInfo().tbsFrom);

            // The login check runs only when a favourite is added, not when one is removed; a
            // failure starting it is logged and ignored.
            if (!isWasSelected) {
                try {
                    LoginManager.instance().checkAndJump(getActivity(), "yingshidetailcollect");
                } catch (Exception e) {
                    Logger2.w("DetailBtnLayManager", "start account_sdk error!", e);
                }
            }
        }

        // A focused button keeps the focused icon whatever the state; only the text shows the
        // change until focus leaves.
        void showFavorSelected(ButtonHolder v) {
            if (v.iconView != null && v.textView != null) {
                if (favorButton.hasFocus()) {
                    v.iconView.setImageDrawable(resourceManager.getDrawable(R.drawable.icon_shoucang_focus));
                } else {
                    v.iconView.setImageDrawable(resourceManager.getDrawable(R.drawable.icon_shoucang_done));
                }
                v.setText(resourceManager.getString(R.string.favor_ok));
            }
        }

        void showFavorUnselected(ButtonHolder v) {
            if (v.iconView != null && v.textView != null) {
                if (favorButton.hasFocus()) {
                    v.iconView.setImageDrawable(ResourceUtil.getDrawable(getActivity(), R.drawable.icon_shoucang_focus));
                } else {
                    v.iconView.setImageDrawable(ResourceUtil.getDrawable(getActivity(), R.drawable.icon_shoucang));
                }
                v.setText(resourceManager.getString(R.string.favor));
            }
        }
    };

    /**
     * Removing a reservation updates the button at once. Adding one only calls reserveProgram, and
     * the button changes later through the reserve result listener set up in initReserveManager.
     */
    android.view.View.OnClickListener reserveClickListener = new android.view.View.OnClickListener() {
        public void onClick(View v) {
            Logger2.d("DetailBtnLayManager", "mReserveOnClickListener ");
            if (program != null && reserveManager != null && reserveButton != null) {
                ButtonHolder vh = (ButtonHolder) reserveButton.getTag();
                if (vh != null) {
                    if (vh.favorSelected) {
                        UserReservationManager.getInstance().removeReservation(program.getProgramId());
                        setReserveState(false);
                    } else {
                        UserReservations reservation = new UserReservations(program.getProgramId(),
                                program.getShow_showName(), program.getShow_showThumbUrl());
                        reserveManager.reserveProgram(reservation, null);
                    }
                }
                reportButtonClick("subscription", "yingshi_detail_button_subscription");
            } else {
                Logger2.d("DetailBtnLayManager", "mReserveOnClickListener invoke error!");
            }
        }
    };

    /**
     * The banner handles the click itself and returns an scm string, which goes into the click
     * report along with the current payButton.
     */
    android.view.View.OnClickListener vipActivityClickListener = new android.view.View.OnClickListener() {
        public void onClick(View v) {
            if (vipActivityButton instanceof DetailHeadBanner) {
                String scm = ((DetailHeadBanner) vipActivityButton).handleClick(tbsInfo);
                reportVipActivityClick(payButton, scm);
            }
        }
    };
    android.view.View.OnClickListener shareClickListener = new android.view.View.OnClickListener() {
        public void onClick(View v) {
            Logger2.d("DetailBtnLayManager", "share onClick");
            if (program == null) {
                Logger2.e("DetailBtnLayManager", "mShareOnClickListener onClick return; activity.mProgram is null!");
                return;
            }

            // Does nothing when the network check fails. The share package is checked again at
            // click time, because processSimKeyClick can reach this listener without the button
            // having been installed.
            if (PlayGlobal.checkNetworkAndAlert(getActivity())) {
                if (isAppInstalled(ShareConfig.SHARE_APP_PACKAGE)) {
                    shareYingshi();
                    reportButtonClick("share", "yingshi_detail_button_share");
                } else {
                    Logger2.e("DetailBtnLayManager", "leftlay manager is null or share app not installed. do nothing.");
                }
            }
        }
    };

    android.view.View.OnClickListener teacherClickListener = new android.view.View.OnClickListener() {
        public void onClick(View v) {
            Logger2.d("DetailBtnLayManager", "share onClick");
            // Needs both a program and teacherInfo; setTeacherInfo is the only place teacherInfo
            // is set.
            if (program == null || teacherInfo == null) {
                Logger2.e("DetailBtnLayManager", "mTeacherOnClickListener onClick return; activity.mProgram is null!");
                return;
            }

            if (PlayGlobal.checkNetworkAndAlert(getActivity())) {
                String type = MiscUtils.getAppKey();
                // Builds a view intent for the app-key scheme with host actor_detail and the
                // teacher's personId as a query parameter.
                Uri.Builder builder = Uri.parse(type + "://actor_detail").buildUpon();
                builder.appendQueryParameter("personId", teacherInfo.getPersonId() + "");
                Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
                ActivityStarter.startActivityByIntent(getActivity(), intent, tbsInfo, true);
                reportButtonClick("teacher", "yingshi_detail_button_teacher");
            }
        }
    };

    /**
     * 互动按钮点击处理
     */
    android.view.View.OnClickListener interactClickListener = new android.view.View.OnClickListener() {
        public void onClick(View v) {
            Logger2.d("DetailBtnLayManager", "interactive onClick");
            // A new peek handler is built on every click with the callback given to
            // setPeekCallback, and it replaces the previous one in peekHandler.
            peekHandler = new PeekPlayModeHandler(detailContext, peekCallback);
            if (v.getTag() instanceof ButtonHolder) {
                Logger2.d("DetailBtnLayManager", "interactive ViewHolder");
                ButtonHolder buttonHolder = (ButtonHolder) v.getTag();
                if (buttonHolder.data instanceof ActivityButton) {
                    Logger2.d("DetailBtnLayManager", "interactive ActivityButton");
                    ActivityButton activityButton = (ActivityButton) buttonHolder.data;
                    // Peek play starts only when the holder's data is an ActivityButton, which
                    // setActivityButton stores there; a click without that data does nothing.
                    peekHandler.playPeekMode(activityButton.uri, PeekPlayModeHandler.FROM_WHERE.FROM_DETAIL);
                    reportButtonClick("interactBtn", "yingshi_detail_button_interactbtn");
                }
            }
        }
    };

    /**
     * 赛程点击处理
     */
    android.view.View.OnClickListener competitionClickListener = new android.view.View.OnClickListener() {
        // A missing competition info or an empty weexLink only logs. Otherwise the link becomes an
        // intent through ReserveUris and is started with the page's TBS info.
        public void onClick(View v) {
            if (competitionInfo == null || TextUtils.isEmpty(competitionInfo.weexLink)) {
                Logger2.e("DetailBtnLayManager", "CompetitionOnClickListener uri empty!");
                return;
            }

            Logger2.d("DetailBtnLayManager", "CompetitionOnClickListener weexLink:" + competitionInfo.weexLink);
            Intent intent = ReserveUris.getIntentFromUri(competitionInfo.weexLink);
            ActivityStarter.startActivityByIntent(getActivity(), intent, tbsInfo, true);
            reportButtonClick("competitionBtn", "yingshi_detail_button_competition");
        }
    };

    /**
     * Returns null when the manager was built without a detail context; the image loader and
     * dialogs take this value.
     */
    public Activity getActivity() {
        return detailContext != null ? detailContext.getActivity() : null;
    }

    /**
     * A null params argument means "no custom focus drawable": the view goes to requestFocusOn.
     * Non-null params go to setFocusListener. Nothing happens without a detail context.
     */
    public void applyFocusDrawable(View view, FocusParams params) {
        if (detailContext != null) {
            if (params == null) {
                detailContext.requestFocusOn(view);
            } else {
                detailContext.setFocusListener(view, params);
            }
        }
    }

    /**
     * Every installed button, the banner included, gets this listener from setUpButton. It swaps
     * the competition image, records the last view to lose focus, and then applies the focus
     * style.
     */
    View.OnFocusChangeListener buttonFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v != null && v == competitionButton) {
                ButtonHolder holder = (ButtonHolder) competitionButton.getTag();
                if (holder != null) {
                    loadCompetitionImage(competitionInfo, hasFocus, holder.container);
                }
            }
            // The banner never becomes lastFocusView, so getLastFocusView returns a row button
            // after focus has left the banner.
            if (!hasFocus && v != vipActivityButton) {
                lastFocusView = v;
            }
            onButtonFocusChanged(v, hasFocus);
        }
    };

    /**
     * The parameter is the favourite state, not focus. The text changes only when the state
     * changes, but the icon is always refreshed: the focus icon while the button has focus,
     * otherwise done or plain.
     */
    public void setFavorState(boolean focus) {
        if (favorButton == null || !(favorButton.getTag() instanceof ButtonHolder)) {
            return;
        }
        ButtonHolder holder = (ButtonHolder) favorButton.getTag();

        if (focus != holder.favorSelected) {
            holder.favorSelected = focus;
            holder.setText(this.getFavorText(focus));
        }

        if (favorButton.hasFocus()) {
            holder.iconView.setImageDrawable(
                    ResourceUtil.getDrawable(getActivity(), R.drawable.icon_shoucang_focus));
        } else {
            holder.iconView.setImageDrawable(
                    holder.favorSelected ? ResourceUtil.getDrawable(getActivity(), R.drawable.icon_shoucang_done) :
                            ResourceUtil.getDrawable(detailContext.getActivity(), R.drawable.icon_shoucang));
        }
    }

    /** The buttons follow the program: its favourite state, and the reserve button for one that can be reserved. */
    public void updateButtons() {
        // The program's own isFavorite flag replaces the state read from the history cache in
        // setUpButton.
        if (program != null) {
            setFavorState(program.isFavorite);
        }
        updateReserveButton();
    }

    /** While the video loads the full-screen button waits (the page's play button ends the wait when the play starts). */
    public void setButtonsLoading(boolean loading) {
        // Disabling only blocks clicks. Focus styling and the other buttons are left as they are.
        if (fullscreenButton != null) {
            fullscreenButton.setEnabled(!loading);
        }
    }

    /**
     * Skipped in boutique mode and with no program. When the show can be subscribed to (value 1),
     * the reserve manager is created and the button is installed or shown again; any other value
     * hides an existing button.
     */
    public void updateReserveButton() {
        if (BoutiqueSwitch.isBoutiqueEnabled()) {
            Logger2.d("DetailBtnLayManager", "==skip setReserveBtn===");
            return;
        }

        Logger2.d("DetailBtnLayManager", "==setReserveBtn===");
        if (program != null) {
            Logger2.d("DetailBtnLayManager", "==setReserveBtn===subscribe : " + program.getShow_subscribe());
            if (1 == program.getShow_subscribe()) {
                initReserveManager();
                if (reserveButton == null) {
                    installButton(RESERVE);
                } else {
                    ButtonHolder holder = (ButtonHolder) reserveButton.getTag();
                    if (holder != null) {
                    }
                    reserveButton.setVisibility(View.VISIBLE);
                }
            } else {
                if (reserveButton != null) {
                    reserveButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Reads the reservation for the current programId from UserReservationManager and writes it
     * into the holder. It needs program, reserveButton and reserveManager, so it does nothing
     * before initReserveManager has run.
     */
    public void refreshReserveState() {
        if (program != null && reserveButton != null && reserveManager != null) {
            boolean hasReserved = UserReservationManager.getInstance().hasReservation(program.getProgramId());

            Logger2.i("DetailBtnLayManager", "111 updateReserveState : " + hasReserved);

            ButtonHolder holder = (ButtonHolder) reserveButton.getTag();
            if (holder != null) {
                holder.favorSelected = hasReserved;
                holder.setText(hasReserved ?
                        resourceManager.getString(R.string.txt_reserved) :
                        resourceManager.getString(R.string.txt_reserve));
                if (reserveButton.hasFocus()) {
                    holder.iconView.setImageResource(R.drawable.icon_reserve_focus);
                } else {
                    holder.iconView.setImageResource(hasReserved ?
                            R.drawable.icon_reserved : R.drawable.icon_reserve_default);
                }
            }
        }
    }

    /**
     * Same drawing as refreshReserveState, but uses the given state instead of querying
     * UserReservationManager. Both the click listener and the reserve result listener call it.
     */
    public void setReserveState(boolean hasReserved) {
        Logger2.i("DetailBtnLayManager", "222 updateReserveState : " + hasReserved);

        if (program != null && reserveButton != null && reserveManager != null) {
            ButtonHolder holder = (ButtonHolder) reserveButton.getTag();
            if (holder != null) {
                holder.favorSelected = hasReserved;
                holder.setText(hasReserved ?
                        resourceManager.getString(R.string.txt_reserved) :
                        resourceManager.getString(R.string.txt_reserve));
                if (reserveButton.hasFocus()) {
                    holder.iconView.setImageResource(R.drawable.icon_reserve_focus);
                } else {
                    holder.iconView.setImageResource(hasReserved ?
                            R.drawable.icon_reserved : R.drawable.icon_reserve_default);
                }
            }
        }
    }

    /**
     * Runs its body only once per manager. It sets up the reserve result callback and registers
     * for reservation changes, and onDestroy removes that registration.
     */
    private void initReserveManager() {
        if (reserveManager == null) {
            reserveManager = new UserReserveManager(getActivity());
            reserveManager.setResultListener(new UserReserveManager.ReserveResultListener() {
                @Override
                public void onReserveResult(boolean hasReserved, int resultStatus) {
                    Logger2.i("DetailBtnLayManager", "reserve onStateChanged : "
                            + hasReserved + ",result=" + resultStatus);
                    setReserveState(hasReserved);

                    // After any reservation result the button is first redrawn. The tip dialog is
                    // shown only when resultStatus is 1, and it takes the programId at that
                    // moment.
                    if (resultStatus == 1) {
                        if (reserveTipDialog == null) {
                            reserveTipDialog = new ReserveTipDialog(framework, tbsInfo);
                        }
                        reserveTipDialog.setProgramId(program.getProgramId());
                        reserveTipDialog.show();
                    }
                }
            });

            reserveStateListener = new UserReservationManager.ReservationChangeListener() {
                @Override
                public void onDataChanged() {
                    // A null handler means onDestroy has run, or initButtons never did. Changes
                    // are then ignored instead of being posted to the page.
                    if (handler != null) {
                        detailContext.postTask(new Runnable() {
                            @Override
                            public void run() {
                                refreshReserveState();
                            }
                        });
                    }
                }
            };
            UserReservationManager.getInstance().addListener(reserveStateListener);
        }
    }

    /**
     * The banner and the competition button are shown one at a time. Competition info on the
     * program, or a visible competition button, hides the banner and returns before payButton is
     * stored. Non-null data installs the banner if needed and binds it; null data hides an
     * existing banner.
     */
    public void setVipActivityButton(PayButton data) {
        Logger2.d("DetailBtnLayManager", "==setVipActivityBtn===");

        if ((program != null && program.competitionInfo != null) || (competitionButton != null && competitionButton.getVisibility()==View.VISIBLE) ) {
            Logger2.d("DetailBtnLayManager", "==setVipActivityBtn=== data is null set GONE");
            ViewVisibilityUtils.setVisibility(vipActivityButton, View.GONE);
            Logger2.e("DetailBtnLayManager", "== is mCompetitonBtn showed setVipActivityBtn return ===");
            return;
        }

        this.payButton = data;
        if (data != null) {
            if (vipActivityButton == null) {
                installButton(VIP_ACTIVITY);
            }
            if (vipActivityButton instanceof DetailHeadBanner) {
                ((DetailHeadBanner) vipActivityButton ).bindData(data,handler);
            }
        } else if (vipActivityButton != null) {
            Logger2.d("DetailBtnLayManager", "==setVipActivityBtn=== data is null set GONE");
            ViewVisibilityUtils.setVisibility(vipActivityButton, View.GONE);
        }

        // Once a banner exists and has data, the competition button is hidden on the other side of
        // the exclusion.
        if (payButton!= null && vipActivityButton !=null) {
            DrawableUtil.setVisibility(competitionButton, View.GONE);
        }
    }

    /**
     * Stores the info and clears the loaded flag, so the next loadCompetitionImage call fetches
     * again even if the focus state has not changed.
     */
    public void setCompetitionInfo(CompetitionInfo info) {
        competitionInfo = info;
        competitionImageLoaded = false;

        // No link means nothing to open, so the button is hidden. With a link the banner is
        // hidden, the button is installed if needed and its unfocused image is loaded.
        if (competitionInfo == null || TextUtils.isEmpty(competitionInfo.weexLink)) {
            if (competitionButton != null) {
                ViewVisibilityUtils.setVisibility(competitionButton, View.GONE);
            }
        } else {
            Logger2.i("DetailBtnLayManager", "==setCompetitionInfo==");
            ViewVisibilityUtils.setVisibility(vipActivityButton, View.GONE);

            if (competitionButton == null) {
                installButton(COMPETITION);
            }
            ButtonHolder holder = (ButtonHolder) competitionButton.getTag();
            if (holder != null) {
                loadCompetitionImage(info, false, holder.container);
            }
        }

        // Any non-null info hides the banner, including info whose link was empty.
        if (competitionInfo != null) {
            ViewVisibilityUtils.setVisibility(vipActivityButton, View.GONE);
        }
    }

    /**
     * competitionImageLoaded and competitionFocused describe the last image that actually arrived.
     * They change only in onImageReady, so a failed load leaves them as they were and the next
     * call retries.
     */
    private boolean competitionImageLoaded = false;
    private boolean competitionFocused = false;
    private ImageLoadTicket competitionImageRequest;

    /**
     * Loads only when no image has arrived yet or the wanted focus state differs from the last one
     * shown. For example, after the unfocused image is shown, a focus gain loads afterFocus, while
     * a repeated unfocus call does nothing.
     */
    private void loadCompetitionImage(CompetitionInfo info, final boolean focused, final View target) {
        if (info != null && target != null && (!competitionImageLoaded || competitionFocused != focused)) {
            // Cancels any earlier request, so a slow unfocused image cannot overwrite a newer
            // focused one.
            if (competitionImageRequest != null) {
                competitionImageRequest.cancel();
            }

            if (BusinessConfig.debugEnabled) {
                Logger2.i("DetailBtnLayManager", "competition beforceFocus url : " + info.beforceFocus);
                Logger2.i("DetailBtnLayManager", "competition afterFocus url : " + info.afterFocus);
            }

            competitionImageRequest = ImageLoader.create(getActivity()).load(
                    focused ? info.afterFocus : info.beforceFocus)
                    .setListener(new ImageLoadListener() {
                            @Override
                            public void onImageReady(Drawable drawable) {
                                competitionImageLoaded = true;
                                competitionFocused = focused;

                                // setBackground exists only from Jelly Bean on; older devices use
                                // setBackgroundDrawable.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    target.setBackgroundDrawable(drawable);
                                } else {
                                    target.setBackground(drawable);
                                }
                            }

                            @Override
                            public void onLoadFail(Exception exception, Drawable defaultDrawable) {
                            }
                        }).start();
        }
    }

    /**
     * A null teacher is ignored, and the earlier teacher and button stay. Otherwise the teacher is
     * stored, the button installed once, and its holder shows a text label with the teacher's name
     * and no icon.
     */
    public void setTeacherInfo(PersonRBO teacherInfo) {
        if (teacherInfo != null) {
            Logger2.i("DetailBtnLayManager", "setTeacherInfo : " + teacherInfo);
            this.teacherInfo = teacherInfo;

            if (teacherButton == null) {
                installButton(TEACHER);
            }
            teacherButton.setVisibility(View.VISIBLE);
            if (teacherButton.getTag() != null && teacherButton.getTag() instanceof ButtonHolder) {
                ButtonHolder holder = (ButtonHolder) teacherButton.getTag();
                holder.textView.setText("讲师：" + teacherInfo.getName());
                holder.textView.setVisibility(View.VISIBLE);
                holder.iconView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the favour_ok string when selected and favor otherwise, both read through the focus
     * manager's resources.
     */
    private String getFavorText(boolean isSelected) {
        return isSelected ?
                resourceManager.getString(R.string.favor_ok) :
                resourceManager.getString(R.string.favor);
    }

    /**
     * Holds the manager weakly, so queued messages do not keep it alive; a message that arrives
     * after it is collected is dropped. what 1 passes a String in obj to showButtonTip for the
     * favourite holder, and what 2 calls resetButtonTip.
     */
    protected static class ButtonHandler extends Handler {
        private WeakReference<DetailBtnLayManager> managerRef;

        public ButtonHandler(DetailBtnLayManager manager) {
            managerRef = new WeakReference<DetailBtnLayManager>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            DetailBtnLayManager manager = managerRef.get();
            if (manager != null) {
                switch (msg.what) {
                    case 1:
                        if (manager.favorButton != null) {
                            manager.showButtonTip((String) msg.obj, (ButtonHolder) manager.favorButton.getTag());
                        }
                        break;
                    case 2:
                        if (manager.favorButton != null) {
                            manager.resetButtonTip((ButtonHolder) manager.favorButton.getTag());
                        }
                        break;
                }
            }
        }
    }

    /**
     * Per-button state, stored as the view's tag by installButton.
     */
    public static class ButtonHolder {
        public int actionType;
        public TextView textView;
        public ImageView iconView;
        public View container;
        /**
         * Last focus state applied by onButtonFocusChanged, used to skip repeated updates.
         */
        public boolean focused;
        /**
         * The favourite state for FAVOR and the reserved state for RESERVE; applyButtonState picks
         * icons from it for both.
         */
        public boolean favorSelected;
        public View rootView;
        public int extraFlag;
        /**
         * For the interactive button this is the ActivityButton set by setActivityButton.
         */
        public Object data;

        public void setText(String text) {
            setTextWithPrice(text, false);
        }

        /**
         * Null or empty text is ignored. Text without a ¥, or whose two-space separator is missing
         * or sits at the very end, is shown as is. Otherwise the text after the separator is
         * checked for a number and, when it holds two or more ¥, struck through from the separator
         * onward. The price argument's incoming value is always replaced.
         */
        public void setTextWithPrice(String text, boolean price) {
            if (!TextUtils.isEmpty(text)) {
                String sep = "  ";
                // With no separator, indexOf returns -1, so pos becomes 1 and the check below does
                // not reject it on that ground.
                int pos = text.indexOf(sep);
                pos += sep.length();

                if (!text.contains("¥") || pos <= 0 || pos >= text.length() - 1) {
                    textView.setText(text);
                    if (text.length() > 4) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    } else {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    }
                } else {
                    price = false;
                    String priceText = text.substring(pos + 1);
                    if (!TextUtils.isEmpty(priceText)) {
                        Matcher matcher = Pattern.compile("[0-9]+(.[0-9]+)?").matcher(priceText);
                        price = matcher.find();
                    }

                    // Example: "Buy  ¥15 ¥30" has length 12 and its separator at index 3, so pos
                    // is 5. priceText is substring(6) = "15 ¥30", which contains a number, and the
                    // text holds two ¥, so indices 5 to 12 ("¥15 ¥30") are struck through.
                    SpannableString spannable = new SpannableString(text);
                    // strike through the text after the separator when it holds more than one price
                    if (price && DetailHelper.countOccurrences(text, "¥") >= 2) {
                        StrikethroughSpan span = new StrikethroughSpan();
                        spannable.setSpan(span, pos, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    textView.setText(spannable);
                }
            }
        }
    }

    /**
     * Needs a detail context and a program. It sends the share action with the program's share
     * JSON, built from the last played file name, as EXTRA_TEXT and SHARETYPE MOVIE. An empty JSON
     * only logs, and any exception while building or starting is logged.
     */
    public void shareYingshi() {
        Intent intent = new Intent(ShareConfig.SHARE_ACTION);
        if (detailContext != null) {
            try {
                if (program != null) {
                    String extra = program.createShareJsonData(program.lastplayFileName);

                    if (extra != null && !extra.isEmpty()) {
                        Logger2.d("DetailBtnLayManager", "share data=" + extra);
                        intent.putExtra(Intent.EXTRA_TEXT, extra);
                        intent.putExtra("SHARETYPE", "MOVIE");

                        ActivityStarter.startActivityByIntent(getActivity(), intent, detailContext.getTbsInfo(), true);
                    } else {
                        Logger2.e("DetailBtnLayManager", "share yingshi -> extra value is null or empty.");
                    }
                } else {
                    Logger2.e("DetailBtnLayManager", "share yingshi -> mprogram is empty.");
                }
            } catch (Exception e) {
                Logger2.e("DetailBtnLayManager", "start share yingshi failed,. exception=" + e.toString());
            }
        }
    }

    /**
     * Click report for the banner, sent through sendButtonUt as click_yingshi_detail_button. The
     * data's spm becomes spm-cnt and the scm returned by the banner goes in as dto_scm. Exceptions
     * are swallowed.
     */
    private void reportVipActivityClick(PayButton data, String scm) {
        try {
            Map<String, String> simpleTrackMap = new HashMap<>();
            simpleTrackMap.put("Button_Name", "vipactivity");
            simpleTrackMap.put("ControlName", "yingshi_detail_button_vipactivity");

            String dtoData = null;
            if (data != null) {
                simpleTrackMap.put("picUrl", data.picUrl);
                simpleTrackMap.put("title", data.title);
                simpleTrackMap.put("uri", data.uri);
                simpleTrackMap.put("dto_scm", scm);
                dtoData = data.spm;
            }

            if (detailContext != null) {
                simpleTrackMap.put("plugin_mode", String.valueOf(detailContext.isFullScreenMode()));
            }
            sendButtonUt(simpleTrackMap, tbsInfo, program, dtoData);
        } catch (Exception e) {
        }
    }

    /**
     * Generic click report carrying button name, control name and full-screen mode, with the
     * current program and TBS info.
     */
    private void reportButtonClick(String buttonName, String controlName) {
        try {
            Map<String, String> simpleTrackMap = new HashMap<>();
            simpleTrackMap.put("Button_Name", buttonName);
            simpleTrackMap.put("ControlName", controlName);
            if (detailContext != null) {
                simpleTrackMap.put("plugin_mode", String.valueOf(detailContext.isFullScreenMode()));
            }
            sendButtonUt(simpleTrackMap, tbsInfo, program, null);
        } catch (Exception e) {
        }
    }

    /**
     * Despite the Click in its name, this sends an exposure event through sendButtonUtSimple. It
     * returns without reporting when teacherInfo is null, and installButton uses it for the
     * interactive button.
     */
    private void reportTeacherButtonClick(String buttonName, String controlName) {
        if (teacherInfo == null) {
            return;
        }

        try {
            Map<String, String> map = TBSInfo.getUTFromMap(new HashMap<String, String>(), tbsInfo);
            map.put("Button_Name", buttonName);
            map.put("ControlName", controlName);

            String dto_data = null;
            if (teacherInfo != null) {
                map.put("name", teacherInfo.name);
                map.put("programId", teacherInfo.programId);
                map.put("job", teacherInfo.job);
                dto_data = teacherInfo.scm;
            }
            if (detailContext != null) {
                map.put("plugin_mode", String.valueOf(detailContext.isFullScreenMode()));
            }
            sendButtonUtSimple(map, tbsInfo, program, dto_data);

        } catch (Exception e) {
        }
    }
    /**
     * Exposure report for the teacher button, carrying name, programId and job; the teacher's scm
     * becomes spm-cnt.
     */
    private void reportTeacherButton(PersonRBO data) {
        if (data == null) {
            return;
        }

        try {
            Map<String, String> map = TBSInfo.getUTFromMap(new HashMap<String, String>(), tbsInfo);
            map.put("Button_Name", "teacherbtn");
            map.put("ControlName", "yingshi_detail_button_teacherbtn");

            String dto_data = null;
            if (data != null) {
                map.put("name", data.name);
                map.put("programId", data.programId);
                map.put("job", data.job);
                dto_data = data.scm;
            }
            if (detailContext != null) {
                map.put("plugin_mode", String.valueOf(detailContext.isFullScreenMode()));
            }
            sendButtonUtSimple(map, tbsInfo, program, dto_data);

        } catch (Exception e) {
        }
    }
    /**
     * Exposure report for the banner. Unlike the click report it has no dto_scm, and the data's
     * spm becomes spm-cnt.
     */
    private void reportVipActivityButton(PayButton data) {
        try {
            Map<String, String> map = TBSInfo.getUTFromMap(new HashMap<String, String>(), tbsInfo);
            map.put("Button_Name", "vipactivity");
            map.put("ControlName", "yingshi_detail_button_vipactivity");

            String dto_data = null;
            if (data != null) {
                map.put("picUrl", data.picUrl);
                map.put("title", data.title);
                map.put("uri", data.uri);
                dto_data = data.spm;
            }
            if (detailContext != null) {
                map.put("plugin_mode", String.valueOf(detailContext.isFullScreenMode()));
            }
            sendButtonUtSimple(map, tbsInfo, program, dto_data);

        } catch (Exception e) {
        }
    }

    /**
     * Sends an exposure event, not a click, using the TBS info and program passed in rather than
     * the fields; installButton calls it as each button is installed.
     */
    public void reportButtonClickWithInfo(String buttonName, String controlName, TBSInfo tbsInfo, ProgramRBO program) {
        try {
            Map<String, String> simpleTrackMap = new HashMap<>();
            simpleTrackMap.put("Button_Name", buttonName);
            simpleTrackMap.put("ControlName", controlName);
            if (detailContext != null) {
                simpleTrackMap.put("plugin_mode", String.valueOf(detailContext.isFullScreenMode()));
            }
            sendButtonUtSimple(simpleTrackMap, tbsInfo, program, null);
        } catch (Exception e) {
        }
    }

    /**
     * Sends the click event synchronously through UtManager. A missing or empty tbsFrom or
     * tbsFromApp is sent as the literal string "null". Video fields are added only for a non-null
     * program, and an empty scm adds no spm-cnt.
     */
    public static void sendButtonUt(Map<String, String> buttonInfo,
                                    TBSInfo tbsInfo, ProgramRBO program, String dta_scm) {
        try {
            // The given map is passed to getUTFromMap; a null map is replaced by a new HashMap
            // first.
            Map<String, String> map = TBSInfo.getUTFromMap(buttonInfo == null ? new HashMap<String, String>() : buttonInfo, tbsInfo);
            String strFrom = (tbsInfo == null || tbsInfo.tbsFrom == null || tbsInfo.tbsFrom.length() <= 0) ? "null" : tbsInfo.tbsFrom;
            String strFromApp = (tbsInfo == null || tbsInfo.tbsFromApp == null || tbsInfo.tbsFromApp.length() <= 0) ? "null" : tbsInfo.tbsFromApp;
            if (program != null) {
                DetailBehaviorReporter.fillProgramInfo(map, program);
                MapUtils.putValue(map, "video_name", program.getShow_showName());
                MapUtils.putWithDefault(map, "video_id", program.fileId, "null");
                MapUtils.putWithDefault(map, "show_id", program.getShow_showId(), "null");
            }

            MapUtils.putValue(map, "from", strFrom);
            MapUtils.putValue(map, "fromApp", strFromApp);

            if (!TextUtils.isEmpty(dta_scm)) {
                map.put("spm-cnt", dta_scm);
            }
            String tbsFromInternal = (tbsInfo != null && !TextUtils.isEmpty(tbsInfo.tbsFromInternal)) ? tbsInfo.tbsFromInternal : "";

            UtEvent uEvent = new UtEvent("click_yingshi_detail_button");
            uEvent.setFromInternal(tbsFromInternal);
            uEvent.setParams(map);
            UtManager.getInstance().sendAnalyticsEvent(uEvent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes its last argument to sendExposureUt as the spm value, so it is sent as spm-cnt and
     * scm_id is never set from here.
     */
    public static void sendButtonUtSimple(Map<String, String> buttonInfo,
                                          TBSInfo tbsInfo, ProgramRBO program, String scm_data) {
        sendExposureUt(buttonInfo, tbsInfo, program, scm_data, null);
    }

    /**
     * The caller's map is filled in place, or replaced by a new one when null. Sending happens on
     * TaskExecutor, so this returns before the event goes out.
     */
    public static void sendExposureUt(Map<String, String> buttonInfo,
                                          final TBSInfo tbsInfo, ProgramRBO programModel, String spm_data, String scm_data) {
        try {
            Map<String, String> map = buttonInfo;
            if (map == null) {
                map = new HashMap<>();
            }
            boolean noSido = false;
            String strFrom = (tbsInfo == null || tbsInfo.tbsFrom == null || tbsInfo.tbsFrom.length() <= 0) ? "null" : tbsInfo.tbsFrom;
            String strFromApp = (tbsInfo == null || tbsInfo.tbsFromApp == null || tbsInfo.tbsFromApp.length() <= 0) ? "null" : tbsInfo.tbsFromApp;
            if (programModel != null) {
                DetailBehaviorReporter.fillProgramInfo(map, programModel);
                MapUtils.putValue(map, "video_name", programModel.getShow_showName());
                // video_id comes from the program's fileId, then the shared currentVideoId, and
                // only after those from the programId. That last case is flagged, and the send is
                // then delayed so a later video id can replace it.
                if (!TextUtils.isEmpty(programModel.fileId)) {
                    MapUtils.putWithDefault(map, "video_id", programModel.fileId, "null");
                } else if (!TextUtils.isEmpty(currentVideoId)) {
                    MapUtils.putWithDefault(map, "video_id", currentVideoId, "null");
                } else {
                    noSido = true;
                    MapUtils.putWithDefault(map, "video_id", programModel == null ? "" : programModel.getProgramId(), "null");
                }
                MapUtils.putWithDefault(map, "show_id", programModel.getShow_showId(), "null");
            }
            MapUtils.putValue(map, "from", strFrom);
            MapUtils.putValue(map, "fromApp", strFromApp);

            if (!TextUtils.isEmpty(spm_data)) {
                map.put("spm-cnt", spm_data);
            }

            if (!TextUtils.isEmpty(scm_data)) {
                map.put("scm_id", scm_data);
            }
            final boolean NotUpdateData = noSido;
            final Map finalMap = map;
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (NotUpdateData == false) {
                        DetailBehaviorReporter.sendEvent("exposure_yingshi_detail_button", finalMap, tbsInfo);
                    } else {
                        if (AnalyticsManager.getInstance() != null) {
                            // Waits 500 ms on the analytics handler, then overwrites video_id with
                            // whatever currentVideoId holds at that moment. If setVideoId ran in
                            // between, the new id is sent instead of the programId.
                            AnalyticsManager.getInstance().getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Logger2.i("DetailDebug", "delay send ut--sVideoId:" + currentVideoId);

                                    MapUtils.putWithDefault(finalMap, "video_id", currentVideoId, "null");
                                    DetailBehaviorReporter.sendEvent("exposure_yingshi_detail_button", finalMap, tbsInfo);
                                }
                            }, 500);
                        } else {
                            // Without an analytics manager the current video id is written and
                            // sent at once, with no delay.
                            MapUtils.putWithDefault(finalMap, "video_id", currentVideoId, "null");
                            DetailBehaviorReporter.sendEvent("exposure_yingshi_detail_button", finalMap, tbsInfo);
                            Logger2.v(TAG, "Analytics.getInstance() is null");
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The favourite change is saved off the UI thread. The button was already redrawn by the click
     * listener, and nothing is rolled back if saving fails.
     */
    private void saveFavorAsync(boolean isWasSelected, ProgramRBO program) {
        new FavorTask(isWasSelected, program, this).execute();
    }


    /**
     * isUnfavor holds the state before the click: false adds the favourite, true removes it. Each
     * branch updates user info, the local favourite cache, the server copy (only when logged in
     * for upload) and the Dmode data.
     */
    private static class FavorTask extends AsyncTask<Void, Void, Integer> {

        boolean isUnfavor;
        ProgramRBO program;
        WeakReference<DetailBtnLayManager> managerRef;

        FavorTask(boolean isWasSelected, ProgramRBO program, DetailBtnLayManager manager) {
            this.isUnfavor = isWasSelected;
            this.program = program;
            this.managerRef = new WeakReference<DetailBtnLayManager>(manager);
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            return saveFavorInBackground(voids);
        }

        @Override
        protected void onPostExecute(Integer result) {
            onSaveFinished(result);
        }

        protected Integer saveFavorInBackground(Void... voids) {
            Logger2.i("DetailBtnLayManager", "save Favorite change async");
            if (!isUnfavor) {
                DataUploadManager.getInstance().setProgramUserInfo(program);
                HistoryCacheDataManager.getInstance().addFavCacheFromRbo(program, true);

                if (DataUploadManager.getInstance().isLoggedInForUpload()) {
                    DataUploadManager.getInstance().uploadFavorUser(program);
                }

                DmodeDataManager.getInstance().sendFavAdd(program);
            } else {
                DataUploadManager.getInstance().setProgramUserInfo(program);
                HistoryCacheDataManager.getInstance().addFavCacheFromRbo(program, false);

                if (DataUploadManager.getInstance().isLoggedInForUpload()) {
                    DataUploadManager.getInstance().deleteFavorUser(program);
                }

                DmodeDataManager.getInstance().sendFavDel(program.getProgramId());
            }

            return 0;
        }

        /**
         * Calls only the AsyncTask base implementation, so the result (always 0 from
         * saveFavorInBackground) changes nothing on the UI thread.
         */
        protected void onSaveFinished(Integer result) {
            super.onPostExecute(result);
        }
    }


    /**
     * Runs the favourite or share click listener as if the button had been clicked; other types
     * are ignored. If program is null, both listeners return before touching the view.
     */
    public void processSimKeyClick(int actionType) {
        Logger2.e("DetailBtnLayManager", "processSimKeyClick, type:" + actionType);
        switch (actionType) {
            case FAVOR:
                favorClickListener.onClick(favorButton);
                break;
            case SHARE:
                shareClickListener.onClick(shareButton);
                break;

            default:
                break;
        }
    }

    /**
     * Stops the most recent peek play and unregisters the reservation listener. It then dismisses
     * the tip dialog, drops queued handler messages and clears handler, so pending reservation
     * changes are no longer posted, and finally releases the banner.
     */
    public void onDestroy() {
        Logger2.v(TAG, "OnDestory");
        if (peekHandler != null) {
            peekHandler.stopPeekMode();
        }

        if (reserveStateListener != null) {
            UserReservationManager.getInstance().removeListener(reserveStateListener);
        }

        if (reserveTipDialog != null) {
            reserveTipDialog.dismiss();
            reserveTipDialog = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (vipActivityButton instanceof DetailHeadBanner ) {
            ((DetailHeadBanner)vipActivityButton).release();
        }
    }

    /**
     * When the button row holds focus, focus is moved to rootView after a relayout; the first
     * branch covers a focused banner that has just been hidden.
     */
    public void resetFocus() {
        if (vipActivityButton != null && vipActivityButton.getVisibility() != View.VISIBLE
                && btnLayout.hasFocus() && btnLayout.getFocusedChild() == vipActivityButton) {
            Logger2.i("DetailBtnLayManager", "robin resetFocus come in!");
            btnLayout.requestLayout();
            rootView.requestFocus();
        } else if (btnLayout != null && btnLayout.hasFocus()) {
            btnLayout.requestLayout();
            rootView.requestFocus();
        }

        if (btnLayout != null) {
            for (int i = 0; i < btnLayout.getChildCount(); i++) {
                View v = btnLayout.getChildAt(i);
                if (v instanceof ViewGroup) {
                    ViewGroup focused = (ViewGroup) v;
                }
            }
        }

    }

    private View lastFocusView;
    /**
     * Returns the last button that lost focus, other than the banner, or null if none has lost
     * focus yet.
     */
    public View getLastFocusView() {
        if (UIKitConfig.isDebugMode()) {
            Logger2.i("DetailBtnLayManager", "getLastFocusView:" + lastFocusView);
        }
        return lastFocusView;
    }

}
