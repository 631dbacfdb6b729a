package com.fw.basemodules.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the maker's ad SDK balloon view (com.fw.basemodules): an empty view, since the
 * stand-in serves no ads.
 */
public class AudiBlV extends View {
    public AudiBlV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The screen's options menu, for an ad item; the stand-in adds none. */
    public void setMenu(android.view.Menu menu) {
    }
}
