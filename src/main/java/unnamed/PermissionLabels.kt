package unnamed

import android.Manifest

/**
 * Provides user-facing labels for permissions required by the app.
 */
object PermissionLabels {

    /**
     * Any permission other than storage and camera gets the generic label.
     */
    fun describePermission(permission: String): String {
        return when (permission) {
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> "读写手机存储"
            Manifest.permission.CAMERA -> "相机"
            else -> "其他权限"
        }
    }
}
