/*
 * Vertical grid for history items that fixes downward focus from the second-to-last row. When the
 * last row is partial and has no item under the current column, selection moves to the last item.
 * numColumns mirrors the value given to setNumColumns so the row arithmetic in focusSearch can use
 * it.
 */
package com.youku.tv.userdata.widget;

import com.yunos.tv.common.log.Logger2;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.youku.raptor.leanback.VerticalGridView;

public class HistoryGridView extends VerticalGridView {
	public static final String TAG = "HistoryGridView";
	private int numColumns;

	public HistoryGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HistoryGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HistoryGridView(Context context) {
		super(context);
	}

	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		this.numColumns = numColumns;
	}

	@Override
	public View focusSearch(int direction) {
		return super.focusSearch(direction);
	}

	@Override
	public View focusSearch(View focused, int direction) {
		View next = super.focusSearch(focused, direction);
		if (View.FOCUS_DOWN == direction) {
			try {
				// Relies on item views carrying their adapter position as an Integer tag; the fix
				// only applies when the found view is the currently selected position.
				if (next != null && next.getTag() != null && (next.getTag() instanceof Integer)) {
					int selectIndex = (Integer) next.getTag();
					RecyclerView.Adapter adapter = getAdapter();
					if (selectIndex == getSelectedPosition() && adapter != null && adapter.getItemCount() > 0) {
						if (selectIndex < adapter.getItemCount() - 1) {
							if (numColumns > 1) {
								// Example with 10 items and 4 columns, selected position 6: colNum
								// = 9/4+1 = 3 rows, selectNum = 6/4+1 = 2, lastItemCol = 10%4 = 2,
								// curentCol = 10%4 = 2. The condition holds, so selection moves to
								// item 9.
								int colNum = (adapter.getItemCount() - 1) / numColumns + 1;
								int selectNum = getSelectedPosition() / numColumns + 1;
								int lastItemCol = adapter.getItemCount() % numColumns;
								int curentCol = (selectIndex + numColumns) % numColumns;
								Logger2.debug(TAG, "focusSearch FOCUS_DOWN== " + next.getTag() + ",colNum=" + colNum + ",selectNum=" + selectNum + ",lastItem=" + lastItemCol + ",selectIndex="
										+ curentCol);
								// 从倒数第二行向下移动且下方没有条目时，选中最后一个条目
								if (selectNum == colNum - 1 && lastItemCol > 0 && curentCol >= lastItemCol) {
									setSelectedPositionSmooth(adapter.getItemCount() - 1);
								}

							}

						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return next;
	}

}
