/*
 * Keeps the selection as one index into items, and ItemAdapter paints each row from that index.
 * setItems fills items and installs a fresh adapter. A tap changes selectedPosition, redraws every
 * row, then reports the new index to the listener. The selection is shared state between the view
 * and every bound row, so any change must be followed by a redraw to show correctly.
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

/**
 * Horizontal single-choice row of icons: a click selects an item, a click on the selected one
 * clears the selection.
 */
public class SingleRecordRecycleView extends RecyclerView {

    /**
     * Created in the constructor and used by onCreateViewHolder, so it exists before any row is
     * inflated.
     */
    LayoutInflater inflater;
    /**
     * -1 means nothing is selected.
     */
    public int selectedPosition = -1;
    /**
     * Replaced on each setItems call; the click handler redraws through this field, so it must
     * point at the adapter currently attached.
     */
    public ItemAdapter adapter;
    public SingleRecordListener listener;
    /**
     * The adapter reads this list directly for both its count and each bound row; changing it
     * without a redraw leaves stale rows on screen.
     */
    public ArrayList<ItemData> items = new ArrayList<>();

    /**
     * Holds resource ids, not resolved values; the adapter resolves them on each bind.
     */
    public final class ItemData {
        public int iconRes;
        public int colorRes;
        public int titleRes;
    }

    public interface SingleRecordListener {
        /**
         * position is -1 when the selection is cleared.
         */
        void onItemSelected(int position);
    }

    public final class ItemViewHolder extends ViewHolder {
        View background;
        ImageView circleBg;
        ImageView circleStroke;
        ImageView icon;
        TextView title;

        public ItemViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.bg);
            circleBg = (ImageView) itemView.findViewById(R.id.circle_bg);
            circleStroke = (ImageView) itemView.findViewById(R.id.circle_stroke);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }

    public final class ItemAdapter extends Adapter {

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            final ItemData data = items.get(position);
            holder.icon.setImageResource(data.iconRes);
            holder.title.setText(getResources().getString(data.titleRes));

            // The selected row gets a filled circle in the item colour with a white icon and no
            // outline. Other rows get a white circle, a coloured outline and a coloured icon.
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

            // A new listener is set on each bind so it captures that bind's position; recycled
            // views therefore always report their current row.
            holder.background.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggle example: selected 2, tap row 2 gives -1; tap row 4 gives 4.
                    selectedPosition = selectedPosition == position ? -1 : position;
                    // Redraws every row, because both the old and the new selected rows must be
                    // repainted.
                    adapter.notifyDataSetChanged();
                    if (listener != null) {
                        listener.onItemSelected(selectedPosition);
                    }
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row itself.
            return new ItemViewHolder(inflater.inflate(R.layout.daily_record_item_layout, parent, false));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public SingleRecordRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(getContext());
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(manager);
    }

    /**
     * Replaces items with one per icon and installs a new adapter. Every item gets the same
     * colour.
     */
    public final void setItems(TypedArray icons, TypedArray titles, int color, SingleRecordListener listener) {
        // selectedPosition is not reset here, so an earlier selection carries over to the new
        // items and no selection event is sent.
        this.listener = listener;
        items.clear();
        // titles is indexed by the icons' positions, so it needs at least as many entries as
        // icons. A missing resource id becomes 0.
        for (int i = 0; i < icons.length(); i++) {
            ItemData data = new ItemData();
            data.iconRes = icons.getResourceId(i, 0);
            data.titleRes = titles.getResourceId(i, 0);
            data.colorRes = color;
            items.add(data);
        }
        adapter = new ItemAdapter();
        setAdapter(adapter);
    }
}
