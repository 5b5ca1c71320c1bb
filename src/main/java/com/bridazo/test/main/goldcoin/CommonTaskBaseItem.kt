/*
 * Holds only a source-retained RadiusType annotation inside a companion object.
 */
package com.bridazo.test.main.goldcoin

class CommonTaskBaseItem {
    companion object {
        @Retention(AnnotationRetention.SOURCE)
        annotation class RadiusType {
        }
    }
}
