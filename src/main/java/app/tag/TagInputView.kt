package app.tag

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import app.notes.NoteViewModel
import app.resources.StyleIds2
import app.ui.binding.RecyclerEditBinding
import com.brilarix.notebook.easynotes.lock.notes.R

/**
 * Dialog for entering a new tag. The name is trimmed and gets a leading '#', as renaming a tag does;
 * an empty name, one of punctuation only, or the name of an existing tag (unless attachExisting: the
 * editor's callback attaches an existing tag to the note) is refused with a toast and the dialog stays
 * open. An accepted name goes to the callback and the dialog closes.
 */
class TagInputView(
    context: Context,
    private val noteViewModel: NoteViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val attachExisting: Boolean = false
) : Dialog(context, StyleIds2.dialogTheme) {

    interface TagInputCallback {
        fun oncategoryInert(tagname: String)
    }

    private lateinit var binding: RecyclerEditBinding
    private var callback: TagInputCallback? = null

    fun setCallback(callback: TagInputCallback): TagInputView {
        this.callback = callback
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RecyclerEditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setCanceledOnTouchOutside(false)
        binding.footerText.setOnClickListener { dismiss() }
        binding.hintText.setOnClickListener { save() }
    }

    private fun save() {
        val input = binding.editText.text.toString().trim()
        if (input.isEmpty() || input.matches("^[#@!\$%^&*()_+=\\-\\[\\]{};':\",./<>?]*$".toRegex())) {
            Toast.makeText(context, context.getString(R.string.enter_valid_name), Toast.LENGTH_SHORT).show()
            return
        }
        val name = if (input.startsWith("#")) input else "#$input"
        noteViewModel.hasTag(name).observe(lifecycleOwner) { exists ->
            if (exists && !attachExisting) {
                Toast.makeText(context, context.getString(R.string.already_exist_this_name), Toast.LENGTH_SHORT).show()
            } else {
                callback?.oncategoryInert(name)
                dismiss()
            }
        }
    }
}
