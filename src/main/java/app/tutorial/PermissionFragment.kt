package app.tutorial

/**
 * A tutorial permission step that the host tells when its permission request has been answered.
 */
interface PermissionFragment {
    fun onPermissionChecked()
}
