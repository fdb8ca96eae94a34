package helper

import android.app.Activity
import utils.ColorSelection

/**
 * Whether the Google sign-in for Drive backups can start now: it needs a network, as the events
 * backup screen checks before its own sign-in.
 */
object SignInHelper {
    fun isSignInAllowed(activity: Activity): Boolean = ColorSelection.isNetworkAvailable(activity)
}
