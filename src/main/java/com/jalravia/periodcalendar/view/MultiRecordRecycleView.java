/*
 * A horizontal icon row like the single-selection one, but any number of items can be selected at
 * once. selectedPositions holds the chosen indices. Each tap toggles the tapped index, rebinds the
 * list and reports the selection to the listener. The report is a sorted JSON array of indices, or
 * an empty string when nothing is selected. setItems fills the data and installs the adapter.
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

import com.google.gson.Gson;
import com.jalravia.periodcalendar.R;

import java.util.ArrayList;
import java.util.Collections;

public class MultiRecordRecycleView extends RecyclerView {

    LayoutInflater inflater;
    public MultiItemAdapter adapter;
    public OnMultiSelectListener listener;
    public ArrayList<MultiItemData> items = new ArrayList<>();
    /**
     * Holds indices into items, each at most once, because a tap removes an index that is present
     * and adds one that is not. It is sorted after every tap that leaves it non-empty.
     */
    public ArrayList<Integer> selectedPositions = new ArrayList<>();

    public final class MultiItemData {
        public int iconRes;
        public int colorRes;
        public int titleRes;
    }

    public interface OnMultiSelectListener{
        /**
         * selectedIds looks like "[0,3]", or is "" when nothing is selected.
         */
        void onSelectionChanged(String selectedIds);
    }

    public final class MultiItemViewHolder extends ViewHolder {
        View background;
        View iconContainer;
        ImageView circleBg;
        ImageView circleStroke;
        ImageView icon;
        TextView title;

        public MultiItemViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.bg);
            iconContainer = itemView.findViewById(R.id.icon_container);
            circleBg = (ImageView) itemView.findViewById(R.id.circle_bg);
            circleStroke = (ImageView) itemView.findViewById(R.id.circle_stroke);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }

    public final class MultiItemAdapter extends Adapter{

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            MultiItemViewHolder holder = (MultiItemViewHolder)viewHolder;
            final MultiItemData data = items.get(position);
            holder.icon.setImageResource(data.iconRes);
            holder.title.setText(getResources().getString(data.titleRes));

            // contains boxes position as an Integer, so the comparison is by value.
            if (selectedPositions.contains(position)) {
                holder.circleBg.setColorFilter(getResources().getColor(data.colorRes));
                holder.circleStroke.setVisibility(INVISIBLE);
                holder.icon.setColorFilter(getResources().getColor(R.color.white));
            } else {
                holder.circleStroke.setVisibility(VISIBLE);
                holder.circleStroke.setColorFilter(getResources().getColor(data.colorRes));
                holder.circleBg.setColorFilter(getResources().getColor(R.color.white));
                holder.icon.setColorFilter(getResources().getColor(data.colorRes));
            }


            holder.background.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedPositions.contains(position)) {
                        // Integer.valueOf selects remove(Object). remove(int) would remove by
                        // index instead: with [1,3,5], removing 3 by index would fail rather than
                        // drop the value 3.
                        selectedPositions.remove(Integer.valueOf(position));
                    } else {
                        selectedPositions.add(position);
                    }
                    adapter.notifyDataSetChanged();

                    // sorted selection as a JSON array, or empty when nothing is selected
                    String ids = "";
                    if (selectedPositions.size() >0) {
                        // Example: tapping 5, then 1, then 3 gives [5,1,3], which sorts to [1,3,5]
                        // and Gson writes as "[1,3,5]". Tapping 3 again yields "[1,5]".
                        Collections.sort(selectedPositions);
                        ids = new Gson().toJson(selectedPositions);
                    }

                    if (listener != null) {
                        listener.onSelectionChanged(ids);
                    }
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // With attachToRoot false, the parent only supplies layout params and the RecyclerView
            // attaches the view itself.
            final View itemView = inflater.inflate(R.layout.daily_record_item_layout, parent,  false);
            return new MultiItemViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public MultiRecordRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(getContext());
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(manager);
    }

    /**
     * Replaces items with one per icon and installs a new adapter. titles is read at
     * each icon index, so it needs at least as many entries as icons; an entry with no resource
     * reads as 0. Every item gets the same colour.
     */
    public final void setItems(TypedArray icons, TypedArray titles, int color, OnMultiSelectListener listener) {
        // selectedPositions is not cleared here. Earlier selections carry into the new items and
        // are still reported on the next tap, even past the new end of the list.
        this.listener = listener;
        items.clear();
        for (int i = 0; i < icons.length(); i++) {
            MultiItemData data = new MultiItemData();
            data.iconRes = icons.getResourceId(i, 0);
            data.titleRes = titles.getResourceId(i, 0);
            data.colorRes = color;
            items.add(data);
        }
        adapter = new MultiItemAdapter();
        setAdapter(adapter);
    }
}
