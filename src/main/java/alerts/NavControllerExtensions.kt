package alerts

import androidx.navigation.NavController
import androidx.navigation.NavDirections

import app.logging.FileLogger

/**
 * Navigation errors are logged and swallowed, so callers cannot tell whether navigation
 * happened.
 */
fun NavController.navigateSafely(directions: NavDirections) {
    try {
        navigate(directions)
    } catch (e: Exception) {
        FileLogger.error("Failed to navigate, got error - " + e.message)
    }
}

/** The same, for callers that pass the controller. */
@JvmName("navigateSafelyWith")
fun navigateSafely(navController: NavController, directions: NavDirections) = navController.navigateSafely(directions)
