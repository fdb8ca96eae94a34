/*
 * Captures the speech-related state and views from AddNotesActivity when it is built. On each
 * click it hands them unchanged to the static onSpeechClicked: the heading and text holders, the
 * index holder, the Lottie animation, both buttons, the play-count holder and the utterance
 * listener. It adds no logic of its own.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import kotlin.jvm.internal.C_2
import kotlin.jvm.internal.D_2
import kotlin.jvm.internal.F_2

// Forwards clicks to AddNotesActivity.onSpeechClicked
class AddNotesSpeechClickListener(
    val activity: AddNotesActivity,
    val currentHeading: C_2,
    val currentText: C_2,
    val currentIndex: F_2,
    val lottie: LottieAnimationView,
    val miniButton: ImageView,
    val mainButton: TextView,
    val playClickCount: D_2,
    val utteranceListener: AddNotesActivity.UtteranceListener
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The same holder objects are passed on every click, so changes that onSpeechClicked makes
        // to them carry over to the next click.
        AddNotesActivity.onSpeechClicked(
            activity,
            currentHeading,
            currentText,
            currentIndex,
            lottie,
            miniButton,
            mainButton,
            playClickCount,
            utteranceListener,
            v
        )
    }
}
