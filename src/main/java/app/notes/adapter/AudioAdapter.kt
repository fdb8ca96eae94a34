/*
 * Plays one audio recording at a time from a list of file paths, and shows each row's duration and
 * a play/pause button with a looping wave animation. A tap on a row's play button goes to
 * togglePlayback, which pauses, resumes or starts playback. Starting a different row first
 * releases the current player through stopPlayer, then carries on in its posted callback. The
 * fields mediaPlayer, playbackState, playingPosition and currentHolder describe the single active
 * recording. onBindViewHolder reads them, so rows redrawn by notifyItemChanged show the matching
 * icon.
 */
package app.notes.adapter

import android.content.Context
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.activity.PreviewActivity
import java.io.File

/**
 * activity may be any Context; when it is a PreviewActivity, every row hides its action button.
 */
class AudioAdapter(
    private val activity: Context,
    private val audioId: Long,
    private val deleteListener: DeleteListener,
    private val audioClickListener: OnAudioClickListener
) : RecyclerView.Adapter<AudioAdapter.AudioViewHolder>() {

    /**
     * The single player for the whole list; it is null when nothing is loaded, and it is released
     * before being replaced or cleared.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * The row whose icon and animation are reset when playback stops; it is set only once a player
     * has been prepared.
     */
    private var currentHolder: AudioViewHolder? = null
    private var playbackState = PlaybackState.STOPPED
    /**
     * The value -1 means no row owns playback; onBindViewHolder compares this with each bound
     * position to choose the row's icon.
     */
    private var playingPosition: Int = -1
    /**
     * Runs the stop and completion work on the main looper, where the row views are updated.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Recording paths, indexed by adapter position.
     */
    private val audioFiles = ArrayList<String>()

    /** The host that removes a recording from the note. */
    interface DeleteListener

    private enum class PlaybackState { STOPPED, PLAYING, PAUSED }

    /**
     * Receives taps on a row's action button, with the binding position at tap time and the tapped
     * view.
     */
    interface OnAudioClickListener {
        fun onAudioClick(position: Int, holder: View)
    }

    inner class AudioViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val playButton: ImageView = view.findViewById(R.id.playButton)
        val durationView: TextView = view.findViewById(R.id.durationView)
        val waveAnimation: LottieAnimationView = view.findViewById(R.id.waveView)
        private val actionButton: ImageView = view.findViewById(R.id.actionButton)

        init {
            // A repeat count of -1 makes Lottie loop the wave without end while audio plays.
            waveAnimation.setRepeatCount(-1)

            if (activity is PreviewActivity) {
                actionButton.visibility = View.GONE
            }

            // The position is read at tap time, not at bind time, because rows are reused;
            // NO_POSITION means the row is leaving the list, and the tap is ignored.
            playButton.setOnClickListener {
                val pos = adapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    togglePlayback(pos, this)
                }
            }

            actionButton.setOnClickListener { v ->
                bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { position ->
                    audioClickListener.onAudioClick(position, v)
                }
            }
        }
    }

    override fun getItemCount(): Int = audioFiles.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_audio_playback, parent, false)
        return AudioViewHolder(view)
    }

    /**
     * Integer division drops partial seconds, and minutes are not capped at 59. For example,
     * 125000 ms gives 125 s and "02:05", while 3700000 ms gives "61:40".
     */
    private fun formatDuration(ms: Int): String {
        val seconds = ms / 1000
        val minutes = seconds / 60
        val remainingSeconds = seconds % 60
        return String.format("%02d:%02d", minutes, remainingSeconds)
    }

    /**
     * Returns the length in ms, 0 when the duration key is absent, or -1 when opening or parsing
     * throws; the retriever is released in every case.
     */
    private fun getAudioDuration(path: String): Int {
        var duration = -1
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(path)
            val durationString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            duration = durationString?.toInt() ?: 0
        } catch (e: Exception) {
            Log.e("AudioAdapter", "Error retrieving duration: ${e.message}")
        } finally {
            retriever.release()
        }
        return duration
    }

    /**
     * Acts only while PLAYING, so a paused or stopped player is left as it is; the icon of the row
     * being played is switched back to play.
     */
    fun pauseIfPlaying() {
        if (playbackState == PlaybackState.PLAYING) {
            pausePlayback()
            currentHolder?.apply {
                playButton.setImageResource(R.drawable.ic_play)
                waveAnimation.pauseAnimation()
            }
        }
    }

    private fun pausePlayback() {
        mediaPlayer?.pause()
        playbackState = PlaybackState.PAUSED
    }

    private fun resumePlayback() {
        mediaPlayer?.start()
        playbackState = PlaybackState.PLAYING
    }

    /**
     * A missing file shows a toast and leaves every playback field unchanged. Otherwise the old
     * player is released and the new one is prepared asynchronously, so position, holder and state
     * change only later, in onPrepared.
     */
    private fun startPlayback(position: Int, path: String, holder: AudioViewHolder) {
        if (!File(path).exists()) {
            Log.e("AudioAdapter", "File does not exist: $path")
            Toast.makeText(activity, "Audio file not found", Toast.LENGTH_SHORT).show()
            return
        }
        // Declared outside the try block so the catch can release a player that failed halfway
        // through setup.
        var player: MediaPlayer? = null
        try {
            mediaPlayer?.release()
            player = MediaPlayer()
            mediaPlayer = player.apply {
                setDataSource(path)
                prepareAsync()
                setOnPreparedListener { onPrepared(this, position, holder) }
                setOnCompletionListener { onCompletion(position, holder) }
            }
        } catch (e: Exception) {
            Log.e("AudioAdapter", "Error starting audio: ${e.message}")
            player?.release()
            mediaPlayer = null
        }
    }

    private fun onPrepared(player: MediaPlayer, position: Int, holder: AudioViewHolder) {
        player.start()
        playingPosition = position
        currentHolder = holder
        playbackState = PlaybackState.PLAYING
        holder.playButton.setImageResource(R.drawable.ic_pause)
        holder.waveAnimation.visibility = View.VISIBLE
        holder.waveAnimation.playAnimation()
        // Redraws the row; the rebind sees PLAYING at this position and keeps the pause icon and
        // the running animation.
        notifyItemChanged(position)
    }

    private fun onCompletion(position: Int, holder: AudioViewHolder) {
        // Posted so the reset runs on the main looper. stopPlayer posts its own view reset as
        // well, which then finds currentHolder already null.
        handler.post {
            stopPlayer()
            notifyItemChanged(position)
            playingPosition = -1
            currentHolder = null
            holder.playButton.setImageResource(R.drawable.ic_play)
            holder.waveAnimation.cancelAnimation()
        }
    }

    /**
     * The finally block clears the player, state and position even when stop or release throws.
     * The row reset and onStopped are posted, so they run after this call returns. togglePlayback
     * depends on this order to start the next file only after the old player has been released.
     */
    fun stopPlayer(onStopped: (() -> Unit)? = null) {
        try {
            mediaPlayer?.apply {
                if (isPlaying) stop()
                release()
            }
        } catch (e: Exception) {
            Log.e("AudioAdapter", "Error stopping player: ${e.message}")
        } finally {
            mediaPlayer = null
            playbackState = PlaybackState.STOPPED
            playingPosition = -1
            handler.post {
                currentHolder?.apply {
                    playButton.setImageResource(R.drawable.ic_play)
                    waveAnimation.cancelAnimation()
                }
                currentHolder = null
                onStopped?.invoke()
            }
        }
    }

    /**
     * Tapping the same row moves PLAYING to PAUSED and PAUSED back to PLAYING, and restarts the
     * file from STOPPED. For example, if row 1 is playing and row 3 is tapped, row 1's player is
     * stopped, row 1 is refreshed in the callback, and row 3 then starts.
     */
    private fun togglePlayback(position: Int, holder: AudioViewHolder) {
        val path = audioFiles[position]

        // A finished recording leaves playingPosition at -1, so tapping that row again takes the
        // else branch below.
        if (playingPosition == position) {
            when (playbackState) {
                PlaybackState.PLAYING -> {
                    pausePlayback()
                    holder.playButton.setImageResource(R.drawable.ic_play)
                    holder.waveAnimation.pauseAnimation()
                }
                PlaybackState.PAUSED -> {
                    resumePlayback()
                    holder.playButton.setImageResource(R.drawable.ic_pause)
                    holder.waveAnimation.resumeAnimation()
                }
                PlaybackState.STOPPED -> {
                    startPlayback(position, path, holder)
                }
                else -> {}
            }
        } else {
            if (mediaPlayer != null) {
                // Stop current and reset its item
                val previousPosition = playingPosition
                // previousPosition was saved above because stopPlayer resets playingPosition to -1
                // before this callback runs.
                stopPlayer {
                    notifyItemChanged(previousPosition)
                    startPlayback(position, path, holder)
                }
            } else {
                // Nothing playing: refresh the previous item and start
                notifyItemChanged(playingPosition)
                startPlayback(position, path, holder)
            }
        }
    }

    /**
     * Reads the file's duration synchronously on every bind. A missing file blanks the duration
     * and shows an idle row, whatever the playback state is.
     */
    override fun onBindViewHolder(holder: AudioViewHolder, position: Int) {
        val path = audioFiles[position]

        // Check if the file exists
        if (!File(path).exists()) {
            Log.e("AudioAdapter", "File does not exist: $path")
            holder.durationView.text = ""
            holder.playButton.setImageResource(R.drawable.ic_play)
            holder.waveAnimation.cancelAnimation()
            return
        }

        val duration = getAudioDuration(path)

        // When the duration is -1 the text is cleared, so a recycled row does not keep its earlier value.
        if (duration != -1) {
            holder.durationView.text = formatDuration(duration)
        } else {
            holder.durationView.text = ""
            Log.e("AudioAdapter", "Failed to retrieve duration for file: $path")
        }

        // Only the row at playingPosition reflects playback state, so recycled views bound to
        // other rows are always reset to play and have no animation.
        if (playingPosition == position) {
            when (playbackState) {
                PlaybackState.PLAYING -> {
                    holder.playButton.setImageResource(R.drawable.ic_pause)
                    holder.waveAnimation.visibility = View.VISIBLE
                    if (!holder.waveAnimation.isAnimating) {
                        holder.waveAnimation.playAnimation()
                    }
                }
                PlaybackState.PAUSED -> {
                    holder.playButton.setImageResource(R.drawable.ic_play)
                    holder.waveAnimation.visibility = View.VISIBLE
                    holder.waveAnimation.pauseAnimation()
                }
                PlaybackState.STOPPED -> {
                    holder.playButton.setImageResource(R.drawable.ic_play)
                    holder.waveAnimation.cancelAnimation()
                }
                else -> {}
            }
        } else {
            holder.playButton.setImageResource(R.drawable.ic_play)
            holder.waveAnimation.cancelAnimation()
        }
    }

    fun getPlayingPosition(): Int = playingPosition

    /**
     * Copies the entries into the adapter's own list and redraws every row. Playback state is
     * kept, so playingPosition then refers to an index in the new list.
     */
    fun setAudioFiles(newList: ArrayList<String>) {
        audioFiles.clear()
        audioFiles.addAll(newList)
        notifyDataSetChanged()
    }

    /* The names the editor calls these by. */
    fun updateItems(newList: ArrayList<String>) = setAudioFiles(newList)

    /**
     * Same as stopPlayer with no callback, and so is releasePlayer below.
     */
    fun stopPlayback() = stopPlayer()

    fun releasePlayer() = stopPlayer()
}
