package com.galronor.sports.core

/**
 * One health measurement. status: low nibble = the abnormal metric (1 heart rate, 2 pressure,
 * 3 SpO2, 4 breath rate; 0 = healthy), 0x10 = low, 0x20 = high. score 0..100; time in ms.
 */
data class HealthInfo(
    val heartRate: String,
    val pressure: String,
    val spo2: String,
    val breathRate: String,
    val status: Int,
    val score: Int,
    val time: Long
)
