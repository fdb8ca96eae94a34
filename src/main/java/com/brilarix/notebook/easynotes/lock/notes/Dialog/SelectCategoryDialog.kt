/*
 * A modal picker that lists categories from the view model's archivedCategory LiveData and reports
 * the chosen id to a CategoryPickListener when the subtitle text is tapped. The current pick lives
 * in selectedCategoryId and is saved to the "CategoryPrefs" preferences on every row tap, so a
 * later opening starts from the last pick. Tapping the title opens AddCategoryDialog; once a name
 * is entered the dialog starts observing the LiveData, and from then on onStart registers that
 * observer again and onStop removes it. Back and the footer text close the dialog without
 * reporting anything.
 */
package com.brilarix.notebook.easynotes.lock.notes.Dialog

import app.notes.adapter.CategoryAdapter4
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.RecyclerScreenBinding
import app.notes.CategoryModel
import app.notes.NoteViewModel
import app.resources.StyleIds2

class SelectCategoryDialog(
    context: Context,
    private val noteViewModel: NoteViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val initialCategoryId: Long
) : Dialog(context, StyleIds2.dialogTheme) {

    private lateinit var binding: RecyclerScreenBinding
    private lateinit var listCategoryAdapter: CategoryAdapter4
    /**
     * Read in onCreate and written on each adapter tap under the same "selectedCategoryId" key;
     * when the key is missing the read yields 1.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences("CategoryPrefs", Context.MODE_PRIVATE)


    private var selectedCategoryId: Long = 1
    private var pickListener: CategoryPickListener? = null
    /**
     * Stays false until a category has been added, so onStart registers nothing on a first
     * showing; it is never reset, so every later start registers the observer again.
     */
    private var observingCategories = false
    /**
     * Uses listCategoryAdapter, so it may only be registered after onCreate has built the adapter.
     */
    private val categoriesObserver = Observer<List<CategoryModel>> { categories ->
        listCategoryAdapter.updateCategories(categories)
    }

    /**
     * Returns the dialog itself so the listener can be chained between the constructor call and
     * show().
     */
    fun setPickListener(listener: CategoryPickListener) : SelectCategoryDialog{
        pickListener = listener
        return this
    }

    interface CategoryPickListener {
        fun oncategoryInert(categoryId : Long)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RecyclerScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setCanceledOnTouchOutside(false)
        selectedCategoryId = initialCategoryId
        // Only the key-up of Back is consumed, and the key-down returns false, so one press
        // dismisses exactly once.
        setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(arg0: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
                    dismiss()
                    return true
                }
                return false
            }
        })

        // The last picked category replaces the initial one
        selectedCategoryId= prefs.getLong("selectedCategoryId", 1)

        setupClickListeners()

        // The adapter receives the LiveData itself plus the id restored from preferences. Each tap
        // updates the field and then persists it with apply(), which writes asynchronously.
        listCategoryAdapter = CategoryAdapter4(noteViewModel.archivedCategory, context, object : CategoryAdapter4.CategoryClickListener {
            override fun onCategorySelected(category: CategoryModel) {
                setSelectedCategoryId(category.id)
                prefs.edit().putLong("selectedCategoryId", getSelectedCategoryId()).apply()
            }
        }, selectedCategoryId)

        binding.recyclerView.adapter = listCategoryAdapter
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
    }

    override fun onStart() {
        super.onStart()
        if (observingCategories) observeCategories()
    }

    override fun onStop() {
        noteViewModel.archivedCategory.removeObserver(categoriesObserver)
        super.onStop()
    }

    private fun setupClickListeners() {
        binding.footerText.setOnClickListener(this::dismissOnCancel)
        binding.subtitleText.setOnClickListener(this::onConfirmInsert)
        binding.titleText.setOnClickListener(this::onAddCategoryClick)
    }


    private fun dismissOnCancel(view: View?) {
        dismiss()
    }

    /**
     * If no row was tapped, the id reported is the value restored from preferences, which is 1
     * when nothing was saved before.
     */
    private fun onConfirmInsert(v: View?) {
        pickListener?.oncategoryInert(selectedCategoryId)
        dismiss()
    }

    /**
     * The new model carries only a name and is handed to removeCategoryLink. Observing then starts
     * so that the list refreshes from the LiveData.
     */
    private fun onAddCategoryClick(v: View?) {
        val dialog = AddCategoryDialog(context)
        dialog.setCategoryAddedListener(object : AddCategoryDialog.CategoryAddedListener {
            override fun oncategoryInert(categoryName: String) {
                val categorymodel = CategoryModel(name = categoryName)
                noteViewModel.removeCategoryLink(categorymodel)
                observeCategories()
            }
        })
        dialog.show()
    }

    private fun observeCategories() {
        // The observer is tied to lifecycleOwner and is removed when this dialog stops.
        // A single observer is registered at a time.
        observingCategories = true
        noteViewModel.archivedCategory.removeObserver(categoriesObserver)
        noteViewModel.archivedCategory.observe(lifecycleOwner, categoriesObserver)
    }


    fun getSelectedCategoryId() : Long{return selectedCategoryId}
    fun setSelectedCategoryId(selectedCategoryId: Long) {
        this.selectedCategoryId = selectedCategoryId
    }

}
