/*
 * Turns format toolbar events into changes on the note editor's text and on formatting flags kept
 * by NoteDetailActivity. Bold, italic, underline and the three alignment buttons set a flag
 * through a static helper and call e() on the item's a(). Colors go through
 * DynamicCharacterStyle.F with selection bounds read through a().a() of the matching item. Font
 * and size changes set spans on the editable text directly.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import app.span.CustomTypefaceSpan
import app.span.TypefaceFontSpan
import app.ui.ThemeLists
import com.lannetix.are.style.DynamicCharacterStyle

class TextFormatListener(
    private val activity: NoteDetailActivity
) : NoteDetailActivity.FormatToolbarListener {
    override fun onBgPickValue(color: String) {
        val fontBgTb = activity.binding.toolbar.fontBgTb
        val bgSpan =
            fontBgTb
                ?.a() as DynamicCharacterStyle<*>
        bgSpan.F(color, fontBgTb!!.a().a().selectionStart, fontBgTb.a().a().selectionEnd)
    }

    override fun onBoldIconClick(isChecked: Boolean) {
        NoteDetailActivity.setFormatting(activity, isChecked)
        activity.binding.toolbar.boldTb
            ?.a()
            ?.e()
    }

    override fun onItalicIconClick(isChecked: Boolean) {
        NoteDetailActivity.setItalic(activity, isChecked)
        activity.binding.toolbar.italicTb
            ?.a()
            ?.e()
    }


    override fun onPickFontStyle(typefacename: String, position: Int) {
        // The chosen position and current font size are recorded before the typeface is loaded
        // from assets by the same file name.
        activity.setSelectedPosition(position)
        ThemeLists.applyFontSize(activity.getFontSize())
        NoteDetailActivity.applyFontFromAsset(activity, typefacename)
        val fz =
            activity.binding.toolbar.fontStyleTb
        val tp =
            Typeface.createFromAsset(activity.getAssets(), typefacename)
        val cp =
            CustomTypefaceSpan(tp)
        // With an empty selection, such as a cursor at 5, a zero-width space carrying the typeface
        // span is inserted at 5 and spans 5 to 6. Being EXCLUSIVE_INCLUSIVE, the span grows to
        // cover text typed right after it.
        if (fz != null) {
            if (fz
                    .a().a().selectionStart
                == fz
                    .a()
                    .a()
                    .selectionEnd
            ) {
                val sb =
                    SpannableStringBuilder()
                sb.append("\u200B") // Zero-width space (invisible)
                sb.setSpan(cp, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                activity.binding.editor
                    .getEditableText()
                    .replace(
                        fz
                            .a()
                            .a()
                            .selectionStart,
                        fz
                            .a()
                            .a()
                            .selectionStart,
                        sb
                    )
            } else {
                activity.binding.editor.getEditableText().setSpan(
                    cp,
                    fz
                        .a()
                        .a()
                        .selectionStart,
                    fz
                        .a()
                        .a()
                        .selectionEnd,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }
        }
        val typefaceFontSpan =
            TypefaceFontSpan(typefacename, tp)

        // A TypefaceFontSpan with the asset name is added too, over the selection bounds as read
        // again at this point.
        if (fz != null) {
            activity.binding.editor
                .getEditableText()
                .setSpan(
                    typefaceFontSpan,
                    fz
                        .a()
                        .a()
                        .selectionStart,
                    fz
                        .a()
                        .a()
                        .selectionEnd,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
        }
    }


    override fun onPickValue(color: String) {
        // Color.parseColor takes forms such as #FF0000 and throws IllegalArgumentException on an
        // unparseable string before anything changes.
        NoteDetailActivity.setFontColor(activity, Color.parseColor(color))
        // The editor's whole text color is set from getFontIndex, and the picked color is also
        // applied as a span over the selection.
        activity.binding.editor.setTextColor(NoteDetailActivity.getFontIndex(activity))

        val colorTb = activity.binding.toolbar.colorTb
        val foregroundColorSpan =
            colorTb
                ?.a() as DynamicCharacterStyle<*>
        foregroundColorSpan.F(color, colorTb!!.a().a().selectionStart, colorTb.a().a().selectionEnd)
    }


    override fun onUnderlineIconClick(isChecked: Boolean) {
        NoteDetailActivity.setUnderline(activity, isChecked)
        activity.binding.toolbar.underlineTb
            ?.a()
            ?.e()
    }

    override fun onfontsizeSeekBarChange(size: Int) {
        val fontSize

            = activity.binding.toolbar.fontSizeTb


        // Returns quietly when the size item or its view is missing, or when its text is not
        // Spannable.
        val selectedText = fontSize?.a()?.a() ?: return
        val spannable = selectedText.text as? Spannable ?: return
        // The true flag makes the size dip, so 18 gives 18dp. The span covers the whole text from
        // 0 to its length, and EXCLUSIVE_EXCLUSIVE keeps text added at either edge out of it.
        val sizeSpan = AbsoluteSizeSpan(size, true)
        spannable.setSpan(sizeSpan, 0, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)


    }

    override fun onjustifyCenterIconClick(isChecked: Boolean) {
        activity.binding.toolbar.alignCenterTb
            ?.a()
            ?.e()
        // The three alignment handlers keep their flags exclusive. Center sets setEditing to
        // isChecked, left sets setIsEditing, right sets setBackgroundOpen, and each clears the
        // other two.
        NoteDetailActivity.setEditing(activity, isChecked)
        NoteDetailActivity.setIsEditing(activity, false)
        NoteDetailActivity.setBackgroundOpen(activity,false)

    }

    override fun onjustifyLeftIconClick(isChecked: Boolean) {
        activity.binding.toolbar.alignLeftTb
            ?.a()
            ?.e()
        NoteDetailActivity.setIsEditing(activity, isChecked)
        NoteDetailActivity.setEditing(activity, false)
        NoteDetailActivity.setBackgroundOpen(activity,false)

    }

    override fun onjustifyRightIconClick(isChecked: Boolean) {
        activity.binding.toolbar.alignRightTb
            ?.a()
            ?.e()
        NoteDetailActivity.setBackgroundOpen(activity,isChecked)
        NoteDetailActivity.setIsEditing(activity, false)
        NoteDetailActivity.setEditing(activity, false)

    }

}
