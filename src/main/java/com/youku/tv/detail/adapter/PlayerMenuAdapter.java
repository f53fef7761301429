package com.youku.tv.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.raptor.leanback.BaseGridView;
import com.youku.tv.detail.adapter.MenuItemStyles.MenuItemViewHolder;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.yingshi.boutique.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The choices of a tab of the player menu (an episode, a definition, a function): each shows its
 * name and, when it is the chosen one, its mark; a click goes to the listener the menu gives.
 */
public class PlayerMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** One choice: its id (the episode's index, the definition, the function's id), name and state. */
    public static class MenuItem {
        public final int id;
        public final String name;
        public boolean checked;

        public MenuItem(int id, String name, boolean checked) {
            this.id = id;
            this.name = name;
            this.checked = checked;
        }
    }

    private final List<MenuItem> items = new ArrayList<MenuItem>();
    private BaseGridView.OnItemClickListener clickListener;
    private RecyclerView attached;

    public void setItems(List<MenuItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** The listener of a clicked choice (OK on a clickable choice clicks it, as a touch does). */
    public void setOnItemClickListener(BaseGridView.OnItemClickListener listener) {
        this.clickListener = listener;
    }

    /** The choice at position (a MenuItem), or null. */
    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** The position of the checked choice, -1 when none is. */
    public int getCheckedPosition() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).checked) {
                return i;
            }
        }
        return -1;
    }

    /** Styles a choice's view by its focus and whether it is the chosen one (the view's selected state). */
    public static void updateItemView(View view, boolean focused) {
        if (view != null && view.getTag() instanceof MenuItemViewHolder) {
            MenuItemViewHolder holder = (MenuItemViewHolder) view.getTag();
            MenuItemStyles.updateItemStyle(holder.titleView, holder.iconView, focused, view.isSelected(), false);
            view.setBackgroundResource(focused ? R.drawable.func_view_bg_focus : R.drawable.func_view_bg_unfocus);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        attached = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout view = new LinearLayout(parent.getContext());
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER);
        view.setFocusable(true);
        view.setLayoutParams(new RecyclerView.LayoutParams(ResUtil.dp2px(160), ResUtil.dp2px(56)));
        MenuItemViewHolder holder = new MenuItemViewHolder();
        holder.iconView = new ImageView(parent.getContext());
        holder.titleView = new TextView(parent.getContext());
        holder.titleView.setTextSize(18);
        holder.titleView.setSingleLine(true);
        view.addView(holder.iconView);
        view.addView(holder.titleView);
        view.setTag(holder);
        final RecyclerView.ViewHolder viewHolder = new RecyclerView.ViewHolder(view) {
        };
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateItemView(v, hasFocus);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null && viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(attached, v, viewHolder.getAdapterPosition());
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MenuItem item = items.get(position);
        ((MenuItemViewHolder) holder.itemView.getTag()).titleView.setText(item.name);
        holder.itemView.setSelected(item.checked);
        updateItemView(holder.itemView, holder.itemView.hasFocus());
    }
}
