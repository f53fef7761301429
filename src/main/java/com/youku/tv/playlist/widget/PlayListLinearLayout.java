/*
 * Lays out play list menu columns, keeps the focused column drawn on top, and turns left and right
 * key presses into moves between enabled columns. After each layout pass it rebuilds a sparse
 * array of FrameLayout children tagged as enabled, keyed by their child index. Key dispatch reads
 * the focused child's position in that array, and startFocusAnimate moves focus to the
 * neighbouring column. When leaving or entering a column whose first child is the channel list, it
 * hides or shows that list and reports the change to an OnExpandListener. setDefaultExpand can run
 * before the first layout; it then waits until the array has entries.
 */
package com.youku.tv.playlist.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.entity.MenuItemTagType;
import com.yunos.tv.playvideo.rate.ViewVisibilityUtils;
import com.yunos.tv.yingshi.boutique.R;

@SuppressLint("NewApi")
public class PlayListLinearLayout extends LinearLayout{
	
	private static final String TAG = "PlayListLinearLayout";
	
    /**
     * The focused column. Set on every key event and moved by startFocusAnimate.
     */
    private ViewGroup mCurrentFocusViewGroup;
    
    /**
     * Holds only enabled FrameLayout children, keyed by their index among all children. Rebuilt on
     * every layout pass.
     */
    private SparseArray<ViewGroup> mSparseViewGroup = new SparseArray<ViewGroup>();
    
    /**
     * A position in mSparseViewGroup, not a child index; it is -1 when the focused child is not an
     * enabled column.
     */
    private int mCurrentFocusChildIndex = 0;
    
    private int animTime = 500;
    
    public static final float TITEL_ALPHA_UNSELECTED = 0.4f;
    
    private android.view.ViewGroup animateView;
    
    /**
     * When true, key events and focus moves get the default LinearLayout handling and no columns
     * are collapsed or expanded.
     */
    private boolean isCloseExpand = false;
    
    /**
     * Set when setDefaultExpand finds no columns yet, so that initViews runs it again after the
     * next layout.
     */
    private boolean needClose = false;
    
    OnExpandListener mOnExpandListener;
    
	public PlayListLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PlayListLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PlayListLinearLayout(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 获取焦点的子View最后绘制，显示在最上层。
	 */
	@Override
	protected int getChildDrawingOrder(int childCount, int drawingPosition) {
		// Children before the focused one keep their order, later ones are drawn in reverse, and
		// the focused child is drawn last. Example with 4 children and focus at index 1: positions
		// 0,1,2,3 map to 0, 1+3-1=3, 1+3-2=2 and 1.
		int index = drawingPosition;
		View focusChild = getFocusedChild();
		com.yunos.tv.common.log.Logger2.d(TAG, " current focus child: " + focusChild);
		if (focusChild != null) {
			final int result = indexOfChild(focusChild);
			if (drawingPosition < result) {
				index = drawingPosition;
			} else if (drawingPosition < childCount - 1) {
				index = result + childCount - 1 - drawingPosition;
			} else {
				index = result;
			}
		}
		return index;
	}
    
    private void init(Context context) {
        // Without this, getChildDrawingOrder is not used for drawing.
        setChildrenDrawingOrderEnabled(true);
        setWillNotDraw(false);
        
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	super.onLayout(changed, l, t, r, b);
    	
    	// Runs on every layout, so columns whose tag changes are picked up on the next pass.
    	initViews();
    }
    
    public void setCloseExpand(boolean isCloseExpand) {
        this.isCloseExpand = isCloseExpand;
    }
    
    private void initViews() {
        mSparseViewGroup.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof FrameLayout) {
            	if (view.getTag(R.id.menu_item_tag_type) instanceof MenuItemTagType) {
            		// Compares the tag by reference with the enabled constant.
            		if (MenuItemTagType.MENU_ITEM_TAG_TYPE_ENABLE == view.getTag(R.id.menu_item_tag_type)) {
            			mSparseViewGroup.append(i, (ViewGroup) view);
            		}
            	}
            }
        }
        
        if (needClose) {
        	needClose = false;
        	// Runs a deferred setDefaultExpand now that the columns may be known. If none are
        	// found, setDefaultExpand sets needClose again.
        	setDefaultExpand();
        }
        
        Logger2.debug(TAG, "SparseViewGroup size=" + mSparseViewGroup.size());
    }
    
    private int getMenuItemCount() {
    	return mSparseViewGroup.size();
    }

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isConsumed = true;
		Logger2.e(TAG, "isCloseExpand:" + isCloseExpand);
		if (isCloseExpand) {
			Logger2.e(TAG, "dispatchKeyEvent: return=");
			isConsumed = super.dispatchKeyEvent(event);
			return isConsumed;
		}
		
		mCurrentFocusViewGroup = getCurrentFocusViewGroup();
		// indexOfValue gives the position in the array, so with columns at child indexes 1, 3 and
		// 5, focus on child 3 gives 1.
		mCurrentFocusChildIndex = mSparseViewGroup.indexOfValue(mCurrentFocusViewGroup);
		
		if (BusinessConfig.DEBUG) {
			Logger2.debug(TAG, "focusIndex: " + mCurrentFocusChildIndex + "mCurrentFocusViewGroup=" + mCurrentFocusViewGroup);
		}
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// A left key is taken over unless the focus is at array position 1 or on the videos
			// layout. The key is consumed on both down and up, but only the down event moves
			// focus.
			if (mCurrentFocusChildIndex != 1 && mCurrentFocusViewGroup.getId() != R.id.play_list_videos_layout) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					startFocusAnimate(true);
				}
			} else {
				isConsumed = super.dispatchKeyEvent(event);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// Right from the first enabled column goes through normal dispatch; from any other
			// column, including an untracked one at -1, the key is consumed.
			if (mCurrentFocusChildIndex == 0) {
				isConsumed = super.dispatchKeyEvent(event);
			} else {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					startFocusAnimate(false);
				}
			}
			break;
		default:
			isConsumed = super.dispatchKeyEvent(event);
			break;
		}
        return isConsumed;
	}
	
	private ViewGroup getCurrentFocusViewGroup() {
	    return (ViewGroup) getFocusedChild();
	}
	
	private void startFocusAnimate(boolean roolLeft) {
		if (isCloseExpand) {
			Logger2.e(TAG, "startFocusAnimate: return=");
			return;
		}
		
        for (int i = 0; i < mSparseViewGroup.size(); i++) {
            // Finds the focused column by equality and acts on the first match. If there is no
            // match, nothing happens.
            if (mCurrentFocusViewGroup != null && mCurrentFocusViewGroup.equals(mSparseViewGroup.valueAt(i))) {
                mCurrentFocusChildIndex = i;
                Logger2.debug(TAG, "startFocusAnimate: i=" + i + " mCurrentFocusChildIndex=" + mCurrentFocusChildIndex);
                animateView = (android.view.ViewGroup) mCurrentFocusViewGroup.getChildAt(0);
                
                int count = mSparseViewGroup.size();
                // No move past either end of the array. For example, a right key at the last
                // position or a left key at position 0 changes nothing.
                if (!roolLeft && i == count - 1) {
                    return;
                }
                
                if (roolLeft && i == 0) {
                    return;
                }
                
                if (animateView == null) {
                    return;
                }
                
                // The first child is made visible, and is hidden again just below only if it is
                // the channel list, which collapses it.
                ViewVisibilityUtils.setVisibility(mCurrentFocusViewGroup.getChildAt(0), View.VISIBLE);
				if (isEnableView(animateView) ) {
					ViewVisibilityUtils.setVisibility(animateView, View.GONE);
					if (mOnExpandListener != null) {
						com.yunos.tv.common.log.Logger2.d(TAG, " coll");
						mOnExpandListener.onExpandChanged(animateView, false);
					}
				}
                
                // Goes to the neighbouring position in the array, which skips children that are
                // not enabled columns.
                mCurrentFocusChildIndex = roolLeft ? (i - 1) : (i + 1);
                Logger2.debug(TAG, "startFocusAnimate: mCurrentFocusChildIndex=" + mCurrentFocusChildIndex);
                mCurrentFocusViewGroup = mSparseViewGroup.valueAt(mCurrentFocusChildIndex);
                
                if (mCurrentFocusViewGroup != null) {
                    animateView = (android.view.ViewGroup) mCurrentFocusViewGroup.getChildAt(0);
					if (isEnableView(animateView)) {
						ViewVisibilityUtils.setAlpha(mCurrentFocusViewGroup.getChildAt(0),
								TITEL_ALPHA_UNSELECTED + (1 - TITEL_ALPHA_UNSELECTED));
					}
                }
                
                if (animateView != null) {
					if (isEnableView(animateView)) {
						// animateView is this same first child, so the channel list ends up
						// visible after the two calls.
						ViewVisibilityUtils.setVisibility(mCurrentFocusViewGroup.getChildAt(0), View.GONE);
						ViewVisibilityUtils.setVisibility(animateView, View.VISIBLE);
						if (mOnExpandListener != null) {
							com.yunos.tv.common.log.Logger2.d(TAG, " current: " + mCurrentFocusViewGroup
									+ " anmation: " + animateView);
							mOnExpandListener.onExpandChanged(animateView, true);
						}
					}
					
					if (animateView != null) {
						// Focus is requested on the new column's first child even when that child
						// is not the channel list.
						animateView.requestFocus();
					}
				}
                return;
            }
        }
    }
	
	public void setDefaultExpand() {
		if (mSparseViewGroup.size() == 0) {
			needClose = true;
			return;
		}
		
		needClose = false;
		// get(2) looks up by key, that is the child at layout index 2, not the third entry in the
		// array.
		android.view.ViewGroup animaView = (android.view.ViewGroup) mSparseViewGroup.get(2).getChildAt(0);
		
        ViewVisibilityUtils.setVisibility(animaView, View.VISIBLE);
		if (isEnableView(animaView)) {
			// The channel list is first set visible and then invisible, so it ends collapsed while
			// keeping its layout space. The listener is told it collapsed.
			ViewVisibilityUtils.setVisibility(animaView, View.INVISIBLE);
			if (mOnExpandListener != null) {
				com.yunos.tv.common.log.Logger2.d(TAG, " coll");
				mOnExpandListener.onExpandChanged(animaView, false);
			}
		}
	}
	
	private boolean isEnableView(android.view.ViewGroup view) {
		com.yunos.tv.common.log.Logger2.d(TAG, " enable view: " + view);
		// Only a first child with the play_list_channels id counts as expandable.
		return view != null && view.getId() == R.id.play_list_channels;
	}
	
	public void setOnExpandListener(OnExpandListener l) {
		this.mOnExpandListener = l;
	}
	
	public static interface OnExpandListener {
		public void onExpandChanged(View view, boolean isExpand);
	}
	
}
