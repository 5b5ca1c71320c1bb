/*
 * Shows a bar chart of daily step counts for either the last 7 or the last 30 days, with the last
 * bar holding today's count, above a header showing today's steps, distance, sport time and
 * calories. The mode comes from the fragment arguments in onCreate. onViewCreated then calls
 * initChart, which styles the axes, installs renderers and the marker, and ends by calling
 * updateChartData to fill the bars and texts. Selecting a bar hides the header container and
 * rewrites distance, time and calories from that bar's count. Clearing the selection shows the
 * header again. onAttach must run before initChart, since the activity is used for colors and dp
 * conversion.
 */
package com.bridazo.test.main.me

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IntDef
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.galronor.sports.core.AxisBase
import com.galronor.sports.core.XAxis
import com.galronor.sports.core.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.galronor.sports.core.ValueFormatter
import com.galronor.sports.core.Highlight
import com.galronor.sports.core.IBarDataSet
import com.galronor.sports.core.OnChartValueSelectedListener
import com.bridazo.test.R
import com.bridazo.test.footsteprecorder.FootstepRecorderProvider
import com.galronor.sports.core.ChartMarkerView
import com.galronor.sports.core.DensityUtil
import com.galronor.sports.core.RoundedBarChartRenderer
import com.galronor.sports.core.StepCounter
import com.galronor.sports.core.XAxisGridRenderer
import com.galronor.sports.core.CustomYAxisRenderer
import kotlinx.android.synthetic.main.fragment_step_recorder.*
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class StepRecoderFragment : Fragment(), OnChartValueSelectedListener {

    /**
     * Set in onAttach. Reading it before then throws, because it is lateinit.
     */
    private lateinit var activity: Activity
    /**
     * Stays weekly when no arguments were supplied.
     */
    private var stepDataType = DATA_TYPE_WEEKLY
    /**
     * Lint-only check that values annotated with StepDataType are one of the two constants. SOURCE
     * retention keeps it out of the compiled class.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(DATA_TYPE_WEEKLY, DATA_TYPE_MONTHLY)
    annotation class StepDataType

    companion object {
        const val DATA_TYPE_WEEKLY = 0
        const val DATA_TYPE_MONTHLY = 1

        @JvmStatic
        fun newInstance(@StepDataType stepDataType: Int): StepRecoderFragment {
            return StepRecoderFragment().apply {
                arguments = Bundle().apply {
                    // The key must match the one read in onCreate.
                    putInt("STEP_DATA_TYPE", stepDataType)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as Activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getInt returns 0 for a missing key, which also means weekly.
            stepDataType = it.getInt("STEP_DATA_TYPE")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_step_recorder, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initChart()
    }
    /**
     * Needs the inflated view, so it is called from onViewCreated and not earlier.
     */
    fun initChart() {
        stepChartView.setScaleEnabled(false)
        stepChartView.isDragEnabled = false
        stepChartView.legend.isEnabled = false
        stepChartView.description.isEnabled = false
        stepChartView.axisLeft.isEnabled = false
        stepChartView.axisRight.setDrawAxisLine(false)
        stepChartView.axisRight.textSize = 10f
        stepChartView.axisRight.textColor = ContextCompat.getColor(activity,
            R.color.primary_black_30_transparent)
        stepChartView.axisRight.enableGridDashedLine(DensityUtil.dpToPx(activity, 2f), DensityUtil.dpToPx(activity, 2f), 0f)
        stepChartView.axisRight.gridColor = ContextCompat.getColor(activity, R.color.chart_grid_dashed_line)
        stepChartView.axisRight.gridLineWidth = DensityUtil.dpToPx(activity, 0.3f)
        // The Y range is fixed at 0 to 10000 rather than fitted to the data.
        stepChartView.axisRight.axisMinimum = 0f
        stepChartView.axisRight.axisMaximum = 10000f

        stepChartView.xAxis.setDrawGridLines(false)
        stepChartView.xAxis.position = XAxis.XAxisPosition.BOTTOM
        stepChartView.xAxis.axisLineWidth = DensityUtil.dpToPx(activity, 0.3f)
        stepChartView.xAxis.axisLineColor = ContextCompat.getColor(activity,
            R.color.chart_xaxis_line)
        stepChartView.xAxis.textColor = ContextCompat.getColor(activity,
            R.color.primary_black_30_transparent)
        stepChartView.xAxis.textSize = 12f
        // Turns a bar's x index into a date by counting back from the current time. Weekly has 7
        // bars, x 0–6, with today at 6. Monthly has 30 bars, x 0–29, with today at 29. Neither
        // shows a label for today.
        stepChartView.xAxis.valueFormatter = object : ValueFormatter() {
            private val sdf: SimpleDateFormat = SimpleDateFormat("MM/dd", Locale.getDefault())
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                val valueIndex = value.toInt()
                return if (stepDataType == DATA_TYPE_WEEKLY) {
                    if (valueIndex == 6) {
                        "" // Hide today's label
                    } else {
                        // Int arithmetic is enough here. At index 0 the offset is 6 × 86,400,000 =
                        // 518,400,000 ms, well under the Int limit.
                        sdf.format(Date(System.currentTimeMillis() - (6 - valueIndex) * 24 * 3600 * 1000))
                    }
                } else {
                    // Monthly labels appear only at indices 2, 9, 16 and 23. For example, index 2
                    // gives 29 − 2 = 27 days before now.
                    if (valueIndex == 30) {
                        "" // Hide the label after today
                    } else if (valueIndex % 7 != 2) {
                        "" // Show a label every 7 days
                    } else {
                        // The 24L keeps this in Long. At index 0 the offset is 29 × 86,400,000 =
                        // 2,505,600,000 ms, which would overflow Int.
                        sdf.format(Date(System.currentTimeMillis() - (29 - valueIndex) * 24L * 3600 * 1000))
                    }
                }
            }
        }

        // Monthly mode only: one tick per bar, with dashed vertical grid lines drawn by
        // XAxisGridRenderer.
        if (stepDataType == DATA_TYPE_MONTHLY) {
            stepChartView.xAxis.granularity = 1f
            stepChartView.xAxis.setDrawGridLines(true) // For draw gridline color&dash in xaxis
            stepChartView.xAxis.gridColor = ContextCompat.getColor(activity, R.color.chart_grid_dashed_line)
            stepChartView.xAxis.enableGridDashedLine(DensityUtil.dpToPx(activity, 2f), DensityUtil.dpToPx(activity, 2f), 0f)
            stepChartView.setXAxisRenderer(
                XAxisGridRenderer(stepChartView.viewPortHandler, stepChartView.xAxis,
                    stepChartView.getTransformer(YAxis.AxisDependency.RIGHT))
            )
            val layoutParams: ConstraintLayout.LayoutParams =
                xAxisTodayLabelContainer.layoutParams as ConstraintLayout.LayoutParams
            // Shifts the today label container 32 dp from the right in monthly mode.
            layoutParams.rightMargin = DensityUtil.dpToPx(activity, 32f).toInt()
        }
        // The right axis is the only visible value axis, since the left one is disabled above.
        stepChartView.setRendererRightYAxis(
            CustomYAxisRenderer(stepChartView.viewPortHandler, stepChartView.axisRight,
                stepChartView.getTransformer(YAxis.AxisDependency.RIGHT))
        )
        val renderer = RoundedBarChartRenderer(activity, stepChartView,
            stepChartView.animator, stepChartView.viewPortHandler).apply {
            radius = DensityUtil.dpToPx(activity, 2f)
        }
        stepChartView.renderer = renderer
        stepChartView.marker = ChartMarkerView(activity)
        // Routes bar taps to onValueSelected and onNothingSelected below.
        stepChartView.setOnChartValueSelectedListener(this@StepRecoderFragment)

        // Bar count: 7 for weekly, otherwise 30.
        updateChartData(if (stepDataType == DATA_TYPE_WEEKLY) 7 else 30)
    }

    /**
     * The entry must be non-null, because e?.y!! throws on null. Distance, time and calories are
     * all derived from the selected bar's step count.
     */
    override fun onValueSelected(e: Entry?, h: Highlight?) {
        stepHeaderContainer.visibility = View.INVISIBLE
        walkDistanceTextView.text =
            StepCounter.formatDistance(e?.y!!.toInt())
        sportTimeTextView.text =
            StepCounter.formatSportTime(e.y.toInt())
        caloriesTextView.text =
            StepCounter.formatCalories(e.y.toInt())
    }

    override fun onNothingSelected() {
        stepHeaderContainer.visibility = View.VISIBLE
    }

    /**
     * days includes today. History is fetched for days − 1 past days at x 0 to n − 1, and today is
     * appended at x n. For days = 7, six history bars sit at x 0–5 and today at x 6. That matches
     * the formatter only when history returns exactly days − 1 values.
     */
    fun updateChartData(days: Int) {
        val values: ArrayList<BarEntry> = ArrayList()
        val pastDaysStepCounts = FootstepRecorderProvider.getStepCountHistory(days - 1)
        for (i in pastDaysStepCounts.indices) { // Don't include today data
            values.add(BarEntry(i.toFloat(), pastDaysStepCounts[i].toFloat()))
        }
        val todayStepCounts = StepCounter.getTodaySteps()
        values.add(BarEntry(pastDaysStepCounts.size.toFloat(), todayStepCounts.toFloat()))
        // Resets the header texts to today's values on every update, overwriting any values shown
        // for a previously selected bar.
        stepCountTextView.text =
            "${todayStepCounts}"
        walkDistanceTextView.text =
            StepCounter.formatDistance(todayStepCounts)
        sportTimeTextView.text =
            StepCounter.formatSportTime(todayStepCounts)
        caloriesTextView.text =
            StepCounter.formatCalories(todayStepCounts)

        // On later calls, reuses the existing first data set. Data bounds are recomputed first,
        // then the chart is told to recalculate.
        if ((stepChartView.data != null) && (stepChartView.data.dataSetCount > 0)) {
            val dataSet = stepChartView.data.getDataSetByIndex(0) as BarDataSet
            dataSet.values = values
            stepChartView.data.notifyDataChanged()
            stepChartView.notifyDataSetChanged()
        } else {
            val dataSet = BarDataSet(values, "StepChart").apply {
                // Binds the bars to the right axis, so they use its 0 to 10000 range.
                axisDependency = YAxis.AxisDependency.RIGHT
                setDrawValues(false)
                isHighlightEnabled = true
                setColors(ContextCompat.getColor(activity, R.color.primary_green))
                valueTextColor = ContextCompat.getColor(activity, R.color.primary_green)
            }
            val dataSets: ArrayList<IBarDataSet> = ArrayList()
            dataSets.add(dataSet)
            val data = BarData(dataSets).apply {
                setValueTextSize(10f)
                // Bar width as a fraction of the one-unit spacing between bars: narrow for 7 bars,
                // wider for 30.
                barWidth = if (stepDataType == DATA_TYPE_WEEKLY) 0.3f else 0.7f
            }
            stepChartView.data = data
        }
    }
}
