package com.brilarix.notebook.easynotes.lock.notes.activity

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDelegate
import androidx.cardview.widget.CardView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.background.BackgroundFragment
import app.notes.adapter.AudioAdapter
import app.notes.adapter.DocumentAdapter
import app.notes.adapter.ImageAdapter
import app.notes.adapter.VideoAdapter
import app.ui.ReminderListener
import app.ui.binding.AbstractOptionsBinding
import app.ui.binding.EditorScreenBinding
import app.ui.binding.TabsBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.brilarix.notebook.easynotes.lock.notes.Class.NetworkChangeReceiver
import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.restapi.ApiClient
import com.brilarix.notebook.easynotes.lock.notes.restapi.ApiInterface
import com.brilarix.notebook.easynotes.lock.notes.restapi.Background
import com.brilarix.notebook.easynotes.lock.notes.restapi.BackgroundData
import com.brilarix.notebook.easynotes.lock.notes.restapi.ResponseData
import utils.ColorSelection
import app.link.AttachmentLink
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File

class NoteDetailActivity : BaseActivity(),
    ReminderListener,
    DocumentAdapter.onDeleteListener,
    AudioAdapter.DeleteListener,
    ImageAdapter.DeleteListener,
    VideoAdapter.OnItemActionListener,
    NetworkChangeReceiver.NetworkStateListener {

    private val previousStates = ArrayDeque<Pair<String, Int>>()
    private val nextStates = ArrayDeque<Pair<String, Int>>()

    private var isSelectionMode = false
    private var attachmentList2 = ArrayList<Any>()


    private var attachmentFile: File? = null


    private var cursorPosition: Int = 0

    lateinit var binding: EditorScreenBinding

    /**
     * Callbacks from the text formatting controls. onPickValue receives the hex color string
     * chosen in ColorAdapter.
     */
    interface TextFormatListener {
        fun onBoldIconClick(isVisible: Boolean)
        fun onItalicIconClick(isVisible: Boolean)
        fun onUnderlineIconClick(isVisible: Boolean)
        fun onjustifyCenterIconClick(isVisible: Boolean)
        fun onjustifyRightIconClick(isVisible: Boolean)
        fun onjustifyLeftIconClick(isVisible: Boolean)
        fun onfontsizeSeekBarChange(progress: Int)
        fun onPickValue(color: String)
        fun onBgPickValue(color: String)
        fun onPickFontStyle(font: String, size: Int)
    }
    interface BackgroundClickListener {
        /**
         * Receives the picked background's type and its index within its category page.
         */
        fun onbackgroundclick(bgcolor: String,position:Int)
    }
    interface AttachmentOptionListener {
        fun oncameraclick()
        fun onattachmentlinkclick(attachmentlink: AttachmentLink)
        fun ondocumentclick()
        fun ongalleryclick()
        fun onvideoclick()
    }

    class BackgroundPickerSheet : BottomSheetDialogFragment() {

        private lateinit var binding: TabsBinding
        private lateinit var categories:List<Background>

        private val pageFragments = mutableListOf<BackgroundFragment?>()

        private var behavior: BottomSheetBehavior<View>? = null
        private var backgroundClickListener :BackgroundClickListener ?= null

        private var dismissListener: (() -> Unit)? = null

        fun setOnDismissListener(listener: () -> Unit) {
            dismissListener = listener
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            arguments?.let {
                // categories is set only when arguments exist, so the sheet must be built through
                // newInstance before onCreateView reads it.
                @Suppress("UNCHECKED_CAST", "DEPRECATION")
                categories = it.getSerializable("categories") as List<Background>
            }
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            return BottomSheetDialog(requireContext()).apply {
                val sheet = this.window ?: return@apply
                sheet.navigationBarColor = Color.TRANSPARENT

                val isNightMode = (resources.configuration.uiMode and
                        Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

                // The light-navigation-bar flag (dark icons) is added only outside night mode.
                // Layout flags let content draw behind the transparent navigation bar.
                sheet.decorView.systemUiVisibility = if (isNightMode) {
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                } else {
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                }
                // Zero dim leaves the screen behind the sheet undarkened.
                sheet.setDimAmount(0f)
            }
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
             binding = TabsBinding.inflate(inflater, container, false)

            // An empty list makes the sheet load categories over the network; otherwise the given
            // list is shown without a request.
            if (categories.isEmpty()) {
                fetchBackgroundData()
            } else {
                setupViewPager(categories)
            }

            return binding.root
        }

        private fun fetchBackgroundData() {

            val call = ApiClient.getClient().create(ApiInterface::class.java).getCategories(
                "YOUR_API_KEY",
                "apple",
                "ios",
                "15"
            )

            call.enqueue(object : Callback<ResponseData> {
                override fun onResponse(call: Call<ResponseData>, response: Response<ResponseData>) {
                    // The pager gets an adapter only on a successful response with a body. On
                    // failure it stays empty.
                    if (response.isSuccessful && response.body() != null) {
                        setupViewPager(response.body()!!.data)
                    }
                }

                override fun onFailure(call: Call<ResponseData>, t: Throwable) {
                }
            })
        }

        private fun setupViewPager(b:List<Background>) {
            binding.viewPager.adapter = object : FragmentStateAdapter(this) {
               override fun getItemCount(): Int = b.size

                override fun createFragment(position: Int): Fragment {
                    val category = b[position]
                    // For the named categories, items past a fixed index are copied with isUnlock
                    // = true and earlier ones keep their own flag. For "Pastel", indices 0–5 are
                    // unchanged and index 6 onward is set; "Color" sets from index 5 and "Cute"
                    // from index 4. Other categories pass through unchanged.
                    val data = when (category.cat_name) {
                            "Pastel" -> category.background_data.mapIndexed { i, item ->
                                if (i > 5) item.copy(isUnlock = true)
                                else item
                            }

                            "Color" -> category.background_data.mapIndexed { i, item ->
                                if (i > 4) item.copy(isUnlock = true)
                                else item
                            }

                            "Cute" -> category.background_data.mapIndexed { i, item ->
                                if (i > 3) item.copy(isUnlock = true)
                                else item
                            }
                            else -> category.background_data
                        }

                        val fragment = BackgroundFragment.newInstance(
                            data,
                            category.cat_name,
                            isTablet = resources.getBoolean(R.bool.isTablet),
                            listener = object: BackgroundFragment.OnItemClickListener {
                                override fun onBackgroundClick(
                                    bg: BackgroundData?,
                                    position: Int
                                ) {
                                    // behavior is set in onViewCreated; before that this is a
                                    // no-op.
                                    this@BackgroundPickerSheet.behavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                                    // With no listener there is no receiver for the pick, so the
                                    // sheet closes instead. bg must be non-null here, or the next
                                    // line throws.
                                    if (backgroundClickListener == null) dismiss()
                                    backgroundClickListener ?.onbackgroundclick(bg!!.type, position)
                                }
                            }
                        )

                        // Store fragment reference at its page index
                        while (pageFragments.size <= position) {
                            pageFragments.add(null)
                        }
                        pageFragments[position] = fragment
                        return fragment
                    }

            }

            // Listen for page changes
            binding.viewPager.registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // getOrNull skips pages whose fragment has not been created yet, so selecting
                    // an uncreated page does nothing.
                    pageFragments.getOrNull(position)?.adapter?.notifyDataSetChanged()
                }
            })

            // Keeps up to four pages on each side of the current one alive, so their fragments
            // stay registered in pageFragments.
            binding.viewPager.offscreenPageLimit = 4
            TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
                tab.text = b[position].cat_name
            }.attach()
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // The sheet's container is this view's parent, and BottomSheetBehavior is attached to
            // that view, not to the inflated layout.
            val bottomSheet = view.parent as View
            behavior = BottomSheetBehavior.from(bottomSheet)
            // Dragging is turned off, so the sheet is not moved by drag gestures.
            behavior?.isDraggable = false
            val isTablet = resources.getBoolean(R.bool.isTablet)
            binding.tabLayout.apply {
                // Tablets show all tabs fixed and filling the width; phones scroll the tabs and
                // center them.
                tabMode = if (isTablet) TabLayout.MODE_FIXED else TabLayout.MODE_SCROLLABLE
                isTabIndicatorFullWidth = !isTablet
                tabGravity = if (isTablet) TabLayout.GRAVITY_FILL else TabLayout.GRAVITY_CENTER
            }
        }

        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
            // Runs after the base dismissal so the caller sees the sheet already closed.
            dismissListener?.invoke()
        }

        companion object {
            fun newInstance(backgroundclick : BackgroundClickListener,categories: List<Background>): BackgroundPickerSheet {
                val fragment = BackgroundPickerSheet()
                val args = Bundle()
                // Copied into an ArrayList so the list can be stored with putSerializable. The
                // listener is kept only in a field, not in the arguments.
                args.putSerializable("categories", ArrayList(categories))
                fragment.arguments = args
                fragment.backgroundClickListener = backgroundclick
                return fragment
            }
        }
    }

    class AttachmentSheet(
        private val listener: AttachmentOptionListener,
        private val detailBinding: EditorScreenBinding
    ) : BottomSheetDialogFragment() {

        private lateinit var bottomAttachmentStyleBinding: AbstractOptionsBinding

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            return BottomSheetDialog(requireContext()).apply {
                val sheet = this.window ?: return@apply
                sheet.navigationBarColor = Color.TRANSPARENT

                val isNightMode = (resources.configuration.uiMode and
                        Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
                sheet.decorView.systemUiVisibility = if (isNightMode) {
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                } else {
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                }
                sheet.setDimAmount(0f)
            }
        }
        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            bottomAttachmentStyleBinding = DataBindingUtil.inflate(
                inflater,
                R.layout.bottom_attachment,
                container,
                false
            )

            bottomAttachmentStyleBinding.rowFour.setOnClickListener {
                // Each row closes the sheet before calling its listener.
                dismiss()
                // The link row acts only when the link panel and its link are non-null; commit()
                // runs before the listener receives the link.
                detailBinding.linkPanel.linkTb?.link()?.let {
                    it.commit()
                    listener.onattachmentlinkclick(it)
                }
            }
            bottomAttachmentStyleBinding.rowThree.setOnClickListener {
                dismiss()
                listener.ongalleryclick()
            }
            bottomAttachmentStyleBinding.rowFive.setOnClickListener {
                dismiss()
                listener.onvideoclick()
            }
            bottomAttachmentStyleBinding.rowOne.setOnClickListener {
                dismiss()
                listener.oncameraclick()
            }
            bottomAttachmentStyleBinding.rowTwo.setOnClickListener {
                dismiss()
                listener.ondocumentclick()
            }
            return bottomAttachmentStyleBinding.root
        }
    }

    class ColorAdapter(
        private val colors: Array<String>,
        private val listener: TextFormatListener,
        private val editText: EditText
    ) : RecyclerView.Adapter<ColorAdapter.ColorViewHolder>() {

        inner class ColorViewHolder(view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.color_item, parent, false)
            return ColorViewHolder(view)
        }

        /**
         * One extra row is added for the "no color" entry at position 0. With 3 colors there are 4
         * rows, and row 2 shows colors[1].
         */
        override fun getItemCount(): Int = colors.size + 1

        override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
            val size = colors.size

            // With no colors only the "no color" row exists, and it is left unbound with no click
            // handler.
            if (size == 0) return

            val cardView = holder.itemView.findViewById<CardView>(R.id.colorCard)
            val ivCheck = holder.itemView.findViewById<ImageView>(R.id.colorCheck)
            val noneSlash= holder.itemView.findViewById<ImageView>(R.id.noneIndicator)


            if (position == 0) {
                cardView.setCardBackgroundColor(Color.parseColor("#00000000"))
                noneSlash.visibility = View.VISIBLE
                ivCheck.visibility = View.GONE
            } else {
                ivCheck.visibility = if (ColorSelection.getSelectedPosition() == position) View.VISIBLE else View.GONE
                noneSlash.visibility=View.GONE
                val colorIndex = position - 1
                cardView.setCardBackgroundColor(Color.parseColor(colors[colorIndex]))
                ivCheck.setImageResource(R.drawable.check_icon)
            }

            holder.itemView.setOnClickListener {
                val oldPosition = ColorSelection.getSelectedPosition()
                ColorSelection.setSelectedPosition(position)
                // Both the old and new rows are redrawn so only the selected row shows the check
                // mark.
                notifyItemChanged(oldPosition)
                notifyItemChanged(ColorSelection.getSelectedPosition())
                val start = editText.selectionStart
                val end = editText.selectionEnd
                // Position 0 is the "no color" entry, which falls back to the default text color
                val color: String = if (position == 0) {
                    // Only an app-wide MODE_NIGHT_YES picks the light grey. Any other default
                    // mode, including follow-system, uses the dark grey.
                    if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) "#C7C6C6" else "#474747"

                } else {
                    colors[position - 1]
                }

                // Copying the current text into a SpannableString keeps its other spans while the
                // color spans are replaced.
                val spannable = SpannableString(editText.text)

                // Every existing foreground color span in the whole text is removed. Afterwards
                // only the span set below carries a color, and earlier colored ranges lose it.
                val allSpans = spannable.getSpans(0, spannable.length, ForegroundColorSpan::class.java)

                allSpans.forEach { span ->
                    spannable.removeSpan(span)
                }

               // With no selection the color covers the whole text; otherwise it covers only
               // start..end.
               if (start == end){
                   spannable.setSpan(
                       ForegroundColorSpan(Color.parseColor(color)),
                       0,
                       spannable.length,
                       Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                   )
                }else{
                   spannable.setSpan(
                       ForegroundColorSpan(Color.parseColor(color)),
                       start,
                       end,
                       Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                   )
               }

                editText.setText(spannable)
                // setText resets the caret, so it is put back at the end of the text, or at the
                // end of the former selection.
                editText.setSelection(if (start == end) spannable.length else end)

                listener.onPickValue(color)
            }
        }

    }

    companion object
}
