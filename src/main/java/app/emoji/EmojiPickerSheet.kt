/*
 * Presents an emoji picker as a bottom sheet dialog with one tab per category and passes each pick
 * to the listener given to create. setupDialog inflates the content and fills the pager through
 * setupTabs, one EmojiPageFragment per category. It then sets the peek height, and onStart later
 * gives the sheet the same pixel height. onCreateDialog makes the navigation bar transparent and
 * removes the dim, and onDismiss calls the optional dismiss callback.
 */
package app.emoji

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import app.R

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout

class EmojiPickerSheet : BottomSheetDialogFragment() {
    /**
     * Held only in this field and set by create. Pages read it at click time, so a pick made while
     * it is null does nothing.
     */
    private var listener: EmojiListener? = null
    private var dismissListener: (() -> Unit)? = null

    interface EmojiListener {
        fun onEmojiClick(emojiUnicode: String)
    }

    companion object {
        fun create(listener: EmojiListener): EmojiPickerSheet {
            return EmojiPickerSheet().apply {
                this.listener = listener
            }
        }
    }

    /**
     * Uses the system display density and truncates. At density 2.75, 300 dp gives 825 px and 450
     * dp gives 1237 px.
     */
    private fun dpToPx(dp: Int): Int {
        val metrics = Resources.getSystem().displayMetrics
        return (dp * metrics.density).toInt()
    }

    private fun setupTabs(viewPager: ViewPager, tabLayout: TabLayout) {
        val adapter = EmojiPagerAdapter(childFragmentManager)
        val categoryEmojis = listOf(
            "\ud83d\ude04",
            "\ud83e\uddd1",
            "\ud83d\udc31",
            "\ud83c\udf04",
            "\ud83c\udf4e",
            "\ud83c\udde6\ud83c\uddeb",
            "\ud83c\udfc0"
        )

        val accordedEmojis = resources.getStringArray(R.array.l).toList()
        val peopleEmojis = resources.getStringArray(R.array.j).toList()
        val natureEmojis = resources.getStringArray(R.array.i).toList()
        val travelEmojis = resources.getStringArray(R.array.k).toList()
        val foodEmojis = resources.getStringArray(R.array.e).toList()
        val flagEmojis = resources.getStringArray(R.array.c).toList()
        val activityEmojis = resources.getStringArray(R.array.a).toList()

        // Index i holds the emojis for the tab labelled categoryEmojis[i], so both lists need the
        // same length and order.
        val emojisList = listOf(
            accordedEmojis,
            peopleEmojis,
            natureEmojis,
            travelEmojis,
            foodEmojis,
            flagEmojis,
            activityEmojis
        )

        categoryEmojis.forEachIndexed { index, emoji ->
            val fragment = EmojiPageFragment().apply {
                emojis = emojisList[index]
                // Reads the sheet's field at click time rather than copying it.
                emojiListener = object : EmojiPickerSheet.EmojiListener {
                    override fun onEmojiClick(emojiUnicode: String) {
                        listener?.onEmojiClick(emojiUnicode)
                    }
                }
            }
            adapter.addFragment(fragment, emoji)
        }

        viewPager.adapter = adapter
        // A limit of at least the page count minus one keeps every created category page alive
        // while tabs switch.
        viewPager.offscreenPageLimit = categoryEmojis.size

        // Creates one tab per adapter page, so tabCount equals categoryEmojis.size and the index
        // lookup below stays in range.
        tabLayout.setupWithViewPager(viewPager)
        for (i in 0 until tabLayout.tabCount) {
            tabLayout.getTabAt(i)?.customView = LayoutInflater.from(context).inflate(R.layout.i2, null)
            val tabTextView = tabLayout.getTabAt(i)?.customView?.findViewById<TextView>(R.id.K9)
            // The custom view replaces the default label, so the emoji is written into it again at
            // 22 sp.
            tabTextView?.text = categoryEmojis[i]
            tabTextView?.textSize = 22.0f
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext()).apply {
            window?.apply {
                navigationBarColor = Color.TRANSPARENT
                
                // Only the night bits of uiMode are compared. Outside night mode the light
                // navigation bar flag requests dark icons over the transparent bar.
                val nightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                decorView.systemUiVisibility = if (nightMode == Configuration.UI_MODE_NIGHT_YES) {
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                } else {
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                }
                
                setDimAmount(0f)
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Only the callback most recently passed to setOnDismissListener runs.
        dismissListener?.invoke()
    }

    override fun onStart() {
        super.onStart()
        val isTablet = resources.getBoolean(R.bool.a)
        val firstPartWidth = dpToPx(if (isTablet) 450 else 300)
        dialog?.let { dialog ->
            val bottomSheet = dialog.findViewById<View>(
                com.google.android.material.R.id.design_bottom_sheet
            )
            bottomSheet?.let { sheet ->
                val layoutParams = sheet.layoutParams
                // onStart runs after setupDialog, so the sheet already holds the content when its
                // height is set.
                layoutParams.height = firstPartWidth
                sheet.layoutParams = layoutParams
            }
        }
    }

    fun setOnDismissListener(listener: () -> Unit) {
        this.dismissListener = listener
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val contentView = View.inflate(context, R.layout.s1, null)
        // BottomSheetDialog places this content inside its design_bottom_sheet container, so the
        // lookup below finds the sheet only after this call.
        dialog.setContentView(contentView)

        // Initialize tabs
        val tabLayout = contentView.findViewById<TabLayout>(R.id.J9)
        val viewPager = contentView.findViewById<ViewPager>(R.id.Nb)

        setupTabs(viewPager, tabLayout)

        // Set up bottom sheet peek height and keep it expanded while dragging
        val bottomSheet = dialog.findViewById<View>(
            com.google.android.material.R.id.design_bottom_sheet
        )

        val isTablet = resources.getBoolean(R.bool.a)
        val firstPartWidth = dpToPx(if (isTablet) 450 else 300)
        bottomSheet?.let { sheet ->
            val behavior = BottomSheetBehavior.from(sheet).apply {
                // This matches the height that onStart gives the sheet, so the collapsed state
                // shows all of it.
                peekHeight = firstPartWidth
                isDraggable = true
            }

            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) {}

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // The expanded state is requested each time a drag begins.
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            })
        }
    }
}
