/*
 * Lists recently bought titles in a five-column grid, fed by the BenefitRepository fetched in
 * onActivityCreated. The repository reports results through OnResultChangeListener. On the UI
 * thread, each result is filtered down to summaries of type LIB_TYPE or SHOW_TYPE and passed to
 * the adapter, through DiffUtil when both the old and new lists are non-empty. Binding the last
 * item asks the repository for more, and each resume after the first code-2 result forces a
 * refresh. Clicking an item opens either a program page or a tag list page, then sends a click
 * event.
 */
package com.yunos.tv.yingshi.vip.member.fragment;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.tv.common.tracker.ExitTracker;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.image.option.ImageOption;
import com.yunos.tv.image.option.RoundCornerOption;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.entity.Program;
import com.yunos.tv.util.ActivityStarter;
import com.yunos.tv.util.MiscUtils;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.yingshi.vip.Helper.ScmHelper;
import com.yunos.tv.yingshi.vip.Helper.VipJumpHelper;
import com.yunos.tv.yingshi.vip.adapter.BaseAdapter;
import com.yunos.tv.yingshi.vip.adapter.BaseViewHolder;
import com.yunos.tv.yingshi.vip.fragment.VipTabFragment;
import com.yunos.tv.yingshi.vip.cashier.entity.BenefitResult;
import com.yunos.tv.yingshi.vip.cashier.widget.HMarqueeTextView;
import com.yunos.tv.yingshi.vip.member.form.repository.BaseRepository;
import com.yunos.tv.yingshi.vip.member.form.repository.BenefitRepository;
import com.yunos.tv.yingshi.vip.util.DateUtil;
import com.yunos.tv.util.ResUtil;

import java.util.ArrayList;
import com.yunos.tv.yingshi.boutique.R;

public class PurchasedVideoFragment extends VipTabFragment implements BaseRepository.OnResultChangeListener {
    public PurchasedVideoFragment() {
        title = "最近购买影片";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    @Nullable
    public View createEmptyView() {
        // Clicking the empty state opens the home activity and closes this one.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.vip_recycler_empty_layout, null);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipJumpHelper.startHomeActivity(getActivity(), getTBSInfo());
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        return emptyView;
    }

    @Override
    @NonNull
    public RecyclerView createRecyclerView() {
        // Gives null while the fragment has no view yet.
        if (getView() == null) return null;
        RecyclerView recyclerView;
        recyclerView = (RecyclerView) getView().findViewById(R.id.vip_base_recycler_view);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item gets the same 16dp margin on all four sides, so two neighbouring
                // items sit 32dp apart.
                int margin = ResUtil.dp2px(getActivity(), 16f);
                outRect.left = margin;
                outRect.right = margin;
                outRect.top = margin;
                outRect.bottom = margin;
            }
        });
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // initialLoadPending stays true until the first code-2 result, so the first resume does
        // not repeat the forced refresh that onActivityCreated has already issued.
        if (!initialLoadPending) {
            if (benefitRepository != null) {
                showLoading();
                benefitRepository.forceRefresh();
            }
        }
    }

    @Override
    @NonNull
    public BaseAdapter createAdapter() {
        return new PurchasedVideoAdapter();
    }

    // Cleared once the repository reports result code 2; later resumes refresh the list
    private boolean initialLoadPending = true;

    @Override
    public void OnResultChangeListener(final int code, final Object data) {
        // The adapter is only touched inside runOnUiThread, and results that arrive while detached
        // from an activity are dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only code 2 clears the flag; results with any other code still update the
                    // list.
                    if (code == 2) {
                        initialLoadPending = false;
                    }
                    if (data != null) {
                        // Beans whose summary or type is missing are dropped, as are those whose
                        // type is neither LIB_TYPE nor SHOW_TYPE. For example, contents typed "2",
                        // "3" and "1" keep only the first two.
                        ArrayList<BenefitResult.ContentsBean> ContentsBeans = new ArrayList<BenefitResult.ContentsBean>();
                        if (data instanceof BenefitResult && ((BenefitResult) data).getContents() != null && !((BenefitResult) data).getContents().isEmpty()) {
                            for (BenefitResult.ContentsBean bean : ((BenefitResult) data).getContents()) {
                                if (bean.getSummary() != null && bean.getSummary().getType() != null
                                        && (bean.getSummary().getType().equals(LIB_TYPE) || bean.getSummary().getType().equals(SHOW_TYPE))) {
                                    ContentsBeans.add(bean);
                                }
                            }
                        }

                        // The adapter's current items are read before setItems replaces them, so
                        // oldList still holds the previous list for the diff.
                        ArrayList<BenefitResult.ContentsBean> oldList = (ArrayList<BenefitResult.ContentsBean>) adapter.getItems();

                        // DiffUtil runs only when both lists are non-empty; a change to or from an
                        // empty list falls back to a full notifyDataSetChanged.
                        if (oldList != null && !oldList.isEmpty() && ContentsBeans != null && !ContentsBeans.isEmpty()) {
                            // The adapter already holds the new list when the diff is dispatched,
                            // so the dispatched updates refer to data it can bind.
                            adapter.setItems(ContentsBeans);
                            diffCallback.setLists(oldList, ContentsBeans);
                            DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(adapter);
                        } else {
                            adapter.setItems(ContentsBeans);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // A null result empties the grid.
                        adapter.setItems(new ArrayList<BenefitResult.ContentsBean>());
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }


    /**
     * Matches old and new items by benefit id; setLists must be called before each calculateDiff.
     */
    public class BenefitDiffCallback extends DiffUtil.Callback {

        private ArrayList<BenefitResult.ContentsBean> oldList;
        private ArrayList<BenefitResult.ContentsBean> newList;

        public void setLists(ArrayList<BenefitResult.ContentsBean> oldList, ArrayList<BenefitResult.ContentsBean> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldPosition, int newPosition) {
            return oldList.get(oldPosition).getBenefit().getBenefitId().equals(newList.get(newPosition).getBenefit().getBenefitId());
        }

        @Override
        public boolean areContentsTheSame(int oldPosition, int newPosition) {
            // Every matched pair counts as unchanged, so only insertions, removals and moves are
            // dispatched, and a kept item is not rebound.
            return true;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if (benefitRepository != null) {
            // Stops the shared repository from calling back into a destroyed fragment.
            benefitRepository.unRegisterListener(this);
        }
    }

    public class PurchasedVideoAdapter extends BaseAdapter<BenefitResult.ContentsBean> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int type) {
            View view = ResUtil.inflate(R.layout.vip_video_bought, parent, false);
            return new VideoViewHolder(view);
        }

        @Override
        public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Reaching the last item requests the next page
            if (position == items.size() - 1) {
                // This runs on every bind of the last position, including rebinds after scrolling
                // back, not only the first.
                if (benefitRepository != null) {
                    benefitRepository.loadMore();
                }
            }

            final BenefitResult.ContentsBean content = items.get(position);
            final VideoViewHolder viewHolder = (VideoViewHolder) holder;
            viewHolder.titleText.setText(content.getSummary().getTitle());
            // Without a vertical cover the default background is shown; when there is a cover, it
            // is drawn with 12dp rounded corners.
            if (content.getSummary().getVerticalCover() != null) {
                ImageLoader.create().load(content.getSummary().getVerticalCover())
                        .transform(new ImageOption[]{new RoundCornerOption(ResUtil.dp2px(12f), 0)})
                        .placeholder(R.drawable.item_default_bg)
                        .into(viewHolder.coverImage).start();
            } else {
                viewHolder.coverImage.setImageResource(R.drawable.item_default_bg);
            }
            // Library entries show their sub-count with a suffix, so a subCount of 5 gives "5部",
            // and they hide the play button and the badge.
            if (LIB_TYPE.equals(content.getSummary().getType())) {
                viewHolder.libraryCountText.setVisibility(View.VISIBLE);
                viewHolder.libraryCountText.setText(content.getSummary().getSubCount() + "部");
                viewHolder.playButton.setVisibility(View.INVISIBLE);
                viewHolder.badgeIcon.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.libraryCountText.setVisibility(View.GONE);
                viewHolder.playButton.setVisibility(View.VISIBLE);
                // Show entries always display the play button, and the badge appears only when
                // playback is not enabled.
                if (content.getSummary().getEnablePlay()) {
                    viewHolder.badgeIcon.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.badgeIcon.setVisibility(View.VISIBLE);
                    ImageLoader.create().load(DEFAULT_NOT_ENABLE_ICON).into(viewHolder.badgeIcon).transform(new ImageOption[]{new RoundCornerOption(ResUtil.dp2px(4f), 0)}).start();
                }
            }
            // The expire date comes from the benefit, not the summary.
            viewHolder.expireText.setText(DateUtil.formatDate(content.getBenefit().getExpireDate()));
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openContent(content);
                }
            });

            // The listener saved in the holder's constructor is wrapped afresh on each bind.
            // Reading getOnFocusChangeListener here instead would return the previous bind's
            // wrapper and nest wrappers on every rebind.
            final View.OnFocusChangeListener onFocusChangeListener = viewHolder.baseFocusListener;
            viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (onFocusChangeListener != null) {
                        onFocusChangeListener.onFocusChange(v, hasFocus);
                    }

                    // The title marquee runs only while the item has focus, and only when the
                    // title view is an HMarqueeTextView.
                    if (viewHolder.titleText instanceof HMarqueeTextView) {
                        HMarqueeTextView textview = (HMarqueeTextView) viewHolder.titleText;
                        if (hasFocus) {
                            textview.startMarquee();
                        } else {
                            textview.stopMarquee();
                        }
                    }
                }
            });
        }

        class VideoViewHolder extends BaseViewHolder {
            public ImageView coverImage;
            public TextView titleText;
            public TextView expireText;
            public TextView libraryCountText;
            public ImageView playButton;
            public ImageView badgeIcon;
            // the item view's own focus listener, taken before a bind wraps it
            View.OnFocusChangeListener baseFocusListener;

            public VideoViewHolder(View view) {
                super(view);
                coverImage = (ImageView) view.findViewById(R.id.vip_video_img);
                titleText = (TextView) view.findViewById(R.id.vip_video_title);
                expireText = (TextView) view.findViewById(R.id.vip_video_time);
                libraryCountText = (TextView) view.findViewById(R.id.vip_video_lib_count);
                playButton = (ImageView) view.findViewById(R.id.vip_video_play);
                badgeIcon = (ImageView) view.findViewById(R.id.vip_video_icon);
                baseFocusListener = view.getOnFocusChangeListener();
            }
        }

    }

    @Override
    @NonNull
    public GridLayoutManager createLayoutManager() {
        // Five columns, scrolling vertically.
        GridLayoutManager grid = new GridLayoutManager(getActivity(), 5);
        grid.setOrientation(GridLayoutManager.VERTICAL);
        return grid;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vip_recycler_layout, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Takes the repository stored under key 80000 and starts the first load, which the
        // initialLoadPending flag keeps onResume from repeating.
        benefitRepository = (BenefitRepository) BaseRepository.getInstance(80000);
        benefitRepository.forceRefresh();
        benefitRepository.registerListener(this);
    }

    public void openContent(BenefitResult.ContentsBean bean) {
        String showId = "";
        String tagId = "";
        // getType is used directly because only beans with a non-null type pass the result filter
        // into the adapter.
        if (bean.getSummary().getType().equals(SHOW_TYPE)) {
            TBSInfo tbsInfo = new TBSInfo(getTBSInfo());
            Program program = new Program();
            program.id = String.valueOf(bean.getSummary().getProgramId());
            program.name = bean.getSummary().getTitle();
            program.from = 0;
            showId = program.id;
            // The internal source tag is set on the new TBSInfo that is passed to the program
            // page.
            tbsInfo.tbsFromInternal = getPageName() + "_buy_p_";
            ExitTracker.openProgram(BusinessConfig.getAppContext(), program, tbsInfo);
        } else if (bean.getSummary().getType().equals(LIB_TYPE)) {
            tagId = bean.getSummary().getId();
            String uriString = MiscUtils.getAppKey() + "://lable_agrg?tagName=" + bean.getSummary().getTitle() + "&nodeID=" + tagId + "&assetType=1";
            Uri.Builder builder = new Uri.Builder();
            // Uri.Builder encodes the query values. The tag page opens with a fixed tag name, this
            // item's id as nodeID, and assetType 1.
            builder.scheme(MiscUtils.getAppKey()).authority("lable_agrg").appendQueryParameter("tagName", "节目列表")
                    .appendQueryParameter("nodeID", tagId)
                    .appendQueryParameter("assetType", "1");
            ActivityStarter.startActivityByUri(getActivity(), builder.build().toString(), getTBSInfo(), true);
        }
        // Both ids start empty, so the event carries only the id that matches the item's type, and
        // any other type sends both empty.
        ScmHelper.Builder builder = new ScmHelper.Builder("click_myshow", getPageName(), "", null);
        builder.appendAll().put("show_Id", showId).put("library_tag", tagId).setSpmCnt("a2o4r.8527602.myshow.click");
        UtManager.getInstance().sendTbsEventFull(builder.pageName, builder.pageId, builder.params, null);
    }

    /**
     * Null until onActivityCreated; onResume, loadMore and onDestroy check for null before using
     * it.
     */
    BenefitRepository benefitRepository;
    public static final String DEFAULT_NOT_ENABLE_ICON = "https://img.alicdn.com/tfs/TB1R4OkaTZmx1VjSZFGXXax2XXa-217-179.png";

    /**
     * Summary type codes, compared by string equality in the result filter, when binding items and
     * in openContent.
     */
    public static final String LIB_TYPE = "3";
    public static final String SHOW_TYPE = "2";
    /**
     * One callback is reused for every diff, and setLists replaces its two lists each time.
     */
    BenefitDiffCallback diffCallback = new BenefitDiffCallback();

}
