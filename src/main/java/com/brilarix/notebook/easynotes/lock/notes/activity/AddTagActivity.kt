/*
 * Shows the stored tags in a list where the user can add a tag through an input view, delete one
 * through the adapter's click callback, or drag to reorder. onCreate sets up the binding, status
 * bar icons and exit handlers, then builds the view model, which must exist before anything
 * observes it. Two observers react to each noteTitles emission. The first switches between the
 * empty layout and the list with a native ad, and re-subscribes to per-tag note counts. The second
 * sorts the list by tagpos for the adapter.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import enums.Ad_Size as AdSize2
import app.tag.TagInputView
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsetsController
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatDelegate
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import app.notes.NoteViewModel
import app.notes.TagModel
import app.notes.adapter.CategoryAdapter
import app.resources.AnimIds
import app.resources.XmlIds
import app.ui.ChecklistReorderCallback
import app.ui.binding.ListBaseBinding
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdManager
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.database.NotesDatabase
import repository.NoteViewModelFactory
import repository2.NoteRepository

class AddTagActivity : BaseActivity() {
    lateinit var activityAddTagBinding: ListBaseBinding
    private lateinit var noteViewModel: NoteViewModel
    private lateinit var notesDatabase: NotesDatabase
    private lateinit var categoryAdapter: CategoryAdapter
    private var tags: List<TagModel> = listOf()
    /**
     * Holds the count LiveData from the latest tag emission so the next emission can detach its
     * observer; without this, every emission would add another count observer.
     */
    private var tagCountLiveData: LiveData<*>? = null

    private fun initViewModel() {
        notesDatabase = NotesDatabase.getDatabase(this)
        val notesDao = notesDatabase.notesDao()
        val repository = NoteRepository(notesDao)
        val factory = NoteViewModelFactory(repository)
        // The activity is the store owner, so the same NoteViewModel is returned after a
        // configuration change; this must run before onCreate touches noteTitles or the lateinit
        // access throws.
        noteViewModel = ViewModelProvider(this, factory).get(NoteViewModel::class.java)
    }


    private fun setupListeners() {
        // The enabled callback takes over the back press, and the activity finishes with the back
        // animation only once the interstitial flow reports through onCallBack.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                AdsManager.showInterstitialAllWithCallback(
                    this@AddTagActivity, true,object :AdManager.OnAdActionListener{
                        override fun onCallBack() {
                            finish()
                            overridePendingTransition(AnimIds.backEnter, AnimIds.backExit)
                        }
                    }
                )
            }
        })
        // The close icon uses the same interstitial-then-finish flow as the back press.
        activityAddTagBinding.iconEnd.setOnClickListener {
            AdsManager.showInterstitialAllWithCallback(
                this, true,object :AdManager.OnAdActionListener{
                    override fun onCallBack() {
                        finish()
                        overridePendingTransition(AnimIds.backEnter, AnimIds.backExit)
                    }
                }
            )


        }
    }

    private fun setupAddTagButton() {
        activityAddTagBinding.iconCenter.setOnClickListener {
            // The new tag is only inserted here; it reaches the list later through the noteTitles
            // observers.
            TagInputView(this, noteViewModel,this).setCallback(object :
                TagInputView.TagInputCallback {
                override fun oncategoryInert(tagname: String) {

                    val tagmodel = TagModel(name = tagname)

                    noteViewModel.insertTag(tagmodel)

                }
            }).show()
        }
    }

    private fun setupRecyclerView() {
        val noteTitles = noteViewModel.noteTitles
        categoryAdapter =
            CategoryAdapter(noteTitles, this, object : CategoryAdapter.CategoryClickListener {
                override fun onCategorySelected(tagModel: TagModel) {
                    // Selecting a category in the adapter deletes that tag, and the list updates
                    // through noteTitles.
                    noteViewModel.removeTag(tagModel)

                }
            }, noteViewModel)

        activityAddTagBinding.recyclerView.adapter = categoryAdapter
        activityAddTagBinding.recyclerView.layoutManager = LinearLayoutManager(this)

        //for drag and drop
        val callback: ItemTouchHelper.Callback = ChecklistReorderCallback(adapter = categoryAdapter)
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(activityAddTagBinding.recyclerView)

    }





    private fun setStatusBarTextColor(isDarkMode: Boolean) {
        val window = this@AddTagActivity.window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+ (API 30+)
            val insetsController = window.insetsController
            // The mask limits the change to the light-status-bar flag: light mode sets it for dark
            // icons, and dark mode passes 0 to clear it.
            insetsController?.setSystemBarsAppearance(
                if (!isDarkMode) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS else 0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            // Below Android 11
            @Suppress("DEPRECATION")
            if (!isDarkMode) {
                // Assigning here replaces the whole visibility flag set rather than adding one
                // flag.
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                window.decorView.systemUiVisibility = 0
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityAddTagBinding = DataBindingUtil.setContentView(this, XmlIds.activityAddTag)

        val currentMode = AppCompatDelegate.getDefaultNightMode()
        // Only MODE_NIGHT_YES counts as dark, so MODE_NIGHT_FOLLOW_SYSTEM gives isDark false even
        // when the system theme is dark.
        val isDark = currentMode == AppCompatDelegate.MODE_NIGHT_YES
        setStatusBarTextColor(isDark)

        setupListeners()
        initViewModel()

        noteViewModel.noteTitles.observe(this) { tags ->

            this.tags = tags
            // Drops the previous count observer before a new count query is made for this list.
            tagCountLiveData?.removeObservers(this)
            tagCountLiveData = null
            if (tags.isEmpty()) {
                activityAddTagBinding.recyclerView.visibility = View.GONE
                activityAddTagBinding.layoutTop.visibility = View.VISIBLE
                activityAddTagBinding.frameContainer.visibility = View.GONE

            } else {
                activityAddTagBinding.recyclerView.visibility = View.VISIBLE
                activityAddTagBinding.layoutTop.visibility = View.GONE
                activityAddTagBinding.frameContainer.visibility = View.VISIBLE


                AdsManager.showNativeAd(
                    this, activityAddTagBinding.frameContainer, AdSize2.SMALL_NATIVE_BANNER,
                    AdsManager.loadAdsResponse().Native_All,
                    javaClass.simpleName
                )

                categoryAdapter.refreshCategories( tags)
                // Fill in the note count of each tag
                val countLiveData = noteViewModel.countNotesPerTag(tags)
                tagCountLiveData = countLiveData
                countLiveData.observe(this) { countMap ->
                    tags.forEach { tag ->
                        tag.noteCount = countMap[tag.name] ?: 0
                    }

                    categoryAdapter.notifyDataSetChanged() // refresh with counts
                }




            }
        }
        // A lifecycle-bound LiveData delivers only once the activity is started, so the adapter
        // created here exists before the first observer's callback uses it.
        setupRecyclerView()

        // Runs on the same emissions as the first observer and hands the adapter the list sorted
        // by ascending tagpos.
        noteViewModel.noteTitles.observe(this) { list ->

            val sortedList = list.sortedBy { it.tagpos }
            categoryAdapter.updateCategories(sortedList)
        }

        setupAddTagButton()


    }

    override fun onResume() {
        super.onResume()
        // Uses the last received tag list so the ad is shown again on resume only when the list
        // layout is visible.
        if (tags.isNotEmpty()) {
            activityAddTagBinding.frameContainer.visibility = View.VISIBLE
            AdsManager.showNativeAd(
                this, activityAddTagBinding.frameContainer, AdSize2.SMALL_NATIVE_BANNER,
                AdsManager.loadAdsResponse().Native_All,
                AddTagActivity::class.java.simpleName)
        }
    }
}
