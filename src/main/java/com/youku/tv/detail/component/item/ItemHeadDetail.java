/*
 * Renders the header of a detail screen: it inflates one header layout into this item, caches the
 * child views, and fills in the title, mark tag, score, heat, a tag line, an actor row, an episode
 * header and a description. The data comes either from a ProgramRBO or from launch Intent extras.
 * Both bind paths end in showBaseUIInfo, which does one of two things: it shows a competition
 * block and hides the usual info rows, or it fills those rows and copies their text into an
 * optional DetailHeadFloatWidget. The item also manages two cover images over the video area and
 * reroutes D-pad focus between the video stub, the buttons and the episode list. The XuanjiManager
 * is created lazily from the attached DetailFunction and gets the VideoManager later, so several
 * paths do nothing until a DetailFunction is attached.
 */
package com.youku.tv.detail.component.item;

import com.yunos.tv.common.log.Logger2;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.focus.selector.DrawableSelector;
import com.youku.raptor.framework.model.Item;
import com.youku.raptor.framework.model.entity.ENode;
import com.yunos.tv.playvideo.rate.ViewVisibilityUtils;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.detail.callback.DetailFunction;
import com.youku.tv.detail.callback.DetailHeadCallback;
import com.youku.tv.detail.callback.VideoManager;
import com.youku.tv.detail.manager.CompetitionViewHolder;
import com.youku.tv.detail.manager.DetailBtnLayManager;
import com.youku.tv.detail.manager.DetailBuyManager;
import com.youku.tv.detail.manager.XuanjiManager;
import com.youku.tv.detail.utils.DetailDialogUtil;
import com.youku.tv.detail.utils.DetailHelper;
import com.youku.tv.detail.utils.JujiUtil;
import com.youku.tv.detail.video.YingshiMediaCenterView;
import com.youku.tv.detail.video.YingshiVideoManager;
import com.youku.tv.detail.view.IntroDialog;
import com.youku.tv.detail.widget.ActorFlowWidget;
import com.youku.tv.detail.widget.DetailHeadFloatWidget;
import com.youku.tv.detail.widget.sequence.EpisodeItemView;
import com.youku.tv.detail.widget.sequence.ImageTextItemView;
import com.youku.tv.detail.widget.sequence.TabItemView;
import com.youku.tv.home.ad.BoutiqueSwitch;
import com.youku.uikit.item.impl.classic.ItemClassic;
import com.youku.uikit.utils.ViewAnimUtils;
import com.youku.uikit.widget.NormalMarqueeTextView;
import com.yunos.tv.image.ImageLoadListener;
import com.yunos.tv.image.ImageLoadTicket;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.image.url.ImageUrlBuilder;
import com.yunos.tv.config.YingshiConfig;
import com.yunos.tv.entity.CompetitionInfo;
import com.yunos.tv.entity.EActor;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.entity.VideoGroup;
import com.yunos.tv.playvideo.PlayGlobal;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.ResUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.yunos.tv.yingshi.boutique.R;

/**
 * Fields such as mProgramRBO, srcType, mDetailFunction, mVideoManager, mComponentRootView and
 * isSelected are not declared here, so they are inherited. Implementing DetailHeadCallback lets
 * callers reach the header's views, cover controls and focus entry point through that interface.
 */
public class ItemHeadDetail extends ItemBaseDetail implements DetailHeadCallback {
	private static final String TAG = "ItemHeadDetail";
	private NormalMarqueeTextView mTvTitle;
	public FrameLayout mVideoGroup;
	public ViewGroup mXuanjiTitleGroup;
	public FrameLayout mVideoGroupStub;	//插入播放内容占位View
	public View mFullscreenButton;
	public TextView mTipTrialTime; //试看倒计时
	public TextView mTip10MinutesFree;
	public TextView mTvUpdate;
	public TextView mTvUpdateNotice;
	private TextView mTvScoreTimes;
	private TextView mTvVipTag;
	private TextView mTvPlayHeatView;
	private View mIvLoadingLayout;
	private TextView mLastPlayText; //续播预告
	public LinearLayout mOrderStatusLay; //预约浮层
	private ImageView mOrderStatusImageView; //预约结果图标
	private TextView mOrderStatusTxt; //预约结果描述
	private TextView mJuqingTextView;
	private FrameLayout mjuqingWrapperView;
	private TextView mTvPubTime;
	private ImageView mVideoCoverImageView;
	private ImageView mVideoGroupStubCover;
	/**
	 * Tri-state flag for the video cover. -1 means no show or hide has happened yet, 0 means
	 * hidden and 1 means shown. The early returns in showVideoCoverImageView test only 0 and 1, so
	 * the first call always goes through.
	 */
	private int mShowVideoCoverImageView = -1;
	private ActorFlowWidget mActorView;
	private LinearLayout mXuanjiLayout;
	private XuanjiManager mXuanjiNewManager;
	private boolean mIsVideoFloat;
	private DetailHeadFloatWidget mDetailHeadFloatWidget;
	private View videoBuyHintLayot;//用户是否购买了 视频试看浮层
	private TextView mDoubanDesc;
	private ImageView mImagePause;
	private boolean pauseIconInited;
	/**
	 * Non-null once a cover image load has been issued. It is checked so that the image is
	 * requested only once until cleared, and it is kept so that a hide or onDestroy can cancel the
	 * load.
	 */
	private ImageLoadTicket mVideoCoverImageViewTicket;

	/**
	 * Joins a new segment onto a non-empty tag line. The first segment instead gets "· " or no
	 * prefix, depending on genreTagNeedAddDot.
	 */
	private static final String TIP_DIVIDER = " · ";
	private ViewGroup mRightVideoInfo;
	private YingshiMediaCenterView mMediaCenterView;
	private View mFullscreenBtn;
	private View mVIPBtn;
	private View mBuyBtn;
    private View mCompetitionRoot;
	private View mFavorBtn;
	private LinearLayout tag_ll;

	private LinearLayout mVideoLayout;
	/**
	 * The small video size in pixels is read lazily, on the first cover lookup in either
	 * showVideoCoverImageView or showVideoStubCover. Both cover loads use it to request a
	 * thumbnail of that size.
	 */
	private int mVideoSmallWidth;
	private int mVideoSmallHeight;

	/**
	 * Set to true only when the stub cover drawable has actually arrived, and reset to false when
	 * the load fails. Because of this, a later showVideoStubCover(true) retries after a failure
	 * but not after a success.
	 */
	private boolean hasLoadStubCover = false;
	private boolean mHasShowBaseUIInfo = false;
	/**
	 * Thumbnail URL chosen in bindData(ProgramRBO). Both cover views load from it, and while it is
	 * null or empty neither cover requests an image.
	 */
	private String mVideoStopMaskViewURL = null;
	private CompetitionViewHolder mCompetitionManager;
	/**
	 * Fallback text for the title view when a bind supplies an empty title.
	 */
	private String mTitleString = "";
	public boolean showFinished = false;

	/**
	 * Used when an inflater is supplied. With a null inflater nothing is inflated, so every view
	 * field stays null. The header layout is inflated with this as its root, so its views become
	 * children of this item.
	 */
	public ItemHeadDetail(Context context, LayoutInflater layoutInflater) {
		super(context);

		if (layoutInflater != null) {
			mLayoutInflater = layoutInflater;

			//获取layout_detail_header布局
			mComponentRootView = (ViewGroup) mLayoutInflater.inflate(R.layout.layout_detail_header, this);
			attachDetailFunction(mDetailFunction);
			//初始化了组件中View
			initView();
		}
	}

	/**
	 * Stores the DetailFunction before inflating. initView then runs before attachDetailFunction,
	 * so the views that attachDetailFunction hands to the XuanjiManager and the focus listeners
	 * already exist. Nothing is inflated when the context or its Android Context is null.
	 */
	public ItemHeadDetail(DetailFunction function, RaptorContext raptorContext) {
		super(raptorContext);

		mDetailFunction = function;

		Logger2.debug(TAG, "create DetailHeadItem");
		if (raptorContext != null && raptorContext.getContext() != null) {
			mLayoutInflater = LayoutInflater.from(raptorContext.getContext()); // 用于加载组件View xml
			mComponentRootView = (ViewGroup) mLayoutInflater.inflate(R.layout.layout_detail_header, this);
			//初始化控件
			initView();
			attachDetailFunction(mDetailFunction);
		}
	}

	/**
	 * Only the first non-null context is kept. Every later call with a non-null parent still
	 * re-runs init, but with the stored context rather than the new one.
	 */
	@Override
	public void attachRaptorContext(RaptorContext parent) {
		if (mRaptorContext == null) {
			mRaptorContext = parent;
		}
		if (parent != null) {
			init(mRaptorContext);
		}
	}

	@Override
	public void init(RaptorContext raptorContext) {
		super.init(raptorContext);

		// 子View无法获取焦点时才由自身获取焦点
		this.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
	}

	/**
	 * Intentionally empty. View lookup happens in initView, which the constructors call after
	 * inflation.
	 */
	@Override
	@Deprecated
	protected void initViews() {
	}

	/**
	 * Caches the child views once after inflation. showBaseUIInfo repeats several of these lookups
	 * for fields that are still null. The media center view is searched inside the video group
	 * rather than from the root.
	 */
	protected void initView() {
		mTvTitle = (NormalMarqueeTextView) mComponentRootView.findViewById(R.id.detail_title);
		mJuqingTextView = (TextView) mComponentRootView.findViewById(R.id.detail_juqing);
		mTvUpdate = (TextView) mComponentRootView.findViewById(R.id.detail_juji_update);
		mTvUpdateNotice = (TextView) mComponentRootView.findViewById(R.id.detail_juji_update_info);
		mXuanjiTitleGroup = (ViewGroup) mComponentRootView.findViewById(R.id.deital_xuanji_title_group);
		mTvScoreTimes = (TextView) mComponentRootView.findViewById(R.id.tv_score_play_times);
		mTvVipTag = (TextView) mComponentRootView.findViewById(R.id.tv_huiyuan_tag);
		mTvVipTag.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		mTvPlayHeatView = (TextView) mComponentRootView.findViewById(R.id.tv_play_heat);

		mVideoGroup = (FrameLayout) mComponentRootView.findViewById(R.id.video_group);
		mVideoGroupStub = (FrameLayout) mComponentRootView.findViewById(R.id.video_group_stub);
		mIvLoadingLayout = mComponentRootView.findViewById(R.id.video_loading_layout);
		mLastPlayText = (TextView) mComponentRootView.findViewById(R.id.tip_xubo);
		mFullscreenButton = mComponentRootView.findViewById(R.id.detail_button_fullscreen);
		mTipTrialTime = (TextView) mComponentRootView.findViewById(R.id.tip_trial_time);
		mTip10MinutesFree = (TextView) mComponentRootView.findViewById(R.id.tip_buy_free);
		mOrderStatusLay = (LinearLayout) mComponentRootView.findViewById(R.id.detail_orderstatus_layout);
		mOrderStatusImageView = (ImageView) mComponentRootView.findViewById(R.id.detail_orderstatus_imageview);
		mOrderStatusTxt = (TextView) mComponentRootView.findViewById(R.id.detail_orderstatus_txt);
		videoBuyHintLayot = mComponentRootView.findViewById(R.id.video_buy_hint);
		mDoubanDesc = (TextView) mComponentRootView.findViewById(R.id.douban_desc);
		mjuqingWrapperView = (FrameLayout) mComponentRootView.findViewById(R.id.detail_juqing_wrapper);
		mImagePause = (ImageView) mComponentRootView.findViewById(R.id.detail_pause_config);
		mRightVideoInfo = (ViewGroup) mComponentRootView.findViewById(R.id.right_video_info);
		mXuanjiLayout = (LinearLayout) mComponentRootView.findViewById(R.id.ll_xuanji);
		tag_ll = (LinearLayout) mComponentRootView.findViewById(R.id.tag_ll);
		mVideoLayout = (LinearLayout) mComponentRootView.findViewById(R.id.include_video);
		mMediaCenterView = (YingshiMediaCenterView) mVideoGroup.findViewById(R.id.detail_video_center);

		mFullscreenBtn = mComponentRootView.findViewById(R.id.fullscreen_btn);
		mVIPBtn = mComponentRootView.findViewById(R.id.vip_btn);
		mBuyBtn = mComponentRootView.findViewById(R.id.buy_btn);
		mFavorBtn = mComponentRootView.findViewById(R.id.favor_btn);

		// Restyles both the description text and its companion mDoubanDesc (color, weight and
		// capsule background) as the wrapper gains or loses focus, so the two read as a single
		// button.
		mjuqingWrapperView.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mJuqingTextView.setTextColor(ResUtil.getColor(R.color.btn_text_focus));
					mJuqingTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					mDoubanDesc.setTextColor(ResUtil.getColor(R.color.btn_text_focus));
					mDoubanDesc.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					mDoubanDesc.setBackgroundResource(R.drawable.detail_more_btn_capsule_focus_bg);
				} else {
					mJuqingTextView.setTextColor(ResUtil.getColor(R.color.detail_text_normal));
					mJuqingTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
					mDoubanDesc.setTextColor(ResUtil.getColor(R.color.detail_text_normal));
					mDoubanDesc.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
					mDoubanDesc.setBackgroundResource(R.drawable.detail_more_btn_capsule_default_bg);
				}
			}
		});

		// Opens the intro dialog for the bound program. Nothing happens without a DetailFunction
		// and an Activity, and the error log covers the remaining failures.
		mjuqingWrapperView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDetailFunction != null) {
					Activity activity = mDetailFunction.getActivity();
					if (activity != null) {
						// The network check runs first because of short-circuit evaluation, so it
						// and any alert it raises happen even when the activity is finishing or no
						// program has been bound.
						if (PlayGlobal.checkNetworkAndAlert(activity)
								&& !activity.isFinishing() && mProgramRBO != null) {

							final IntroDialog introDialog = new IntroDialog(mDetailFunction, mVideoManager, false);
							introDialog.show();
							//设置为沉浸式
							DetailDialogUtil.setImmersive(activity, introDialog);

							// The stats event is sent after the dialog is shown, and any exception
							// from it is swallowed, so a reporting failure cannot affect the
							// dialog already on screen.
							try {
								Map<String, String> map = new HashMap<String, String>();
								map.put("Button_Name", "introduce");
								map.put("ControlName", "yingshi_detail_button_introduce");
								map.put("plugin_mode", String.valueOf(mDetailFunction.isFullScreenMode()));
								DetailBtnLayManager.sendButtonUt(map, mDetailFunction.getTbsInfo(), mProgramRBO, null);
							} catch (Exception e) {}
						} else {
							Logger2.error(TAG, "Desc diaLog is abnormal, not display.");
						}
					}
				}
			}
		});
	}

	@Override
	public void updateItemSelector() {
	}

	@Override
	public void handleFocusState(boolean isFocus) {
		//未实现
	}

	@Override
	public void handleClick(View v) {
		//未实现
	}

	/**
	 * Field initializers run after super(...) and before the constructor body, so this selector
	 * and mDrawListener both exist by the time either constructor reaches attachDetailFunction.
	 */
	private DrawableSelector mNewSelector = new DrawableSelector(
			ResUtil.getDrawable(R.drawable.func_view_bg_focus));

	/**
	 * Keeps only the first non-null DetailFunction and creates the XuanjiManager once. Only this
	 * path wires mTvUpdate into the manager. The focus selectors and scroll registrations are
	 * applied again on every call while a function is set.
	 */
	@Override
	public void attachDetailFunction(DetailFunction function) {
		if (mDetailFunction == null && function != null) {
			mDetailFunction = function;
		}
		if (mXuanjiNewManager == null && mDetailFunction != null) {
			mXuanjiNewManager = new XuanjiManager(mDetailFunction);
			mXuanjiNewManager.textView = mTvUpdate;
		}

		//设置焦点
		if (mDetailFunction != null) {
			Logger2.debug(TAG, "DetailHeadItem setSelector");
			mDetailFunction.setFocusListener(mjuqingWrapperView, mNewSelector);
			mDetailFunction.scrollToView(mjuqingWrapperView, 1.05f, 1.05f, true);
			mDetailFunction.setFocusListener(mVideoGroupStub, mDrawListener);
			mDetailFunction.scrollToView(mVideoGroupStub, 1.0f, 1.0f, true);
		}
	}

	/**
	 * Focus drawable registered for the video stub in attachDetailFunction.
	 */
	public DrawableSelector mDrawListener = new DrawableSelector(
			ResUtil.getDrawable(R.drawable.detail_video_focus));

	/**
	 * Stores the VideoManager and passes it to the XuanjiManager. A manager created here does not
	 * get the textView wiring that attachDetailFunction gives it.
	 */
	@Override
	public void attachVideoManager(VideoManager videoManager) {
		mVideoManager = videoManager;
		if (mXuanjiNewManager == null && mDetailFunction != null) {
			mXuanjiNewManager = new XuanjiManager(mDetailFunction);
		}
		mXuanjiNewManager.setVideoManager(mVideoManager);
	}

	/**
	 * Fills the header from Intent extras before, or instead of, program data. It returns early
	 * without a DetailFunction or Intent, and when the activity is finishing. On API 17 and later
	 * it also returns when the activity is destroyed, because isDestroyed only exists from that
	 * level.
	 */
	@SuppressWarnings("deprecation")
	public void bindData(Intent intent) {
		if (mDetailFunction == null) {
			Logger2.warn(TAG, "bindData_Intent mDetailFunction is null");
			return;
		}

		if (mDetailFunction.getActivity() != null && ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mDetailFunction.getActivity().isDestroyed()) || mDetailFunction.getActivity().isFinishing())) {
			Logger2.warn(TAG, "bindData_Intent activity is destroyed");
			return;
		}

		if (intent == null) {
			Logger2.warn(TAG, "bindData_Intent intent is null");
			return;
		}

		// A comma list is split without trimming. "A,B" gives [A, B], and "A, B" keeps the leading
		// space in " B".
		String actorNames = intent.getStringExtra("actor");
		List<String> actor = null;
		if (!TextUtils.isEmpty(actorNames)) {
			String[] parts = actorNames.split(",");
			actor = new ArrayList<String>();
			actor.addAll(Arrays.asList(parts));
		}
		String area = intent.getStringExtra("area");
		List<String> areaList = null;
		if (!TextUtils.isEmpty(area)) {
			// Strips JSON-like quoting before splitting. The extra ["a","b"] becomes a,b and then
			// the list [a, b]. The genre extra below is handled the same way.
			String stripped = area.replace("\"", "").replace("[", "").replace("]", "");
			String[] parts = stripped.split(",");
			areaList = new ArrayList<String>();
			areaList.addAll(Arrays.asList(parts));
		}
		intent.getStringExtra("belong");
		String description = intent.getStringExtra("description");
		intent.getStringExtra("director");
		double doubanRating = intent.getDoubleExtra("doubanRating", 0);
		String genre = intent.getStringExtra("genre");
		List<String> genreList = null;
		if (!TextUtils.isEmpty(genre)) {
			String stripped = genre.replace("\"", "").replace("[", "").replace("]", "");
			String[] parts = stripped.split(",");
			genreList = new ArrayList<String>();
			genreList.addAll(Arrays.asList(parts));
		}
		intent.getBooleanExtra("isPrevue", false);
		int ageGroup_start = 0;
		int ageGroup_end = 0;
		// These two parses have no try, so a non-numeric value throws out of bindData. The extras
		// parsed further down fall back to 0 instead.
		String ageGroup_start_str = intent.getStringExtra("kidsAgeMax");
		if (!TextUtils.isEmpty(ageGroup_start_str)) {
			ageGroup_start = Integer.parseInt(ageGroup_start_str);
		}
		String ageGroup_end_str = intent.getStringExtra("kidsAgeMin");
		if (!TextUtils.isEmpty(ageGroup_end_str)) {
			ageGroup_end = Integer.parseInt(ageGroup_end_str);
		}
		String pubDate = intent.getStringExtra("releaseDate");
		if (!TextUtils.isEmpty(pubDate)) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				sdf.parse(pubDate).getTime();
			} catch (ParseException e2) {
				e2.printStackTrace();
			}
		}
		// A missing or unparsable value leaves 0, which showBaseUIInfo then passes to the category
		// checks.
		String showCatagory_str = intent.getStringExtra("showCategory");
		int showCatagory = 0;
		if (!TextUtils.isEmpty(showCatagory_str)) {
			try {
				showCatagory = Integer.parseInt(showCatagory_str);
			} catch (Exception e1) {
			}
		}
		// Parsed as a long and defaults to 0 on any failure.
		String showVvCount_str = intent.getStringExtra("showTotalVv");
		long showVvCount = 0;
		if (!TextUtils.isEmpty(showVvCount_str)) {
			try {
				showVvCount = Long.parseLong(showVvCount_str);
			} catch (Exception e1) {
			}
		}
		String showType_str = intent.getStringExtra("showType");
		if (!TextUtils.isEmpty(showType_str)) {
			try {
				Integer.parseInt(showType_str);
			} catch (Exception e1) {
			}
		}
		String year = intent.getStringExtra("year");
		// A missing or bad episodeTotal stays 0. Since showBaseUIInfo only prints a total above 1,
		// that adds no episode segment.
		String episodeTotal_str = intent.getStringExtra("episodeTotal");
		int episodeTotal = 0;
		if (!TextUtils.isEmpty(episodeTotal_str)) {
			try {
				episodeTotal = Integer.parseInt(episodeTotal_str);
			} catch (Exception e1) {
			}
		}
		String title = intent.getStringExtra("name");
		String markTagName = intent.getStringExtra("mark");

		// Zeros are passed for last episode, episode count and dynamic total, and the competition
		// is null, so the non-competition branch always runs. ageGroup_end (from kidsAgeMin) fills
		// the ageGroupStart slot and ageGroup_start (from kidsAgeMax) fills ageGroupEnd, so the
		// minimum age comes first. The episode header only appears if mProgramRBO was bound
		// earlier.
		try {
			showBaseUIInfo(title, 0, 0, 0, episodeTotal, null, showVvCount , String.valueOf(doubanRating), actor, null, null,
					areaList, null, year, genreList, description, false,
					ageGroup_end, ageGroup_start, showCatagory, false, 0l, markTagName, false, null);
		} catch (Exception e) {
			Logger2.debug(TAG, "show Intent base info error", e);
		}
	}

	@Override
	public ViewGroup getComponentView() {
		return mComponentRootView;
	}

	@Override
	public void bindData(ENode node) {
		Logger2.debug(TAG, "bindData : " + node);
		super.bindData(node);
	}

	/**
	 * Main bind path. It stores the program and source type, picks a cover URL, may show the
	 * cover, renders the header through showBaseUIInfo, and then builds the episode list. A null
	 * program is logged and ignored, which leaves any earlier program in place.
	 */
	@Override
	public void bindData(ProgramRBO programRBO, String dataSourceType) {
		if (programRBO == null) {
			Logger2.warn(TAG, "bindData error!");
			return;
		}

		Logger2.debug(TAG, "bindData programRBO : " + programRBO);
		Logger2.debug(TAG, "bindData dataSourceType : " + dataSourceType);
		mProgramRBO = programRBO;
		srcType = dataSourceType;

		String releaseDate = null;
		// Only the formatted year of the release date is passed on, as publishTime.
		if (mProgramRBO.getShow_releaseDate() != null) {
			releaseDate = DetailHelper.formatYear(mProgramRBO.getShow_releaseDate().getTime());
		}
		String thumbUrl = mProgramRBO.getShow_showThumbUrl();
		String vthumbUrl = mProgramRBO.getShow_showVthumbUrl();
		// Picks the horizontal thumbnail first, then the vertical one, and otherwise an empty
		// string. For example, an empty thumb and a non-empty vthumb make the vertical URL the
		// cover source.
		if (!TextUtils.isEmpty(thumbUrl)) {

		} else {
			if (!TextUtils.isEmpty(vthumbUrl)) {
				thumbUrl = vthumbUrl;
			} else {
				thumbUrl = "";
			}
		}
		if (!TextUtils.isEmpty(thumbUrl)) {
			mVideoStopMaskViewURL = thumbUrl;
			// The cover is pushed only while no load ticket exists. Resetting the flag to 0
			// matters when the cover was already marked shown (1) without an image. Without the
			// reset, showVideoCoverImageView(true) would hit the "already shown" return and never
			// load the newly known URL.
			if (mVideoCoverImageViewTicket == null) {
				if (isNeedStopVideoOnNotPlayConfig() || mShowVideoCoverImageView == 1) {
					mShowVideoCoverImageView = 0;
					showVideoCoverImageView(true);
				}
			}
		}

		if (mProgramRBO.show == null) {
			Logger2.warn(TAG, "mProgramRBO ShowFullRBO is null");
		}

		// 显示显示基本UI信息，如 名称、演职员名单、上映时间等。
		try {
			// isDynTotal is reduced to 1 or 0, and to 0 when show is null. The valid sequence list
			// size becomes the episode count, falling back to 0. playSet and mark likewise fall
			// back when show is null.
			showBaseUIInfo(mProgramRBO.getShow_showName(),
					(int) mProgramRBO.getShow_lastSequence(),
					mProgramRBO.getVideoSequenceRBO_VALID() != null ? mProgramRBO.getVideoSequenceRBO_VALID().size() : 0,
					mProgramRBO.show != null ? (mProgramRBO.show.getIsDynTotal() ? 1 : 0) : 0,
					mProgramRBO.getShow_episodeTotal(),
					mProgramRBO.getShow_updateNotice(),
					mProgramRBO.getShow_showTotalVv(),
					mProgramRBO.getShow_Score(),
					mProgramRBO.getShow_performer(),
					mProgramRBO.getShow_host(),
					mProgramRBO.getShow_guest(),
					mProgramRBO.getShow_area(),
					mProgramRBO.getShow_audiolang(),
					releaseDate,
					mProgramRBO.getShow_genre(),
					mProgramRBO.getShow_showDesc(),
					mProgramRBO.isFavorite,
					mProgramRBO.getShow_AgeMonthMin(),
					mProgramRBO.getShow_AgeMonthMax(),
					mProgramRBO.getShow_showCategory(),
					mProgramRBO.isChargeProgram(),
					mProgramRBO.show != null ? mProgramRBO.show.playSet : 0L, mProgramRBO.show != null ? mProgramRBO.show
							.mark : null, true, mProgramRBO.competitionInfo);
		} catch (Exception e) {
			Logger2.debug(TAG, "show network ProgramRBO base info error", e);
		}

		// 初始化剧集信息UI
		if (mXuanjiNewManager != null && mProgramRBO != null) {
			// mXuanjiNewManager is only created while mDetailFunction is non-null, which is what
			// these unguarded calls on mDetailFunction depend on.
			mXuanjiNewManager.initJujiView(mXuanjiLayout, mProgramRBO, mDetailFunction.isSmallWindow(),
					mDetailFunction.getCurrentSrcType(), dataSourceType);
		}
	}

	/**
	 * Only logs the arguments.
	 */
	@Override
	public void updateVideoGroup(VideoGroup videoGroup, String videoId, int currentPosition) {
		Logger2.debug(TAG, "updateVideoGroup videoId : " + videoId + ", position : " + currentPosition);
	}

	@Override
	public void refreshProgram(ProgramRBO programRBO, int totalCount) {
		if (mXuanjiNewManager != null) {
			mXuanjiNewManager.refreshProgram(programRBO, totalCount);
		}
	}

	@Override
	public void NotifyDataChange(int position) {
		if (mXuanjiNewManager != null) {
			mXuanjiNewManager.notifyDataChange(position);
		}
	}

	/**
	 * Focus defaults to the fullscreen button. When the srcType check passes and focusInfo exists,
	 * firstFocus 3 prefers the VIP button if visible, then the buy button if visible, and
	 * otherwise stays on fullscreen. firstFocus 2 picks the favor button. The method returns true
	 * once focus is already there or has been requested, without checking requestFocus's own
	 * result.
	 */
	@Override
	public boolean requestFocusAtVideoBox() {
		View firstFocusView = mFullscreenBtn;
		if (mProgramRBO != null && srcType == "server" && mProgramRBO.focusInfo != null) {
			Logger2.info(TAG, "requestFirstFocus firstFocus:" + mProgramRBO.focusInfo.firstFocus);
			if (mProgramRBO.focusInfo.firstFocus == 3) {
				//hide or gone时取消定焦,利用firstFocusView是否hasFocus和isVisible判断
				if (mVIPBtn != null && mVIPBtn.getVisibility() == View.VISIBLE) {
					firstFocusView = mVIPBtn;
				} else if (mBuyBtn != null && mBuyBtn.getVisibility() == View.VISIBLE) {
					firstFocusView = mBuyBtn;
				}
			} else if (mProgramRBO.focusInfo.firstFocus == 2) {
				firstFocusView = mFavorBtn;
			}
		}
		if (firstFocusView != null && firstFocusView.hasFocus()) {
			Logger2.info(TAG, "requestFirstFocus return firstFocusView:" + firstFocusView);
			return true;
		} else if (firstFocusView != null && firstFocusView.getVisibility() == View.VISIBLE) {
			firstFocusView.requestFocus();
			Logger2.info(TAG, "requestFirstFocus success:" + firstFocusView);
			return true;
		} else {
			Logger2.info(TAG, "requestFirstFocus firstFocusView is invisible:" + firstFocusView);
			return false;
		}
	}

	@Override
	public YingshiMediaCenterView getMediaCenterView() {
		if (mMediaCenterView != null) {
			return mMediaCenterView;
		}

		View view = mVideoGroup.findViewById(R.id.detail_video_center);
		return view instanceof YingshiMediaCenterView ? (YingshiMediaCenterView) view : null;
	}

	/**
	 * Renders all header text. It sets the title, then either shows the competition block or fills
	 * mark, score, episode header, heat, actors, the tag line and the description. After either
	 * branch it may switch the surface and refreshes the float widget. Several views are looked up
	 * lazily, so this works even when initView left fields null.
	 */
	private void showBaseUIInfo(String title,
								int showlastepisode,
								int showepisodesize,
								int isDynTotal,
								int showepisodetotal,
								String updateNotice,
								long totalVv,
								String score,
								List<String> actor,
								List<String> host,
								List<String> guest,
								List<String> area,
								String audiolang,
								String publishTime,
								List<String> tag,
								String description,
								boolean isFavorite,
								int ageGroupStart,
								int ageGroupEnd,
								int catagory,
								boolean isCharge,
								long charge,
								String markTagName,
								boolean fromProgram,
								CompetitionInfo competition) {
		// An empty title falls back to mTitleString.
		if (!TextUtils.isEmpty(title)) {
			setTitleText(title);
		} else {
			setTitleText(mTitleString);
		}
		if (BusinessCommonConfig.debugMode) {
			Logger2.debug(TAG, "showBaseUIInfo srcType : " + srcType);
		}

		if (mDetailHeadFloatWidget != null) {
			// The float widget reads the title back from the view, so it also gets the fallback
			// text.
			mDetailHeadFloatWidget.setTitleTxt(String.valueOf(mTvTitle.getText()));
		}

		if (mTvPubTime == null) {
			mTvPubTime = (TextView) mComponentRootView.findViewById(R.id.detail_pubtime);
		}
		// The actor widget receives the DetailFunction only on this first lookup.
		if (mActorView == null) {
			mActorView = (ActorFlowWidget) mComponentRootView.findViewById(R.id.detail_actor);
			mActorView.attachDetailFunction(mDetailFunction);
		}
		if (mTvPlayHeatView == null) {
			mTvPlayHeatView = (TextView) mComponentRootView.findViewById(R.id.tv_play_heat);
		}
		// Competition mode. The block is bound into mRightVideoInfo (with 2 as the last argument
		// to addToGroup), and the normal info rows are hidden.
		if (null != competition) {
			if (BusinessCommonConfig.debugMode) {
				Logger2.debug(TAG, "showBaseUIInfo show competitionInfo");
			}
			if (mCompetitionManager == null) {
				mCompetitionManager = new CompetitionViewHolder();
			}
            if (mCompetitionRoot == null) {
                mCompetitionRoot = mComponentRootView.findViewById(R.id.competition_root);
            }
            if (null != mCompetitionRoot) {
                mCompetitionManager.setRootView(mCompetitionRoot);
            }
			mCompetitionManager.bindCompetition(competition);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mCompetitionManager.addToGroup(mRightVideoInfo, params, 2);
            // When the layout has no competition_root, the holder's own root view is adopted, so
            // that the non-competition branch can hide it on a later bind.
            if (null == mCompetitionRoot && null != mCompetitionManager) {
                mCompetitionRoot = mCompetitionManager.getRootView();
            }

			ViewVisibilityUtils.setVisibility(mTvPubTime, View.GONE);
			ViewVisibilityUtils.setVisibility(mActorView, View.GONE);
			// The tag row uses INVISIBLE rather than GONE, so it keeps its space in the layout
			// while the other rows collapse.
			ViewVisibilityUtils.setVisibility(tag_ll, View.INVISIBLE);
			ViewVisibilityUtils.setVisibility(mjuqingWrapperView, View.GONE);
			if (BusinessCommonConfig.debugMode) {
				Logger2.debug(TAG, "showBaseUIInfo show competitionInfo finish:" + mCompetitionRoot);
			}
		} else {
			if (BusinessCommonConfig.debugMode) {
				Logger2.debug(TAG, "showBaseUIInfo hide competitionInfo");
			}
			ViewVisibilityUtils.setVisibility(mCompetitionRoot, View.GONE);

			if (mTvScoreTimes == null) {
				mTvScoreTimes = (TextView) mComponentRootView.findViewById(R.id.tv_score_play_times);
			}
			// initView normally finds this view already, so the background is set only on this
			// lazy path.
			if (mTvVipTag == null) {
				mTvVipTag = (TextView) mComponentRootView.findViewById(R.id.tv_huiyuan_tag);
				mTvVipTag.setBackgroundResource(R.drawable.mark_1_new);
			}
			DetailHelper.bindMarkView(mTvVipTag, -1, 0, -1
					, -1, false, null, markTagName);
			// Visibility follows whether bindMarkView produced text. An empty mark hides the tag.
			if (mTvVipTag != null) {
				if (TextUtils.isEmpty(mTvVipTag.getText())) {
					Logger2.warn(TAG, "mTvVipTag text is Empty");
					mTvVipTag.setVisibility(View.GONE);
				} else {
					Logger2.debug(TAG, "show mTvVipTag");
					mTvVipTag.setVisibility(View.VISIBLE);
				}
			}
			if (mDetailHeadFloatWidget != null) {
				mDetailHeadFloatWidget.setVipTagTxt(markTagName);
			}

			// The score shows only for the movie category. String.valueOf turns a null score into
			// "null", and the Intent path passes values like "0.0" when no rating extra exists.
			// Whatever the formatter makes of that decides visibility. The score's visibility must
			// be settled before the heat and tag line below, because their dot prefixes read it.
			if (JujiUtil.isMovieCategory(catagory)) {
				String tagScore = DetailHelper.formatDoubanScore(String.valueOf(score), false);
				if (!TextUtils.isEmpty(tagScore)) {
					mTvScoreTimes.setText(tagScore);
					mTvScoreTimes.setTextColor(ResUtil.getColor(R.color.score_text_color));
					Logger2.debug(TAG, "show mTvScoreTimes");
					mTvScoreTimes.setVisibility(View.VISIBLE);
				} else {
					Logger2.warn(TAG, "mTvScoreTimes text is Empty");
					mTvScoreTimes.setVisibility(View.GONE);
				}
				if (mDetailHeadFloatWidget != null) {
					mDetailHeadFloatWidget.setScoreTxt(tagScore);
				}
			} else {
				mTvScoreTimes.setVisibility(View.GONE);
			}

			String tag_ji = "";
			String tipJuji = "";
			// The episode header is built only when a program is bound.
			if (mProgramRBO != null) {
				if (mTvUpdate == null) {
					mTvUpdate = (TextView) mComponentRootView.findViewById(R.id.detail_juji_update);
					mXuanjiTitleGroup = (ViewGroup) mComponentRootView.findViewById(R.id.deital_xuanji_title_group);
					mTvUpdateNotice = (TextView) mComponentRootView.findViewById(R.id.detail_juji_update_info);
				}

				// Variety programs set only the header text, leaving tag_ji empty. Movies and
				// programs with at most one valid episode add no episode segment either.
				if (JujiUtil.isVariety(mProgramRBO)) {
					tipJuji = ResUtil.getString(R.string.zongyi_general_title);
					tag_ji = "";
				} else if (JujiUtil.isMovie(mProgramRBO)
						|| showepisodesize <= 1) {
					tag_ji = "";
				} else {
					String unitString = "";
					boolean isJiFormat = false;
					// The unit comes from the ji or qi resource. If neither format applies, the
					// unit is empty and the non-ji template is used.
					if (JujiUtil.isJiFormat(mProgramRBO)) {
						isJiFormat = true;
						unitString = mRaptorContext.getResourceKit().getString(R.string.yingshi_juji_info_ji);
						if (BusinessCommonConfig.debugMode) {
							Logger2.debug(TAG, "showBaseUIInfo ji ");
						}
					} else if (JujiUtil.isQiFormat(mProgramRBO)) {
						isJiFormat = true;
						unitString = mRaptorContext.getResourceKit().getString(R.string.yingshi_juji_info_qi);
						if (BusinessCommonConfig.debugMode) {
							Logger2.debug(TAG, "showBaseUIInfo qi ");
						}
					}

					if (BusinessCommonConfig.debugMode) {
						Logger2.debug(TAG, "showBaseUIInfo isDynTotal : " + isDynTotal);
					}
					int id = isJiFormat ? R.string.yingshi_juji_ji_detail : R.string.zongyi_juji_info;
					// For dynamic totals, the template formats the last episode number, and the
					// unit is appended. Ji-format programs with a total above 1 also get a second
					// part carrying the total. For static totals, a total of 40 yields "40" plus
					// the unit plus the quan text, while a total of 0 or 1 leaves tipJuji empty.
					if (isDynTotal == 1) {
						tipJuji = mRaptorContext.getContext().getResources().getString(id, showlastepisode) + unitString;
						if (isJiFormat && showepisodetotal > 1) {
							tipJuji += mRaptorContext.getResourceKit().getString(R.string.detail_xuanji_title_dianshiju)
									+ showepisodetotal + unitString;
						}
					} else {
						if (showepisodetotal > 1) {
							tipJuji = showepisodetotal + unitString + mRaptorContext.getResourceKit().getString(R.string.yingshi_juji_info_quan);
						}
					}
					tag_ji = tipJuji.replace("/", " "); // 移除"/"字符
				}
				// The update notice survives only for dynamic-total programs that have one, and is
				// otherwise blanked so that the view is hidden below.
				if (isDynTotal != 1 || TextUtils.isEmpty(updateNotice)) {
					updateNotice = "";
				}

				mXuanjiTitleGroup.setVisibility(View.VISIBLE);
				mTvUpdate.setVisibility(View.VISIBLE);
				mTvUpdateNotice.setVisibility(View.VISIBLE);

				// The label resource depends on category: movie uses dianying_around, variety uses
				// zongyi_general_title, and everything else uses txt_sequence_list.
				mTvUpdate.setText(
						ResUtil.getString(JujiUtil.isMovie(mProgramRBO) ? R.string.dianying_around : (JujiUtil.isVariety(mProgramRBO) ? R.string.zongyi_general_title : R.string.txt_sequence_list)));
				if (!TextUtils.isEmpty(updateNotice)) {
					mTvUpdateNotice.setText(updateNotice);
				} else {
					mTvUpdateNotice.setVisibility(View.GONE);
				}
				Logger2.debug(TAG, "mTvUpdate ji : " + tipJuji);
			}

			// Runs after the score's visibility is set, because heatTagNeedAddDot reads it.
			showPlayHeat(mTvPlayHeatView, mProgramRBO);

			// Undoes the INVISIBLE state left by a previous competition bind.
			ViewVisibilityUtils.setVisibility(tag_ll, View.VISIBLE);
			List<EActor> activenamelist = null;
			if (mProgramRBO != null && DetailHelper.isNotEmpty(mProgramRBO.getShow_persons())) {
				DetailHelper.setVisibilityChanged(mActorView, View.VISIBLE);

				if (BusinessCommonConfig.debugMode) {
					Logger2.debug(TAG, "mProgramRBO.getShow srcType : " + srcType);
					Logger2.debug(TAG, "mProgramRBO.getShow persons size : " + mProgramRBO.getShow_persons().size());
					Logger2.debug(TAG, "mProgramRBO.getShow recReason : " + mProgramRBO.getShow_recReason());
					Logger2.debug(TAG, "mProgramRBO.getShow recTopicId() : " + mProgramRBO.getShow_recTopicId());
				}

				DetailHelper.setVisibilityChanged(mActorView, View.VISIBLE);

				// The persons are copied into a new list, so prepending the type-2 entry built
				// from the recommendation reason and topic id leaves the program's own list
				// unchanged. The entry is added only when both strings are non-empty.
				activenamelist = new ArrayList<EActor>();
				activenamelist.addAll(mProgramRBO.getShow_persons());
				if (!TextUtils.isEmpty(mProgramRBO.getShow_recReason())
						&& !TextUtils.isEmpty(mProgramRBO.getShow_recTopicId())) {
					EActor recReasonActor = new EActor();
					recReasonActor.type = 2;
					recReasonActor.name = mProgramRBO.getShow_recReason();
					recReasonActor.id = mProgramRBO.getShow_recTopicId();
					activenamelist.add(0, recReasonActor);
				}
				// The widget's returned text is what the float widget shows.
				String actorTxt = mActorView.bindData(srcType, activenamelist);
				if (mDetailHeadFloatWidget != null) {
					mDetailHeadFloatWidget.setActorTxt(actorTxt);
				}
			} else {
				// With no persons but a complete reason, the row shows only the reason entry, and
				// the float widget's actor text is cleared.
				if (mProgramRBO != null && !TextUtils.isEmpty(mProgramRBO.getShow_recReason())
						&& !TextUtils.isEmpty(mProgramRBO.getShow_recTopicId())) {
					Logger2.debug(TAG, "mProgramRBO.getShow persons is invalid but reason is valid, srcType : " + srcType);
					EActor recReasonActor = new EActor();
					recReasonActor.type = 2;
					recReasonActor.name = mProgramRBO.getShow_recReason();
					recReasonActor.id = mProgramRBO.getShow_recTopicId();
					activenamelist = new ArrayList<EActor>();
					activenamelist.add(recReasonActor);
					mActorView.bindData(srcType, activenamelist);
					if (mDetailHeadFloatWidget != null) {
						mDetailHeadFloatWidget.setActorTxt("");
					}
					DetailHelper.setVisibilityChanged(mActorView, View.VISIBLE);
				} else {
					Logger2.debug(TAG, "mProgramRBO.getShow persons and reason is invalid, srcType : " + srcType);
					if (mDetailHeadFloatWidget != null) {
						mDetailHeadFloatWidget.setActorTxt("");
					}

					DetailHelper.setVisibilityChanged(mActorView, View.GONE);
				}
			}

			// Builds the tag line in a fixed order: up to three genres, audio languages (movie
			// category only), the kids age range, then the episode segment. For example, with the
			// score visible, genres [A, B, C, D] and tag_ji "T", the line is "· " plus the joined
			// A, B and C, then TIP_DIVIDER, then "T".
			String tag_genre = "";
			boolean isMovieOrTv = JujiUtil.isMovieCategory(catagory);

			if (tag != null && tag.size() > 0) {
				if (tag.size() > 3) {
					tag = tag.subList(0, 3); // 只取前3个元素
				}

				// tag_genre is still empty here, so the genres always open the line.
				if (genreTagNeedAddDot()) {
					if (TextUtils.isEmpty(tag_genre)) {
						tag_genre += "· " + JujiUtil.joinWith(tag, "");
					} else {
						tag_genre += TIP_DIVIDER + JujiUtil.joinWith(tag, "");
					}
				} else {
					if (TextUtils.isEmpty(tag_genre)) {
						tag_genre += JujiUtil.joinWith(tag, "");
					} else {
						tag_genre += TIP_DIVIDER + JujiUtil.joinWith(tag, "");
					}
				}
				Logger2.debug(TAG, "showBaseUIInfo tag genre : " + tag_genre);
			}

			if (isMovieOrTv) {
				// The literal "null" is treated as missing. Quotes and brackets are stripped as in
				// the Intent parsing, and the result is split on commas.
				if (!TextUtils.isEmpty(audiolang) && !"null".equals(audiolang)) {
					List<String> audiolangList = new ArrayList<String>();
					if (!TextUtils.isEmpty(audiolang)) {
						String audiolangStr = audiolang.replace("\"", "").replace("[", "")
								.replace("]", "");
						Logger2.debug(TAG, " audiolangStr : " + audiolangStr);
						String[] tokens = audiolangStr.split(",");
						audiolangList.addAll(Arrays.asList(tokens));
						if (audiolangList.size() > 0) {
							Logger2.debug(TAG, " audiolangList : " + audiolangList.size());
							if (genreTagNeedAddDot()) {
								if (TextUtils.isEmpty(tag_genre)) {
									tag_genre += "· "
											+ JujiUtil.joinWith(audiolangList, "");
								} else {
									tag_genre += TIP_DIVIDER
											+ JujiUtil.joinWith(audiolangList, "");
								}
							} else {
								if (TextUtils.isEmpty(tag_genre)) {
									tag_genre += ""
											+ JujiUtil.joinWith(audiolangList, "");
								} else {
									tag_genre += TIP_DIVIDER
											+ JujiUtil.joinWith(audiolangList, "");
								}
							}
						}
					}
				}

			}
			if (JujiUtil.isKidsCategory(catagory)) {
				// Needs a start of at least 0 and an end above 0. Both are divided by 12 using
				// integer division, so 30 and 72 become 2 and 6 in the formatted string.
				if (ageGroupStart >= 0 && ageGroupEnd > 0) {
					String tag_AgeMin = String.format(mRaptorContext.getResourceKit().getResources()
							.getString(R.string.detail_desc_child_age), ageGroupStart / 12,
							ageGroupEnd / 12);
					if (genreTagNeedAddDot()) {
						if (TextUtils.isEmpty(tag_genre)) {
							tag_genre += "· " + tag_AgeMin;
						} else {
							tag_genre += TIP_DIVIDER + tag_AgeMin;
						}
					} else {
						if (TextUtils.isEmpty(tag_genre)) {
							tag_genre += tag_AgeMin;
						} else {
							tag_genre += TIP_DIVIDER + tag_AgeMin;
						}
					}
				}
			}

			// The episode segment always comes last.
			if (!TextUtils.isEmpty(tag_ji)) {
				if (genreTagNeedAddDot()) {
					if (TextUtils.isEmpty(tag_genre)) {
						tag_genre += "· " + tag_ji;
					} else {
						tag_genre += TIP_DIVIDER + tag_ji;
					}
				} else {
					if (TextUtils.isEmpty(tag_genre)) {
						tag_genre += tag_ji;
					} else {
						tag_genre += TIP_DIVIDER + tag_ji;
					}
				}
			}

			if (mDetailHeadFloatWidget != null) {
				mDetailHeadFloatWidget.setTagTxt(tag_genre);
			}

			// The pubtime view shows the assembled tag line and collapses when that line is empty.
			if (TextUtils.isEmpty(tag_genre)) {
				mTvPubTime.setVisibility(View.GONE);
			} else {
				mTvPubTime.setText(tag_genre);
				mTvPubTime.setVisibility(View.VISIBLE);
			}
			// The description is prefixed with the txt_introduction string. An empty description
			// hides the whole focusable wrapper.
			if (mJuqingTextView != null && !TextUtils.isEmpty(description)) {
				mJuqingTextView.setVisibility(View.VISIBLE);
				ViewVisibilityUtils.setVisibility(mjuqingWrapperView, View.VISIBLE);
				mJuqingTextView.setText(ResUtil.getString(R.string.txt_introduction) + description);
				if (mDoubanDesc != null) {
					mDoubanDesc.setVisibility(View.VISIBLE);
				}
			} else {
				ViewVisibilityUtils.setVisibility(mjuqingWrapperView, View.GONE);
			}
		}
		// Runs for both branches. The surface switch is turned on only while the DetailFunction
		// reports its top as not visible.
		if (mDetailFunction != null && !mDetailFunction.isTopVisible()) {
			mDetailFunction.setSurfaceSwitch(true);
		}

		// Called after all the setters above, so the float widget redraws once with the final
		// texts.
		if (mDetailHeadFloatWidget != null) {
			mDetailHeadFloatWidget.refreshUi();
		}
	}

	/**
	 * Shows heat only when it is above 0. The prefix is a literal "· " when the score is visible,
	 * and the txt_heat string otherwise. The level is heatType when it is 1 to 3, and otherwise
	 * comes from thresholds: heat 4200 gives 1, 5000 gives 2 and 7001 gives 3.
	 */
	private void showPlayHeat(TextView tvHeat, ProgramRBO programRBO) {
		if (programRBO == null || programRBO.show == null) {
			ViewVisibilityUtils.setVisibility(tvHeat, View.GONE);
			return;
		}
		String topicTxt = "";
		if (programRBO.show.heat > 0) {
			ViewVisibilityUtils.setVisibility(tvHeat, View.VISIBLE);
			if (heatTagNeedAddDot()) {
				topicTxt = "· 热度" + programRBO.show.heat;
			} else {
				topicTxt = ResUtil.getString(R.string.txt_heat) + programRBO.show.heat;
			}
			tvHeat.setText(topicTxt);
			if (mDetailHeadFloatWidget != null) {
				mDetailHeadFloatWidget.setHeatTxt(topicTxt);
			}
			if (programRBO.show.heatType >= 1 && programRBO.show.heatType <= 3) {
				showPlayHeatByType(tvHeat, programRBO.show.heatType);
			} else if (programRBO.show.heat >= 0 && programRBO.show.heat <= 4200) {
				showPlayHeatByType(tvHeat, 1);

			} else if (programRBO.show.heat > 4200 && programRBO.show.heat <= 7000) {
				showPlayHeatByType(tvHeat, 2);
			} else if (programRBO.show.heat > 7000) {
				showPlayHeatByType(tvHeat, 3);
			}

		} else {
			ViewVisibilityUtils.setVisibility(tvHeat, View.GONE);
		}
	}

	/**
	 * Depends only on the score view, since heat is placed right after the score.
	 */
	private boolean heatTagNeedAddDot() {
		return mTvScoreTimes != null && mTvScoreTimes.getVisibility() == View.VISIBLE;
	}

	/**
	 * && binds tighter than ||, so this reads as "score visible or heat visible". Either one means
	 * the tag line follows earlier text and needs the dot.
	 */
	private boolean genreTagNeedAddDot() {
		return mTvScoreTimes != null && mTvScoreTimes.getVisibility() == View.VISIBLE
				|| (mTvPlayHeatView != null && mTvPlayHeatView.getVisibility() == View.VISIBLE);
	}

	/**
	 * Restarts the marquee on every set, so a new title scrolls from the start.
	 */
	private void setTitleText(String title) {
		if (mTvTitle != null) {
			Logger2.debug(TAG, "setTitleText : " + title);
			mTvTitle.setText(title);
			if (mTvTitle != null) {
				mTvTitle.startMarquee();
			}
		}
	}

	@Override
	public boolean hasFocus() {
		return super.hasFocus();
	}

	/**
	 * Writes into the episode-header label mTvUpdate, not the title view.
	 */
	@Override
	public void setTitle(String title) {
		if (mTvUpdate != null) {
			mTvUpdate.setText(title);
		}
	}

	private void showPlayHeatByType(TextView tvHeat, int type) {
	}

	/**
	 * Equivalent to an unforced call.
	 */
	public void showVideoCoverImageView(boolean isShow) {
		showVideoCoverImageView(isShow, false);
	}

	/**
	 * On first use it looks up the cover with a black background and reads the small video size.
	 * Repeated show or hide calls return early. When not forced and the video should stop, the
	 * cover is shown even if isShow is false. For example, with state 1 and isShow false while
	 * nothing plays, it stays visible with state 1. Otherwise, hiding cancels the load and clears
	 * the image, and showing loads it once.
	 */
	@Override
	public void showVideoCoverImageView(boolean isShow, boolean forceShow) {
		Logger2.info(TAG, "showVideoCoverImageView isShow=" + isShow + " force=" + forceShow);
		if (mVideoCoverImageView == null) {
			mVideoCoverImageView = (ImageView) mVideoGroup.findViewById(R.id.image_view_view_cover);
			mVideoCoverImageView.setBackgroundColor(0xff000000);

			mVideoSmallWidth = ResUtil.getDimensionPixelSize(R.dimen.yingshi_detail_video_small_width);
			mVideoSmallHeight = ResUtil.getDimensionPixelSize(R.dimen.yingshi_detail_video_small_height);
		}
		if (mShowVideoCoverImageView == 0 && !isShow) {
			// 已隐藏,无需重复处理
			return;
		}

		if (mShowVideoCoverImageView == 1 && isShow) {
			// 已显示,无需重复处理
			return;
		}

		if (!forceShow && isNeedStopVideoOnNotPlayConfig()) {
			if (mVideoCoverImageViewTicket == null && !TextUtils.isEmpty(mVideoStopMaskViewURL)) {
				// Builds a URL sized to the small video dimensions. The ticket is kept so the load
				// can be cancelled and is not repeated.
				String smallThumb = ImageUrlBuilder.buildUrl(mVideoStopMaskViewURL, mVideoSmallWidth,
						mVideoSmallHeight);
				mVideoCoverImageViewTicket = ImageLoader.with(mDetailFunction.getActivity()).load(smallThumb)
						.placeholder(R.color.black)
						.into(mVideoCoverImageView).build();
			}

			ViewVisibilityUtils.setVisibility(mVideoCoverImageView, View.VISIBLE);
			mShowVideoCoverImageView = 1;
		} else if (mVideoCoverImageView != null) {
			if (!isShow) {
				if (mVideoCoverImageViewTicket != null) {
					mVideoCoverImageViewTicket.cancel();
					mVideoCoverImageViewTicket = null;
				}

				mVideoCoverImageView.setImageDrawable(null);
			} else {
				if (mVideoCoverImageViewTicket == null && !TextUtils.isEmpty(mVideoStopMaskViewURL)) {
					String smallThumb = ImageUrlBuilder.buildUrl(mVideoStopMaskViewURL, mVideoSmallWidth,
							mVideoSmallHeight);
					mVideoCoverImageViewTicket = ImageLoader.with(mDetailFunction.getActivity()).load(smallThumb)
							.placeholder(R.color.black)
							.into(mVideoCoverImageView).build();
				}
			}

			// The flag is updated together with visibility, so the early returns above stay
			// accurate.
			mShowVideoCoverImageView = isShow ? 1 : 0;
			ViewVisibilityUtils.setVisibility(mVideoCoverImageView, isShow ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Without a VideoManager the answer comes from YingshiConfig.isSmallWindowPlayable(null). With
	 * one, the answer is true whenever no video is playing.
	 */
	private boolean isNeedStopVideoOnNotPlayConfig() {
		boolean isNeedStopVideo = false;
		if (mVideoManager == null) {
			isNeedStopVideo = YingshiConfig.isSmallWindowPlayable(null);
		} else {
			isNeedStopVideo = !mVideoManager.isPlayingVideo();
		}
		Logger2.debug(TAG, "isNeedStopVideoOnNotPlayConfig :" + isNeedStopVideo);
		return isNeedStopVideo;
	}

	/**
	 * Does nothing at all when the system property debug.yingshi.disable_cover is "true". The stub
	 * cover is found only on the first show, so a hide before any show has no effect.
	 */
	@Override
	public void showVideoStubCover(boolean isShow) {

		if (!"true".equals(DeviceInfo.getProperty("debug.yingshi.disable_cover"))) {
			if (isShow && mVideoGroupStubCover == null) {
				mVideoGroupStubCover = (ImageView) mComponentRootView.findViewById(R.id.video_group_stub_cover);
				mVideoSmallWidth = ResUtil.getDimensionPixelSize(R.dimen.yingshi_detail_video_small_width);
				mVideoSmallHeight = ResUtil.getDimensionPixelSize(R.dimen.yingshi_detail_video_small_height);
			}

			if (mVideoGroupStubCover != null) {
				if (isShow) {
					if (!hasLoadStubCover && !TextUtils.isEmpty(mVideoStopMaskViewURL)) {
						String smallThumb = ImageUrlBuilder.buildUrl(mVideoStopMaskViewURL, mVideoSmallWidth,
								mVideoSmallHeight);
						// The drawable is set from the listener instead of through into(), so
						// hasLoadStubCover records whether it arrived. No ticket is kept, so this
						// load cannot be cancelled.
						ImageLoader.with(mDetailFunction.getActivity()).load(smallThumb).placeholder(R.color.black).listener(new ImageLoadListener() {
							@Override
							public void onImageReady(Drawable bitmap) {
								if (bitmap != null && mVideoGroupStubCover != null) {
									hasLoadStubCover = true;
									mVideoGroupStubCover.setImageDrawable(bitmap);
								}
							}

							@Override
							public void onLoadFail(Exception e, Drawable drawable) {
								hasLoadStubCover = false;
							}
						}).build();
					}

					ViewVisibilityUtils.setVisibility(mVideoGroupStubCover, View.VISIBLE);
				} else {
					// INVISIBLE keeps the stub's space in the layout.
					ViewVisibilityUtils.setVisibility(mVideoGroupStubCover, View.INVISIBLE);
				}
			}
		}
	}

	public void showLoadingImage(boolean bShow, boolean clear) {
		if (mIvLoadingLayout != null) {
			ViewVisibilityUtils.setVisibility(mIvLoadingLayout, bShow ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public XuanjiManager getXuanjiManager() {
		return mXuanjiNewManager;
	}

	/**
	 * Read by showPlayNextTips. Tips are skipped while the video floats.
	 */
	public void setVideoFloat(boolean isVideoFloat) {
		mIsVideoFloat = isVideoFloat;
	}

	public boolean isVideoFloat() {
		return mIsVideoFloat;
	}

	/**
	 * Applies only when the title is non-empty and YingshiConfig.hasTextViewMarquee is on. The
	 * float widget is kept in step.
	 */
	@Override
	public void updateTitle(String title) {
		if (mTvTitle != null && !TextUtils.isEmpty(title) && YingshiConfig.hasTextViewMarquee) {
			setTitleText(title);
			if (mDetailHeadFloatWidget != null) {
				mDetailHeadFloatWidget.setTitleTxt(title);
			}
		}
	}

	/**
	 * Nothing happens when BoutiqueSwitch is enabled. The tip view is looked up again inside the
	 * video group, shows the tail text for live streams and the next text otherwise, and hides
	 * after 3000 ms.
	 */
	@Override
	public void showPlayNextTips(String ad_tex) {
		if(BoutiqueSwitch.isBoutiqueEnabled()){
			return;
		}
		if (!mIsVideoFloat && mVideoManager != null) {
			mLastPlayText = (TextView) mVideoGroup.findViewById(R.id.tip_xubo);
			String tailTex = mVideoManager.isLiveStream() ? ResUtil.getString(R.string.txt_trailer_tail) : ResUtil.getString(R.string.txt_trailer_next);
			mLastPlayText.setText(tailTex);
			mLastPlayText.setVisibility(View.VISIBLE);
			ViewAnimUtils.hideDelayed(mLastPlayText, 3000);
		} else {
			Logger2.debug(TAG, "showTrailerEnd when float");
		}
	}

	/**
	 * Shows the fail mask and icon and resolves the text through the focus manager. Any exception
	 * is swallowed, so a failure partway through leaves the earlier steps applied.
	 */
	@Override
	public void setOrderStatusFailText(int textRes) {
		try {
			if (mOrderStatusLay != null) {
				mOrderStatusLay.setBackgroundResource(R.drawable.yingshi_detail_order_fail_mask);
				ViewVisibilityUtils.setVisibility(mOrderStatusLay, View.VISIBLE);
			}
			if (mOrderStatusImageView != null) {
				mOrderStatusImageView.setImageDrawable(ResUtil.getDrawable(R.drawable.yingshi_detail_order_fail_icon));
			}

			if (mOrderStatusTxt != null) {
				mOrderStatusTxt.setText(mDetailFunction.getRaptorFocusManager().getString(textRes));
			}
		} catch (Exception e) {

		}
	}

	public View getVideoBuyHintLayot() {
		return videoBuyHintLayot;
	}

	/**
	 * The play icon drawable is set on the first show only. Later calls just toggle visibility.
	 */
	@Override
	public void showVideoPauseIcon(boolean bShow) {
		if (mImagePause != null) {
			if (bShow && !pauseIconInited) {
				mImagePause.setImageResource(R.drawable.icon_play);
				pauseIconInited = true;
			}
			Logger2.debug(TAG, "showVideoPauseIcon : " + bShow);
			mImagePause.setVisibility(bShow ? View.VISIBLE : View.GONE);
		} else {
			Logger2.debug(TAG, "showVideoPauseIcon mImagePause is null " + bShow);
		}
	}

	@Override
	public View getXuanjiLayout() {
		return mXuanjiLayout;
	}

	/**
	 * A null widget is ignored, so this method cannot detach a widget that is already set.
	 */
	@Override
	public void setDetailHeadFloatWidget(DetailHeadFloatWidget widget) {
		if (widget != null) {
			mDetailHeadFloatWidget = widget;
		}
	}

	@Override
	public FrameLayout getVideoGroup() {
		return mVideoGroup;
	}

	@Override
	public ViewGroup getVideoGroupStub() {
		return mVideoGroupStub;
	}

	@Override
	public View getFullscreenButton() {
		return mFullscreenButton;
	}

	@Override
	public TextView getTxtTipTrialTime() {
		return mTipTrialTime;
	}

	@Override
	public TextView getTxtTip10MinutesFree() {
		return mTip10MinutesFree;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Logger2.debug(TAG, "onDetachedFromWindow");
	}

	@Override
	protected void onFocusChanged(boolean hasFocus, int direction,
								  @Nullable Rect previouslyFocusedRect) {
		super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
	}

	/**
	 * A request with no previous rect is refused while the header is not shown on screen. Only
	 * when debugMode is on, a FOCUS_DOWN request while isSelected is false reports success without
	 * being passed on.
	 */
	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		if (previouslyFocusedRect == null && !DetailHelper.isViewShownOnScreen(this)) {
			if (BusinessCommonConfig.debugMode) {
				Logger2.debug(TAG, "requestFocus previouslyFocusedRect : " + previouslyFocusedRect + ", isViewVisible : " + DetailHelper.isViewShownOnScreen(this));
			}
			return false;
		} else if (BusinessCommonConfig.debugMode && FOCUS_DOWN == direction && !isSelected) {
			if (BusinessCommonConfig.debugMode) {
				Logger2.debug(TAG, "requestFocus FOCUS_DOWN isSelected : " + isSelected);
			}
			return true;
		}
		return super.requestFocus(direction, previouslyFocusedRect);
	}

	/**
	 * Finds the next view to take focus in the hierarchy relative to a given focused view
	 * and focus-search direction.
	 *
	 * @param focused   The currently focused view.
	 * @param direction Value indicating the focus-search direction,
	 *                  such as {@link View#FOCUS_DOWN}.
	 * @return The next view to take focus or null if no next focus exists in the given direction.
	 */
	@Override
	public View focusSearch(View focused, int direction) {

		// The rules form a single else-if chain. Up from a TabItemView goes to detail_juji_ji.
		// Down from the video stub or the listed buttons goes to juji_father_layout when visible,
		// and down from vip_activity_btn goes to the button layout's last focus. Left from
		// fullscreen goes to the stub. Up from episode, image-text or classic items goes to
		// fullscreen. A TabItemView without detail_juji_ji falls through to the default search
		// rather than to the later up rule.
		if (focused == null) {
			return super.focusSearch(focused, direction);
		} else if (FOCUS_UP == direction && focused instanceof TabItemView) {
			View detailJuji = findViewById(R.id.detail_juji_ji);
			if (detailJuji != null) {
				Logger2.debug(TAG, "focusSearch TabItemView FOCUS_UP return detailJuji ");
				return detailJuji;
			}

		} else if (FOCUS_DOWN == direction) {
			//向下时焦点交给外层jujiLayout
			View jujiLayout = findViewById(R.id.juji_father_layout);
			// If juji_father_layout is not visible, the default search handles the move down from
			// the stub.
			if (focused == mVideoGroupStub) {
				if (DetailHelper.isViewVisible(jujiLayout)) {
					Logger2.debug(TAG, "focusSearch mVideoGroupStub FOCUS_DOWN return jujiLayout ");
					return jujiLayout;
				}
			} else if (R.id.reserve_btn == focused.getId() || R.id.favor_btn == focused.getId() || R.id.vip_btn == focused.getId() || R.id.buy_btn == focused.getId() || R.id.interaction_btn == focused.getId()
					|| R.id.fullscreen_btn == focused.getId()|| R.id.competition_btn == focused.getId()|| focused.getId() == R.id.share_btn|| focused.getId() == R.id.favor_btn|| focused.getId() == R.id.teacher_activity_btn) {
				if (DetailHelper.isViewVisible(jujiLayout)) {
					if (BusinessCommonConfig.debugMode) {
						Logger2.debug(TAG, "focusSearch reserve_btn/favor_btn/vip_btn/buy_btn FOCUS_DOWN return jujiLayout ");
					}
					return jujiLayout;
				}
			} else if (R.id.vip_activity_btn == focused.getId()) {//会员试看按钮
				// The casts guard each step. Any missing link, or an exception, falls through to
				// the default search.
				try {
					if (mVideoManager != null && (mVideoManager instanceof YingshiVideoManager)) {
						YingshiVideoManager manager = (YingshiVideoManager) mVideoManager;
						if (manager.getBuyDialogManager() != null && manager.getBuyDialogManager() instanceof DetailBuyManager) {
							DetailBuyManager buyDialogManager = (DetailBuyManager) manager.getBuyDialogManager();
							DetailBtnLayManager btnLayManager = buyDialogManager.getBtnLayManager();
							if (btnLayManager != null && btnLayManager.getLastFocusView() != null) {
								return btnLayManager.getLastFocusView();
							}
						}
					}
					Logger2.debug(TAG, "focusSearch vip_activity_btn FOCUS_DOWN return btnlay ");

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (FOCUS_LEFT == direction && focused != null) {
			if (R.id.fullscreen_btn == focused.getId()) {
				Logger2.debug(TAG, "focusSearch fullscreen_btn FOCUS_LEFT return mVideoGroupStub ");
				return mVideoGroupStub;
			}
		} else if (FOCUS_UP == direction && (focused instanceof EpisodeItemView
				|| focused instanceof ImageTextItemView || focused instanceof ItemClassic)) {
			View fureenBtn = findViewById(R.id.fullscreen_btn);
			if (fureenBtn != null) {
				Logger2.debug(TAG, "=FOCUS_UP fullscreen btn=");
				return fureenBtn;
			}
		}

		return super.focusSearch(focused, direction);
	}

	/**
	 * Cancels any pending cover load, clears the cover drawable and stops the title marquee. The
	 * stub cover is not touched here.
	 */
	@Override
	public void onDestroy() {
		Logger2.debug(TAG, " onDestroy ");
		if (mVideoCoverImageView != null) {
			if (mVideoCoverImageViewTicket != null) {
				mVideoCoverImageViewTicket.cancel();
				mVideoCoverImageViewTicket = null;
			}
			mVideoCoverImageView.setImageDrawable(null);
		}

		if (mTvTitle != null) {
			mTvTitle.stopMarquee();
		}
	}

	/**
	 * The header is itself the Item.
	 */
	@Override
	public Item getItemView() {
		return this;
	}

}
