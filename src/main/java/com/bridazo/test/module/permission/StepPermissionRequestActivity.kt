/*
 * Keeps the user on a permission screen until AuthorizationState reports the required permissions,
 * then closes. onCreate makes a request at once. onRequestPermissionsResult either finishes or
 * shows requestDialog, and the access button requests again and hides the dialog. onResume
 * finishes if the permissions were granted while the screen was paused. requestPermissionsIfNeeded
 * and a stored flag choose between the system prompt and
 * AuthorizationState.openPermissionSettings.
 */
package com.bridazo.test.module.permission

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.tormerio.app.framework.HSApplication
import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R
import com.galronor.sports.core.Analytics
import com.galronor.sports.core.AuthorizationState
import com.galronor.sports.core.SharedPrefs
import com.galronor.sports.core.StatusBarUtils

import kotlinx.android.synthetic.main.activity_step_permission.*

/**
 * Asks for the permissions needed for step counting.
 * [prefKeyRequestDialogShown] records whether the system request was already made.
 */
class StepPermissionRequestActivity : HSAppCompatActivity() {

    private val pageName = "optimizer_step_permission_request_activity"
    private val prefKeyRequestDialogShown = "PREF_KEY_HAS_SHOWED_REQUEST_DIALOG"

    @SuppressLint("InlinedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, and finish applies the same pair again, so entering and
        // leaving use matching animations.
        overridePendingTransition(R.anim.enter_app_activity_in, R.anim.enter_app_activity_out)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_step_permission)

        StatusBarUtils.makeStatusBarTransparent(this)
        StatusBarUtils.tintStatusBar(this, 44, 0)

        // When nothing is missing, the screen closes before any request, view setup or logging.
        if (AuthorizationState.hasRequiredPermissions()) {
            finish()
            return
        }

        // The dialog only becomes visible after a result that still leaves permissions missing.
        requestDialog.visibility = View.INVISIBLE

        requestPermissionsIfNeeded()

        button_access.setOnClickListener {
            requestPermissionsIfNeeded()
            requestDialog.visibility = View.INVISIBLE
            Analytics.logEvent("Authorization_Clicked")

        }

        Analytics.logEvent("Authorization_Viewed")
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The phone-state grant is logged on its own, whatever happens to the other permissions.
        // The request code is not checked.
        if (ContextCompat.checkSelfPermission(HSApplication.getContext(),
                Manifest.permission.READ_PHONE_STATE)
            == PackageManager.PERMISSION_GRANTED) {
            Analytics.logEvent("Authorization_IMEI_Enabled")
        }
        if (AuthorizationState.hasRequiredPermissions()) {
            Analytics.logEvent("Authorization_Succeed")
            finish()
        } else {
            requestDialog.visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        // Catches grants made outside this screen while it was paused, for example in another
        // activity.
        if (AuthorizationState.hasRequiredPermissions()) {
            Analytics.logEvent("Authorization_Succeed")
            finish()
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.enter_app_activity_in, R.anim.enter_app_activity_out);

    }
    /**
     * Requests the permissions, or hands over to [AuthorizationState] when the system
     * request was already made and no rationale is to be shown any more.
     */
    @SuppressLint("InlinedApi")
    private fun requestPermissionsIfNeeded() {
        val preferenceObserverRegistry = SharedPrefs
            .getInstance(this, pageName)
        // shouldShowRequestPermissionRationale returns false both before the first request and
        // after a permanent denial, and the stored flag tells these two cases apart. Settings
        // therefore open only once a request has been made and none of the three permissions would
        // show a rationale. WRITE_EXTERNAL_STORAGE is requested but not checked here.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)
            && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
            && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
            && preferenceObserverRegistry.getBoolean(prefKeyRequestDialogShown, false)) {
            AuthorizationState.openPermissionSettings(this)
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ), 10)
            // The flag is written right after the request is launched, before any result arrives.
            preferenceObserverRegistry.putBoolean(prefKeyRequestDialogShown, true)
        }
    }

}
