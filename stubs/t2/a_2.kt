// Stand-in for the LiveData event bus the note list listens on (minified in the first commit as t2.a_2; the library
// is not served). a(key) is the channel of that key: b(owner, observer) delivers what is posted to it while owner
// is started, post(value) sends a value from any thread. The reminder receiver posts "ReminderTriggered" when a
// reminder fires, and NotesAdapter redraws its reminder labels.
package t2

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

object a_2 {
    private val channels = HashMap<String, Channel>()

    @JvmStatic
    @Synchronized
    fun a(key: String): Channel = channels.getOrPut(key) { Channel() }

    class Channel {
        private val live = MutableLiveData<String>()

        fun b(owner: LifecycleOwner, observer: Observer<String>) = live.observe(owner, observer)

        fun post(value: String) = live.postValue(value)
    }
}
