/*
 * One shared instance holds the callback, and assigning it again replaces the earlier one;
 * @JvmField exposes instance as a Java field.
 */
package com.galronor.sports.core

/** The host's hook for a tap on the quiz result's coupon strip (gets the coupon id); may stay null. */
class CouponCallbackProvider {
    var callback: ((String?) -> Unit)? = null

    companion object {
        @JvmField
        val instance = CouponCallbackProvider()
    }
}
