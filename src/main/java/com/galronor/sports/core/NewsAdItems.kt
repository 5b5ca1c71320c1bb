package com.galronor.sports.core

/** The feed's ad rows go by these names too; all are NewsAdItem rows. */
typealias NativeAdItem = NewsAdItem
typealias BannerAdItem = NewsAdItem
typealias VideoAdItem = NewsAdItem
