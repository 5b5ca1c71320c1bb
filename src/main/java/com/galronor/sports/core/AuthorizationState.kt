/*
 * Checks a fixed set of permissions as a whole, and opens the system settings page for this
 * package.
 */
package com.galronor.sports.core

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.tormerio.app.framework.HSApplication

/**
 * The step-permission gate: the permissions StepPermissionRequestActivity asks for.
 */
object AuthorizationState {
    /**
     * Phone state, fine location and both storage permissions; hasRequiredPermissions checks all
     * four.
     */
    private val REQUIRED = arrayOf(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    @JvmStatic
    fun hasRequiredPermissions(): Boolean {
        val context = HSApplication.getContext()
        // All four must be granted, so one refusal makes the result false; the check uses the
        // application context and needs no activity.
        return REQUIRED.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
    }

    /** Opens the app's page in the system settings, where refused permissions can be granted. */
    @JvmStatic
    fun openPermissionSettings(activity: Activity) {
        // The package URI makes the settings screen open on this app rather than on a list of
        // apps.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        activity.startActivity(intent)
    }
}
