/*
 * Bridges the host's permission requests to the brand permission, system permission and URL
 * whitelist helpers. requestPermissions converts each BdpPermission to a brand permission and asks
 * through the current activity, while requestSystemPermissions relays the PermissionsManager
 * result to the caller's SystemPermissionCallback. The reject methods report an auth failure for
 * the permission looked up by its identifier, tagged with a reason string.
 */
package com.bytedance.bdp

import com.bytedance.bdp.appbase.BaseAppContext
import com.bytedance.bdp.appbase.base.permission.BdpIPermissionsRequestCallback
import com.bytedance.bdp.appbase.base.permission.BdpPermission
import com.bytedance.bdp.appbase.base.permission.PermissionHelper
import com.bytedance.bdp.SystemPermissionCallback
import com.galronor.sports.core.AppPermissionChecker
import com.galronor.sports.core.AppbrandApplication
import com.galronor.sports.core.BrandPermissionUtils
import com.galronor.sports.core.PermissionsManager
import com.galronor.sports.core.PermissionsResultAction
import com.galronor.sports.core.UrlWhitelistChecker

class AppPermissionHandler( context: BaseAppContext) : BaseHostApi(context) {
    override fun requestPermissions( scope: String?, needAuthPermissions: Set<BdpPermission>, messages: LinkedHashMap<Int, String>?, callback: BdpIPermissionsRequestCallback, extras: HashMap<String, String>?) {
        // A HashSet, so permissions that map to equal brand permissions are requested only once.
        val set: MutableSet<BrandPermissionUtils.BrandPermission> = HashSet()
        for (permission in needAuthPermissions) {
            val brandPermission = BrandPermissionUtils.BrandPermission.fromPermissionType(permission.permissionType)
            set.add(brandPermission)
        }
        // Requires a current activity: with none, a NullPointerException is thrown before any
        // request is made.
        BrandPermissionUtils.requestPermissions(getAppContext().currentActivity?: throw NullPointerException(), scope, set, messages,
                PermissionRequestCallback(callback), extras)
    }

    override fun requestSystemPermissions( needAuthSystemPermissions: Set<String>, action: SystemPermissionCallback) {
        PermissionsManager.getInstance().requestPermissions(getAppContext().currentActivity, needAuthSystemPermissions,
                object : PermissionsResultAction() {
                    override fun onDenied(deniedPermission: String?) {
                        action.onDenied(deniedPermission)
                    }

                    override fun onGranted() {
                        action.onGranted()
                    }
                })
    }

    override fun hasPermission( permission: String?): Boolean {
        return AppPermissionChecker.hasPermission(permission)
    }

    override fun isUrlAuthorized( type: String, url: String): Boolean {
        // Only the exact type "appids" can be exempted, and only when the running app's info marks
        // its app id check as exempt; every other case is decided by the whitelist checker.
        if (type.hashCode() == -1411064585 && type == "appids") {
            val app = AppbrandApplication.getInst()
            if (app.appInfo.isAppIdCheckExempt()) {
                return true
            }
        }
        return UrlWhitelistChecker.isAuthorized(type, url)
    }

    override fun rejectMpPermission(identify: Int) {
        PermissionHelper.reportAuthFailure(getPermission(identify), "mp_reject")
    }

    override fun revokePermission(identify: Int) {
        PermissionHelper.reportAuthSuccess(getPermission(identify))
    }

    /**
     * Same report as rejectMpPermission but tagged "system_reject", so the two rejection sources
     * can be told apart.
     */
    override fun rejectSystemPermission(identify: Int) {
        PermissionHelper.reportAuthFailure(getPermission(identify), "system_reject")
    }
}
