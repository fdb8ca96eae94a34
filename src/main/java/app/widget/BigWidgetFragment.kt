/*
 * Lets the user choose a widget style from a grid of presets in one category, then either pins a
 * new home-screen widget or restyles an existing one. onViewCreated reads the fragment arguments,
 * builds the note view model and calls setupCategoryList, which fills widgetList and sends each
 * grid tap to setupWidget. setupWidget picks one of three paths from the arguments: a note-backed
 * widget when NOTEID is given, an in-place background update when APPWIDGETBG is true, otherwise a
 * plain preset widget. Each path saves a NoteWidgetInfo list through MySharedPreferences plus
 * background keys in the "Notes_widget_pref" file, and each indexes widgetList by the tapped
 * position.
 */
package app.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RemoteViews
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.notes.NoteViewModel
import app.notes.NotesModel
import app.resources.ColorIds
import app.resources.DimenIds
import app.resources.DrawableIds
import app.resources.LayoutIds
import app.resources.ResourceIds
import app.ui.binding.RecyclerPanelBinding
import com.brilarix.notebook.easynotes.lock.notes.activity.HomeActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.database.NotesDatabase
import com.brilarix.notebook.easynotes.lock.notes.preference.MySharedPreferences
import com.brilarix.notebook.easynotes.lock.notes.widget.CalenderL1
import repository.NoteViewModelFactory
import repository2.NoteRepository

/**
 * Expects its arguments bundle to carry CATEGORY_NAME, and optionally APPWIDGETID, APPWIDGETBG and
 * NOTEID, which together decide the list shown and the save path taken.
 */
class BigWidgetFragment : Fragment() {

    /**
     * Set in onCreateView and read only through getBinding.
     */
    private var binding: RecyclerPanelBinding? = null
    /**
     * Id of the widget whose entry is written or updated; stays 0 until onViewCreated reads the
     * arguments.
     */
    private var widgetId = 0
    private lateinit var appWidgetManager: AppWidgetManager
    /**
     * When true, a tap restyles the existing entry for widgetId instead of requesting a new pinned
     * widget.
     */
    private var useBackground = false
    /**
     * Throws if called before onCreateView has assigned binding.
     */
    private fun getBinding(): RecyclerPanelBinding {
        return (this.binding)!!
    }
    private lateinit var noteViewModel: NoteViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = RecyclerPanelBinding.inflate(inflater, container, false)
        return getBinding().getRoot()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing key gives INVALID_APPWIDGET_ID, while a missing arguments bundle gives 0, so
        // the two cases store different ids.
        widgetId = arguments?.getInt("APPWIDGETID", AppWidgetManager.INVALID_APPWIDGET_ID) ?: 0
        // Arguments are required here: with no arguments bundle the non-null assertion throws
        // before the view model or list are set up.
        useBackground = arguments?.getBoolean("APPWIDGETBG", false)!!
        appWidgetManager = AppWidgetManager.getInstance(requireContext())

        // The view model is scoped to this fragment and backed by the notes DAO; it is used only
        // in setupWidget to load the note for NOTEID.
        noteViewModel = ViewModelProvider(
            this,
            NoteViewModelFactory(
                NoteRepository(
                    NotesDatabase.getDatabase(requireContext().applicationContext).notesDao()
                )
            )
        ).get(NoteViewModel::class.java)

        // Back finishes the whole hosting activity rather than popping this fragment, and the
        // callback is removed with the view lifecycle.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                requireActivity().finish()
            }
        })

        // Must run after the arguments are read and the view exists, because it calls requireView
        // and fills widgetList, which every tap handler indexes.
        setupCategoryList()

    }


    /**
     * Filled once per view by setupCategoryList; a grid position maps straight to an index in this
     * list.
     */
    private lateinit var widgetList: List<WidgetPreset>

    /**
     * Chooses the presets by exact, case-sensitive match on CATEGORY_NAME, then attaches the
     * adapter and a grid layout to the recycler view.
     */
    private fun setupCategoryList() {
        val categoryName = arguments?.getString("CATEGORY_NAME")
        // Popular has 15 presets, Pastel 12, Cute 12 and Nature 14; any other name, or a null one,
        // gives an empty list and so an empty grid with no taps.
        widgetList = when (categoryName) {
            "Popular" -> listOf(
                WidgetPreset("Widget1", DrawableIds.X2, DrawableIds.l3, ColorIds.e),
                WidgetPreset("Widget2", DrawableIds.d3, DrawableIds.r3, ColorIds.e),
                WidgetPreset("Widget3", DrawableIds.e3, DrawableIds.s3, ColorIds.e),
                WidgetPreset("Widget4", DrawableIds.f3, DrawableIds.t3, ColorIds.e),
                WidgetPreset("Widget5", DrawableIds.g3, DrawableIds.u3, ColorIds.e),
                WidgetPreset("Widget6", DrawableIds.h3, DrawableIds.v3, ColorIds.e),
                WidgetPreset("Widget7", DrawableIds.i3, DrawableIds.w3, ColorIds.e),
                WidgetPreset("Widget8", DrawableIds.j3, DrawableIds.x3, ColorIds.e),
                WidgetPreset("Widget9", DrawableIds.k3, DrawableIds.y3, ColorIds.e),

                WidgetPreset("Widget10", DrawableIds.Y2, DrawableIds.m3, ColorIds.e),
                WidgetPreset("Widget11", DrawableIds.Z2, DrawableIds.n3, ColorIds.e),

                WidgetPreset("Widget12", DrawableIds.a3, DrawableIds.o3, ColorIds.e),
                WidgetPreset("Widget13", DrawableIds.b3, DrawableIds.p3, ColorIds.e),
                WidgetPreset("Widget14", DrawableIds.c3, DrawableIds.q3, ColorIds.e),
                WidgetPreset("Widget15", DrawableIds.c3, DrawableIds.q3, ColorIds.e),

            )

            "Pastel" -> listOf(

                WidgetPreset("Widget16", DrawableIds.z2, DrawableIds.G2, ColorIds.e),
                WidgetPreset("Widget17", DrawableIds.A2, DrawableIds.K2, ColorIds.e),
                WidgetPreset("Widget18", DrawableIds.B2, DrawableIds.L2, ColorIds.e),
                WidgetPreset("Widget19", DrawableIds.C2, DrawableIds.M2, ColorIds.e),
                WidgetPreset("Widget20", DrawableIds.D2, DrawableIds.N2, ColorIds.e),
                WidgetPreset("Widget21", DrawableIds.E2, DrawableIds.O2, ColorIds.e),
                WidgetPreset("Widget22", DrawableIds.F2, DrawableIds.P2, ColorIds.e),

                WidgetPreset("Widget23", DrawableIds.x2, DrawableIds.Q2, ColorIds.e),
                WidgetPreset("Widget24", DrawableIds.y2, DrawableIds.R2, ColorIds.e),

                WidgetPreset("Widget25", DrawableIds.u2, DrawableIds.H2, ColorIds.e),
                WidgetPreset("Widget26", DrawableIds.v2, DrawableIds.I2, ColorIds.e),
                WidgetPreset("Widget27", DrawableIds.w2, DrawableIds.J2, ColorIds.e),
            )

            "Cute" -> listOf(

                WidgetPreset("Widget28", DrawableIds.l, DrawableIds.x, ColorIds.e),
                WidgetPreset("Widget29", DrawableIds.p, DrawableIds.B, ColorIds.e),
                WidgetPreset("Widget30", DrawableIds.q, DrawableIds.C, ColorIds.e),
                WidgetPreset("Widget31", DrawableIds.r, DrawableIds.D, ColorIds.e),
                WidgetPreset("Widget32", DrawableIds.s, DrawableIds.E, ColorIds.e),
                WidgetPreset("Widget33", DrawableIds.t, DrawableIds.F, ColorIds.e),
                WidgetPreset("Widget34", DrawableIds.u, DrawableIds.G, ColorIds.e),
                WidgetPreset("Widget35", DrawableIds.v, DrawableIds.H, ColorIds.e),
                WidgetPreset("Widget36", DrawableIds.w, DrawableIds.I, ColorIds.e),

                WidgetPreset("Widget37", DrawableIds.m, DrawableIds.y, ColorIds.e),
                WidgetPreset("Widget38", DrawableIds.n, DrawableIds.z, ColorIds.e),
                WidgetPreset("Widget39", DrawableIds.o, DrawableIds.A, ColorIds.e),
            )

            "Nature" -> listOf(
                WidgetPreset(
                    "Widget40",
                    DrawableIds.S1,
                    DrawableIds.g2,
                    ColorIds.e
                ),
                WidgetPreset(
                    "Widget41",
                    DrawableIds.Y1,
                    DrawableIds.m2,
                    ColorIds.e
                ),
                WidgetPreset(
                    "Widget42",
                    DrawableIds.Z1,
                    DrawableIds.n2,
                    ColorIds.e
                ),
                WidgetPreset(
                    "Widget43",
                    DrawableIds.a2,
                    DrawableIds.o2,
                    ColorIds.e
                ),
                WidgetPreset(
                    "Widget44",
                    DrawableIds.b2,
                    DrawableIds.p2,
                    ColorIds.e
                ),
                WidgetPreset(
                    "Widget45",
                    DrawableIds.c2,
                    DrawableIds.q2,
                    ColorIds.e
                ),
                WidgetPreset(
                    "Widget46",
                    DrawableIds.d2,
                    DrawableIds.r2,
                    ColorIds.e
                ),
                WidgetPreset(
                    "Widget47",
                    DrawableIds.e2,
                    DrawableIds.s2,
                    ColorIds.e
                ),
                WidgetPreset(
                    "Widget48",
                    DrawableIds.f2,
                    DrawableIds.t2,
                    ColorIds.e
                ),
                WidgetPreset(
                    "Widget49",
                    DrawableIds.T1,
                    DrawableIds.h2,
                    ColorIds.e
                ),
                WidgetPreset(
                    "Widget50",
                    DrawableIds.U1,
                    DrawableIds.i2,
                    ColorIds.e
                ),

                WidgetPreset(
                    "Widget51",
                    DrawableIds.V1,
                    DrawableIds.j2,
                    ColorIds.e
                ),
                WidgetPreset(
                    "Widget52",
                    DrawableIds.W1,
                    DrawableIds.k2,
                    ColorIds.e
                ),
                WidgetPreset(
                    "Widget53",
                    DrawableIds.X1,
                    DrawableIds.l2,
                    ColorIds.e
                ),
            )
            else -> emptyList()
        }

        val recyclerView = requireView().findViewById<RecyclerView>(ResourceIds.Q8)

        // The adapter also gets the category name; its click lambda passes the tapped position,
        // which setupWidget uses as an index into widgetList.
        recyclerView.adapter = WidgetAdapter(
            requireActivity(),categoryName, widgetList
        ) { position ->
            setupWidget(position)
        }

        // The span count comes from a boolean resource, so which grid is used depends on the
        // resource qualifier matched on the device: 5 columns when true, 3 when false.
        val gridLayoutManager = if (resources.getBoolean(DimenIds.a)) {
            GridLayoutManager(requireContext(), 5)
        } else {
            GridLayoutManager(requireContext(), 3)
        }

        recyclerView.layoutManager = gridLayoutManager
    }


    /**
     * Routes one tap to exactly one save path, chosen from the arguments rather than from the
     * preset tapped.
     */
    private fun setupWidget(position: Int) {
        // NOTEID is stored as a string and parsed here; a value that is not a number makes toLong
        // throw, and a missing value gives -1, which selects the non-note paths.
        val noteIdFromIntent = arguments?.getString("NOTEID")?.toLong() ?: -1L
        if (noteIdFromIntent != -1L) {
            // The observer is tied to the view and removed after the first non-null note, so each
            // tap saves and requests a pin once.
            val noteLiveData = noteViewModel.observeNoteById(noteIdFromIntent)
            noteLiveData.observe(viewLifecycleOwner) { note ->
                if (note != null) {
                    noteLiveData.removeObservers(viewLifecycleOwner)
                    AppUtils.setIsReady(true)
                    createWidgetFromNote(position, note)
                }
            }
        } else {
            // The background flag is only checked when no note id was given, so a note-backed
            // request never takes the update path.
            if (useBackground) {
                updateWidget(position)
            } else {
                createWidgetFromPreset(position)
            }
        }
    }

    /**
     * Builds a note-less entry for the chosen preset, saves it, then asks the launcher to pin a
     * new widget with a preview of the preset.
     */
    private fun createWidgetFromPreset(position: Int) {

        val widgetDrawable = widgetList[position].widgetDrawable

        val backgroundRes = widgetList[position].background

        // Spaces are removed so the name can be used inside a preference key; for example "Widget
        // 1" would become "Widget1", while the names in widgetList contain none and stay the same.
        val baseSummary = widgetList[position].name.replace(" ", "")
        val shortUniqueId = widgetId

        // Preset widgets carry noteId -1, empty title and content and isLocked true, in contrast
        // to the note path, which copies those from the note.
        val widgetInfo = NoteWidgetInfo(
            widgetId = shortUniqueId,
            noteId = -1,
            summary = baseSummary,
            title = "",
            content = "",
            background = backgroundRes,
            textColor = widgetList[position].textColor,
            time = System.currentTimeMillis(),
            isLocked = true
        )

        val widgetSharedPrefs = requireContext().getSharedPreferences("Notes_widget_pref", Context.MODE_PRIVATE)


        val widgetsList = MySharedPreferences.getWidgetsArrayList(requireContext())
        // Dropping every earlier entry with this widgetId before adding leaves exactly one entry
        // for it in the saved list.
        widgetsList.removeAll { w -> w.widgetId == widgetId }
        widgetsList.add(widgetInfo)
        MySharedPreferences.saveWidgetsArrayList(requireContext(), widgetsList)

        // The background is also kept per preset name, e.g. under "SELECTED_BACKGROUND_Widget1",
        // apart from the list entry.
        widgetSharedPrefs.edit().putInt("SELECTED_BACKGROUND_" + baseSummary, backgroundRes).apply()
        // Each save overwrites this single key, so it holds only the most recently chosen preset
        // name.
        widgetSharedPrefs.edit().putString("widgetname", baseSummary).apply()
        AppUtils.setIsReady(true)

        val appWidgetManager = AppWidgetManager.getInstance(requireContext())
        val packageName = requireContext().packageName
        // The RemoteViews built here serve only as the pin-dialog preview passed in options; they
        // are not applied to any existing widget id.
        val widgetLayout = RemoteViews(packageName, LayoutIds.Z1)

        widgetLayout.setInt(ResourceIds.dc, "setBackgroundResource", widgetDrawable)

        // These two child views are hidden so the preview shows only the preset background set
        // just above.
        widgetLayout.setViewVisibility(ResourceIds.ra, View.GONE)
        widgetLayout.setViewVisibility(ResourceIds.C3, View.GONE)

        val widgetProvider = ComponentName(requireContext(), CalenderL1::class.java)
        val options = Bundle()
        options.putParcelable(AppWidgetManager.EXTRA_APPWIDGET_PREVIEW, widgetLayout)

        // On launchers without pin support the entry and preferences are still saved, but no
        // widget is requested and the user is given no message.
        if (appWidgetManager.isRequestPinAppWidgetSupported) {
            val pinnedWidgetCallbackIntent = Intent(requireContext(), HomeActivity::class.java)
            // Request code 0 with FLAG_UPDATE_CURRENT makes repeated taps reuse and refresh one
            // PendingIntent; FLAG_IMMUTABLE keeps the launcher from changing the intent it fires
            // on success.
            val successCallback = PendingIntent.getActivity(
                requireContext(), 0, pinnedWidgetCallbackIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            // The pin request passes only the provider, preview and callback; the id the launcher
            // gives the new widget is not the widgetId stored in the entry above.
            appWidgetManager.requestPinAppWidget(widgetProvider, options, successCallback)
        }
    }

    /**
     * Same save-then-pin sequence as createWidgetFromPreset, but the entry carries the note's id,
     * title, text and lock flag, and the preview uses a different layout.
     */
    private fun createWidgetFromNote(position: Int, note: NotesModel) {
        val widgetDrawable = widgetList[position].widgetDrawable
        val widgetBaseName = widgetList[position].name.replace(" ", "")
        val shortUniqueId = widgetId

        // Called from setupWidget's observer only with a non-null note, after
        // AppUtils.setIsReady(true) has already been called there.
        val widgetInfo = NoteWidgetInfo(
            widgetId = shortUniqueId,
            noteId = note.id,

            summary = widgetBaseName,
            title = note.title,
            content = note.notes,

            background = widgetList[position].background,
            textColor =widgetList[position].textColor,
            time = System.currentTimeMillis(),
            isLocked = note.isLock,
        )

        Log.d("TAG", "createWidgetFromNote: ${widgetInfo.summary}")
        val widgetPrefs = requireContext().getSharedPreferences("Notes_widget_pref", Context.MODE_PRIVATE)

        val widgetsList = MySharedPreferences.getWidgetsArrayList(requireContext())
        // As in the preset path, earlier entries for this widgetId are dropped before the new one
        // is added.
        widgetsList.removeAll { w -> w.widgetId == widgetId }
        widgetsList.add(widgetInfo)
        MySharedPreferences.saveWidgetsArrayList(requireContext(), widgetsList)

        widgetPrefs.edit().putInt("SELECTED_BACKGROUND_" + widgetBaseName, widgetList[position].background).apply()
        widgetPrefs.edit().putString("widgetname", widgetBaseName).apply()


        val appWidgetManager = AppWidgetManager.getInstance(requireContext())
        val packageName = requireContext().packageName
        // Only this layout differs from the preset preview; the background and hidden views are
        // set the same way.
        val widgetRemoteViews = RemoteViews(packageName, LayoutIds.f0)

        widgetRemoteViews.setInt(ResourceIds.dc, "setBackgroundResource", widgetDrawable)

        widgetRemoteViews.setViewVisibility(ResourceIds.ra, View.GONE)
        widgetRemoteViews.setViewVisibility(ResourceIds.C3, View.GONE)

        val widgetProvider = ComponentName(requireContext(), CalenderL1::class.java)
        val options = Bundle()
        options.putParcelable(AppWidgetManager.EXTRA_APPWIDGET_PREVIEW, widgetRemoteViews)

        if (appWidgetManager.isRequestPinAppWidgetSupported) {
            val pinnedWidgetCallbackIntent = Intent(requireContext(), HomeActivity::class.java)
            val successCallback = PendingIntent.getActivity(
                requireContext(), 0, pinnedWidgetCallbackIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            appWidgetManager.requestPinAppWidget(widgetProvider, options, successCallback)
        }
    }


    /**
     * Restyles the saved entry for widgetId in place, then broadcasts the new background to the
     * widget provider and closes the task's activities.
     */
    private fun updateWidget(position: Int) {
        val list = MySharedPreferences.getWidgetsArrayList(requireContext())

        val sharedPrefs = requireContext().getSharedPreferences("Notes_widget_pref", Context.MODE_PRIVATE)

        // Takes the first entry whose widgetId matches; the other save paths keep at most one such
        // entry.
        var widgetInfo: NoteWidgetInfo? = null
        for (w in list) {
            if (w.widgetId == widgetId) {
                widgetInfo = w
                break
            }
        }

        val backgroundRes = widgetList[position].background

        val baseSummary = widgetList[position].name.replace(" ", "")

        // The entry is the same object held in list, so changing its fields here is what the later
        // saveWidgetsArrayList call persists; title, content, noteId and isLocked stay as they
        // were.
        if (widgetInfo != null) {
            widgetInfo.summary = baseSummary
            widgetInfo.background = backgroundRes
            widgetInfo.textColor = widgetList[position].textColor
            widgetInfo.time = System.currentTimeMillis()

            Log.d("TAG", "updateWidget: ${widgetInfo.summary}")


        } else {
            // With no match the method still goes on: it saves the unchanged list, writes the
            // background key, sends the broadcast and finishes.
            Log.e("BigWidgetFragment", "No existing widget data found for ID: $widgetId")
        }

        MySharedPreferences.saveWidgetsArrayList(requireContext(), list)
        sharedPrefs.edit().putInt("SELECTED_BACKGROUND_" + baseSummary, backgroundRes).apply()


        // An explicit broadcast to the provider class carrying a custom action, the single target
        // id in EXTRA_APPWIDGET_IDS and the background resource under "selectedBackground"; the
        // provider's handling of it decides how the widget redraws.
        val intent = Intent(requireContext(), CalenderL1::class.java)
        intent.action = "com.brilarix.notebook.easynotes.lock.notes.widget.UPDATE_BACKGROUND"
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgetId))
        intent.putExtra("selectedBackground", backgroundRes)
        requireContext().sendBroadcast(intent)

        Toast.makeText(requireContext(), "Background update", Toast.LENGTH_SHORT).show()
        // Closes this activity and the ones below it in the task with the same affinity, so the
        // user leaves the picker flow completely after an update.
        requireActivity().finishAffinity()
    }

}
