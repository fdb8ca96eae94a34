/*
 * Displays the stored event categories in a reorderable list and lets the user add categories
 * through a dialog, rename them and delete them. onCreate binds the layout, sets up the status bar
 * and back handling, builds the view model, creates the adapter, then observes the category list
 * so every change reaches the adapter sorted by position. The order of setup matters: the binding
 * must exist before the back handler touches the nav icon, and eventViewModel must exist before
 * the adapter and the observer use it. Both system back and the nav icon show an interstitial ad
 * first and only finish the activity from its callback.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsetsController
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatDelegate
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import app.notes.EventCategoryModel
import app.notes.EventViewModel
import app.notes.adapter.CategoryAdapter2
import app.ui.binding.BaseListItemBinding
import com.brilarix.notebook.easynotes.lock.notes.Dialog.AddEventCategoryDialog
import com.brilarix.notebook.easynotes.lock.notes.database.EventDatabase
import repository.EventRepository as EventViewModelFactory
import repository2.DatabaseRepository
import kotlinx.coroutines.launch

class AddEventCategoryActivity : BaseActivity() {
    lateinit var activityEventCategoryBinding: BaseListItemBinding
    private lateinit var eventDatabase: EventDatabase
    private lateinit var eventViewModel: EventViewModel
    private lateinit var eventCategoryAdapter: CategoryAdapter2


    private fun initViewModel() {
        eventDatabase = EventDatabase.getDatabase(this)
        val dao = eventDatabase.categoryDao
        val repository = DatabaseRepository(dao)
        // EventViewModelFactory is an import alias for repository.EventRepository, and here that
        // object serves as the ViewModelProvider factory wrapping the database repository.
        val factory = EventViewModelFactory(repository)
        // Scoping the provider to this activity makes a recreated activity (for example after
        // rotation) receive the same view model instance.
        eventViewModel = ViewModelProvider(this, factory).get(EventViewModel::class.java)

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activityEventCategoryBinding = DataBindingUtil.setContentView(
            this , app.resources.R.layout.base_list_item
        )

        // Only the forced MODE_NIGHT_YES setting passes true; follow-system or unspecified night
        // modes pass false.
        setStatusBarTextColor(
            AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
        )


        setupBackPressHandler()
        initViewModel()
        setupRecyclerView()
        // Each emission replaces the adapter's list, so the first database load and later inserts,
        // renames or deletes all arrive through this observer.
        eventViewModel.getCategoryEvents().observe(this , Observer {
            submitCategories(it)
        })
        setupAddButton()
    }

    private fun setupBackPressHandler(){
        // The callback is created enabled, so it intercepts every back press and the activity
        // closes only once the ad callback fires.
        this.onBackPressedDispatcher.addCallback(this , object : OnBackPressedCallback(true){
            override fun handleOnBackPressed() {
                com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager.showInterstitialAllWithCallback(this@AddEventCategoryActivity, true, object :
                    com.brilarix.notebook.easynotes.lock.notes.Ads.AdManager.OnAdActionListener {
                    override fun onCallBack() {
                        this@AddEventCategoryActivity.finish()
                        this@AddEventCategoryActivity.overridePendingTransition(app.resources.R.anim.hold, app.resources.R.anim.right_to_left)

                    }

                })
            }
        })

        activityEventCategoryBinding.navIcon.setOnClickListener {
            com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager.showInterstitialAllWithCallback(this@AddEventCategoryActivity, true, object :
                com.brilarix.notebook.easynotes.lock.notes.Ads.AdManager.OnAdActionListener {
                override fun onCallBack() {
                    this@AddEventCategoryActivity.finish()
                    this@AddEventCategoryActivity.overridePendingTransition(app.resources.R.anim.hold, app.resources.R.anim.right_to_left)

                }

            })
        }
    }

    private fun setupAddButton(){
        activityEventCategoryBinding.imageIcon .setOnClickListener  {
            AddEventCategoryDialog(this).setCategoryListener(object :
                AddEventCategoryDialog.CategoryInsertListener {
                override fun oncategoryInert(categoryname: String) {
                   // The insert runs in lifecycleScope, so it is tied to this activity's
                   // lifecycle; the new model is built from the name alone, leaving its other
                   // fields at their defaults.
                   lifecycleScope.launch {
                       val category = EventCategoryModel(name = categoryname)
                       eventViewModel.insertCategory(category)
                   }
                }
            }).show()
        }
    }


    private fun submitCategories(
        list: List<EventCategoryModel>
    ) {
        // sortedWith returns a new list ordered by categoryPos ascending; for example, positions
        // 2, 0, 1 reach the adapter as 0, 1, 2, and ties keep their incoming order because the
        // sort is stable.
        eventCategoryAdapter.updateCategories(list.sortedWith { a, b ->
            compareValues(
                a.categoryPos,
                b.categoryPos
            )
        } )
    }

    private fun setupRecyclerView(){
        // The adapter receives the observable source itself, while the concrete items come later
        // through submitCategories.
        val categories = eventViewModel.getCategoryEvents()

        eventCategoryAdapter = CategoryAdapter2(categories, this, object : CategoryAdapter2.CategoryClickListener{
            override fun onRenameCategory(
                category: EventCategoryModel,
                newName: String
            ) {
                // An empty name is dropped without feedback; a name made only of spaces is not
                // empty and passes this check.
                if (newName.isNotEmpty()) {
                    eventViewModel.renameCategory(category, newName ) {
                        // The view model reports the outcome: true shows the success message,
                        // false shows the category_empty string.
                        if (it) {
                            Toast.makeText(this@AddEventCategoryActivity , resources.getString(
                                app.resources.R.string.category_renamed_successfully), Toast.LENGTH_SHORT).show()

                        } else {
                            Toast.makeText(this@AddEventCategoryActivity , resources.getString(
                                app.resources.R.string.category_empty), Toast.LENGTH_SHORT).show()

                        }
                    }
                }
            }

            override fun onDeleteCategory(category: EventCategoryModel) {
                // The category and its events are removed by two separate calls.
                eventViewModel.deleteCategory(category)
                eventViewModel.deleteCategoryEvents(category)
                // When the caller supplied no selectedCategoryId, the default 1L is compared, so
                // deleting the category with id 1 still sets RESULT_OK.
                if (category.id == intent.getLongExtra("selectedCategoryId", 1L)) {
                    setResult(RESULT_OK)
                }
            }


        } , eventViewModel=eventViewModel
        )

        activityEventCategoryBinding.listView.adapter = eventCategoryAdapter
        activityEventCategoryBinding.listView.layoutManager = LinearLayoutManager(this)

        // NoteReorderCallback works on the same adapter, so drag gestures reorder the items it
        // shows.
        val callback = app.ui.NoteReorderCallback(adapter = eventCategoryAdapter)
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(activityEventCategoryBinding.listView)
    }

    /**
     * With darkText false the light-status-bar appearance, which draws dark icons, is applied;
     * with true it is cleared.
     */
    private fun setStatusBarTextColor(darkText: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The mask argument limits the change to the light-status-bar bit, leaving other
            // appearance flags untouched.
            window.insetsController?.setSystemBarsAppearance(
                if (!darkText) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS else 0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            if (!darkText)
                // Below API 30 the whole systemUiVisibility value is overwritten, so any other
                // flags set earlier on the decor view are replaced.
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            else window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
    }

}
