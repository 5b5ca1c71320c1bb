// Stand-in for MPAndroidChart (a JitPack-only library, not served here): only what the step chart
// calls. It lays out the chart, draws plain bars from the entries it is given through the core
// renderers, and reports taps on bars.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galronor.sports.core.BarChartRenderer;
import com.galronor.sports.core.ChartAnimator;
import com.galronor.sports.core.Highlight;
import com.galronor.sports.core.IBarDataSet;
import com.galronor.sports.core.IMarker;
import com.galronor.sports.core.OnChartValueSelectedListener;
import com.galronor.sports.core.Transformer;
import com.galronor.sports.core.ViewPortHandler;
import com.galronor.sports.core.XAxis;
import com.galronor.sports.core.XAxisRenderer;
import com.galronor.sports.core.YAxis;
import com.galronor.sports.core.YAxisRenderer;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

/**
 * A bar chart: x slots from the first to the last entry (half a slot of room each side), y from the
 * axis' minimum/maximum (or the data's), bars, axes and grid drawn by its renderers. A tap on a bar
 * of a highlightable data set selects it (marker + listener); another tap clears it.
 */
public class BarChart extends View {
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final ChartAnimator animator = new ChartAnimator();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Transformer leftTransformer = new Transformer(viewPortHandler);
    private final Transformer rightTransformer = new Transformer(viewPortHandler);
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private XAxisRenderer xAxisRenderer = new XAxisRenderer(viewPortHandler, xAxis, leftTransformer);
    private YAxisRenderer rendererLeftYAxis = new YAxisRenderer(viewPortHandler, axisLeft, leftTransformer);
    private YAxisRenderer rendererRightYAxis = new YAxisRenderer(viewPortHandler, axisRight, rightTransformer);
    private BarChartRenderer renderer = new BarChartRenderer(this, animator, viewPortHandler);
    private final Paint noDataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private IMarker marker;
    private OnChartValueSelectedListener listener;
    private Highlight highlighted;
    private boolean scaleEnabled = true;
    private boolean dragEnabled = true;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        noDataPaint.setColor(Color.GRAY);
        noDataPaint.setTextAlign(Paint.Align.CENTER);
        noDataPaint.setTextSize(12f * getResources().getDisplayMetrics().density);
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
        highlighted = null;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public ChartAnimator getAnimator() {
        return animator;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? leftTransformer : rightTransformer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        xAxisRenderer = renderer;
    }

    public void setRendererLeftYAxis(YAxisRenderer renderer) {
        rendererLeftYAxis = renderer;
    }

    public void setRendererRightYAxis(YAxisRenderer renderer) {
        rendererRightYAxis = renderer;
    }

    public BarChartRenderer getRenderer() {
        return renderer;
    }

    public void setRenderer(BarChartRenderer renderer) {
        this.renderer = renderer;
    }

    public IMarker getMarker() {
        return marker;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The flag is stored but no touch code reads it, so this chart never zooms, unlike
     * MPAndroidChart, where scaling is on by default and a pinch zooms the chart.
     */
    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    /**
     * This flag is also only stored: the chart never pans here, while MPAndroidChart pans a zoomed
     * chart when dragging is enabled.
     */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public Highlight getHighlighted() {
        return highlighted;
    }

    /** Lays out the content and maps both y axes and the x axis onto it. */
    private void prepare() {
        float density = getResources().getDisplayMetrics().density;
        viewPortHandler.setChartDimens(getWidth(), getHeight());
        // Fixed dp offsets stand in for the ones MPAndroidChart measures from the axis label
        // widths and the legend.
        viewPortHandler.restrainViewPort(
                axisLeft.isEnabled() ? 40f * density : 12f * density, 12f * density,
                axisRight.isEnabled() ? 40f * density : 12f * density, 24f * density);
        // Half an x slot of padding is added on each side whatever the bar width; MPAndroidChart's
        // BarChart pads by half the bar width, and only after setFitBars(true).
        float xMin = data.getXMin() - 0.5f;
        float xMax = data.getXMax() + 0.5f;
        prepareAxis(axisLeft, leftTransformer, rendererLeftYAxis, xMin, xMax);
        prepareAxis(axisRight, rightTransformer, rendererRightYAxis, xMin, xMax);
        xAxisRenderer.computeAxis(xMin, xMax);
    }

    private void prepareAxis(YAxis axis, Transformer transformer, YAxisRenderer axisRenderer, float xMin, float xMax) {
        // The range always reaches zero and has no extra headroom, while MPAndroidChart's YAxis by
        // default adds 10% of the data range above and below it.
        float yMin = axis.isAxisMinCustom() ? axis.getAxisMinimum() : Math.min(0f, data.getYMin());
        float yMax = axis.isAxisMaxCustom() ? axis.getAxisMaximum() : Math.max(yMin + 1f, data.getYMax());
        transformer.prepareMatrix(xMin, xMax - xMin, yMin, yMax - yMin);
        axisRenderer.computeAxis(yMin, yMax);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, noDataPaint);
            return;
        }
        prepare();
        xAxisRenderer.renderGridLines(canvas);
        rendererLeftYAxis.renderGridLines(canvas);
        rendererRightYAxis.renderGridLines(canvas);
        renderer.drawData(canvas);
        xAxisRenderer.renderAxisLine(canvas);
        rendererLeftYAxis.renderAxisLine(canvas);
        rendererRightYAxis.renderAxisLine(canvas);
        xAxisRenderer.renderAxisLabels(canvas);
        rendererLeftYAxis.renderAxisLabels(canvas);
        rendererRightYAxis.renderAxisLabels(canvas);
        if (highlighted != null) {
            BarEntry entry = data.getEntryForHighlight(highlighted);
            IBarDataSet set = data.getDataSetByIndex(highlighted.getDataSetIndex());
            if (entry != null) {
                renderer.drawHighlighted(canvas, highlighted);
                if (marker != null) {
                    float[] pts = new float[]{entry.getX(), entry.getY()};
                    getTransformer(set.getAxisDependency()).pointValuesToPixel(pts);
                    marker.refreshContent(entry, highlighted);
                    marker.draw(canvas, pts[0], pts[1]);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) {
            return false;
        }
        // Only a finished touch selects a bar; the pinch, drag, fling and double-tap gestures that
        // MPAndroidChart's touch listener handles are ignored.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            prepare();
            selectAt(event.getX(), event.getY());
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Selects the bar at a pixel (the nearest x slot of a highlightable set), or clears the selection. */
    private void selectAt(float px, float py) {
        Highlight found = null;
        for (int i = 0; i < data.getDataSetCount() && found == null; i++) {
            IBarDataSet set = data.getDataSetByIndex(i);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            float x = getTransformer(set.getAxisDependency()).getValuesByTouchPoint(px, py)[0];
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry entry = set.getEntryForIndex(j);
                if (Math.abs(entry.getX() - x) <= 0.5f) {
                    found = new Highlight(entry.getX(), entry.getY(), i);
                    break;
                }
            }
        }
        if (found == null || (highlighted != null && highlighted.getX() == found.getX()
                && highlighted.getDataSetIndex() == found.getDataSetIndex())) {
            highlighted = null;
            if (listener != null) {
                listener.onNothingSelected();
            }
        } else {
            highlighted = found;
            if (listener != null) {
                listener.onValueSelected(data.getEntryForHighlight(found), found);
            }
        }
        invalidate();
    }
}
