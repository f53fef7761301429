/*
 * Shows an app entry as an icon, a title and, in some layouts, a description, plus an optional
 * corner tip built from the item's mark. The child views come from an inflated layout through
 * findViewById, so the title, description and tip may be absent, and most uses are null-checked.
 * bindData hides the tip, fills icon and text through updateAppIcon, shows the mark if it is
 * valid, and then reapplies the current focus state. When the item data has no icon URL or title,
 * the icon and app name are read from the installed package through PackageManager. The image load
 * ticket is held so unbindData can cancel a load still in flight before resetting the views.
 */
package com.youku.uikit.item.impl;

import com.yunos.tv.common.log.Logger2;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.item.ItemBase;
import com.youku.uikit.model.entity.EMark;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.youku.uikit.utils.DrawableUtil;
import com.youku.uikit.widget.RoundImageView;
import com.yunos.tv.image.ImageLoadListener;
import com.yunos.tv.image.ImageLoadTicket;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.yingshi.boutique.R;

public class ItemApp extends ItemBase {

	private static final String TAG = "ItemApp";

	// Id resource
	private RoundImageView mAppIcon = null;
	/**
	 * Title text, and in layouts without a description view it also carries the focus highlight.
	 */
	private TextView mAppTitle = null;
	/**
	 * Optional description view. Whether it exists decides both the background style and how focus
	 * is shown.
	 */
	private TextView mAppDesc = null;

	// To handle app icon
	private ImageLoadTicket mAppIconTicket;
    /**
     * Corner tip label filled from the item's mark, hidden when there is no valid mark.
     */
    private TextView mRightTopTip;

	public ItemApp(Context context) {
		super(context);
	}

	public ItemApp(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ItemApp(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ItemApp(RaptorContext raptorContext) {
		super(raptorContext);
	}

	@Override
	protected void initViews() {
		mAppIcon = (RoundImageView) findViewById(R.id.app_icon);
		mAppTitle = (TextView) findViewById(R.id.app_title);
        mRightTopTip = (TextView) findViewById(R.id.right_top_tips);
        // Styles the tip as focused text once at creation, whatever the item's focus.
        DrawableUtil.updateTextStyle(mRightTopTip, true);
		mAppDesc = (TextView) findViewById(R.id.app_desc);
		
		// Layouts with a description view get a gradient background
		if (mAppDesc == null) {
			// Without a description view, the background is the themed rounded rectangle with the
			// same radius on all four corners.
			setBackgroundDrawable(DrawableUtil.getNormalRoundRectDrawable(mRaptorContext.getResourceKit(),
			        mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius, false, mRaptorContext.getStyleParam().themeStyle));
		} else {
			// With a description view, the background is a fixed two-colour gradient from top-left
			// to bottom-right, rounded with mCornerRadius.
			Drawable gradientDrawable = mRaptorContext.getResourceKit().getGradientDrawable("#6a708f", "#555b78",
	                GradientDrawable.Orientation.TL_BR, mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius, false);
			
			setBackgroundDrawable(gradientDrawable);
		}
	}

	@Override
	public void bindData(ENode eNode) {
		if (isItemDataValid(eNode)) {
			super.bindData(eNode);
			
			EItemClassicData data = (EItemClassicData) eNode.data.s_data;
			
			if (mRightTopTip != null) {
			    // The tip is hidden before the new data is applied, so a mark from the previous
			    // binding never stays visible.
			    mRightTopTip.setVisibility(View.GONE);
			}
			
			updateAppIcon(data);
			
			if (mRightTopTip != null) {
			    EMark mark = data.getMarkInfo();
			    if (mark != null && mark.isValid()) {
			        mRightTopTip.setText(mark.mark);
			        mRightTopTip.setTextColor(mRaptorContext.getResourceKit().getColor(mark.colorId));
			        
			        // A resId of -1 keeps the tip's current background.
			        if (mark.resId != -1) {
			            mRightTopTip.setBackgroundResource(mark.resId);
			        }
			        
			        mRightTopTip.setVisibility(View.VISIBLE);
			    } else {
			        mRightTopTip.setVisibility(View.GONE);
			    }
			}
			
			// Reapplies the focus styling, so an item rebound while focused still shows the
			// focused title or description state.
			handleFocusState(hasFocus());
		}
	}
	
    /**
     * Update app icon, title and description.
     */
    private void updateAppIcon(EItemClassicData data) {
        // Without extra JSON the method returns before touching the icon, title or description, so
        // those keep their earlier contents.
        if (data == null || data.extra == null
                || data.extra.xJsonObject == null) {
            return ;
        }
        
        String packageName = data.extra.xJsonObject.optString("package");
        String title = data.title;
        String desc = data.subtitle;
        String picUrl = data.bgPic;

        if (UIKitConfig.isDebugMode()) {
            Logger2.debug(TAG, "updateAppIcon: title = " + title);
        }

        if (!TextUtils.isEmpty(picUrl)) {
            // The icon is rounded to 18dp only when the item itself has rounded corners.
            if (mCornerRadius > 0) {
                mAppIcon.setNeedHandleRoundImage(true);
                mAppIcon.setCornerRadius(mRaptorContext.getResourceKit().dpToPixel(18));
            }
            
            // The default app drawable shows until the load finishes. If the load fails,
            // onLoadFail does nothing and the default stays.
            mAppIcon.setImageDrawable(mRaptorContext.getResourceKit().getDrawable(R.drawable.app_default));
            mAppIconTicket = ImageLoader.with(getContext())
                    .load(picUrl)
                    .listener(new ImageLoadListener() {
                        @Override
                        public void onLoadFail(Exception error, Drawable errorDrawable) {
                        }

                        @Override
                        public void onImageReady(Drawable resource) {
                            mAppIcon.setImageDrawable(resource);
                        }
                    }).start();
        } else {
            // If no app icon uri, we will extract icon from package.
            Drawable iconDrawable = getPackageIconDrawable(packageName);
            if (iconDrawable != null) {
                // When the package yields no icon, the icon keeps whatever drawable it already
                // had.
                mAppIcon.setImageDrawable(iconDrawable);
            }
        }
        
        if (mAppTitle != null) {
            if (!TextUtils.isEmpty(title)) {
                mAppTitle.setText(title);
                
                // The description is only updated when a title is present. When the title falls
                // back to the app label, the description keeps its old text.
                if (mAppDesc != null) {
                    mAppDesc.setText(desc);    
                }
            } else {
                // Falls back to the installed app's label; an empty or unknown package gives an
                // empty title.
                CharSequence label = getPackageAppName(packageName);
                if (!TextUtils.isEmpty(label)) {
                    mAppTitle.setText(label);
                } else {
                    mAppTitle.setText("");
                }
            }
        }
        
    }

    @Override
	public void handleFocusState(boolean focus) {
		if (focus) {
			// The description view, when present, takes the selected state and the title keeps its
			// look. Otherwise the title itself gets the focus background, colour and padding.
			if (mAppDesc != null) {
				mAppDesc.setSelected(true);
			} else {
				// Set app title's background
				if (mAppTitle != null) {
				    DrawableUtil.updateTextStyle(mAppTitle, true);
					mAppTitle.setTextColor(mRaptorContext.getResourceKit().getColor(R.color.item_text_color_select));
					// Focused title background, with the four radii passed as 0, 0, 4dp and 4dp.
					Drawable drawable = DrawableUtil.getFocusRoundRectDrawable(
					        mRaptorContext.getResourceKit(), 0, 0, 
					        mRaptorContext.getResourceKit().dpToPixel(4), mRaptorContext.getResourceKit().dpToPixel(4), false, mRaptorContext.getStyleParam().themeStyle);
					mAppTitle.setBackgroundDrawable(drawable);
					int padding = mRaptorContext.getResourceKit().dpToPixel(8);
					// Focused padding is 8dp on every side.
					mAppTitle.setPadding(padding, padding, padding, padding);
				}
			}
			
			if (mAppTitle != null) {
				mAppTitle.setSelected(true);
			}
			
		} else {
			if (mAppDesc != null) {
				mAppDesc.setSelected(false);
			} else {
				// set app title's background
				if (mAppTitle != null) {
				    DrawableUtil.updateTextStyle(mAppTitle, false);
					mAppTitle.setTextColor(mRaptorContext.getResourceKit().getColor(R.color.item_text_color_unselect));
					mAppTitle.setBackgroundDrawable(null);
					int padding = mRaptorContext.getResourceKit().dpToPixel(8);
					int paddingBottom = mRaptorContext.getResourceKit().dpToPixel(12);
					// Unfocused padding is 8dp left and right and 12dp top and bottom, so the
					// title is taller without focus than with it.
					mAppTitle.setPadding(padding, paddingBottom, padding, paddingBottom);
				}
			}
			
			if (mAppTitle != null) {
				mAppTitle.setSelected(false);
			}
		}
	}

	@Override
	public void unbindData() {
		if (mData != null) {
			
		    if (mRightTopTip != null) {
		        mRightTopTip.setText("");
		        mRightTopTip.setVisibility(View.GONE);
		    }
		    
		    
			if (mAppIcon != null) {
			    if (mAppIconTicket != null) {
			        // Cancelling stops a late onImageReady from setting an old icon on a view that
			        // is being reused.
			        mAppIconTicket.cancel();
			    }
			    mAppIconTicket = null;
			    mAppIcon.setNeedHandleRoundImage(false);
				// An empty ColorDrawable clears the icon, and rounding is turned off so the next
				// binding decides it again.
				mAppIcon.setImageDrawable(new ColorDrawable());
			}

			if (mAppTitle != null) {
				mAppTitle.setText("");
			}

			if (mAppDesc != null) {
				mAppDesc.setText("");
			}
		}

		super.unbindData();
	}
	
	/**
	 * Get app icon from package name.
	 * 
	 * @param packageName package name
	 * @return App icon
	 */
	private Drawable getPackageIconDrawable(String packageName) {
		Drawable icon = null;
		
        if (UIKitConfig.isDebugMode()) {
            Logger2.debug(TAG, "getPackageIconDrawable, packageName: " + packageName);
        }
        
		if (!TextUtils.isEmpty(packageName)) {
		    PackageManager pckMan = getContext().getPackageManager();
		    PackageInfo packageInfo = null;
		    
		    try {
				// Flags of 0 request only the basic package info, which is enough to reach
				// applicationInfo.
				packageInfo = pckMan.getPackageInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				Logger2.warn(TAG, "cannot find packageName: " + packageName + " error: ", e);
				// An uninstalled package is logged as a warning and gives null, so the caller
				// keeps its current icon.
				return icon;
			}
		    
		    if (packageInfo == null) {
                Logger2.error(TAG, "cannot get packageInfo from: " + packageName);
            } else {
            	ApplicationInfo appInfo = packageInfo.applicationInfo;
                if (appInfo == null) {
                    Logger2.error(TAG, "cannot get applicationInfo from: " + packageName);
                } else {
                	// The icon is loaded through the same PackageManager that resolved the
                	// package.
                	icon = appInfo.loadIcon(pckMan);
                }
            }
		}
		
		return icon;
	}
	
	/**
	 * Get app name from package name.
	 * 
	 * @param packageName package name
	 * @return App name
	 */
	private CharSequence getPackageAppName(String packageName) {
	    CharSequence ret = null;
	    
        if (UIKitConfig.isDebugMode()) {
            Logger2.debug(TAG, "getPackageAppName, packageName: " + packageName);
        }
        
        if (!TextUtils.isEmpty(packageName)) {
            PackageManager pckMan = getContext().getPackageManager();
            PackageInfo packageInfo = null;
            
            try {
                packageInfo = pckMan.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                Logger2.warn(TAG, "cannot find packageName: " + packageName + " error: ", e);
                // An uninstalled package gives null, which the caller turns into an empty title.
                return ret;
            }
            
            if (packageInfo == null) {
                Logger2.error(TAG, "cannot get packageInfo from: " + packageName);
            } else {
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                if (appInfo == null) {
                    Logger2.error(TAG, "cannot get applicationInfo from: " + packageName);
                } else {
                    // loadLabel gives the app's display name as a CharSequence.
                    ret = appInfo.loadLabel(pckMan);
                }
            }
        }
        
        return ret;
	}
}
