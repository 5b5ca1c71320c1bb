/*
 * Stores health measurements as one JSON list in shared prefs and judges values into a status
 * code. Every read parses the whole list again, and addRecord reads, appends and writes it back,
 * so records stay oldest first. measure draws simulated values so that only one randomly chosen
 * metric can leave its normal range. It then judges them with statusOf and stamps the current
 * time.
 */
package com.galronor.sports.core

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tormerio.app.framework.HSApplication
import kotlin.random.Random

/**
 * The user's health measurements, oldest first, kept in prefs; and how a measurement is judged:
 * the first metric out of its normal range names the status (low nibble: 1 heart rate, 2 pressure,
 * 3 SpO2, 4 breath rate; 0x10 low, 0x20 high), 0 when all are normal.
 */
object HealthManager {
    private const val PREFS = "health_records"
    private const val KEY_RECORDS = "records"
    const val STATUS_LOW = 0x10
    const val STATUS_HIGH = 0x20

    private val gson = Gson()

    /**
     * Looked up on every access, so no prefs instance is kept across calls.
     */
    private val prefs: SharedPrefs
        get() = SharedPrefs.getInstance(HSApplication.getContext(), PREFS)

    private fun records(): List<HealthInfo> {
        val json = prefs.getString(KEY_RECORDS, "")
        // A missing or empty entry yields an empty list instead of being parsed.
        if (json.isNullOrEmpty()) {
            return emptyList()
        }
        // The TypeToken keeps the element type, so Gson builds HealthInfo objects rather than
        // maps.
        return gson.fromJson(json, object : TypeToken<List<HealthInfo>>() {}.type)
    }

    val healthInfoCount: Int
        get() = records().size

    /**
     * Throws IndexOutOfBoundsException when index is outside 0 until healthInfoCount.
     */
    fun getHealthInfo(index: Int): HealthInfo = records()[index]

    /** The scores a measurement can show. */
    fun getScoreRange(): IntRange = 60..99

    fun addRecord(info: HealthInfo) {
        val list = ArrayList(records())
        list.add(info)
        prefs.putString(KEY_RECORDS, gson.toJson(list))
    }

    /** Judges the values (normal: heart 60–100/min, pressure 90–139/60–89 mmHg, SpO2 ≥ 95 %, breath 12–20/min). */
    fun statusOf(heartRate: Int, systolic: Int, diastolic: Int, spo2: Int, breathRate: Int): Int {
        // The first matching branch wins, so only one metric is reported: heart 55 with SpO2 90
        // gives 1 or 0x10 = 0x11, and the SpO2 is not seen.
        return when {
            heartRate < 60 -> 1 or STATUS_LOW
            heartRate > 100 -> 1 or STATUS_HIGH
            systolic < 90 || diastolic < 60 -> 2 or STATUS_LOW
            systolic >= 140 || diastolic >= 90 -> 2 or STATUS_HIGH
            spo2 < 95 -> 3 or STATUS_LOW
            breathRate < 12 -> 4 or STATUS_LOW
            breathRate > 20 -> 4 or STATUS_HIGH
            else -> 0
        }
    }

    /**
     * A measurement: the device has no sensor for these, so the values are simulated, at most one
     * metric (the status holds one) out of its normal range; score as shown.
     */
    fun measure(score: Int, random: Random = Random.Default): HealthInfo {
        // nextInt's upper bound is exclusive, so stray is 1 to 4.
        val stray = random.nextInt(1, 5) // the metric that may leave its range (the status nibble)
        // The non-stray ranges lie inside statusOf's normal bounds (heart 60..100), while the
        // stray range overreaches them. So stray 1 with heart 57 gives 0x11, with 103 gives 0x21,
        // and with anything in 60..100 still gives 0.
        val heartRate = if (stray == 1) random.nextInt(56, 106) else random.nextInt(60, 101)
        // Pressure's stray range starts at 96/62, above both low limits, so pressure can only come
        // out high (0x22) or normal.
        val systolic = if (stray == 2) random.nextInt(96, 144) else random.nextInt(96, 140)
        val diastolic = if (stray == 2) random.nextInt(62, 92) else random.nextInt(62, 90)
        // SpO2 can only go low: 94 gives 0x13.
        val spo2 = if (stray == 3) random.nextInt(94, 101) else random.nextInt(95, 101)
        val breathRate = if (stray == 4) random.nextInt(11, 22) else random.nextInt(12, 21)
        return HealthInfo(heartRate.toString(), "$systolic/$diastolic", spo2.toString(), breathRate.toString(),
            statusOf(heartRate, systolic, diastolic, spo2, breathRate), score, System.currentTimeMillis())
    }
}
