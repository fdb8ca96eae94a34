/*
 * Shows a dialog where the user types a category name or picks one of seven default categories
 * shown as chips, then hands the trimmed name to a CategoryAddedListener. onCreate loads from
 * shared preferences the defaults already used, builds chips for the rest, wires the text and
 * button listeners and forces the keyboard up. Saving a chip's name unchanged adds that default to
 * the removed set and persists it, so its chip is gone the next time the dialog opens. dismiss
 * hides the keyboard before closing.
 */
package com.brilarix.notebook.easynotes.lock.notes.Dialog

import app.ui.binding.TagEditBinding
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import app.resources.MenuIds
import app.resources.StyleIds2
import app.resources.StringIds2
import app.resources.XmlIds

class AddCategoryDialog(context: Context) : Dialog(context, StyleIds2.dialogTheme) {
    private lateinit var binding: TagEditBinding
    private var listener: CategoryAddedListener? = null
    /**
     * Chips are built only from these names, minus any found in removedCategories.
     */
    private val defaultCategories = listOf("Home", "Shopping", "Study", "Diary", "Travel", "Plans", "Memories")
    private val prefs = context.getSharedPreferences("NoteCategoryPrefs", Context.MODE_PRIVATE)
    /**
     * Mirrors the noteremovedCategories preference key; it is filled on load and written back
     * after each recorded removal.
     */
    private val removedCategories = mutableSetOf<String>()
    /**
     * Set by a chip tap and not cleared by typing; the chip's category is marked removed on save
     * only if the saved text still matches it.
     */
    private var selectedCategory: String? = null

    interface CategoryAddedListener {
        fun oncategoryInert(category: String)
    }

    /**
     * Returns the dialog itself so the call can be chained before show().
     */
    fun setCategoryAddedListener(listener: CategoryAddedListener): AddCategoryDialog {
        this.listener = listener
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TagEditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setCanceledOnTouchOutside(false)
        // Must run before showCategoryViews so the chip filter sees removals saved earlier.
        loadRemovedCategories()
        showCategoryViews()
        // Back is handled only on key-up and consumed there; key-down returns false and goes to
        // default handling.
        setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
                dismiss()
                true
            } else false
        }

        setupListeners()
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        binding.editText.requestFocus()
        // Each time the window regains focus the keyboard is requested again, so it comes back
        // after the dialog has been covered and shown again.
        window?.decorView?.viewTreeObserver?.addOnWindowFocusChangeListener(
            ViewTreeObserver.OnWindowFocusChangeListener { hasFocus ->
                if (hasFocus) {
                    requestInputFocus()
                }
            })
    }

    private fun setupListeners() {
        binding.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                updateSaveButton()
            }
            override fun afterTextChanged(s: Editable) {}
        })

        binding.footerText.setOnClickListener {
            dismiss()
        }

        binding.hintText.setOnClickListener {
            // The text is trimmed here but not in updateSaveButton. Whitespace-only input such as
            // "   " therefore enables the button, then lands in the else branch and shows the
            // toast.
            val input = binding.editText.text.toString().trim()
            if (input.isNotEmpty()) {
                listener?.oncategoryInert(input)
                // Mark the chosen default category as removed
                selectedCategory?.takeIf { it == input }?.let {
                    removedCategories.add(it)
                    saveRemovedCategories()
                }
                selectedCategory = null
                dismiss()
            } else {
                Toast.makeText(context, context.getString(StringIds2.emptyCategoryMessage), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun loadRemovedCategories() {
        val saved = prefs.getStringSet("noteremovedCategories", setOf<String>())
        removedCategories.addAll(saved.orEmpty())
    }

    private fun saveRemovedCategories() {
        val editor = prefs.edit()
        editor.putStringSet("noteremovedCategories", removedCategories)
        editor.apply()
    }

    private fun showCategoryViews() {
        binding.flexTags.visibility = View.VISIBLE
        binding.subtitleText.visibility = View.VISIBLE
        populateCategoryChips()
        updateSaveButton()
    }

    private fun requestInputFocus() {
        // Posted so showSoftInput runs after the focus change now being dispatched has finished.
        binding.editText.post {
            // Show keyboard
            val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(binding.editText, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    private fun updateSaveButton() {
        // Checks the raw, untrimmed text, so a single space already enables saving.
        if (TextUtils.isEmpty(binding.editText.getText())) {
            binding.hintText.setTextColor(Color.parseColor("#7C7C7C"))
            binding.hintText.isEnabled = false
        } else {
            val typedValue = TypedValue()
            // The enabled color comes from this theme attribute; typedValue.data holds a color
            // only when the attribute resolves to a color value.
            context.theme.resolveAttribute(MenuIds.activeTextColor, typedValue, true)
            val color = typedValue.data
            binding.hintText.isEnabled
            binding.hintText.setTextColor(color)
            binding.hintText.isEnabled = true
        }
    }
    private fun populateCategoryChips() {
        val container = binding.flexTags
        val defaultChipColor = Color.parseColor("#AFAEAE")
        val inflater = layoutInflater
        // Clearing first lets the chips be rebuilt without duplicates.
        container.removeAllViews()
        // Example: with Home and Study removed, five chips appear, Shopping through Memories.
        val visibleCategories = defaultCategories.filterNot { removedCategories.contains(it) }
        visibleCategories.forEach { category ->
            val chip = inflater.inflate(XmlIds.categoryChip, container, false) as TextView
            chip.text = category
            chip.setTextColor(defaultChipColor)
            // Set click listener
            chip.setOnClickListener {
                // Clear selection from all chips
                for (i in 0 until container.childCount) {
                    // Single selection: every chip is reset to the default color before the tapped
                    // one is highlighted.
                    val child = container.getChildAt(i) as TextView
                    child.isSelected = false
                    child.setTextColor(defaultChipColor)
                }

                // Select current chip
                chip.isSelected = true
                chip.setTextColor(Color.WHITE)

                // Set text to edit box
                binding.editText.setText(category)
                binding.editText.requestFocus()
                binding.editText.setSelection(binding.editText.text.length)
                binding.editText.isCursorVisible = true
                selectedCategory = category

                // Only hide views if all categories have been removed (added to save)
                if (removedCategories.size == defaultCategories.size) {
                    // Reached only when the removed set already holds seven entries; a tap adds
                    // nothing to it, and counts are compared, not names.
                    binding.flexTags.visibility = View.GONE
                    binding.subtitleText.visibility = View.GONE
                }
            }
            container.addView(chip)
        }
        // With every default removed there are no chips, so the chip area and its subtitle are
        // hidden from the start.
        if (visibleCategories.isEmpty()) {
            binding.flexTags.visibility = View.GONE
            binding.subtitleText.visibility = View.GONE
        }
    }

    override fun dismiss() {
        // Hide keyboard
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // This reads binding, so dismiss must not run before onCreate inflates it, or the lateinit
        // access throws.
        inputMethodManager.hideSoftInputFromWindow(binding.editText.getWindowToken(), 0)
        super.dismiss()
    }
}
