package com.galronor.sports.core

/** The y-axis renderer with dashed grid lines clipped to the content. */
typealias YAxisGridRenderer = CustomYAxisRenderer
