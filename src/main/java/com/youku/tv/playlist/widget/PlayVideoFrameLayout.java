/*
 * Hosts three text buttons, called left, right and favourite, and moves an "activated" highlight
 * between them with left and right keys. Going rightward the order is the right view, then the
 * left view, then favourite; the left view is skipped when it is not visible. setChildView must be
 * called before any key press or activation call, since those read the three fields directly. The
 * activated view is drawn white and bold, and the others use the default colour. The favourite
 * view's icon switches between focused, done and plain drawables, and its offset depends on
 * isFavor.
 */
package com.youku.tv.playlist.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.yingshi.boutique.R;

@SuppressLint("NewApi") 
public class PlayVideoFrameLayout extends FrameLayout {

	private static final boolean DEBUG = false;
	public static final String  TAG = "PlayVideoFrameLayout";
	private TextView textViewLeft;
	private TextView textViewRight;
	private TextView textViewFavor;
	/**
	 * Chooses the favourite icon variant and is also passed as the flag that sets the icon's left
	 * offset.
	 */
	private boolean isFavor = false;

	public void setIsFavor(boolean state) {
		this.isFavor = state;
	}

	public PlayVideoFrameLayout(Context context) {
		super(context);
	}

	public PlayVideoFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayVideoFrameLayout(Context context, AttributeSet attrs,int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		// Only this three-argument constructor installs the focus listener, and the listener only
		// logs.
		setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				com.yunos.tv.common.log.Logger2.d(TAG, " onFocusChange: " + v + " has focus: " + hasFocus);
			}
		});
	}
	
	public void setChildView(TextView textViewLeft ,TextView textViewRight ,TextView textViewFavor){
		this.textViewLeft = textViewLeft;
		this.textViewRight = textViewRight;
		this.textViewFavor = textViewFavor;
	}

	public void setFirstActivated(){
		 // Starts the highlight on the right view, the first one in the key order.
		 textViewRight.setActivated(true);
		 textViewRight.setTextColor(ResUtil.getColor(R.color.white));
	}
	
	@SuppressLint("NewApi") 
	public void clearActivated(){
		 // Clears the activated state only; text colour and bold style stay as they were.
		 textViewRight.setActivated(false);
		 textViewLeft.setActivated(false);
		 textViewFavor.setActivated(false);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		com.yunos.tv.common.log.Logger2.d(TAG, " event: " + event);
		return super.dispatchKeyEvent(event);
	}
	
	 @SuppressLint("NewApi") 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Each branch handles one activated view and one direction, updates the highlight, and
			// consumes the key. Any other pair, such as a left key on the right view, goes to the
			// default handling.
			if (textViewLeft.isActivated() && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ){
				Logger2.debug(TAG, "onKeyDown00");
				 textViewRight.setActivated(false);
				 textViewLeft.setActivated(false);
				 textViewFavor.setActivated(true);
				 textViewFavor.setTextColor(ResUtil.getColor(R.color.white));
				 textViewFavor.getPaint().setFakeBoldText(true);
				 setDrawableFavor(R.drawable.icon_shoucang_focus, textViewFavor,isFavor);
				 textViewLeft.getPaint().setFakeBoldText(false);
				 textViewLeft.setTextColor(ResUtil.getColor(R.color.detail_item_text_color_default));
				 return true;
			}else if (textViewLeft.isActivated() && keyCode == KeyEvent.KEYCODE_DPAD_LEFT ){
				Logger2.debug(TAG, "onKeyDown11");
				textViewLeft.setActivated(false);
				textViewRight.setActivated(true);
				textViewRight.setTextColor(ResUtil.getColor(R.color.white));
				textViewRight.getPaint().setFakeBoldText(true);
				textViewLeft.setTextColor(ResUtil.getColor(R.color.detail_item_text_color_default));
				textViewLeft.getPaint().setFakeBoldText(false);
				return true;
			}else if (textViewRight.isActivated() && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
				Logger2.debug(TAG, "onKeyDown22");
				textViewRight.setActivated(false);
				textViewRight.setTextColor(ResUtil.getColor(R.color.detail_item_text_color_default));
				textViewRight.getPaint().setFakeBoldText(false);
				// From the right view, a right key goes to the left view if it is visible and
				// otherwise jumps to favourite.
				if (textViewLeft.getVisibility() == View.VISIBLE){
					textViewLeft.setActivated(true);
					textViewLeft.getPaint().setFakeBoldText(true);
					textViewLeft.setTextColor(ResUtil.getColor(R.color.white));
				}else{
					textViewLeft.setActivated(false);
					textViewFavor.setActivated(true);
					textViewFavor.getPaint().setFakeBoldText(true);
					textViewFavor.setTextColor(ResUtil.getColor(R.color.white));
					setDrawableFavor(R.drawable.icon_shoucang_focus, textViewFavor,isFavor);

				}
				return true;
			}else if (textViewFavor.isActivated() && keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
				Logger2.debug(TAG, "onKeyDown33");
				if (textViewLeft.getVisibility() == View.VISIBLE){
					textViewLeft.setActivated(true);
					textViewLeft.getPaint().setFakeBoldText(true);
					textViewLeft.setTextColor(ResUtil.getColor(R.color.white));
				}else{
					textViewRight.setActivated(true);
					textViewRight.getPaint().setFakeBoldText(true);
					textViewRight.setTextColor(ResUtil.getColor(R.color.white));
				}
				textViewFavor.setActivated(false);
				if (isFavor){
					setDrawableFavor(R.drawable.icon_shoucang_done, textViewFavor,isFavor);
				}else{
					setDrawableFavor(R.drawable.icon_shoucang, textViewFavor,isFavor);
				}
				textViewFavor.getPaint().setFakeBoldText(false);
				textViewFavor.setTextColor(ResUtil.getColor(R.color.detail_item_text_color_default));
				return true;
			}else if (textViewFavor.isActivated() && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
				// Favourite is the last stop, so a right key there is consumed and nothing
				// changes.
				return true;
			}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public View focusSearch(View focused, int direction) {
		return super.focusSearch(focused, direction);
	}
	
	
	/**
	 * 设置收藏按钮左侧的图标
	 */
	public Drawable setDrawableFavor(int idDrawble, TextView fav ,boolean flagSize){
		Drawable drawable = null ;
		try {
			drawable = ResUtil.getDrawable(idDrawble);
			if (flagSize){
				// The icon's left offset is 25 px when the flag is true and 16 px otherwise.
				// setCompoundDrawables uses these bounds as given.
				drawable.setBounds(25, 0, 25 + drawable.getMinimumWidth(), drawable.getMinimumHeight());
			}else{
				drawable.setBounds(16, 0, 16 + drawable.getMinimumWidth(), drawable.getMinimumHeight());
			}
			fav.setCompoundDrawables(drawable,null,null,null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return drawable;
	}
}
