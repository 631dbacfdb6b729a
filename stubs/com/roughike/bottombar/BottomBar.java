package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for roughike's BottomBar (com.roughike:bottom-bar, which no registry serves): a row of
 * text tabs. Tapping a tab selects it and tells the listener its position.
 */
public class BottomBar extends LinearLayout {
    private static final int SELECTED_COLOR = 0xFFE91E63;
    private static final int NORMAL_COLOR = 0xFF999999;

    public interface OnTabSelectListener {
        /**
         * In this stub the listener gets the tab's position, unlike the library's BottomBar, whose
         * listener gets the selected tab's resource id.
         */
        void onTabSelected(int position);
    }

    private OnTabSelectListener listener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addTab(CharSequence title) {
        final int position = getChildCount();
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextColor(NORMAL_COLOR);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTabAtPosition(position);
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void selectTabAtPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
        }
        if (listener != null) {
            listener.onTabSelected(position);
        }
    }
}
