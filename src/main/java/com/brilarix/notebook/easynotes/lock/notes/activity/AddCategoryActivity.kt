/*
 * A screen for managing categories: it shows the archivedCategory LiveData sorted by categorypos
 * and lets rows be renamed, deleted and dragged into a new order. New names come from
 * AddCategoryDialog and go to the view model; the list refreshes through the single LiveData
 * observer set up in onCreate. Both Back and the imageIcon tap run an interstitial through
 * AdsManager and finish only in its callback, and a native ad is requested on every resume.
 * Deleting the category whose id the caller passed as "selectedCategoryId" sets RESULT_OK.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import app.notes.adapter.CategoryManageAdapter
import enums.Ad_Size as AdSize
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsetsController
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatDelegate
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.ListScreenBinding
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdManager as AdCallbacks
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.Dialog.AddCategoryDialog
import com.brilarix.notebook.easynotes.lock.notes.database.NotesDatabase
import repository.NoteViewModelFactory
import app.ui.ItemReorderCallback
import app.notes.CategoryModel
import app.notes.NoteViewModel
import repository2.NoteRepository
import app.resources.AnimIds
import app.resources.StringIds2
import app.resources.XmlIds

class AddCategoryActivity : BaseActivity() {

    lateinit var activityAddCategoryBinding: ListScreenBinding
    private lateinit var notesDatabase: NotesDatabase
    private lateinit var noteViewModel: NoteViewModel
    private lateinit var categoryAdapter: CategoryManageAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityAddCategoryBinding = DataBindingUtil.setContentView(this, XmlIds.activityAddCategory)
        setStatusBarTextColor(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
        // Back is always intercepted while the activity is alive, and the activity closes only
        // when AdsManager calls onCallBack.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                AdsManager.showInterstitialAllWithCallback(this@AddCategoryActivity, true, object : AdCallbacks.OnAdActionListener {
                    override fun onCallBack() {
                        finish()
                        overridePendingTransition(AnimIds.finishEnter, AnimIds.finishExit)

                    }

                })
            }
        })

        activityAddCategoryBinding.imageIcon.setOnClickListener(this::onAdClick)
        // Initialize ViewModel
        initViewModel()
        // The order matters: the view model has to exist before the adapter is built, and the
        // adapter has to exist before the observer starts pushing lists into it.
        setupRecyclerView()

        observeCategories()
        setupAddButton()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the ad in frameLayout is requested again each time the screen
        // comes back, using the Native_All setting from loadAdsResponse.
        AdsManager.showNativeAd(this, activityAddCategoryBinding.frameLayout, AdSize.SMALL_NATIVE_BANNER, AdsManager.loadAdsResponse().Native_All, AddCategoryActivity::class.java.simpleName)
    }

    /**
     * Only an explicit MODE_NIGHT_YES counts as dark here. In dark mode the light-status-bar flag
     * is cleared (0 under its mask), giving light icons; any other mode, including follow-system,
     * sets it and gives dark icons.
     */
    private fun setStatusBarTextColor(isDarkMode: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.setSystemBarsAppearance(
                if (isDarkMode) 0 else WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility =
                if (isDarkMode) 0 else View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    private fun onAdClick(v: View) {
        AdsManager.showInterstitialAllWithCallback(this@AddCategoryActivity, true, object : AdCallbacks.OnAdActionListener {
            override fun onCallBack() {
                finish()
                overridePendingTransition(AnimIds.finishEnter, AnimIds.finishExit)

            }

        })
    }

    private fun initViewModel() {
        notesDatabase = NotesDatabase.getDatabase(this)
        val repository = NoteRepository(notesDatabase.notesDao())
        val factory = NoteViewModelFactory(repository)
        noteViewModel = ViewModelProvider(this, factory).get(NoteViewModel::class.java)
    }

    private fun setupRecyclerView() {

        val listener = object : CategoryManageAdapter.CategoryActionListener {
            override fun onCategoryRenamed(category: CategoryModel, newName: String) {
                // An empty name is dropped without any message. Otherwise the callback's flag
                // picks the toast: false shows renameSuccess and true shows renameFailure.
                if (newName.isNotEmpty()) {
                    noteViewModel.renameCategory(category, newName) { exists: Boolean ->
                        if (!exists) {
                            Toast.makeText(
                                this@AddCategoryActivity,
                                getResources().getString(StringIds2.renameSuccess),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@AddCategoryActivity,
                                getResources().getString(StringIds2.renameFailure),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            }


            override fun onCategoryDeleted(category: CategoryModel) {


                noteViewModel.deleteCategory(category)


                // The extra defaults to 1L, so when the caller passed no id, deleting the category
                // with id 1 still sets RESULT_OK. Deleting any other category leaves the result
                // unset.
                if (category.id == intent.getLongExtra("selectedCategoryId", 1L)) {
                    setResult(RESULT_OK)
                }

            }

        }

        categoryAdapter = CategoryManageAdapter(noteViewModel.archivedCategory, this, listener, noteViewModel)
        activityAddCategoryBinding.recyclerList.adapter = categoryAdapter
        activityAddCategoryBinding.recyclerList.layoutManager = LinearLayoutManager(this)

        // ItemReorderCallback wraps the same adapter, so drag gestures on recyclerList reorder
        // that adapter's items.
        val callback: ItemTouchHelper.Callback = ItemReorderCallback(categoryAdapter)
        ItemTouchHelper(callback).attachToRecyclerView(activityAddCategoryBinding.recyclerList)


    }

    private fun observeCategories() {
        // The observer is tied to this activity's lifecycle, and each emission is sorted before
        // display; for example, categorypos values 2, 0, 1 are shown as 0, 1, 2. sortedBy is
        // stable, so rows with equal positions keep their LiveData order.
        noteViewModel.archivedCategory.observe(this) { categories: List<CategoryModel> ->
            val sorted = categories.sortedBy { category -> category.categorypos }
            categoryAdapter.updateCategories(sorted)
        }
    }

    private fun setupAddButton() {
        activityAddCategoryBinding.iconView.setOnClickListener(this::onAddCategoryClick)

    }

    private fun onAddCategoryClick(v: View) {
        val dialog = AddCategoryDialog(this)
        dialog.setCategoryAddedListener(object : AddCategoryDialog.CategoryAddedListener {
            // No extra observe call is needed here, unlike in SelectCategoryDialog, because the
            // observer from onCreate is already active.
            override fun oncategoryInert(categoryname: String) {
                val categorymodel = CategoryModel(name = categoryname)
                noteViewModel.removeCategoryLink(categorymodel)
            }

        })
        dialog.show()
    }
}
