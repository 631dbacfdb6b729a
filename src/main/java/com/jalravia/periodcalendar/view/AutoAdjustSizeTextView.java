/*
 * Shrinks a text view's font until the text fits inside its box. The constructor captures a
 * starting size and uses 60 instead when the declared size is 10 or less. onTextChanged and
 * onSizeChanged both call adjustTextSize, which measures on a private Paint copy. It steps down by
 * 2 toward a floor of 10 and applies the result converted to sp.
 */
package com.jalravia.periodcalendar.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.fw.basemodules.view.RobotoTextView;
import com.jalravia.periodcalendar.R;

public class AutoAdjustSizeTextView extends RobotoTextView {

    private static float minTextSize = 10;
    private static float maxTextSize = 60;
    private Paint paint = new Paint();
    private float currentTextSize;
    private float minSize;

    public AutoAdjustSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.set(this.getPaint());
        currentTextSize = this.getTextSize();
        if (currentTextSize <= minTextSize) {
            currentTextSize = maxTextSize;
        }
        minSize = minTextSize;
    }

    private void adjustTextSize(String text, int width, int height) {
        // Before layout gives a width, or when the text is empty, nothing changes and the view
        // keeps its previous size.
        if (width > 0 && !text.isEmpty()) {
            width = width - getPaddingLeft() - getPaddingRight();
            // Each call starts from the captured size, not the current one, so text that becomes
            // shorter can grow back.
            float textSize = currentTextSize;
            paint.setTextSize(textSize);
            Rect r = new Rect();
            paint.getTextBounds(text, 0, text.length(), r);
            int textWidth = r.width();
            int textHeight = r.height();
            // Width is tested with measureText and height with the glyph bounds; each must stay
            // below the available space minus the margin_10 dimension.
            while (textSize > minSize &&
                    (paint.measureText(text) >= width - getResources().getDimensionPixelOffset(R.dimen.margin_10)
                            || textHeight >= height - getResources().getDimensionPixelOffset(R.dimen.margin_10))) {

                // Example: starting from 60 the sizes tried are 58, 56 and so on. A step that
                // reaches 10 or less stops at exactly 10 without measuring again.
                textSize = textSize - 2;//step of reducing
                if (textSize <= minSize) {
                    textSize = minSize;
                    break;
                }
                paint.setTextSize(textSize);
                r = new Rect();
                paint.getTextBounds(text, 0, text.length(), r);
                textHeight = r.height();
                textWidth = r.width();
            }
            // textSize is in pixels. Dividing by scaledDensity, adding 0.5 and truncating rounds
            // it to whole sp: 56 px at density 3 gives 18.67 + 0.5, so 18.
            this.setTextSize((int)(textSize / getContext().getResources().getDisplayMetrics().scaledDensity+0.5f));
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start,
                                 int before, int after) {
        super.onTextChanged(text, start, before, after);
        adjustTextSize(text.toString(), getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A change in either dimension triggers a refit using the new width and height.
        if (w != oldw)
            adjustTextSize(getText().toString(), w, h);
        if (h != oldh) {
            adjustTextSize(getText().toString(), w, h);
        }
    }

}
