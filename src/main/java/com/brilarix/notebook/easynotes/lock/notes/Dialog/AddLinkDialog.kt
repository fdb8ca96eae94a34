/*
 * Collects a web link in a dialog. The submit control is enabled only while the field holds text.
 * On submit, the raw text is matched against `Patterns.WEB_URL`. A failed match shows a toast and
 * keeps the dialog open. A match is passed to the listener, and then the dialog is dismissed.
 */
package com.brilarix.notebook.easynotes.lock.notes.Dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Patterns
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import app.resources.MenuIds
import app.resources.StringIds2
import app.resources.StyleIds2
import app.ui.binding.EditorDialogBinding

class AddLinkDialog(context: Context) : Dialog(context, StyleIds2.d) {
    private var listener: LinkInsertListener? = null

    interface LinkInsertListener {
        fun onLinkInert(link: String)
    }

    private lateinit var binding: EditorDialogBinding

    /**
     * Returns this so the listener can be set in the same expression as construction.
     */
    fun setListener(listener: LinkInsertListener?): AddLinkDialog {
        this.listener = listener
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EditorDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setCanceledOnTouchOutside(false)

        // Sets the starting state before any typing; the field starts empty, so submit starts
        // disabled.
        refreshSubmitState()

        // Only the Back release is consumed and routed to `dismiss()`; all other key events return
        // false.
        setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
                dismiss()
                true
            } else {
                false
            }
        }

        setupListeners()
    }

    private fun setupListeners() {
        binding.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                onInputTextChanged()
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        // `labelText` acts as cancel and `errorText` as submit.
        binding.labelText.setOnClickListener { onCancelClicked(it) }
        binding.errorText.setOnClickListener { onSubmitClicked(it) }
    }

    private fun refreshSubmitState() {
        updateSubmitState()
    }

    private fun onInputTextChanged() {
        updateSubmitState()
    }

    /**
     * Empty text gets a fixed color and disables submit; otherwise the color comes from the `data`
     * of theme attribute `MenuIds.d` and submit is enabled.
     */
    private fun updateSubmitState() {
        if (TextUtils.isEmpty(binding.editText.text)) {
            val inactiveColor = Color.parseColor("#7C7C7C")
            binding.errorText.setTextColor(inactiveColor)
            binding.errorText.isEnabled = false
        } else {
            val typedValue = TypedValue()
            context.theme.resolveAttribute(MenuIds.d, typedValue, true)
            val activeColor = typedValue.data
            binding.errorText.isEnabled
            binding.errorText.setTextColor(activeColor)
            binding.errorText.isEnabled = true
        }
    }

    private fun onCancelClicked(view: View?) {
        dismiss()
    }

    private fun onSubmitClicked(view: View?) {
        // The text is not trimmed, so "example.com" passes but "example.com " with a trailing
        // space fails validation.
        val userInput = binding.editText.text.toString()
        if (!isValidUrl(userInput)) {
            Toast.makeText(context, context.getString(StringIds2.Y1), Toast.LENGTH_SHORT)
                .show()
            return
        }
        // With no listener set, valid input does nothing and the dialog stays open.
        listener?.let {
            it.onLinkInert(userInput)
            dismiss()
        }
    }

    private fun isValidUrl(url: String): Boolean {
        // `matches()` requires the whole string to be a URL, so a link embedded in other words is
        // rejected.
        return Patterns.WEB_URL.matcher(url).matches()
    }
}
