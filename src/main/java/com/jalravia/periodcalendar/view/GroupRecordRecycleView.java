/*
 * Shows a horizontal row of icon-and-title items built from resource arrays and lets the user
 * select them. Item 2 is a separate toggle tracked in selectedSpecialPosition. Every other item
 * shares one selection in selectedPosition, and tapping the chosen item again clears it. Each tap
 * rebinds the whole list and reports both states to the listener. setItems must run to fill items
 * and install the adapter before anything shows.
 */
package com.jalravia.periodcalendar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalravia.periodcalendar.R;

import java.util.ArrayList;

public class GroupRecordRecycleView extends RecyclerView {

    LayoutInflater inflater;
    /**
     * -1 means no ordinary item is selected; once set it holds any index except 2.
     */
    public int selectedPosition = -1;
    /**
     * Only ever -1 or 2, since only a tap on item 2 changes it.
     */
    public int selectedSpecialPosition = -1;
    /**
     * Replaced on every setItems call; the click handlers reach the current adapter through this
     * field.
     */
    public ItemAdapter adapter;
    public OnSelectionListener listener;
    public ArrayList<GroupItemData> items = new ArrayList<>();

    /**
     * Resource ids for one item; colorRes is a colour resource id used as a tint.
     */
    public final class GroupItemData {
        public int iconRes;
        public int colorRes;
        public int titleRes;
    }

    public interface OnSelectionListener{
        /**
         * selectedPosition may be -1. isSpecial is a flag, not a position: 1 when item 2 is
         * toggled on, 0 otherwise.
         */
        void onItemSelected(int selectedPosition, int isSpecial);
    }

    public final class ItemViewHolder extends ViewHolder {
        View background;
        View iconContainer;
        ImageView circleBg;
        ImageView circleStroke;
        ImageView icon;
        TextView title;

        public ItemViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.bg);
            iconContainer = itemView.findViewById(R.id.icon_container);
            circleBg = (ImageView) itemView.findViewById(R.id.circle_bg);
            circleStroke = (ImageView) itemView.findViewById(R.id.circle_stroke);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }

    public final class ItemAdapter extends Adapter{

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            ItemViewHolder holder = (ItemViewHolder)viewHolder;
            final GroupItemData data = items.get(position);
            holder.icon.setImageResource(data.iconRes);
            holder.title.setText(getResources().getString(data.titleRes));

            // item 2 is toggled independently of the single selection
            if (position == 2) {
                if (selectedSpecialPosition == position) {
                    holder.circleBg.setColorFilter(getResources().getColor(data.colorRes));
                    holder.circleStroke.setVisibility(INVISIBLE);
                    holder.icon.setColorFilter(getResources().getColor(R.color.white));
                } else {
                    holder.circleStroke.setVisibility(VISIBLE);
                    holder.circleStroke.setColorFilter(getResources().getColor(data.colorRes));
                    holder.circleBg.setColorFilter(getResources().getColor(R.color.white));
                    holder.icon.setColorFilter(getResources().getColor(data.colorRes));
                }
            } else {
                if (position == selectedPosition) {
                    holder.circleBg.setColorFilter(getResources().getColor(data.colorRes));
                    holder.circleStroke.setVisibility(INVISIBLE);
                    holder.icon.setColorFilter(getResources().getColor(R.color.white));
                } else {
                    holder.circleStroke.setVisibility(VISIBLE);
                    holder.circleStroke.setColorFilter(getResources().getColor(data.colorRes));
                    holder.circleBg.setColorFilter(getResources().getColor(R.color.white));
                    holder.icon.setColorFilter(getResources().getColor(data.colorRes));
                }
            }

            // The handler captures the bound position. notifyDataSetChanged rebinds every holder,
            // which clears the old highlight. Example: with item 1 selected, tapping item 3 sets
            // selectedPosition to 3 and repaints item 1 as unselected; tapping 3 again sets it to
            // -1.
            holder.background.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == 2) {
                        if (selectedSpecialPosition == position) {
                            selectedSpecialPosition = -1;
                        } else {
                            selectedSpecialPosition = position;
                        }
                        // Toggling item 2 leaves selectedPosition alone, so one ordinary item and
                        // item 2 can be active at the same time.
                        adapter.notifyDataSetChanged();
                    } else {
                        if (selectedPosition == position) {
                            selectedPosition = -1;
                            adapter.notifyDataSetChanged();
                        } else {
                            selectedPosition = position;
                            adapter.notifyDataSetChanged();
                        }
                    }

                    if (listener != null) {
                        // Example: item 4 selected with item 2 on reports (4, 1); clearing both
                        // reports (-1, 0).
                        listener.onItemSelected(selectedPosition, selectedSpecialPosition == -1 ? 0: 1);
                    }
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // With attachToRoot false, the parent only supplies layout params and the RecyclerView
            // attaches the view itself.
            final View itemView = inflater.inflate(R.layout.daily_record_item_layout, parent,  false);
            return new ItemViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public GroupRecordRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(getContext());
        // The layout manager is set here so the list scrolls horizontally before any items exist.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(manager);
    }

    /**
     * Replaces items with one per icon and installs a new adapter. titles is read at
     * each icon index, so it needs at least as many entries as icons; an entry with no resource
     * reads as 0. Every item gets the same colour.
     */
    public final void setItems(TypedArray icons, TypedArray titles, int color,  OnSelectionListener listener) {
        // Neither selection field is reset, so an index chosen before a reload stays highlighted
        // in the new list.
        this.listener = listener;
        items.clear();
        for (int i = 0; i < icons.length(); i++) {
            GroupItemData data = new GroupItemData();
            data.iconRes = icons.getResourceId(i, 0);
            data.titleRes = titles.getResourceId(i, 0);
            data.colorRes = color;
            items.add(data);
        }
        adapter = new ItemAdapter();
        setAdapter(adapter);
    }
}
