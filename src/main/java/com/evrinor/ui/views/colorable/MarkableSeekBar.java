/*
 * Draws coloured markers on a seek bar and shows an optional text bubble over the thumb while the
 * user drags it. Markers are added as RawMarker values in progress units. computeMarkerRects turns
 * them into pixel rectangles in DrawnMarker, and onDraw paints those rectangles. The recompute
 * runs after the max, the size, the radius, the rounding or the marker list changes. The bubble is
 * a FrameLayout that is never added to the view hierarchy: this view measures it, lays it out and
 * draws it itself in dispatchDraw. An internal change listener shows the bubble on touch start,
 * hides it on touch stop and forwards every event to the caller's listener.
 */
package com.evrinor.ui.views.colorable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.AnyThread;
import androidx.annotation.CallSuper;
import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.IntRange;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.annotation.UiThread;

import com.evrinor.commonutilities.ColorUtils;
import com.evrinor.ui.views.Styleables;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Marker and overlay state is only read on the UI thread inside posted runnables and view
 * callbacks, so the public setters can queue work from any thread.
 */
public class MarkableSeekBar extends ColorableSeekBar
{
    // ********************************************************************************************
    // THEMED SEEK BAR OPTIONS ********************************************************************
    // ********************************************************************************************

    @Nullable private FrameLayout overlayLayout;
    /**
     * TextView inside the inflated overlay that receives formatted progress; null when no layout
     * is set or the id was not found in it, and text updates are then skipped.
     */
    @Nullable private TextView overlayText;
    /**
     * Set in the constructor before applyAttributes, because the internal listener registered
     * there reads it; the setter replaces null with DEFAULT, so it is never null afterwards.
     */
    @SuppressWarnings("NotNullFieldNotInitialized") @NonNull private OverlayTextProvider overlayTextProvider;
    @IntRange(from = 0) private int overlayOffset;

    /**
     * Caller's listener, kept here because the superclass slot holds the internal listener that
     * forwards to it.
     */
    @Nullable private SeekBar.OnSeekBarChangeListener seekBarChangeListener;
    /**
     * Kept so dispatchDraw can centre the overlay on the thumb's bounds; when it is null, the
     * position is estimated from the progress.
     */
    @Nullable private Drawable thumbDrawable;


    // ********************************************************************************************
    // MARKABLE SEEK BAR OPTIONS ******************************************************************
    // ********************************************************************************************

    @SuppressWarnings("ZeroLengthArrayAllocation")
    @NonNull private DrawnMarker[] drawnMarkers = new DrawnMarker[0];
    /**
     * Copy-on-write so addMarkers and clearMarkers can run off the UI thread while
     * computeMarkerRects iterates a snapshot.
     */
    @NonNull private final List<RawMarker> rawMarkers = new CopyOnWriteArrayList<>();
    /**
     * Paint and rect are reused for every marker on every draw, so onDraw allocates nothing.
     */
    @NonNull private final Paint markerPaint = new Paint();
    @NonNull private final RectF markerRect = new RectF();
    private boolean roundedMarkers = true;
    /**
     * Pixel value that is both half the marker height and the corner radius of rounded markers.
     */
    @IntRange(from = 0) @Px private int markerRadius = 0;
    /**
     * Half of markerRadius, so a point marker is markerRadius wide and twice markerRadius tall.
     */
    @IntRange(from = 0) @Px private int markerHalfWidth = 0;


    public MarkableSeekBar(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        overlayTextProvider = OverlayTextProvider.DEFAULT;
        applyAttributes(context, attrs);
    }

    private void applyAttributes(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        // Skips attribute parsing, the default radius and the internal listener in the layout
        // editor preview.
        if(isInEditMode())
        {
            return;
        }

        if(attrs != null)
        {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.styleable.MarkableSeekBar);
            @LayoutRes int overlayLayoutId = typedArray.getResourceId(Styleables.styleable.MarkableSeekBar_seekHeadOverlayTextLayout, 0);
            // The overlay is optional; with no layout attribute, overlayLayout stays null and
            // every overlay step is skipped.
            if(overlayLayoutId != 0)
            {
                @IdRes int overlayTextViewId = typedArray.getResourceId(Styleables.styleable.MarkableSeekBar_seekHeadOverlayTextViewId, 0);
                if(overlayTextViewId == 0)
                {
                    throw new IllegalArgumentException("If you are defining a custom overlay text you must also provide a TextView view reference");
                }

                OverlayTextProvider overlayTextProvider;
                switch(typedArray.getInt(Styleables.styleable.MarkableSeekBar_seekHeadOverlayTextProvider, 0))
                {
                    case 1:
                        overlayTextProvider = OverlayTextProvider.TIME_FORMATTED;
                        break;
                    case 2:
                        overlayTextProvider = OverlayTextProvider.SECONDS_FORMATTED;
                        break;
                    default:
                        overlayTextProvider = OverlayTextProvider.DEFAULT;
                        break;
                }
                setSeekHeadOverlay(overlayLayoutId, overlayTextViewId, overlayTextProvider);
            }
            typedArray.recycle();
        }

        // Default radius of 2, passed through setMarkerRadius so the same dp conversion applies.
        setMarkerRadius(2);
        // Registered on the superclass directly, because the overridden setOnSeekBarChangeListener
        // only stores the caller's listener.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
        {
            @UiThread
            @Override
            public final void onProgressChanged(@NonNull SeekBar seekBar, final int progress, final boolean fromUser)
            {
                if(seekBarChangeListener != null)
                {
                    seekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
                }

                // The bubble text changes only while the bubble is shown and the change comes from
                // the user; programmatic progress updates leave the text as it is.
                if(overlayLayout != null && overlayLayout.getVisibility() == VISIBLE && overlayText != null)
                {
                    if(fromUser)
                    {
                        overlayText.setText(overlayTextProvider.formatProgress(seekBar));
                        // Measures and lays out again because new text can change the bubble's
                        // width, which dispatchDraw uses to centre it.
                        measureOverlay(true);
                    }
                }
            }

            @UiThread
            @Override
            public final void onStartTrackingTouch(@NonNull SeekBar seekBar)
            {
                if(seekBarChangeListener != null)
                {
                    seekBarChangeListener.onStartTrackingTouch(seekBar);
                }

                if(overlayLayout != null)
                {
                    // The bubble is visible only between touch start and touch stop.
                    overlayLayout.setVisibility(VISIBLE);
                }
            }

            @UiThread
            @Override
            public final void onStopTrackingTouch(@NonNull SeekBar seekBar)
            {
                if(seekBarChangeListener != null)
                {
                    seekBarChangeListener.onStopTrackingTouch(seekBar);
                }

                if(overlayLayout != null)
                {
                    overlayLayout.setVisibility(GONE);
                }
            }
        });
    }

    @UiThread
    public final void setSeekHeadOverlay(@LayoutRes int overlayLayoutId, @IdRes int overlayTextViewId, @Nullable OverlayTextProvider overlayTextProvider)
    {
        Context context = getContext();
        if(overlayOffset == 0)
        {
            overlayOffset = -ColorUtils.dpToPx(context, 8.0F);
        }

        if(overlayLayoutId != 0)
        {
            if(overlayLayout == null)
            {
                overlayLayout = new FrameLayout(context);
                overlayLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The frame is drawn by hand, so it must not skip its own draw, and clipping is
                // off so inflated content beyond its bounds still renders.
                overlayLayout.setWillNotDraw(false);
                overlayLayout.setClipChildren(false);
                overlayLayout.setClipToPadding(false);
            }
            else
            {
                // Reusing the frame requires removing the previous inflation, otherwise the
                // layouts would stack.
                overlayLayout.removeAllViews();
            }
            LayoutInflater.from(context).inflate(overlayLayoutId, overlayLayout, true);
            overlayText = overlayLayout.findViewById(overlayTextViewId);
        }
        else
        {
            if(overlayLayout != null)
            {
                overlayLayout.removeAllViews();
            }
            overlayText = null;
        }
        setSeekHeadOverlayTextProvider(overlayTextProvider);
        invalidate();
    }

    @UiThread
    public final void setSeekHeadOverlayTextProvider(@Nullable OverlayTextProvider overlayTextProvider)
    {
        this.overlayTextProvider = overlayTextProvider == null ? OverlayTextProvider.DEFAULT : overlayTextProvider;
    }

    @AnyThread
    @Override
    public void setOnSeekBarChangeListener(@Nullable OnSeekBarChangeListener listener)
    {
        this.seekBarChangeListener = listener;
    }

    @CallSuper
    @UiThread
    @Override
    public void setThumb(@Nullable Drawable thumb)
    {
        super.setThumb(thumb);
        this.thumbDrawable = thumb;
    }

    /**
     * Set the marker radius. This value represents the radius of the rounding.
     *
     * In the case of square markers, the radius is equal for the width of the marker.
     *
     * @param radius - An integer representing radius of the display markers.
     */
    @UiThread
    public void setMarkerRadius(@IntRange(from = 0) int radius)
    {
        this.markerRadius = ColorUtils.dpToPx(getContext(), radius);
        this.markerHalfWidth = markerRadius / 2;

        post(new Runnable()
        {
            @UiThread
            @Override
            public final void run()
            {
                computeMarkerRects();
                invalidate();
            }
        });
    }

    /**
     * Set the bounds of the rendered markers. By default, the markers will be rendered with
     * rounded corners.
     *
     * For square markers, the marker radius represents the marker width.
     *
     * @param roundedMarkers - boolean indicating if the markers should be rendered with rounded
     *                       corners.
     */
    @AnyThread
    public final void setRoundedMarkers(final boolean roundedMarkers)
    {
        // Only the draw path reads this, but a full recompute and redraw are queued anyway.
        this.roundedMarkers = roundedMarkers;

        post(new Runnable()
        {
            @UiThread
            @Override
            public final void run()
            {
                computeMarkerRects();
                invalidate();
            }
        });
    }

    @AnyThread
    public final void addMarkers(@NonNull List<RawMarker> markers)
    {
        // Markers are appended, not replaced; call clearMarkers first to swap the whole set.
        this.rawMarkers.addAll(markers);

        post(new Runnable()
        {
            @UiThread
            @Override
            public final void run()
            {
                computeMarkerRects();
                invalidate();
            }
        });
    }

    @AnyThread
    public void clearMarkers()
    {
        this.rawMarkers.clear();
        post(new Runnable()
        {
            @UiThread
            @Override
            public final void run()
            {
                computeMarkerRects();
                invalidate();
            }
        });
    }

    @UiThread
    @Override
    public synchronized void setMax(@IntRange(from = 0) int max)
    {
        // Marker x positions are fractions of max, so every marker must be recomputed after it
        // changes; in edit mode that step is skipped.
        super.setMax(max);

        if(isInEditMode())
        {
            return;
        }

        post(new Runnable()
        {
            @UiThread
            @Override
            public final void run()
            {
                computeMarkerRects();
                invalidate();
            }
        });
    }

    @CallSuper
    @UiThread
    @Override
    protected void onSizeChanged(@IntRange(from = 0) @Px int width, @IntRange(from = 0) @Px int height, @IntRange(from = 0) @Px int oldWidth, @IntRange(from = 0) @Px int oldHeight)
    {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Runs synchronously here, since width and height are now the values the marker positions
        // depend on.
        computeMarkerRects();
        invalidate();
    }


    // ********************************************************************************************
    // INTERNAL SEEK BAR TRANSLATION **************************************************************
    // ********************************************************************************************

    @UiThread
    private synchronized void computeMarkerRects()
    {
        // A new array replaces the old one on each pass; onDraw sees either the old or the new
        // array, because both methods synchronize on this view.
        final RawMarker[] markerSnapshot = this.rawMarkers.toArray(new RawMarker[0]);
        this.drawnMarkers = new DrawnMarker[markerSnapshot.length];

        final int currentMax = this.getMax();
        final int startX = getPaddingLeft();
        final int endX = getWidth() - getPaddingRight();
        final int bottomY = getHeight() - getPaddingBottom();
        final int topY = getPaddingTop();
        final int trackWidth = endX - startX;
        // Vertical midpoint of the padded area: with topY 4 and bottomY 36, (4 - 36) / 2 + 36 =
        // 20.
        final float centerY = (topY - bottomY) / 2 + bottomY;

        RawMarker currentMarker;
        float computedXOffset;
        float computedXStop;
        for(int i = 0; i < markerSnapshot.length; ++i)
        {
            currentMarker = markerSnapshot[i];
            // Maps progress units to pixels: position 30000 with max 120000, startX 10 and
            // trackWidth 400 gives 10 + 0.25 * 400 = 110.
            computedXOffset = startX + (currentMarker.position / (float) currentMax) * trackWidth;
            // A zero duration draws a point marker markerRadius wide, centred on the position.
            if(currentMarker.duration == 0)
            {
                this.drawnMarkers[i] = new DrawnMarker(new RectF(computedXOffset - markerHalfWidth, centerY - markerRadius, computedXOffset + markerHalfWidth, centerY + markerRadius), currentMarker.color);
            }
            else
            {
                // A duration marker spans position to position + duration, scaled the same way;
                // duration 12000 from the example above ends at 110 + 0.1 * 400 = 150, and both
                // ends are widened by markerHalfWidth.
                computedXStop = computedXOffset + (currentMarker.duration / (float) currentMax) * trackWidth;
                this.drawnMarkers[i] = new DrawnMarker(new RectF(computedXOffset - markerHalfWidth, centerY - markerRadius, computedXStop + markerHalfWidth, centerY + markerRadius), currentMarker.color);
            }
        }
    }

    @UiThread
    @Override
    protected synchronized void onDraw(@NonNull Canvas canvas)
    {
        super.onDraw(canvas);

        // The rounding flag is checked once per draw rather than once per marker; both loops paint
        // in list order, so later markers cover earlier ones.
        if(roundedMarkers)
        {
            for(DrawnMarker drawnMarker : drawnMarkers)
            {
                markerPaint.setColor(drawnMarker.color);
                markerRect.set(drawnMarker.bounds.left, drawnMarker.bounds.top, drawnMarker.bounds.right, drawnMarker.bounds.bottom);
                // markerRadius is used as both corner radii, so rounded markers look like pills or
                // dots.
                canvas.drawRoundRect(markerRect, markerRadius, markerRadius, markerPaint);
            }
        }
        else
        {
            for(DrawnMarker drawnMarker : drawnMarkers)
            {
                markerPaint.setColor(drawnMarker.color);
                markerRect.set(drawnMarker.bounds.left, drawnMarker.bounds.top, drawnMarker.bounds.right, drawnMarker.bounds.bottom);
                canvas.drawRect(markerRect, markerPaint);
            }
        }
    }

    @CallSuper
    @UiThread
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The overlay is detached, so nothing else measures it; re-measuring here keeps its size
        // in step with this view.
        measureOverlay(false);
    }

    @UiThread
    private void measureOverlay(boolean andLayout)
    {
        if(overlayLayout != null)
        {
            ViewGroup.LayoutParams lp = overlayLayout.getLayoutParams();
            if(lp != null)
            {
                int analogWidthMeasureSpec;
                if(lp.width == ViewGroup.LayoutParams.MATCH_PARENT)
                {
                    analogWidthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
                }
                else if(lp.width == ViewGroup.LayoutParams.WRAP_CONTENT)
                {
                    analogWidthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST);
                }
                else
                {
                    analogWidthMeasureSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
                }

                int analogHeightMeasureSpec;
                if(lp.height == ViewGroup.LayoutParams.MATCH_PARENT)
                {
                    analogHeightMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
                }
                else if(lp.height == ViewGroup.LayoutParams.WRAP_CONTENT)
                {
                    analogHeightMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
                }
                else
                {
                    analogHeightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
                }
                overlayLayout.measure(analogWidthMeasureSpec, analogHeightMeasureSpec);
            }
            else
            {
                overlayLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }

            if(andLayout)
            {
                // The frame's own bounds stay zero; layout runs only so the inflated children get
                // positions from their measured sizes, because dispatchDraw places the frame with
                // a canvas translation.
                overlayLayout.layout(0, 0, 0, 0);
            }
        }
    }

    @CallSuper
    @UiThread
    @Override
    protected void onLayout(boolean changed, @IntRange(from = 0) @Px int left, @IntRange(from = 0) @Px int top, @IntRange(from = 0) @Px int right, @IntRange(from = 0) @Px int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        if(overlayLayout != null)
        {
            // Keeps the detached overlay's children laid out after every layout pass of this view,
            // with the same zero bounds as in measureOverlay.
            overlayLayout.layout(0, 0, 0, 0);
        }
    }

    @CallSuper
    @UiThread
    @Override
    protected void dispatchDraw(@NonNull Canvas canvas)
    {
        // The overlay is drawn after the superclass content, so it appears on top of the bar and
        // the thumb.
        super.dispatchDraw(canvas);
        if(overlayLayout != null && overlayLayout.getVisibility() == VISIBLE)
        {
            canvas.save();
            if(thumbDrawable != null)
            {
                float thumbRectCenterX = thumbDrawable.getBounds().exactCenterX();
                // Centres the bubble on the thumb and lifts it by its full height: with a thumb
                // centre of 200 and a bubble 80 by 40, the canvas moves by (160, -40).
                canvas.translate(thumbRectCenterX - (overlayLayout.getMeasuredWidth() / 2), -overlayLayout.getMeasuredHeight());
            }
            else
            {
                // Without a thumb, x is the progress fraction of the padded width: width 500,
                // padding 20 on each side and progress 50 of 100 give 230, minus half of an 80 px
                // bubble, which is 190.
                canvas.translate(((getWidth() - getPaddingStart() - getPaddingEnd()) * (getProgress() / (float) getMax())) - (overlayLayout.getMeasuredWidth() / 2), -overlayLayout.getMeasuredHeight());
            }
            overlayLayout.draw(canvas);
            // Restores the canvas so the translation does not affect anything drawn after this.
            canvas.restore();
        }
    }


    // ********************************************************************************************
    // CLASSES ************************************************************************************
    // ********************************************************************************************

    public interface OverlayTextProvider
    {
        /**
         * Shows the raw progress integer, such as "4500".
         */
        @NonNull OverlayTextProvider DEFAULT = new OverlayTextProvider()
        {
            @UiThread
            @Override
            public final String formatProgress(@NonNull SeekBar seekBar)
            {
                return Integer.toString(seekBar.getProgress());
            }
        };

        @NonNull OverlayTextProvider TIME_FORMATTED = new OverlayTextProvider()
        {
            @SuppressWarnings("UnnecessaryLocalVariable")
            @UiThread
            @Override
            public final String formatProgress(@NonNull SeekBar seekBar)
            {
                // Treats progress as milliseconds and passes it unchanged to the formatter.
                int totalMilliseconds = seekBar.getProgress();
                return ColorUtils.formatDuration(totalMilliseconds, true, false);
            }
        };

        @NonNull OverlayTextProvider SECONDS_FORMATTED = new OverlayTextProvider()
        {
            @SuppressWarnings("UnnecessaryLocalVariable")
            @UiThread
            @Override
            public final String formatProgress(@NonNull SeekBar seekBar)
            {
                // Integer division truncates, so 61999 becomes 61 before it is formatted.
                int totalSeconds = seekBar.getProgress() / 1000;
                return ColorUtils.formatDuration(totalSeconds, true, false);
            }
        };

        /**
         * Called on every user-driven progress change while the bubble is visible, so it should be
         * cheap.
         */
        @UiThread
        String formatProgress(@NonNull SeekBar seekBar);
    }

    /**
     * Marker in progress units, the same scale as the bar's max, with position as the start and
     * duration as the length; a zero duration means a point marker.
     */
    public static final class RawMarker implements Parcelable
    {
        @NonNull
        public static final Creator<RawMarker> CREATOR = new Creator<RawMarker>()
        {
            @NonNull
            @Override
            public final RawMarker createFromParcel(@NonNull Parcel in)
            {
                // Reads the fields in the order writeToParcel writes them.
                return new RawMarker(in);
            }

            @NonNull
            @Override
            public final RawMarker[] newArray(@IntRange(from = 0) int size)
            {
                return new RawMarker[size];
            }
        };

        @IntRange(from = 0) private final int position;
        @IntRange(from = 0) private final int duration;
        @ColorInt private final int color;

        public RawMarker(@IntRange(from = 0) int progress, @IntRange(from = 0) int duration, @ColorInt int color)
        {
            this.position = progress;
            this.duration = duration;
            this.color = color;
        }

        private RawMarker(@NonNull Parcel in)
        {
            this.position = in.readInt();
            this.duration = in.readInt();
            this.color = in.readInt();
        }

        @Override
        public final int describeContents()
        {
            // No file descriptors are written, so there are no special contents to report.
            return 0;
        }

        @Override
        public final void writeToParcel(@NonNull Parcel dest, int flags)
        {
            // The write order (position, duration, color) must match the order the Parcel
            // constructor reads.
            dest.writeInt(this.position);
            dest.writeInt(this.duration);
            dest.writeInt(this.color);
        }

        @NonNull
        @Override
        public final String toString()
        {
            // Prints the color as unpadded hex for debugging, for example 0xffff0000 for opaque
            // red.
            return "{pos=" + this.position + ", dur=" + this.duration + ", color=0x" + Integer.toHexString(this.color) + "}";
        }
    }

    /**
     * Pixel rectangle and color produced from one RawMarker; rebuilt rather than edited whenever
     * the layout or the marker set changes.
     */
    private static final class DrawnMarker
    {
        @NonNull private final RectF bounds;
        @ColorInt private final int color;

        private DrawnMarker(@NonNull RectF bounds, @ColorInt int color)
        {
            this.bounds = bounds;
            this.color = color;
        }
    }
}
