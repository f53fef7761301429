/*
 * Hands program item views to the BaseViewCreater mechanism: createView inflates the program item
 * layout, and the overrides report type key 827, a preload count of 6 and a preload delay of 1000.
 */
package com.youku.tv.playlist.creators;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.yunos.tv.util.BaseViewCreater;
import com.yunos.tv.yingshi.boutique.R;

public class ProgramViewCreater extends BaseViewCreater{
	 public static int viewType = 827;

	    @Override
	    protected Object createView(LayoutInflater inflater) {
	        return createProgramView(inflater);
	    }


	    protected ViewGroup createProgramView(LayoutInflater inflater) {
	        // Inflated with a null parent, so the view comes back unattached and its root layout
	        // params are not applied.
	        return (ViewGroup) inflater.inflate(R.layout.item_play_list_program_layout, null);
	    }

	    @Override
	    public int getViewType() {
	        return viewType;
	    }

	    @Override
	    protected int getPreloadCount() {
	        return 6;
	    }

	    @Override
	    public int getPreloadDelay() {
	        return 1000;
	    }
}
