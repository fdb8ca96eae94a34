package helper

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher

/**
 * Holds launchers that activities register, so that their adapters can start screens whose result
 * the activity handles (adapters cannot register launchers themselves).
 */
object ActivityResultHelper {

    /** The launcher adapters start the lock screens with; each register call below but registerAddNoteLauncher sets it. */
    @set:JvmName("assignLauncher")
    var launcher: ActivityResultLauncher<Intent>? = null

    var reminderReferenceFlagLauncher: ActivityResultLauncher<Intent>? = null

    private var addNoteLauncher: ActivityResultLauncher<Intent>? = null

    val instance: ActivityResultLauncher<Intent>?
        get() = launcher

    fun getActivityLauncher() = launcher

    fun register(activityLauncher: ActivityResultLauncher<Intent>) {
        launcher = activityLauncher
    }

    fun setLauncher(activityLauncher: ActivityResultLauncher<Intent>) {
        launcher = activityLauncher
    }

    fun registerNoteLauncher(activityLauncher: ActivityResultLauncher<Intent>) {
        launcher = activityLauncher
    }

    fun registerAddNoteLauncher(activityLauncher: ActivityResultLauncher<Intent>) {
        addNoteLauncher = activityLauncher
    }
}
