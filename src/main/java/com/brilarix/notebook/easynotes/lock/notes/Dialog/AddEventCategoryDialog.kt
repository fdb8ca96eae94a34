/*
 * Collects an event category name, either typed or picked from a row of preset chips. The chips
 * are built from the preset list, leaving out presets already confirmed once, which are kept in
 * SharedPreferences under "removedCategories". Tapping a chip fills the text field and records
 * `pendingCategory`. Confirming trims the text and passes it to both listeners. If the text still
 * equals the tapped chip, that preset is saved as used. The confirm control is enabled only while
 * the field is non-empty; the keyboard is shown when the window gains focus and hidden in
 * `dismiss()`.
 */
package com.brilarix.notebook.easynotes.lock.notes.Dialog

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
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import app.resources.MenuIds
import app.resources.StringIds2
import app.resources.StyleIds2
import app.resources.XmlIds
import app.ui.binding.FlexEditBinding
import com.google.android.flexbox.FlexboxLayout

class AddEventCategoryDialog(context: Context) : Dialog(context, StyleIds2.d) {
    private var categoryListener: CategoryInsertListener? = null

    interface CategoryInsertListener {
        fun oncategoryInert(category: String)
    }

    private val categories = listOf(
        "Meeting",
        "Appointments",
        "Deadlines",
        "Decease",
        "Festival",
        "Travel",
        "EMI Payment Dates"
    )
    // Preset categories already used once; they are no longer offered as chips
    private val removedCategories = mutableSetOf<String>()
    /**
     * Holds the wrapper built by `setSelectionListener`; while null, confirming notifies only
     * `categoryListener`.
     */
    private var selectionListener: ((String) -> Unit)? = null
    private lateinit var binding: FlexEditBinding
    /**
     * Private store "CategoryPrefs" keeps the used presets across dialog instances, so a preset
     * hidden once stays hidden the next time the dialog opens.
     */
    private val prefs =
        context.getSharedPreferences("CategoryPrefs", Context.MODE_PRIVATE)
    /**
     * Set only by a chip tap. Editing the text afterwards does not clear it, but the chip's
     * category is marked as used on confirm only if the confirmed text still matches it.
     */
    private var pendingCategory: String? = null

    /**
     * Returns this so the call can be chained onto construction.
     */
    fun setCategoryListener(listener: CategoryInsertListener?): AddEventCategoryDialog {
        categoryListener = listener
        return this
    }

    /**
     * The wrapper runs the caller's lambda first and then closes the dialog, so every selection
     * also dismisses it.
     */
    fun setSelectionListener(listener: (String) -> Unit) {
        // Forward the chosen category, then close the dialog
        selectionListener = { category ->
            listener(category)
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FlexEditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setCanceledOnTouchOutside(false)

        // Must run before `showCategoryPanel`, because `buildChips` filters the presets against
        // this set.
        loadRemovedCategories()
        showCategoryPanel()

        // Consumes only the release of Back so that `dismiss()` (which hides the keyboard) runs;
        // every other key event returns false and is left to default handling.
        setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
                dismiss()
                true
            } else {
                false
            }
        }

        setupListeners()
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        binding.editText.requestFocus()

        // Re-shows the keyboard each time the window regains focus, not just when it first opens.
        window?.decorView?.viewTreeObserver?.addOnWindowFocusChangeListener { hasFocus ->
            showKeyboardOnFocus(hasFocus)
        }
    }

    private fun setupListeners() {
        binding.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                refreshConfirmButton()
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        binding.footerText.setOnClickListener { onCancelClicked(it) }
        binding.hintText.setOnClickListener { onConfirmClicked(it) }
    }

    private fun refreshConfirmButton() {
        updateConfirmButton()
    }
    private fun showKeyboardOnFocus(hasFocus: Boolean) {
        if (hasFocus) requestInputFocus()
    }
    private fun requestInputFocus() {
        // Posted so `showSoftInput` runs after the current focus change has been processed rather
        // than during it.
        binding.editText.post { showSoftKeyboard() }
    }
    private fun showSoftKeyboard() {
        val imm =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(binding.editText, InputMethodManager.SHOW_IMPLICIT)
    }
    /**
     * Runs at creation and on every text change; the active color is the `data` of the theme
     * attribute `MenuIds.d`, read as a color int.
     */
    private fun updateConfirmButton() {
        if (TextUtils.isEmpty(binding.editText.text)) {
            val inactiveColor = Color.parseColor("#7C7C7C")
            binding.hintText.setTextColor(inactiveColor)
            binding.hintText.isEnabled = false
        } else {
            val typedValue = TypedValue()
            context.theme.resolveAttribute(MenuIds.d, typedValue, true)
            val activeColor = typedValue.data
            binding.hintText.isEnabled
            binding.hintText.setTextColor(activeColor)
            binding.hintText.isEnabled = true
        }
    }
    private fun showCategoryPanel() {
        binding.flexTags.visibility = View.VISIBLE
        binding.subtitleText.visibility = View.VISIBLE
        buildChips()
        updateConfirmButton()
    }
    private fun buildChips() {
        val flexLayout = binding.flexTags
        val inactiveColor = Color.parseColor("#7C7C7C")
        // Clearing first keeps a repeated call from adding duplicate chips.
        flexLayout.removeAllViews()
        val visibleCategories = categories.filter { it !in removedCategories }
        for (category in visibleCategories) {
            // Inflated with the flex layout as parent but not attached, so the chip gets
            // FlexboxLayout layout params before `addView`.
            val chip = layoutInflater.inflate(XmlIds.r0, flexLayout, false) as TextView
            chip.text = category
            chip.setTextColor(inactiveColor)

            chip.setOnClickListener {
                onChipSelected(
                    flexLayout,
                    inactiveColor,
                    chip,
                    category,
                    it
                )
            }
            flexLayout.addView(chip)
        }

        // When every preset has been used, the chip area and its subtitle are hidden entirely.
        if (visibleCategories.isEmpty()) {
            binding.flexTags.visibility = View.GONE
            binding.subtitleText.visibility = View.GONE
        }
    }
    private fun onChipSelected(
        flexLayout: FlexboxLayout,
        inactiveColor: Int,
        chip: TextView,
        category: String,
        v: View?
    ) {
        // Single selection: every chip is reset before the tapped one is highlighted. The cast
        // assumes the layout holds only the TextView chips from `buildChips`.
        for (i in 0 until flexLayout.childCount) {
            val child = flexLayout.getChildAt(i) as TextView
            child.isSelected = false
            child.setTextColor(inactiveColor)
        }
        chip.isSelected = true
        chip.setTextColor(Color.WHITE)
        // `setText` fires the TextWatcher, so the confirm control becomes enabled.
        binding.editText.setText(category)
        pendingCategory = category
        if (removedCategories.size == categories.size) {
            binding.flexTags.visibility = View.GONE
            binding.subtitleText.visibility = View.GONE
        }
    }
    private fun onCancelClicked(view: View?) {
        dismiss()
    }
    /**
     * Example: tap "Travel" and confirm unchanged, and "Travel" is sent to both listeners and
     * saved as used. Edit the text to "Travel plans" and it is still sent, but no preset is
     * marked. Whitespace-only input trims to empty, shows a toast and leaves the dialog open.
     */
    private fun onConfirmClicked(view: View?) {
        val inputText = binding.editText.text.toString().trim()
        if (inputText.isNotEmpty()) {
            categoryListener?.oncategoryInert(inputText)
            selectionListener?.invoke(inputText)
            pendingCategory?.takeIf { it == inputText }?.let {
                removedCategories.add(it)
                saveRemovedCategories()
            }
            pendingCategory = null
            dismiss()
        } else {
            Toast.makeText(context, context.getString(StringIds2.g0), Toast.LENGTH_SHORT)
                .show()
        }
    }
    /**
     * `getStringSet` can return null, hence the fallback; the values are copied into the mutable
     * set because a set returned by SharedPreferences must not be modified.
     */
    private fun loadRemovedCategories() {
        val savedSet = prefs.getStringSet("removedCategories", emptySet()) ?: emptySet()
        removedCategories.addAll(savedSet)
    }
    private fun saveRemovedCategories() {
        // `apply()` writes asynchronously; the in-memory set is already updated when this returns.
        val editor = prefs.edit()
        editor.putStringSet("removedCategories", removedCategories)
        editor.apply()
    }
    /**
     * Needs `binding` to be initialized, so calling `dismiss()` before `onCreate` would throw.
     */
    override fun dismiss() {
        val imm =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.editText.windowToken, 0)
        super.dismiss()
    }
}
