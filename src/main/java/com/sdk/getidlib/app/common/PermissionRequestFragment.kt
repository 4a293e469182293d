/*
 * Runs one runtime permission request from a headless fragment and reports the outcome through
 * Listener. The permission name arrives in the arguments under PERMISSION_NAME, and onCreate reads
 * it and starts the request at once, so mListener has to be assigned before the fragment is
 * created. A permission that is already granted is reported straight away. Otherwise the dialog
 * result comes back in onRequestPermissionsResult, which asks again while the rationale flag
 * allows and count stays below 4, then reports denial with a message built from string resources.
 */
package com.sdk.getidlib.app.common

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.sdk.getidlib.R

class PermissionRequestFragment : Fragment() {

    private var permissionName: String? = null
    /**
     * Counts denied results; starting from 0, the request runs at most four times, since denials 1
     * to 3 ask again and the fourth reports denial.
     */
    var count: Int = 0
    var mListener: Listener? = null

    interface Listener {
        fun permissionGranted(permissionName: String)
        fun permissionDenied(messageDenied: String?)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)

        if (arguments != null && activity != null) {
            permissionName = arguments!!.getString(PERMISSION_NAME)
            requestPermission()
            return
        }
        mListener?.permissionDenied("bundle == null || activity == null")
    }


    private fun requestPermission() {
        // Rejects an argument that holds the key string itself, as well as a missing one.
        if (permissionName == null || permissionName == PERMISSION_NAME) {
            mListener?.permissionDenied("permissionName == null || permissionName == PERMISSION_NAME")
            return
        }

        this.requestForPermission(permissionName!!)
    }

    // Headless fragment: it only drives the permission request and has no view.
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): Nothing? {
        return null
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        // A foreign request code or absent listener is handed to the superclass and goes no
        // further.
        if (requestCode != REQUEST_CODE_ASK_PERMISSIONS || mListener == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            return
        }

        // If request is cancelled, the result arrays are empty.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mListener?.permissionGranted(permissions[0])
        } else {
            count++

            if (canAskAgain() && count < 4) {
                requestPermission()
            } else {
                showDeniedMessage(grantResults, permissions)
            }
        }
    }

    private fun showDeniedMessage(grantResults: IntArray, permissions: Array<String>) {
        // A cancelled request leaves grantResults empty, which gives a null message.
        val messageDenied: String? = if (grantResults.isNotEmpty()) generatePermissionDeniedMessage(permissions[0]) else null
        mListener?.permissionDenied(messageDenied)
    }


    private fun canAskAgain(): Boolean {
        // Returns false once the user has chosen not to be asked again, which ends the retries at
        // once.
        return ActivityCompat.shouldShowRequestPermissionRationale(activity!!, permissionName!!)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        setTargetFragment(null, -1)
    }

    /**
     * Requests the permission from the user, if this app does not already have it.
     *
     * @param permissionName Permission name
     */
    private fun requestForPermission(permissionName: String) {
        // An existing grant skips the dialog, so onRequestPermissionsResult is not called in that
        // case.
        if (ActivityCompat.checkSelfPermission(activity!!, permissionName) == PackageManager.PERMISSION_GRANTED) {
            mListener?.permissionGranted(permissionName)
        } else {
            requestPermissions(arrayOf(permissionName), REQUEST_CODE_ASK_PERMISSIONS)
        }
    }

    private fun generatePermissionDeniedMessage(permissionName: String): String {
        val appName = getString(R.string.title)
        // For example android.permission.CAMERA becomes CAMERA, which is placed after the app
        // title in the permission string.
        val permName = permissionName.removePrefix("android.permission.")
        return getString(R.string.permission, appName, permName)
    }

    companion object {
        val TAG: String = PermissionRequestFragment::class.java.simpleName
        const val REQUEST_CODE_ASK_PERMISSIONS = 101
        const val PERMISSION_NAME = "PERMISSION NAME"
    }
}
