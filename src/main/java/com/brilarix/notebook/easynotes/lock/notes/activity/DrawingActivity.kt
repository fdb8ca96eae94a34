/*
 * Runs the drawing screen, where the user picks a brush, colour and size, draws on a DrawingView,
 * can lay a downloaded template image behind the strokes, and saves the result as a PNG. onCreate
 * wires the view bindings, the tool, colour and slider listeners, and starts a background template
 * fetch when the network is available. The tool selectors all share one pattern: reset every tool
 * icon, mark the chosen one, then call setBrushType and setBrushColor, which read the per-type
 * colour memory in brushColorMap and keep the palette's check mark in sync. Locked tools open an
 * unlock dialog, whose callbacks record the unlock and redraw the icons. Saving renders the view
 * onto a white bitmap, writes it, shows an interstitial and returns the file path as the activity
 * result.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import app.notes.adapter.TemplateCategoryAdapter as TemplatePagerAdapter
import android.app.Activity
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.cardview.widget.CardView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayoutMediator
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdManager as AdCallbacks
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.drawview.BrushView
import com.brilarix.notebook.easynotes.lock.notes.drawview.DrawingView
import com.brilarix.notebook.easynotes.lock.notes.modelclass.TemplateCategory
import com.brilarix.notebook.easynotes.lock.notes.restapi.ApiClient
import app.ui.binding.DrawingBaseBinding as ActivityDrawingBinding
import app.ui.binding.TabPagerBinding2 as DialogTemplateBinding
import interfaces.ApiService
import app.ui.AdCallback as RewardListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.resources.AnimIds
import com.brilarix.notebook.easynotes.lock.notes.R.array as ArrayIds
import com.brilarix.notebook.easynotes.lock.notes.R.attr as AttrIds
import app.resources.DrawableIds
import app.resources.LayoutIds
import app.resources.ResourceIds
import app.resources.StringIds
import utils.ColorNames
import utils.ColorSelection as NetworkUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

class DrawingActivity : BaseActivity() {
    private lateinit var binding: ActivityDrawingBinding
    private lateinit var drawingView: DrawingView
    private lateinit var brushView: BrushView
    /**
     * Set to true by the draw listener whenever a stroke is made; only the listener writes it.
     */
    private var hasDrawn = false
    /**
     * Template categories cached by fetchTemplates; null until a fetch succeeds, and passed to
     * TemplateDialog so the dialog can skip its own network call.
     */
    private var templates: List<TemplateCategory>? = null
    /**
     * True while a fetch is in progress, so a second fetchTemplates call returns at once instead
     * of starting a parallel request.
     */
    private var templatesLoading = false
    /**
     * Time of the last accepted template-button click, used by the 1000 ms debounce in
     * onTemplateButtonClick.
     */
    private var lastToolClickTime: Long = 0
    /**
     * Checked by showTemplateDialog so that a second dialog is not opened while a stored one is
     * still showing.
     */
    private var templateDialog: TemplateDialog? = null

    /**
     * Sets up the screen. resetToolIcons runs before setupColorList, so the palette adapter is
     * still null at that point and setBrushType and setBrushColor skip the palette sync that reads
     * the lateinit brushColors.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDrawingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.statusBarColor = Color.parseColor("#F3F3F3")
        setLightStatusBar()

        drawingView = binding.drawingview
        brushView = binding.brushView
        drawingView.setUndoAndRedoEnable(true)
        // The brush preview view is given the drawing view so both work from the same canvas.
        brushView.setDrawingView(drawingView)

        // System back closes the screen with the same closing animation as the toolbar back icon
        // in onBackClick.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
                overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExit)
            }
        })

        binding.backImage.setOnClickListener { onBackClick(it) }

        // After each stroke, undo becomes usable and is tinted with the theme colour, while redo
        // is disabled and greyed.
        drawingView.setOnDrawListener(object : DrawingView.DrawListener {
            override fun onDraw() {
                hasDrawn = true
                binding.undoImage.isEnabled = true
                binding.redoImage.isEnabled = false
                // Reads the theme's iconTint attribute, falling back to black. The TypedArray must
                // be recycled after use; updateUndoRedoColors and setBrushColor repeat the same
                // pattern.
                val ta = obtainStyledAttributes(intArrayOf(AttrIds.iconTint))
                val color = ta.getColor(0, Color.BLACK)
                ta.recycle()
                binding.undoImage.setColorFilter(color)
                binding.redoImage.setColorFilter(Color.GRAY)
            }
        })

        // Order matters: setupListeners runs after resetToolIcons, so its setSize(0.5f) overrides
        // whatever size setBrushType copied onto the stroke slider.
        resetToolIcons()
        setupListeners()
        setupColorList()
        setupToolClicks()

        // Templates are fetched in advance only when the network is up; otherwise the dialog loads
        // them itself when it opens.
        if (NetworkUtils.isNetworkAvailable(this)) {
            lifecycleScope.launch(Dispatchers.IO) { fetchTemplates() }
        }
    }
    /**
     * Puts the toolbar in its starting state, with the marker (brush type 1) selected and the
     * colour palette shown instead of the size slider. The pen, calligraphy and dashed icons show
     * a locked or unlocked image, depending on whether AppUtils reports their key as unlocked.
     */
    private fun resetToolIcons() {
        binding.markerImage.setImageResource(DrawableIds.markerSelected)
        binding.eraserImage.setImageResource(DrawableIds.eraserUnselected)
        binding.pencilImage.setImageResource(
            if (!AppUtils.isUnlockProItem(
                    this,
                    "penPencil"
                )
            ) DrawableIds.pencilLocked else DrawableIds.pencilUnlocked
        )
        binding.whiteBrushImage.setImageResource(DrawableIds.whiteBrushUnselected)

        binding.calligraphyImage.setImageResource(
            if (!AppUtils.isUnlockProItem(
                    this,
                    "calligraphyPencil"
                )
            ) DrawableIds.calligraphyLocked else DrawableIds.calligraphyUnlocked
        )
        binding.dashedImage.setImageResource(
            if (!AppUtils.isUnlockProItem(
                    this,
                    "dashedPencil"
                )
            ) DrawableIds.dashedLocked else DrawableIds.dashedUnlocked
        )
        binding.fillImage.setImageResource(DrawableIds.templateUnselected)

        // setBrushType keeps the current colour when type 1 has none stored; setBrushColor then
        // replaces it with the theme tint, or with the stored colour when there is one.
        setBrushType(1)

        setBrushColor(1)
        binding.sizeLayout.visibility = View.GONE
        binding.colorLayout.visibility = View.VISIBLE
    }
    /**
     * Binds each tool icon to its selector. The pen, calligraphy and dashed icons go through an
     * unlock check first, and the template icon goes through a debounce.
     */
    private fun setupToolClicks() {
        binding.markerImage.setOnClickListener { v: View? -> selectBrushOne(v) }
        binding.eraserImage.setOnClickListener { v: View? -> selectBrushThree(v) }
        binding.pencilImage.setOnClickListener { v: View? -> onPenClick(v) }
        binding.calligraphyImage.setOnClickListener { v: View? ->
            onCalligraphyClick(
                v
            )
        }
        binding.dashedImage.setOnClickListener { v: View? ->
            onDashedClick(
                v
            )
        }
        binding.whiteBrushImage.setOnClickListener { v: View? -> selectBrushFour(v) }
        binding.fillImage.setOnClickListener { v: View? ->
            onTemplateButtonClick(
                v
            )
        }
        // Redraws the lock state of the three premium tools once the click listeners are in place.
        refreshPencilIcons()
    }
    /**
     * Redraws only the three premium tool icons from their unlock keys. The reward callbacks call
     * it so an icon switches from locked to unlocked without changing which tool is selected.
     */
    private fun refreshPencilIcons() {
        binding.pencilImage.setImageResource(
            if (!AppUtils.isUnlockProItem(
                    this,
                    "penPencil"
                )
            ) DrawableIds.pencilLocked else DrawableIds.pencilUnlocked
        )
        binding.calligraphyImage.setImageResource(
            if (!AppUtils.isUnlockProItem(
                    this,
                    "calligraphyPencil"
                )
            ) DrawableIds.calligraphyLocked else DrawableIds.calligraphyUnlocked
        )
        binding.dashedImage.setImageResource(
            if (!AppUtils.isUnlockProItem(
                    this,
                    "dashedPencil"
                )
            ) DrawableIds.dashedLocked else DrawableIds.dashedUnlocked
        )
    }
    /**
     * Selects the pen at once when "penPencil" is unlocked. Otherwise it shows the unlock dialog,
     * and the pen can only become active through penCallback.
     */
    private fun onPenClick(view: View?) {
        if (!AppUtils.isUnlockProItem(this, "penPencil")) {
            AppUtils.showUnlockDialog(this, penCallback(), AppUtils.UnlockType.ALL)
        } else {
            selectPen()
        }
    }
    private fun onCalligraphyClick(view: View?) {
        if (!AppUtils.isUnlockProItem(this, "calligraphyPencil")) {
            AppUtils.showUnlockDialog(this, CalligraphyRewardCallback(), AppUtils.UnlockType.ALL)
        } else {
            selectCalligraphy()
        }
    }
    private fun onDashedClick(view: View?) {
        if (!AppUtils.isUnlockProItem(this, "dashedPencil")) {
            AppUtils.showUnlockDialog(this, DashedRewardCallback(), AppUtils.UnlockType.ALL)
        } else {
            selectDashed()
        }
    }

    /**
     * Unlock callback for the pen. A reward stores the "penPencil" key and refreshes the icons,
     * but it does not select the tool.
     */
    inner class penCallback : RewardListener {
        override fun onRewarded() {
            AppUtils.addBgKeyInPro(this@DrawingActivity, "penPencil")
            refreshPencilIcons()
        }

        /**
         * The pen is selected on dismissal only when AppUtils reports premium; a user who only
         * earned a reward has to tap the icon again.
         */
        override fun onDismiss() {
            if (AppUtils.isPremium) selectPen()
        }

        /**
         * Nothing changes when no reward was earned, so the tool stays locked.
         */
        override fun onRewardNotEarned() {
        }
    }

    /**
     * Same flow as penCallback, using the "calligraphyPencil" key and selectCalligraphy.
     */
    inner class CalligraphyRewardCallback : RewardListener {
        override fun onRewarded() {
            AppUtils.addBgKeyInPro(this@DrawingActivity, "calligraphyPencil")
            refreshPencilIcons()
        }

        override fun onDismiss() {
            if (AppUtils.isPremium) selectCalligraphy()
        }

        override fun onRewardNotEarned() {
        }
    }

    /**
     * Same flow as penCallback, using the "dashedPencil" key and selectDashed.
     */
    inner class DashedRewardCallback : RewardListener {
        override fun onRewarded() {
            AppUtils.addBgKeyInPro(this@DrawingActivity, "dashedPencil")
            refreshPencilIcons()
        }

        override fun onDismiss() {
            if (AppUtils.isPremium) selectDashed()
        }

        override fun onRewardNotEarned() {
        }
    }

    /**
     * Makes the status bar icons dark so they stay visible on the light status bar colour set in
     * onCreate. Android 11 and later use the insets controller, and older versions set the
     * deprecated visibility flag.
     */
    private fun setLightStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+ method
            val controller = window.insetsController
            controller?.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            // Older versions
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    /**
     * Palette colour strings loaded from resources in setupColorList. They are compared against
     * ColorNames.format output to find the palette index of a colour.
     */
    lateinit var brushColors: Array<String>
    /**
     * Remembers the last colour picked for each brush type number, so switching tools restores
     * each tool's own colour. It is empty until the user taps a swatch.
     */
    private val brushColorMap: MutableMap<Int, Int> = LinkedHashMap<Int, Int>()

    /**
     * Fills the horizontal colour palette. A tap parses the swatch string, stores it under the
     * current brush type and applies it to the brush straight away.
     */
    private fun setupColorList() {
        binding.colorRecyclerView.setLayoutManager(
            LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        )
        brushColors = resources.getStringArray(ArrayIds.brushColors)

        binding.colorRecyclerView.setAdapter(
            ColorAdapter(
                brushColors, object : ColorPickListener {
                    override fun onPickValue(color: String) {
                        val colorInt = Color.parseColor(color)
                        // Keyed by the current brush type. For example, picking a colour while the
                        // eraser (type 3) is active only changes what type 3 restores later.
                        brushColorMap.put(drawingView.getBrushSettings().getType(), colorInt)
                        drawingView.getBrushSettings().setColor(colorInt)
                    }
                },
                ColorNames.format(binding.drawingview.getBrushSettings().getColor())
            )
        )
    }

    /**
     * Binds save, undo, redo and clear, and sets up both sliders with a 0–100 range starting at
     * 50.
     */
    private fun setupListeners() {
        binding.saveImage.setOnClickListener { v -> onSaveClick(v) }
        binding.undoImage.setOnClickListener { v -> onUndoClick(v) }
        binding.redoImage.setOnClickListener { v -> onRedoClick(v) }

        binding.strokeSeekBar.max = 100
        binding.strokeSeekBar.setProgress(50)
        // Matches the slider's starting value: progress 50 / 100 = 0.5.
        binding.drawingview.getBrushSettings().setSize(0.5f)
        binding.strokeSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The stroke slider sets the size for whichever brush is active, for example
                // progress 25 gives a size of 0.25.
                drawingView.getBrushSettings().setSize(progress / 100f)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        binding.sizeSeekBar.max = 100
        binding.sizeSeekBar.setProgress(50)
        // Sizes the preview circle for the starting progress of 50 before the user touches the
        // slider.
        updateBrushPreview(binding.sizeSeekBar.getProgress())
        binding.sizeSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The size slider only acts while brush type 4 is active, which is the only time
                // selectBrushFour makes this layout visible.
                if (drawingView.getBrushSettings().getType() == 4) {
                    drawingView.getBrushSettings().setSize(progress / 100f)
                    updateBrushPreview(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        binding.clearImage.setOnClickListener { v -> onClearClick(v) }
    }
    /**
     * Applies a colour for the given brush type and moves the palette check mark to match. Unlike
     * setBrushType, it never keeps the brush's current colour: with nothing stored, it uses the
     * theme tint, or white for type 4.
     */
    private fun setBrushColor(type: Int) {
        // applies the stored brush colour for this brushType
        val ta = obtainStyledAttributes(intArrayOf(AttrIds.iconTint))
        val themeColor = ta.getColor(0, Color.BLACK)
        ta.recycle()

        // For example, with nothing stored for type 2 this resolves to the theme's iconTint; with
        // nothing stored for type 4 it resolves to Color.WHITE.
        val storedColor = brushColorMap.get(type)
        // brush type 4 falls back to white instead of the theme colour
        val colorToApply = storedColor ?: if (type == 4) Color.WHITE else themeColor

        drawingView.getBrushSettings().setColor(colorToApply)
        // When the colour is not in the palette, indexOf returns -1 and the check mark falls back
        // to the first swatch; the whole list is redrawn.
        val adapter =
            binding.colorRecyclerView.getAdapter() as? DrawingActivity.ColorAdapter
        if (adapter != null) {
            val idx =
                brushColors.indexOf(ColorNames.format(colorToApply))
            adapter.setSelectedIndex(if (idx >= 0) idx else 0)
            adapter.notifyDataSetChanged()
        }
    }
    /**
     * Switches to the pen (type 0) with the palette shown. Callers reach it only when the tool is
     * unlocked or the user is premium.
     */
    private fun selectPen() {
        hideSizeAndShowColors()

        binding.markerImage.setImageResource(DrawableIds.markerUnselected)
        binding.eraserImage.setImageResource(DrawableIds.eraserUnselected)
        binding.pencilImage.setImageResource(DrawableIds.pencilSelected)
        binding.whiteBrushImage.setImageResource(DrawableIds.whiteBrushUnselected)
        binding.fillImage.setImageResource(DrawableIds.templateUnselected)
        binding.calligraphyImage.setImageResource(
            if (!AppUtils.isUnlockProItem(
                    this,
                    "calligraphyPencil"
                )
            ) DrawableIds.calligraphyLocked else DrawableIds.calligraphyUnlocked
        )
        binding.dashedImage.setImageResource(
            if (!AppUtils.isUnlockProItem(
                    this,
                    "dashedPencil"
                )
            ) DrawableIds.dashedLocked else DrawableIds.dashedUnlocked
        )

        // setBrushType runs first so the stroke slider reflects type 0's size, and setBrushColor
        // then settles the final colour.
        setBrushType(0)
        setBrushColor(0)
    }
    /**
     * Switches to calligraphy (type 2) with the palette shown and the other premium icons redrawn
     * with their lock state.
     */
    private fun selectCalligraphy() {
        hideSizeAndShowColors()

        binding.markerImage.setImageResource(DrawableIds.markerUnselected)
        binding.eraserImage.setImageResource(DrawableIds.eraserUnselected)
        binding.pencilImage.setImageResource(
            if (!AppUtils.isUnlockProItem(
                    this,
                    "penPencil"
                )
            ) DrawableIds.pencilLocked else DrawableIds.pencilUnlocked
        )
        binding.whiteBrushImage.setImageResource(DrawableIds.whiteBrushUnselected)
        binding.calligraphyImage.setImageResource(DrawableIds.calligraphySelected)
        binding.fillImage.setImageResource(DrawableIds.templateUnselected)
        binding.dashedImage.setImageResource(
            if (!AppUtils.isUnlockProItem(
                    this,
                    "dashedPencil"
                )
            ) DrawableIds.dashedLocked else DrawableIds.dashedUnlocked
        )

        setBrushType(2)
        setBrushColor(2)
    }

    /**
     * Switches to the dashed brush (type 5) in the same way as selectPen.
     */
    private fun selectDashed() {
        hideSizeAndShowColors()

        binding.markerImage.setImageResource(DrawableIds.markerUnselected)
        binding.eraserImage.setImageResource(DrawableIds.eraserUnselected)
        binding.pencilImage.setImageResource(
            if (!AppUtils.isUnlockProItem(
                    this,
                    "penPencil"
                )
            ) DrawableIds.pencilLocked else DrawableIds.pencilUnlocked
        )
        binding.whiteBrushImage.setImageResource(DrawableIds.whiteBrushUnselected)
        binding.calligraphyImage.setImageResource(
            if (!AppUtils.isUnlockProItem(
                    this,
                    "calligraphyPencil"
                )
            ) DrawableIds.calligraphyLocked else DrawableIds.calligraphyUnlocked
        )
        binding.dashedImage.setImageResource(DrawableIds.dashedSelected)
        binding.fillImage.setImageResource(DrawableIds.templateUnselected)

        setBrushType(5)
        setBrushColor(5)
    }

    /**
     * Shared by the premium tool selectors: shows the palette and hides the size slider used by
     * type 4.
     */
    private fun hideSizeAndShowColors() {
        binding.sizeLayout.setVisibility(View.GONE)
        binding.colorLayout.setVisibility(View.VISIBLE)
    }

    /**
     * Switches the brush type, keeps the stored colour for that type or else the current colour,
     * and copies the brush's size onto the stroke slider. For example, a size of 0.37 becomes
     * progress 37.
     */
    private fun setBrushType(type: Int) {
        val brush = binding.drawingview.getBrushSettings()
        brush.setType(type)
        val storedColor = brushColorMap.get(type)
        val colorToApply = storedColor ?: brush.getColor()
        brush.setColor(colorToApply)
        binding.strokeSeekBar.setProgress((brush.getSize() * 100).roundToInt())
        val adapter =
            binding.colorRecyclerView.getAdapter() as? DrawingActivity.ColorAdapter
        if (adapter != null) {
            val idx =
                brushColors.indexOf(ColorNames.format(colorToApply))
            adapter.setSelectedIndex(if (idx >= 0) idx else 0)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Tints undo and redo with the theme colour when they are usable and grey when they are not;
     * the caller sets isEnabled separately.
     */
    private fun updateUndoRedoColors(undoEnabled: Boolean, redoEnabled: Boolean) {
        val ta = obtainStyledAttributes(intArrayOf(AttrIds.iconTint))
        val color = ta.getColor(0, Color.BLACK)
        ta.recycle()
        if (undoEnabled) {
            binding.undoImage.setColorFilter(color)
        } else {
            binding.undoImage.setColorFilter(Color.GRAY)
        }
        if (redoEnabled) {
            binding.redoImage.setColorFilter(color)
        } else {
            binding.redoImage.setColorFilter(Color.GRAY)
        }
    }

    /**
     * Maps slider progress 0–100 to a preview side of 20–110 pixels using integer arithmetic. For
     * example, 50 gives 50*90/100 + 20 = 65.
     */
    private fun updateBrushPreview(alpha: Int) {
        val size = (alpha * 90 / 100 + 20)
        binding.sizePreview.getLayoutParams().width = size
        binding.sizePreview.getLayoutParams().height = size
        binding.sizePreview.requestLayout()
    }

    /**
     * Opens the template bottom sheet, handing over any cached templates. The chosen URL is posted
     * to the drawing view so it loads on the main thread after the current layout pass.
     */
    private fun showTemplateDialog() {
        if (templateDialog != null && templateDialog!!.isShowing) return
        val dialog = TemplateDialog(this, templates) { templateUrl: String ->
            binding.drawingview.post { loadTemplateImage(templateUrl) }
        }
        dialog.show()
        val window = dialog.getWindow()
        if (window != null) {
            window.setNavigationBarColor(Color.TRANSPARENT)
            // In night mode the navigation bar keeps light icons; otherwise the
            // light-navigation-bar flag makes them dark. Both cases draw content behind the bar.
            val nightMode = getResources().configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            if (nightMode == Configuration.UI_MODE_NIGHT_YES) {
                window.getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            } else {
                window.getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            }
            window.setDimAmount(0.0f) // No dim
        }
    }

    /**
     * Replaces the canvas background with a template. An empty URL means a blank page: the strokes
     * are cleared, the background is set to white and the view is reset.
     */
    private fun loadTemplateImage(templateUrl: String) {
        if (templateUrl.isEmpty()) {
            drawingView.clear()
            drawingView.setBackgroundColor(Color.WHITE)
            drawingView.reset()
            return
        }
        Glide.with(this).asBitmap().load(templateUrl)
            .listener(object : RequestListener<Bitmap> {
                override fun onLoadFailed(
                    e: GlideException?, model: Any?,
                    target: Target<Bitmap>, isFirstResource: Boolean
                ): Boolean {
                    Toast.makeText(
                        this@DrawingActivity,
                        "Failed to load template",
                        Toast.LENGTH_SHORT
                    ).show()
                    return false
                }

                override fun onResourceReady(
                    resource: Bitmap, model: Any,
                    target: Target<Bitmap>?, dataSource: DataSource, isFirstResource: Boolean
                ): Boolean {
                    return false
                }
            })
            .into(object : CustomTarget<Bitmap>() {
                // Clears the strokes first, then stretches the bitmap to the view's current width
                // and height, ignoring the aspect ratio, and installs it as the background.
                override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                    try {
                        drawingView.clear()
                        val width = drawingView.width
                        val targetBitmap = Bitmap.createScaledBitmap(
                            bitmap, width,
                            drawingView.height, true
                        )
                        drawingView.setBackgroundImage(targetBitmap)
                        drawingView.reset()
                    } catch (e: Exception) {
                        // A failure here is logged only, and the canvas is left already cleared.
                        Log.e("DrawingActivity", "Error loading template", e)
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {

                }
            })
    }

    /**
     * Saves only when the bitmap scan or the view's isDrawn flag shows content. The view is drawn
     * onto a white ARGB_8888 bitmap, so transparent areas come out white in the PNG.
     */
    private fun saveDrawing() {
        val hasContent: Boolean = hasDrawing()
        val hasDrawn = drawingView.isDrawn
        if (!hasContent && !hasDrawn) {
            Toast.makeText(this, "No drawing to save", Toast.LENGTH_SHORT).show()
            return
        }
        val width = drawingView.width
        val height = drawingView.height
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        drawingView.draw(canvas)

        // Save under "Notes" in the Pictures folder (app-specific from Android 10)
        val directory =
            if (Build.VERSION.SDK_INT >= 29)
                File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Notes")
            else
                File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Notes")

        if (!directory.exists()) {
            directory.mkdirs()
        }

        // File name with timestamp
        val timeStamp =
            SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        // The stamp has second resolution, so two saves in the same second produce the same name
        // and the later one overwrites the earlier.
        val fileName = "Drawing_$timeStamp.png"
        val file = File(directory, fileName)

        try {
            // use closes the stream even when compress throws; quality 100 has no effect on PNG,
            // which is lossless.
            FileOutputStream(file).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.flush()
            }


            // Makes the new file visible to gallery apps; the null listener means the scan result
            // is not awaited.
            MediaScannerConnection.scanFile(
                this,
                arrayOf(file.absolutePath),
                arrayOf("image/png"),
                null
            )

            // The result is only set after the interstitial flow reports back, so the activity
            // stays open until then.
            AdsManager.showInterstitialAllWithCallback(this, true, object : AdCallbacks.OnAdActionListener {
                override fun onCallBack() {
                    // putExtra adds the path to the intent this activity was started with and
                    // returns that same intent as the result.
                    val resultIntent = intent.putExtra("image_path", file.absolutePath)
                    setResult(RESULT_OK, resultIntent)
                    finish()
                }
            })

        } catch (e: IOException) {
            // Fall back to the app's own Pictures directory
            try {
                // The retry writes straight into the app's own Pictures directory, without the
                // "Notes" subfolder and without a media scan.
                val fallbackFile = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName)
                FileOutputStream(fallbackFile).use { fos ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                    fos.flush()
                }

                AdsManager.showInterstitialAllWithCallback(this, true, object : AdCallbacks.OnAdActionListener {
                    override fun onCallBack() {
                        val resultIntent = intent.putExtra("image_path", fallbackFile.absolutePath)
                        setResult(RESULT_OK, resultIntent)
                        finish()
                    }
                })
            } catch (e2: IOException) {
                Toast.makeText(this, "Failed to save drawing", Toast.LENGTH_LONG).show()
            }
        }
    }


    /**
     * Loads the template categories into the cache. It does nothing if data is already cached or a
     * load is running; on failure, templates stays null and the dialog fetches for itself.
     */
    private fun fetchTemplates() {
        if (templates != null || templatesLoading) return
        templatesLoading = true
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val apiService = ApiClient.getClient().create(ApiService::class.java)
                val response = apiService.getTemplates("YOUR_API_KEY", "apple", "ios", "15")
                templates = response.data
            } catch (e: Exception) {
                Log.e("DrawingActivity", "Error loading templates", e)
            } finally {
                // Cleared whether the request succeeds or fails, so a later call can try again
                // while templates is still null.
                templatesLoading = false
            }
        }
    }

    /**
     * Same close-and-animate path as the system back callback.
     */
    private fun onBackClick(view: View?) {
        finish()
        overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExit)
    }
    /**
     * Reports whether any pixel of the view's bitmap is non-transparent, stopping at the first one
     * found. An empty 1080×1920 bitmap costs 2,073,600 getPixel calls before it returns false.
     */
    private fun hasDrawing(): Boolean {
        val bmp = drawingView.getBitmap()
        if (bmp == null) return false
        for (x in 0..<bmp.getWidth()) for (y in 0..<bmp.getHeight()) if (bmp.getPixel(x, y) != Color.TRANSPARENT) return true
        return false
    }
    /**
     * Shows the banner for this screen in the banner container, using the placement id taken from
     * the ads response.
     */
    private fun loadBannerAd() {
        AdsManager.showBannerAd(
            this,
            binding.bannerContainer,
            DrawingActivity::class.java.simpleName,
            AdsManager.loadAdsResponse().Banner_Drawing
        )
    }
    /**
     * Palette adapter that draws one swatch per colour string and a check mark on the selected
     * position. The selection is also moved from outside by setBrushType and setBrushColor.
     */
    class ColorAdapter(
        private val colors: Array<String>,
        private val listener: ColorPickListener,
        brushColor: String
    ) : RecyclerView.Adapter<ColorAdapter.ColorViewHolder>() {
        /**
         * Index of the checked swatch; the constructor sets it from the brush colour, falling back
         * to 0.
         */
        private var selectedIndex = 0

        init {
            // Default to the first colour when the brush colour is not in the palette
            val idx = colors.indexOf(brushColor)
            this.selectedIndex = if (idx >= 0) idx else 0
        }

        fun getSelectedIndex(): Int {
            return selectedIndex
        }

        fun setSelectedIndex(index: Int) {
            this.selectedIndex = index
        }

        inner class ColorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            init {
                view.setOnClickListener { v: View? -> handleColorClick(this, v) }
            }

            private fun handleColorClick(holder: ColorViewHolder, view: View?) {
                // Position 0 sends a fixed colour string instead of the palette's first entry;
                // every other position sends its own palette string.
                val col = if (holder.getAdapterPosition() == 0) "#474747" else colors[holder.getAdapterPosition()]
                listener.onPickValue(col)
                val prev =
                    getSelectedIndex()
                setSelectedIndex(holder.getAdapterPosition())
                // Redraws both the old and the new position so the check mark moves without
                // rebinding the whole list.
                notifyItemChanged(prev)
                notifyItemChanged(getSelectedIndex())
            }
        }

        override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
            // Each colour string is parsed with Color.parseColor, so every palette entry must be a
            // format it accepts.
            if (this.colors.isNotEmpty()) {
                val cardView = holder.itemView.findViewById<CardView>(ResourceIds.colorCard)
                val check = holder.itemView.findViewById<ImageView>(ResourceIds.checkImage)
                cardView.setCardBackgroundColor(Color.parseColor(this.colors[position]))
                check.visibility = if (position == this.selectedIndex) View.VISIBLE else View.GONE
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
            return ColorViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemColor, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return this.colors.size
        }
    }

    /**
     * Callback used by ColorAdapter to hand the tapped colour string to the activity.
     */
    interface ColorPickListener {
        fun onPickValue(color: String)
    }
    private fun onSaveClick(view: View?) {
        saveDrawing()
    }
    /**
     * After each undo or redo, the enabled state and the tint of both buttons are recomputed from
     * whether the view's undo and redo stacks are empty.
     */
    private fun onUndoClick(view: View?) {
        drawingView.undo()
        binding.undoImage.isEnabled = !drawingView.isUndoEmpty()
        binding.redoImage.isEnabled = !drawingView.isRedoEmpty()
        updateUndoRedoColors(!drawingView.isUndoEmpty(), !drawingView.isRedoEmpty())
    }
    private fun onRedoClick(view: View?) {
        drawingView.redo()
        binding.undoImage.isEnabled = !drawingView.isUndoEmpty()
        binding.redoImage.isEnabled = !drawingView.isRedoEmpty()
        updateUndoRedoColors(!drawingView.isUndoEmpty(), !drawingView.isRedoEmpty())
    }
    /**
     * Selects the marker (type 1) with the palette shown. It is the same state that resetToolIcons
     * sets up at start.
     */
    private fun selectBrushOne(view: View?) {
        binding.sizeLayout.setVisibility(View.GONE)
        binding.colorLayout.setVisibility(View.VISIBLE)
        binding.markerImage.setImageResource(DrawableIds.markerSelected)
        binding.eraserImage.setImageResource(DrawableIds.eraserUnselected)
        binding.pencilImage.setImageResource(
            if (!AppUtils.isUnlockProItem(
                    this,
                    "penPencil"
                )
            ) DrawableIds.pencilLocked else DrawableIds.pencilUnlocked
        )
        binding.whiteBrushImage.setImageResource(DrawableIds.whiteBrushUnselected)
        binding.calligraphyImage.setImageResource(
            if (!AppUtils.isUnlockProItem(
                    this,
                    "calligraphyPencil"
                )
            ) DrawableIds.calligraphyLocked else DrawableIds.calligraphyUnlocked
        )
        binding.dashedImage.setImageResource(
            if (!AppUtils.isUnlockProItem(
                    this,
                    "dashedPencil"
                )
            ) DrawableIds.dashedLocked else DrawableIds.dashedUnlocked
        )
        setBrushType(1)
        binding.fillImage.setImageResource(DrawableIds.templateUnselected)
        setBrushColor(1)
    }

    /**
     * Selects the eraser (type 3); it gets its own stored colour, or the theme tint when none is
     * stored.
     */
    private fun selectBrushThree(view: View?) {
        binding.sizeLayout.setVisibility(View.GONE)
        binding.colorLayout.setVisibility(View.VISIBLE)
        binding.markerImage.setImageResource(DrawableIds.markerUnselected)
        binding.eraserImage.setImageResource(DrawableIds.eraserSelected)
        binding.pencilImage.setImageResource(
            if (!AppUtils.isUnlockProItem(
                    this,
                    "penPencil"
                )
            ) DrawableIds.pencilLocked else DrawableIds.pencilUnlocked
        )
        binding.whiteBrushImage.setImageResource(DrawableIds.whiteBrushUnselected)
        binding.calligraphyImage.setImageResource(
            if (!AppUtils.isUnlockProItem(
                    this,
                    "calligraphyPencil"
                )
            ) DrawableIds.calligraphyLocked else DrawableIds.calligraphyUnlocked
        )
        binding.dashedImage.setImageResource(
            if (!AppUtils.isUnlockProItem(
                    this,
                    "dashedPencil"
                )
            ) DrawableIds.dashedLocked else DrawableIds.dashedUnlocked
        )
        setBrushType(3)
        binding.fillImage.setImageResource(DrawableIds.templateUnselected)
        setBrushColor(3)
    }
    /**
     * Selects type 4 and swaps the palette for the size slider and preview. With nothing stored,
     * setBrushColor gives it white.
     */
    private fun selectBrushFour(view: View?) {
        setBrushType(4)
        binding.sizeLayout.setVisibility(View.VISIBLE)
        binding.colorLayout.setVisibility(View.GONE)
        binding.markerImage.setImageResource(DrawableIds.markerUnselected)
        binding.eraserImage.setImageResource(DrawableIds.eraserUnselected)
        binding.pencilImage.setImageResource(
            if (!AppUtils.isUnlockProItem(
                    this,
                    "penPencil"
                )
            ) DrawableIds.pencilLocked else DrawableIds.pencilUnlocked
        )
        binding.whiteBrushImage.setImageResource(DrawableIds.whiteBrushSelected)
        binding.fillImage.setImageResource(DrawableIds.templateUnselected)
        binding.calligraphyImage.setImageResource(
            if (!AppUtils.isUnlockProItem(
                    this,
                    "calligraphyPencil"
                )
            ) DrawableIds.calligraphyLocked else DrawableIds.calligraphyUnlocked
        )
        binding.dashedImage.setImageResource(
            if (!AppUtils.isUnlockProItem(
                    this,
                    "dashedPencil"
                )
            ) DrawableIds.dashedLocked else DrawableIds.dashedUnlocked
        )
        setBrushColor(4)
    }

    private fun onTemplateButtonClick(view: View?) {
        val now = System.currentTimeMillis()
        // Clicks less than 1000 ms after the last accepted one are ignored; for example, clicks at
        // t=0 and t=600 open only one dialog.
        if (now - lastToolClickTime < 1000) return
        lastToolClickTime = now

        binding.markerImage.setImageResource(DrawableIds.markerUnselected)
        binding.eraserImage.setImageResource(DrawableIds.eraserUnselected)
        binding.pencilImage.setImageResource(
            if (!AppUtils.isUnlockProItem(
                    this,
                    "penPencil"
                )
            ) DrawableIds.pencilLocked else DrawableIds.pencilUnlocked
        )
        binding.whiteBrushImage.setImageResource(DrawableIds.whiteBrushUnselected)
        binding.calligraphyImage.setImageResource(
            if (!AppUtils.isUnlockProItem(
                    this,
                    "calligraphyPencil"
                )
            ) DrawableIds.calligraphyLocked else DrawableIds.calligraphyUnlocked
        )
        binding.dashedImage.setImageResource(
            if (!AppUtils.isUnlockProItem(
                    this,
                    "dashedPencil"
                )
            ) DrawableIds.dashedLocked else DrawableIds.dashedUnlocked
        )
        // The template icon is marked selected even when the dialog cannot open for lack of
        // network; the brush type itself is not changed.
        binding.fillImage.setImageResource(DrawableIds.templateSelected)
        if (NetworkUtils.isNetworkAvailable(this)) {
            showTemplateDialog()
        } else {
            Toast.makeText(this, getString(StringIds.noInternet), Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * Undo and redo are only updated when the view reports that something was cleared. Redo is
     * then greyed out, and undo stays enabled so the clear can be undone.
     */
    private fun onClearClick(view: View?) {
        if (binding.drawingview.clearDrawing()) {
            binding.undoImage.isEnabled = true
            binding.redoImage.isEnabled = false
            binding.redoImage.setColorFilter(Color.GRAY)
        }
    }

    /**
     * The banner load is posted to the root view so it runs after the layout is attached; it
     * repeats on every resume.
     */
    override fun onResume() {
        super.onResume()
        binding.root.post(Runnable { this.loadBannerAd() })
    }

    /**
     * Bottom sheet with a tab per template category and a pager of templates; a selected
     * template's URL goes to onTemplateSelected. It uses the preloaded categories when they are
     * given, and fetches them otherwise.
     */
    class TemplateDialog(
        context: Activity,
        preloadedCategories: List<TemplateCategory>?,
        private val onTemplateSelected: (String) -> Unit
    ) : BottomSheetDialog(context) {
        private lateinit var binding: DialogTemplateBinding
        private lateinit var adapter: TemplatePagerAdapter
        /**
         * The activity is kept for inflating, the adapter and toasts, because the dialog's own
         * context is not used here.
         */
        private val activity: Activity = context

        /**
         * One list shared by the pager adapter and the tab mediator; tab titles read it by
         * position, so it must hold the same items the adapter was last given.
         */
        private val categories: MutableList<TemplateCategory> = ArrayList<TemplateCategory>()

        /**
         * setupBinding must run first because it creates the adapter that both branches fill.
         */
        init {
            setupBinding()
            if (preloadedCategories != null) {
                categories.addAll(preloadedCategories)
                Log.d("jvvvvv", "categories: $categories")
                Log.d("jvvvvv", "preloadedCategories: $preloadedCategories")
                adapter.setCategories(categories)
            } else {
                loadCategories()
            }
        }

        private fun setupBinding() {
            binding = DialogTemplateBinding.inflate(LayoutInflater.from(activity))
            setContentView(binding.root)
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            setupTabs()
        }

        /**
         * Fetches categories on its own IO scope, then switches to Main before touching the
         * adapter or showing toasts. An empty list shows a toast, and any exception, including a
         * null data list, shows a failure toast.
         */
        private fun loadCategories() {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val apiService = ApiClient.getClient().create(ApiService::class.java)
                    val response =
                        apiService.getTemplates(
                            "YOUR_API_KEY",
                            "apple",
                            "ios",
                            "15"
                        )

                    withContext(Dispatchers.Main) {
                        if (response.data!!.isEmpty()) {
                            Toast.makeText(activity, "No templates available", Toast.LENGTH_SHORT)
                                .show()
                        } else {
                            categories.clear()
                            categories.addAll(response.data)
                            adapter.setCategories(categories)
                        }
                    }
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        Toast.makeText(
                            activity,
                            "Failed to load templates: " + e.message,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }

        /**
         * Creates the pager adapter over the still-empty shared list and attaches the tab
         * mediator, which names each tab after the category's cat_name.
         */
        private fun setupTabs() {
            adapter = TemplatePagerAdapter(
                activity,
                categories,
                onTemplateSelected
            )
            Log.d("jvvvvv", "categories------: $categories")
            binding.pager.setAdapter(adapter)
            TabLayoutMediator(
                binding.tabLayout,
                binding.pager
            ) { tab, position ->
                tab.setText(
                    categories[position].cat_name
                )
            }.attach()
        }
    }
}
