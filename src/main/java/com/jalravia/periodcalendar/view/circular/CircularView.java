/*
 * Draws a ring of day markers around a center panel, lets the user drag around the ring to pick a
 * day, and opens a daily record when the center is tapped. Data comes from a CircularAdapter:
 * setAdapter registers an observer and calls layoutMarkers, which places one marker per item at
 * equal angles, binds it through bindMarker and records the highlighted, period start, fertile
 * start and today positions. selectPosition is the path that changes the selection, the center
 * texts and the offset of the floating track badge, and onTouchEvent turns drag angles into
 * positions for it. Sizes and centers are set in onMeasure, so marker placement and the badge
 * offset depend on measure having run.
 */
package com.jalravia.periodcalendar.view.circular;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.jalravia.periodcalendar.AppAttrs;
import com.jalravia.periodcalendar.R;
import com.jalravia.periodcalendar.activity.DailyRecordActivity;
import com.jalravia.periodcalendar.analytics.UserBehaviorTracker;
import com.jalravia.periodcalendar.util.DateFormatter;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class CircularView extends View {
    @SuppressWarnings("unused")
    private static final String TAG = CircularView.class.getSimpleName();

    /**
     * Passing this value to selectPosition only bumps selectCount; every other step is skipped.
     */
    public static int noSelection = -1;
    private final float defaultRadius = 50f;
    @SuppressWarnings("FieldCanBeLocal")
    private int viewWidth;
    @SuppressWarnings("FieldCanBeLocal")
    private int viewHeight;
    /**
     * Read from styled attribute index 10 with a default of 100; it only seeds stepCount, which
     * layoutMarkers then replaces with the adapter count.
     */
    private int totalSteps;
    private int stepPointCount;
    /**
     * Still 50 when initAttrs reads stepPointCount, because the marker_view_size dimension is
     * assigned to it only near the end of initAttrs.
     */
    private int markerSize = 50;
    @SuppressWarnings("FieldCanBeLocal")
    private int centerX;
    @SuppressWarnings("FieldCanBeLocal")
    private int centerY;
    private int offsetX;
    private int offsetY;
    /**
     * Degrees in 0 to 360, measured clockwise from the top of the ring, as computed in
     * ACTION_MOVE.
     */
    private double touchAngle;
    private ArrayList<CircularMarker> markers;
    private CircularAdapter adapter;
    private OnObjectClickListener objectClickListener;
    private OnTodayListener todayListener;
    private final AdapterObserver adapterObserver = new AdapterObserver();
    /**
     * Position of the current selection, rounded down to a multiple of stepSize; it is taken
     * before clamping, so it can differ from the position used for drawing.
     */
    private int selectPos;
    public int todayPos;
    private int minPos = 0;
    /**
     * Number of positions around the full 360 degrees; the touch mapping and the badge angle both
     * divide by it through getStepsPerDegree.
     */
    private int stepCount = 100;
    /**
     * With the value 1 the rounding in selectPosition has no effect; with 7, position 16 would
     * become 14.
     */
    private int stepSize = 1;
    private float markerStartingPoint;
    /**
     * Degrees of the selected position around the ring, used by updateCenterOffset to place the
     * track badge.
     */
    private float markerAngle = 0;
    /**
     * Distance in pixels from the view center to the track badge, set in onMeasure.
     */
    private int radius = 0;
    private OnStepPointsListener stepPointsListener;
    private float innerRadius;
    private View centerView;
    private View trackView;
    private Rect trackBounds;
    private ImageView centerBgImage;
    private TextView dateText;
    private TextView statusText;
    private TextView statusText2;
    private TextView statusTextOneLine;
    private TextView cycleDayText;
    private boolean centerPressed;
    private ImageView trackBgImage;
    private TextView trackTitleText;
    private TextView trackSummaryText;
    private Rect centerBounds;
    private int trackViewSize;
    private float largeTextSize;
    private float smallTextSize;
    private String periodLabel;
    private String fertileLabel;
    private String ovulationLabel;
    private String nextPeriodLabel;
    private String nextFertileLabel;
    private String isPeriodLabel;
    private String isFertileLabel;
    private int outCircleDiameter;
    private int innerBigDiameter;
    private int innerSmallDiameter;
    private String[] weekdayNames;
    private int[] markerColors;

    private Drawable periodCircleDrawable;
    private int defaultColor;
    private int periodColor;
    private int fertileColor;
    private int ovulationColor;
    private float touchDownX;
    private float touchDownY;
    /**
     * Counts selectPosition calls; the first call only records lastSelectPos, so it can never
     * vibrate.
     */
    private int selectCount = 0;
    private float prevSelectPos = -1;
    /**
     * Raw last selected position, before stepSize rounding and clamping; the cycle day count is
     * computed from it.
     */
    private float lastSelectPos = 0;
    private CenterCircle centerCircle;
    /**
     * When either this or suspended is true, selectPosition still updates selectPos but skips
     * angle, badge, text and redraw updates.
     */
    private boolean frozen = false;
    private boolean suspended = false;
    /**
     * Held as a string from DateFormatter.toDateString and parsed back with Long.valueOf on a
     * center tap, so that string must be a decimal long.
     */
    private String selectedDateMillis;
    /**
     * Day type of the selected marker: 2 shows the period label and colors, 5 and 7 the fertile
     * colors, anything else the default ones.
     */
    private int selectedType;
    /**
     * Positions whose marker bindMarker marked highlighted; selecting one suppresses vibration,
     * listener callbacks, badge movement and text updates.
     */
    private ArrayList<Integer> highlightedPositions = new ArrayList<>();
    /**
     * First position whose bound marker has a day and the periodStart role; the cycle day count
     * and the release snap both measure from it.
     */
    private int periodStartPos;
    private int fertileStartPos;

    public CircularView(Context context) {
        super(context);
        initAttrs(null, 0);
    }

    public CircularView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs, 0);
    }

    public CircularView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(attrs, defStyle);
    }

    /**
     * Resolves styled attributes by index, then loads colors, the period drawable, the two
     * inflated child layouts, text labels and dimensions used later by measure, layout and
     * selection.
     */
    private void initAttrs(AttributeSet attrs, int defStyle) {
        TypedArray a =
                getContext().obtainStyledAttributes(attrs, AppAttrs.Styleable.CircularView, defStyle, 0);

        a.getColor(3, 0xFFFFFFFF);

        centerBounds = new Rect();
        trackBounds = new Rect();

        if (a.hasValue(4)) {
            Drawable customMarkerDrawable = a.getDrawable(4);
            customMarkerDrawable.setCallback(this);
        }
        // The order ovulation, fertile, period, default is the array handed to the center circle
        // and to every marker in setup.
        markerColors = new int[4];
        ovulationColor = ContextCompat.getColor(getContext(), R.color.calendar_item_bg_selected_ovulation);
        fertileColor = ContextCompat.getColor(getContext(), R.color.calendar_item_bg_selected_fertile);
        periodColor = ContextCompat.getColor(getContext(), R.color.calendar_item_bg_selected_period);
        defaultColor = ContextCompat.getColor(getContext(), R.color.calendar_item_bg_selected);
        markerColors[0] = ovulationColor;
        markerColors[1] = fertileColor;
        markerColors[2] = periodColor;
        markerColors[3] = defaultColor;
        markerStartingPoint = a.getFloat(5, 0);
        centerCircle = new CenterCircle(getContext(), (byte) 0);
        centerCircle.setDrawShadow(a.getBoolean(9, false));
        totalSteps = a.getInt(10, 100);
        stepPointCount = a.getInt(11, markerSize);
        // Recycling must follow the last read from the TypedArray, since the array may not be used
        // after this.
        a.recycle();

        setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));

        stepCount = totalSteps;

        periodCircleDrawable = ContextCompat.getDrawable(getContext(), R.drawable.main_period_circle_image);
        // Bounds are centered on the origin, so the drawable draws centered on whatever point the
        // canvas is translated to; for an intrinsic 100 by 80 size they are -50, -40, 50, 40.
        int bgWidth2 = periodCircleDrawable.getIntrinsicWidth() / 2;
        int bgHeight2 = periodCircleDrawable.getIntrinsicHeight() / 2;
        periodCircleDrawable.setBounds(-bgWidth2, -bgHeight2, bgWidth2, bgHeight2);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent and never attached; drawChildView measures, lays out and draws
        // it by hand on each onDraw.
        centerView = inflater.inflate(R.layout.inner_circle_content, null, false);
        centerBgImage = (ImageView) ButterKnife.findById(centerView, R.id.bg);
        dateText = (TextView) ButterKnife.findById(centerView, R.id.date_text);
        statusText = (TextView) ButterKnife.findById(centerView, R.id.status_text);
        statusText2 = (TextView) ButterKnife.findById(centerView, R.id.status_text2);
        statusTextOneLine = (TextView) ButterKnife.findById(centerView, R.id.status_text_one_line);
        cycleDayText = (TextView) ButterKnife.findById(centerView, R.id.cycle_day_text);

        trackView = inflater.inflate(R.layout.home_tracker_info_layout, null, false);
        trackBgImage = (ImageView) ButterKnife.findById(trackView, R.id.track_bg);
        trackTitleText = (TextView) ButterKnife.findById(trackView, R.id.tracker_info_title);
        trackSummaryText = (TextView) ButterKnife.findById(trackView, R.id.tracker_info_summary);

        trackViewSize = getResources().getDimensionPixelSize(R.dimen.tracker_info_view_size);
        smallTextSize = getResources().getDimension(R.dimen.tv_22);
        largeTextSize = getResources().getDimension(R.dimen.tv_36);

        periodLabel = getResources().getString(R.string.period);
        fertileLabel = getResources().getString(R.string.fertile);
        ovulationLabel = getResources().getString(R.string.ovulation);
        nextPeriodLabel = getResources().getString(R.string.next_period);
        nextFertileLabel = getResources().getString(R.string.next_fertile);
        isPeriodLabel = getResources().getString(R.string.is_period);
        isFertileLabel = getResources().getString(R.string.is_fertile);

        outCircleDiameter = getResources().getDimensionPixelSize(R.dimen.out_circle_diameter);
        innerSmallDiameter = getResources().getDimensionPixelSize(R.dimen.inner_small_circle_diameter);
        innerBigDiameter = getResources().getDimensionPixelSize(R.dimen.inner_big_circle_diameter);
        markerSize = getResources().getDimensionPixelSize(R.dimen.marker_view_size);

        // getShortWeekdays returns entries at the Calendar weekday indexes 1 to 7 with an empty
        // entry 0, and selectPosition indexes it with marker.day.weekday.
        weekdayNames = DateFormatSymbols.getInstance(Locale.ENGLISH).getShortWeekdays();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        viewHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // The measured size is square at 90 percent of the shorter side: for a 1000 by 800 default
        // size under AT_MOST specs the view becomes 720 by 720, while EXACTLY specs keep their own
        // sizes.
        int min = Math.min(viewWidth, viewHeight);
        float trackMaxWidth = Math.round(min * 0.9f);

        innerRadius = innerSmallDiameter / 2f;
        // These centers come from the getDefaultSize values, not from the final measured size set
        // below.
        float centerX = viewWidth / 2f;
        float centerY = viewHeight / 2f;
        centerCircle.setup(centerX, centerY, innerBigDiameter / 2f, adapterObserver, markerColors);
        centerBounds.set(
                (int) (centerX - innerRadius),
                (int) (centerY - innerRadius),
                (int) (centerX + innerRadius),
                (int) (centerY + innerRadius)
        );

        setMeasuredDimension(measureDimension((int) Math.ceil(trackMaxWidth), widthMeasureSpec),
                measureDimension((int) Math.ceil(trackMaxWidth), heightMeasureSpec));
        this.centerX = (int) (viewWidth * 0.5f);
        this.centerY = (int) (viewHeight * 0.5f);
        // Integer arithmetic: with diameters 600 and 400 and left padding 20 the badge radius is
        // (500 - 20) / 2 = 240.
        radius = ((outCircleDiameter + innerBigDiameter) / 2 - getPaddingLeft()) / 2;
        // Recomputed here because the badge offset depends on the radius just set.
        updateCenterOffset();
    }

    /**
     * EXACTLY uses the spec size, AT_MOST the smaller of the wanted and spec sizes, and
     * UNSPECIFIED or any other mode the wanted size.
     */
    private static int measureDimension(int specSize, int measureSpec) {
        int result;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specWidth = View.MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case View.MeasureSpec.EXACTLY:
                result = specWidth;
                break;
            case View.MeasureSpec.AT_MOST:
                result = Math.min(specSize, specWidth);
                break;
            case View.MeasureSpec.UNSPECIFIED:
            default:
                result = specSize;
                break;
        }
        return result;
    }

    /**
     * Maps angles above -360 into 0 up to 360: -30 gives 330 and 370 gives 10.
     */
    private static float normalizeAngle(float angle) {
        if (angle < 0)
            angle = 360 + angle;
        angle %= 360;
        return angle;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Rebuilds markers from the adapter: reuses existing markers by index, creates missing ones,
     * binds each, records role positions and picks the initial selection. An empty adapter gives
     * an infinite increment, skips the loop, removes every marker and selects nothing.
     */
    public final void layoutMarkers() {
        highlightedPositions.clear();
        if (adapter == null)
            return;
        int count = adapter.getCount();
        // Touch mapping and angle math now divide the circle into exactly as many positions as the
        // adapter has items.
        stepCount = count;
        assert count >= 0;
        if (markers == null)
            markers = new ArrayList<>(count);//size buffer of markers
        int visibleList = markers.size();
        float angleIncrement = 360f / count;
        // Distance from the center circle to each marker center: half the big inner diameter plus
        // one marker size.
        float diameter = innerBigDiameter / 2 + markerSize;
        // Angle 0 here points right and grows clockwise, while touch position 0 is at the top, so
        // markers line up with touches when the starting point is 270 or -90.
        float layoutAngle = markerStartingPoint;
        boolean todayPosChecked = false;
        boolean periodPosChecked = false;
        boolean fertilePosChecked = false;

        for (int i = 0; i < count; i++) {
            boolean reuseView = i < visibleList;
            float normalizedAngle = normalizeAngle(layoutAngle);
            double angleRadians = Math.toRadians(normalizedAngle);
            // Each marker owns the sector centered on its angle, half an increment on each side;
            // with 28 items a marker at 90 degrees spans about 83.6 to 96.4, and the end is pulled
            // back by 0.001 so neighbors do not share a boundary.
            float angleStart = normalizedAngle - angleIncrement / 2;
            CircularMarker marker;
            if (reuseView) {
                marker = markers.get(i);
            } else {
                marker = new CircularMarker(getContext());
                markers.add(marker);
            }
            marker.setup(centerCircle.getCenterX() + (float) (diameter * Math.cos(angleRadians)), centerCircle.getCenterY() + (float) (diameter * Math.sin(angleRadians)), markerSize, normalizeAngle(angleStart), normalizeAngle(angleStart + angleIncrement) - 0.001f, adapterObserver, weekdayNames, markerColors);
            // Binding sets the roles read just below, so the role checks must come after it.
            adapter.bindMarker(i, marker);
            if (marker.highlighted) {
                highlightedPositions.add(i);
            }
            if (!periodPosChecked && marker.day != null && marker.periodStart) {
                periodStartPos = i;
                periodPosChecked = true;
            }
            if (!fertilePosChecked && marker.day != null && marker.fertileStart) {
                fertileStartPos = i;
                fertilePosChecked = true;
            }
            // The first enabled marker passing the CalendarUtils.isToday check becomes todayPos. It is selected
            // without notify, so nothing vibrates.
            if (!todayPosChecked && marker.day != null && com.codbking.calendar.util.CalendarUtils.isToday(marker.day.dateMillis) && !marker.disabled) {
                selectPosition(i, false);
                todayPosChecked = true;
                todayPos = i;
            }
            // If no today marker turned up by the last item, position 0 is selected without
            // notify; this runs after marker 0 has been bound.
            if (!todayPosChecked && i == count - 1) {// init select 0
                selectPosition(0, false);
            }
            // Called on every pass so reused markers also point at this view.
            marker.setParentView(this);
            layoutAngle += angleIncrement;
        }

        // drop markers left over from a larger adapter
        for (int size = markers.size(); count < size; size--) {
            markers.remove(count);
        }
        // Capacity shrinks to the new count once leftovers are removed.
        markers.trimToSize();
    }

    public int getTodayPos() {
        return todayPos;
    }

    public int getSelectPos() {
        return selectPos;
    }

    /**
     * Draw order makes the markers paint over the center panel and the track badge paint over
     * everything.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawChildView(canvas, centerView, centerBounds);

        if (markers != null && !markers.isEmpty()) {
            for (CircularMarker marker : markers)
                marker.draw(canvas);
        }

        // The badge is centered at the view center minus the offset; with offset 0, 240 it sits
        // 240 pixels above the center.
        trackBounds.set(
                centerX - offsetX - (trackViewSize / 2),
                centerY - offsetY - (trackViewSize / 2),
                centerX - offsetX + (trackViewSize / 2),
                centerY - offsetY + (trackViewSize / 2)
        );
        drawChildView(canvas, trackView, trackBounds);
    }

    /**
     * Measures the detached view exactly to the bounds size, lays it out at the origin and draws
     * it through a translated canvas, restoring the canvas afterwards.
     */
    private static void drawChildView(Canvas canvas, View view, Rect bounds) {
        view.measure(
                View.MeasureSpec.makeMeasureSpec(bounds.width(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(bounds.height(), View.MeasureSpec.EXACTLY)
        );
        view.layout(0, 0, bounds.width(), bounds.height());
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        view.draw(canvas);
        canvas.restore();
    }

    /**
     * Markers are laid out immediately from the center circle's current center, which onMeasure
     * sets through centerCircle.setup.
     */
    public void setAdapter(CircularAdapter adapter) {
        this.adapter = adapter;
        if (this.adapter != null)
            this.adapter.registerObserver(adapterObserver);
        layoutMarkers();
        postInvalidate();
    }

    public CircularAdapter getAdapter() {
        return adapter;
    }

    public CenterCircle getCenterCircle() {
        return centerCircle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps parents from stealing the gesture until release or cancel allows interception
        // again.
        getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (isTouchOnRing(event)) {
                    setPressed(true);

                    float dx = event.getX() - centerX;
                    float dy = event.getY() - centerY;
                    // atan2 plus a quarter turn puts 0 at the top and runs clockwise because
                    // screen y grows downward: a touch right of center gives 90 degrees, position
                    // 7 of 28, and one to the left gives 270, position 21.
                    double touchAngleUncorrected = Math.toDegrees(Math.atan2(dy, dx) + 0.5 * Math.PI);
                    touchAngle = (touchAngleUncorrected < 0) ? touchAngleUncorrected + 360 : touchAngleUncorrected;//0~360
                    int stepPosition = (int) Math.round(touchAngle * getStepsPerDegree());//get the position on circle
                    // Rounding can reach stepCount near the top; with 28 steps an angle of 358
                    // gives 27.84, rounded to 28, which wraps to 0.
                    if (stepPosition >= stepCount) {
                        stepPosition = 0;
                    }
                    selectPosition(stepPosition, true);
                    notifySelectListener();
                }
                break;
            case MotionEvent.ACTION_UP:
                // a release on a highlighted position snaps to the nearer start position
                if (highlightedPositions.contains(selectPos)) {
                    // Splits the span after the period start in half: with 35 steps and period
                    // start 3, half is 16, so a release at 5 snaps to the period start and one at
                    // 30 to the fertile start; the snap uses notify false, so it never vibrates.
                    int half = (stepCount - periodStartPos) / 2;
                    if (selectPos - periodStartPos <= half) {
                        selectPosition(periodStartPos, false);
                        notifySelectListener();
                    } else {
                        selectPosition(fertileStartPos, false);
                        notifySelectListener();
                    }
                }
                UserBehaviorTracker.recordSequence(getContext(), "home_page", "homeTouch(" + selectPos + ")");
                setPressed(false);
                getParent().requestDisallowInterceptTouchEvent(false);
                // A center tap must go down and come up off the ring and move less than 30 pixels
                // on each axis; off the ring includes both the inner disc and anything beyond half
                // the view width.
                if (isTouchOutsideRing(event)
                        && Math.abs(event.getX() - touchDownX) < 30 && Math.abs(event.getY() - touchDownY) < 30
                        && centerPressed) {
                    if (selectedDateMillis != null) {
                        long date = Long.valueOf(selectedDateMillis);
                        // Dates after CalendarUtils.today() show a toast and start no activity.
                        if (date > com.codbking.calendar.util.CalendarUtils.today()) {
                            Toast.makeText(getContext(), R.string.out_of_date_to_add_note, Toast.LENGTH_SHORT).show();
                            UserBehaviorTracker.recordSequence(getContext(), "home_page", "centerButtonFail");
                            return true;
                        }
                        setCenterPressed(false);
                        Intent intent = new Intent(getContext(), DailyRecordActivity.class);
                        intent.putExtra("date", Long.valueOf(selectedDateMillis));
                        getContext().startActivity(intent);
                        UserBehaviorTracker.recordSequence(getContext(), "home_page", "centerButton");
                    }
                } else {
                    // Any release that is not a center tap restores the unpressed tint for the
                    // selected type.
                    setCenterPressed(false);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_DOWN:
                // Stored so ACTION_UP can tell a tap from a drag.
                touchDownX = event.getX();
                touchDownY = event.getY();
                centerPressed = isTouchOutsideRing(event);
                if (centerPressed) {
                    setCenterPressed(true);
                    invalidate();
                }
                if (stepPointsListener != null) {
                }
                break;
        }

        return true;
    }

    /**
     * Tints the center background by selectedType: 2 uses the period colors, 5 and 7 the fertile
     * colors, any other type the default colors, each in a pressed and an unpressed shade.
     */
    private void setCenterPressed(boolean pressed) {
        int colorId;
        switch (selectedType) {
            case 2:
                if (pressed) {
                    colorId = R.color.home_inner_press_bg_period;
                } else {
                    colorId = R.color.calendar_item_bg_selected_period;
                }
                break;
            case 5:
            case 7:
                if (pressed) {
                    colorId = R.color.home_inner_press_bg_fertile;
                } else {
                    colorId = R.color.calendar_item_bg_selected_fertile;
                }
                break;
            default:
                if (pressed) {
                    colorId = R.color.home_inner_press_bg_default;
                } else {
                    colorId = R.color.calendar_item_bg_selected;
                }
                break;
        }
        centerBgImage.setColorFilter(getResources().getColor(colorId));
    }

    /**
     * Calls back only when the selection is not on a highlighted position, passing the selection
     * and todayPos.
     */
    public final void notifySelectListener() {
        if (highlightedPositions.contains(selectPos)) {
            return;
        }
        if (todayListener != null) {
            todayListener.onTodaySelected(selectPos, todayPos);
        }
    }

    private boolean isTouchOnRing(MotionEvent event) {
        // Distance from the view center; viewWidth / 2 is integer division here.
        double touchDistance = Math.sqrt(Math.pow((double) event.getX() - viewWidth / 2, 2.0) + Math.pow((double) event.getY() - viewHeight / 2, 2.0));
        // With an inner radius of 150 the ring starts at 142.5 pixels, so touches slightly inside
        // the inner circle still count as on the ring.
        double minimumDistance = (float) innerRadius * 0.95;
        return (touchDistance <= viewWidth / 2f && touchDistance >= minimumDistance);
    }

    private boolean isTouchOutsideRing(MotionEvent event) {
        return !isTouchOnRing(event);
    }

    /**
     * With 28 steps this is about 0.0778 steps per degree, so dividing a position by it gives its
     * angle: 7 becomes 90 degrees.
     */
    private float getStepsPerDegree() {
        return stepCount / 360f;
    }

    /**
     * Records the selection, vibrates on a changed position when notify is true, then, unless
     * frozen or suspended, clamps the position, moves the badge and refreshes the center and badge
     * texts from the selected marker.
     */
    public final void selectPosition(int newPos, boolean notify) {
        selectCount++;
        if (newPos != noSelection) {
            if (selectCount == 1) {
                lastSelectPos = (float) newPos;
            } else {
                if (notify && lastSelectPos != newPos && !highlightedPositions.contains(newPos)) {
                    Vibrator mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    // In Android's pattern form the array alternates wait and vibrate durations in
                    // milliseconds, and -1 plays it once without repeating.
                    mVibrator.vibrate(new long[]{0, 2, 5, 2, 0}, -1);
                }
                prevSelectPos = lastSelectPos;
                lastSelectPos = newPos;
            }
            selectPos = newPos - newPos % stepSize;
            if (!frozen && !suspended) {
                // A position equal to stepCount passes the clamp but fails the size check below,
                // so only the angle and badge move for it.
                if (newPos > stepCount)
                    newPos = stepCount;
                if (newPos < minPos)
                    newPos = minPos;
                if (stepPointsListener != null)
                    newPos -= newPos % stepSize;

                markerAngle = newPos / getStepsPerDegree();
                updateCenterOffset();
                // Text only changes for a non-highlighted position that has a marker with a day.
                if (!highlightedPositions.contains(newPos) && markers != null && markers.size() > 0 && newPos < markers.size()) {
                    CircularMarker marker = markers.get(newPos);
                    if (marker != null && marker.day != null) {
                        int textColorId;
                        selectedDateMillis = DateFormatter.toDateString(marker.day.dateMillis);
                        // Shows "Today" for the current date, otherwise an English day and short
                        // month such as "5 Mar".
                        dateText.setText(com.codbking.calendar.util.CalendarUtils.isToday(marker.day.dateMillis) ? "Today" : new SimpleDateFormat("d MMM", Locale.ENGLISH).format(marker.day.dateMillis));

                        selectedType = marker.day.type;
                        if (selectedType == 2) {
                            statusTextOneLine.setText(periodLabel);
                            statusTextOneLine.setVisibility(View.VISIBLE);
                            statusText.setVisibility(View.GONE);
                            statusText2.setVisibility(View.GONE);
                        } else if (selectedType == 5) {
                            statusTextOneLine.setText(fertileLabel);
                            statusTextOneLine.setVisibility(View.VISIBLE);
                            statusText.setVisibility(View.GONE);
                            statusText2.setVisibility(View.GONE);
                        } else if (selectedType == 7) {
                            statusTextOneLine.setText(ovulationLabel);
                            statusTextOneLine.setVisibility(View.VISIBLE);
                            statusText.setVisibility(View.GONE);
                            statusText2.setVisibility(View.GONE);
                        } else {
                            // For other types two lines appear: "tomorrow" with the is-label when
                            // one day is left, otherwise the days-left count with the next-label;
                            // type 8 picks the fertile labels and every other type the period
                            // labels.
                            if (marker.day.daysLeft == 1) {
                                statusText.setText(getResources().getString(R.string.tomorrow));
                                statusText2.setText(marker.day.type == 8 ? isFertileLabel : isPeriodLabel);
                            } else {
                                statusText.setText(
                                    getContext().getString(R.string.days_left, String.valueOf(marker.day.daysLeft))
                                );
                                statusText2.setText(
                                    marker.day.type == 8 ? nextFertileLabel : nextPeriodLabel
                                );
                            }
                            statusText.setVisibility(View.VISIBLE);
                            statusText2.setVisibility(View.VISIBLE);
                            statusTextOneLine.setVisibility(View.GONE);
                        }

                        // Raw last position minus periodStartPos, counted from 1: 20 and 10 give
                        // 11.
                        float cycleCount = lastSelectPos - periodStartPos + 1;
                        cycleDayText.setText(getResources().getString(R.string.cycle_days, String.valueOf((int) cycleCount)));

                        trackTitleText.setText(weekdayNames[marker.day.weekday]);
                        trackSummaryText.setText(String.valueOf(marker.day.dayNumber));

                        // Runs after selectedType is set, so the center tint follows the newly
                        // selected day's type.
                        setCenterPressed(false);
                        if (selectedType == 2) {
                            textColorId = R.color.calendar_item_bg_selected_period;
                        } else if (selectedType == 5 || selectedType == 7) {
                            textColorId = R.color.calendar_item_bg_selected_fertile;
                        } else {
                            textColorId = R.color.calendar_item_bg_selected;
                        }
                        trackBgImage.setColorFilter(getResources().getColor(textColorId));
                    }

                }
                // Redraws even when the marker text was not changed, so the badge moves to its new
                // angle.
                invalidate();
            }

        }
    }

    /**
     * Positions the badge on the circle of the given radius at markerAngle plus 90 degrees; onDraw
     * subtracts the offset, so angle 90 puts the badge to the right of center, matching touch
     * position 7 of 28. A highlighted selection leaves the offset as it was.
     */
    private void updateCenterOffset() {
        if (highlightedPositions.contains(selectPos)) {
            return;
        }
        int degrees = (int) (markerAngle + 90);
        offsetX = (int) (radius * Math.cos(Math.toRadians(degrees)));
        offsetY = (int) (radius * Math.sin(Math.toRadians(degrees)));
    }

    public void setOnCircularViewObjectClickListener(OnObjectClickListener onObjectClickListener) {
        this.objectClickListener = onObjectClickListener;
    }

    public float getMarkerStartingPoint() {
        return markerStartingPoint;
    }

    public void setMarkerStartingPoint(float markerStartingPoint) {
        this.markerStartingPoint = markerStartingPoint;
        requestLayout();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the markers' and center circle's references to this view and detaches the
        // observer; only setAdapter registers it again.
        super.onDetachedFromWindow();
        centerCircle.setParentView(null);
        if (markers != null) {
            for (CircularMarker marker : markers) {
                marker.setParentView(null);
            }
        }
        if (adapter != null) {
            adapter.unregisterObserver(adapterObserver);
        }
    }

    public void setOnStepPointsChangeListener(OnStepPointsListener onStepPointsListener) {
        stepPointsListener = onStepPointsListener;
    }

    public void setOnTodayListener(OnTodayListener onTodayListener) {
        todayListener = onTodayListener;
    }

    public interface OnObjectClickListener {
    }

    /**
     * onChanged only requests a new measure and layout, and onInvalidated posts a redraw from any
     * thread; markers are rebuilt by layoutMarkers, which setAdapter calls.
     */
    public final class AdapterObserver extends DataSetObserver {
        AdapterObserver() {
        }

        @Override
        public final void onChanged() {
            requestLayout();
        }

        @Override
        public final void onInvalidated() {
            postInvalidate();
        }
    }

    public interface OnStepPointsListener {
    }

    /**
     * Receives the current selection and the today position from notifySelectListener.
     */
    public interface OnTodayListener {
        public void onTodaySelected(int selected, int today);

    }
}
