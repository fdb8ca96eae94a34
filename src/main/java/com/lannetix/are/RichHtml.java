/*
 * Converts editor text to stored HTML and back, one line per block element. toHtml splits the text
 * at '\n' and picks each line's block tag from its paragraph spans. Neighbouring list lines of one
 * kind share a single ul or ol, and character spans become nested inline tags, reopened for each
 * run. fromHtml tokenizes with regular expressions and keeps a stack of open elements. Each
 * element becomes spans when it closes, and paragraph spans are held back until all text is in.
 * Line breaks come only from block tags and br, never from newlines in the source.
 */
package com.lannetix.are;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.BulletSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.ParagraphStyle;
import android.text.style.QuoteSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.graphics.Typeface;
import android.text.Layout;

import app.span.BoldSpan;
import app.span.CenterAlignSpan;
import app.span.ColorBackgroundSpan;
import app.span.ColorForegroundSpan;
import app.span.ColoredQuoteSpan;
import app.span.FileInfo;
import app.span.ItalicSpan;
import app.span.LinkTaggedSpan;
import app.span.NumberedListSpan;
import app.span.OppositeAlignSpan;
import app.span.SizedTaggedSpan;
import app.span.StrikethroughTaggedSpan;
import app.span.SymbolBulletSpan;
import app.span.Tagged;
import app.span.UnderlineTaggedSpan;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Styled text to and from the HTML the notes column stores. Each line is one block: a bare
 * {@code <p>}, an {@code <li>} of a {@code <ul>} (bullets) or {@code <ol>} (numbers), a
 * {@code <blockquote>}, or the tag of a Tagged paragraph span (a checklist line's
 * {@code <sgx-todolist ...>}). Alignment goes into a {@code <span style="text-align:...">} inside
 * the block, so readers that match the bare block tags, like the widgets, keep every line.
 */
public final class RichHtml {
    /**
     * The alternatives, in order: a comment, a tag (group 1 the closing slash, group 2 the name,
     * group 3 the attribute text), an entity (group 4), a run of plain text, or a lone '<' or '&'
     * that starts neither, which is then kept as text.
     */
    private static final Pattern TOKEN = Pattern.compile(
            "<!--.*?-->|<(/?)([a-zA-Z][\\w-]*)([^>]*)>|&(#?\\w+);|[^<&]+|[<&]", Pattern.DOTALL);
    /**
     * One name=value pair, whose value is double-quoted, single-quoted, or bare up to whitespace
     * or '>'.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]+)");
    /**
     * One declaration of a style attribute; the value runs to the next ';'.
     */
    private static final Pattern CSS = Pattern.compile("([\\w-]+)\\s*:\\s*([^;]+)");
    private static final Pattern ENTITY = Pattern.compile("&(#?\\w+);");
    /**
     * Tags that end a line: an opening one after a closed block starts a new line. div and h1 to
     * h6 only break lines, since close gives them no span.
     */
    private static final Set<String> BLOCKS = new HashSet<>(Arrays.asList(
            "p", "div", "li", "ul", "ol", "blockquote", "sgx-todolist", "h1", "h2", "h3", "h4", "h5", "h6"));

    private RichHtml() {
    }

    /** Empty text gives "". */
    public static String toHtml(Spanned text) {
        StringBuilder out = new StringBuilder();
        if (text == null || text.length() == 0) {
            return "";
        }
        // The kind of list now open, or null. A bullet line, another bullet line and then a
        // numbered line give <ul><li>..</li><li>..</li></ul><ol><li>..</li></ol>.
        String list = null;
        for (int start = 0; ; ) {
            // Each '\n' ends a line, so a trailing '\n' yields a last empty block: "a\n" gives
            // <p>a</p><p></p>, which fromHtml reads back as "a\n".
            int end = TextUtils.indexOf(text, '\n', start);
            if (end < 0) {
                end = text.length();
            }
            String block = block(text, start, end);
            String itemOf = block.equals("ul") || block.equals("ol") ? block : null;
            // The open list closes when the next line is of the other list kind or is not a list
            // line.
            if (list != null && !list.equals(itemOf)) {
                out.append("</").append(list).append('>');
            }
            if (itemOf != null && !itemOf.equals(list)) {
                out.append('<').append(itemOf).append('>');
            }
            list = itemOf;
            // List lines open <li>, a Tagged span's tag is written whole with its attributes, and
            // p or blockquote get a bare tag.
            String open = itemOf != null ? "<li>" : block.startsWith("<") ? block : "<" + block + ">";
            out.append(open);
            String align = alignment(text, start, end);
            if (align != null) {
                out.append("<span style=\"text-align:").append(align).append(";\">");
            }
            inline(out, text, start, end);
            if (align != null) {
                out.append("</span>");
            }
            out.append("</").append(name(open)).append('>');
            if (end == text.length()) {
                break;
            }
            start = end + 1;
        }
        // A list still open after the last line is closed here.
        if (list != null) {
            out.append("</").append(list).append('>');
        }
        return out.toString();
    }

    private static String name(String tag) {
        // Element name of an opening tag: the '<' is dropped and the rest is cut at the first
        // whitespace or '>', so "<li>" gives "li".
        return tag.substring(1).split("[\\s>]")[0];
    }

    private static String block(Spanned text, int start, int end) {
        // The first span, in getSpans order, that is one of these kinds decides; a line with none
        // is a p.
        for (ParagraphStyle span : text.getSpans(start, end, ParagraphStyle.class)) {
            if (span instanceof NumberedListSpan) {
                return "ol";
            } else if (span instanceof SymbolBulletSpan || span instanceof BulletSpan) {
                return "ul";
            } else if (span instanceof QuoteSpan) {
                return "blockquote";
            } else if (span instanceof LeadingMarginSpan && span instanceof Tagged
                    && ((Tagged) span).getTag().startsWith("<")) {
                return ((Tagged) span).getTag();
            }
        }
        return "p";
    }

    private static String alignment(Spanned text, int start, int end) {
        String align = null;
        // The last span returned decides, and a normal one gives null, so no text-align wrapper is
        // written.
        for (AlignmentSpan span : text.getSpans(start, end, AlignmentSpan.class)) {
            Layout.Alignment alignment = span.getAlignment();
            align = alignment == Layout.Alignment.ALIGN_CENTER ? "center"
                    : alignment == Layout.Alignment.ALIGN_OPPOSITE ? "right" : null;
        }
        return align;
    }

    private static void inline(StringBuilder out, Spanned text, int start, int end) {
        // Walks the line run by run; within a run the set of CharacterStyle spans stays the same.
        for (int next; start < end; start = next) {
            next = text.nextSpanTransition(start, end, CharacterStyle.class);
            // Closing tags are prepended, so they come out in reverse order of opening and nest
            // properly. Because tags reopen for every run, overlapping spans repeat their tags
            // rather than cross.
            StringBuilder close = new StringBuilder();
            String replacement = null;
            for (CharacterStyle span : text.getSpans(start, next, CharacterStyle.class)) {
                String tag = span instanceof Tagged ? ((Tagged) span).getTag() : "";
                // A Tagged ReplacementSpan with a tag stands for its text. The tag is written in
                // place of the run's characters, the last such span winning, while the other
                // spans' tags still wrap it.
                if (span instanceof ReplacementSpan && !tag.isEmpty()) {
                    replacement = tag;
                    continue;
                }
                // A span openTag doesn't map is dropped, but its text stays.
                tag = openTag(span);
                if (tag != null) {
                    out.append(tag);
                    close.insert(0, "</" + name(tag) + ">");
                }
            }
            if (replacement != null) {
                out.append(replacement);
            } else {
                escape(out, text.subSequence(start, next));
            }
            out.append(close);
        }
    }

    private static String openTag(CharacterStyle span) {
        if (span instanceof StyleSpan) {
            int style = ((StyleSpan) span).getStyle();
            // Only plain bold and plain italic map to tags; BOLD_ITALIC and other styles give
            // none.
            return style == Typeface.BOLD ? "<b>" : style == Typeface.ITALIC ? "<i>" : null;
        } else if (span instanceof UnderlineSpan) {
            return "<u>";
        } else if (span instanceof StrikethroughSpan) {
            return "<s>";
        } else if (span instanceof URLSpan) {
            StringBuilder tag = new StringBuilder("<a href=\"");
            // Escaping '"' keeps the URL inside the attribute's quotes.
            escape(tag, ((URLSpan) span).getURL());
            return tag.append("\">").toString();
        } else if (span instanceof ForegroundColorSpan) {
            // The mask drops alpha: 0x80FF0000 gives "color:#FF0000".
            return css("color:#%06X", ((ForegroundColorSpan) span).getForegroundColor() & 0xFFFFFF);
        } else if (span instanceof BackgroundColorSpan) {
            return css("background-color:#%06X", ((BackgroundColorSpan) span).getBackgroundColor() & 0xFFFFFF);
        } else if (span instanceof AbsoluteSizeSpan) {
            // Read back by the font-size branch of close, which takes the leading digits.
            return css("font-size:%dpx", ((AbsoluteSizeSpan) span).getSize());
        }
        return null;
    }

    private static String css(String format, int value) {
        // Locale.US keeps the digits ASCII whatever the device locale.
        return "<span style=\"" + String.format(Locale.US, format, value) + ";\">";
    }

    private static void escape(StringBuilder out, CharSequence text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Only these four characters are replaced; the text holds no '\n', since toHtml splits
            // lines at it.
            out.append(c == '<' ? "&lt;" : c == '>' ? "&gt;" : c == '&' ? "&amp;" : c == '"' ? "&quot;" : String.valueOf(c));
        }
    }

    /** An open element while reading: its name, where its text starts, its attributes. */
    private static final class Element {
        final String name, attributes;
        final int start;
        /**
         * For an ol, the number of li opened in it so far; for an li, its own number, starting at
         * 1.
         */
        int items;

        Element(String name, String attributes, int start) {
            this.name = name;
            this.attributes = attributes;
            this.start = start;
        }

        String attribute(String key) {
            // The first attribute whose name matches, ignoring case; its quotes are stripped and
            // its entities decoded, and null means absent.
            Matcher m = ATTRIBUTE.matcher(attributes);
            while (m.find()) {
                if (m.group(1).equalsIgnoreCase(key)) {
                    String value = m.group(2);
                    return decode(value.startsWith("\"") || value.startsWith("'") ? value.substring(1, value.length() - 1) : value);
                }
            }
            return null;
        }
    }

    /** Reads the HTML that toHtml writes, and the tags of older notes; unknown tags keep their text. */
    public static Spannable fromHtml(String html) {
        SpannableStringBuilder out = new SpannableStringBuilder();
        // Null input gives empty text, not an exception.
        if (html == null) {
            return out;
        }
        ArrayDeque<Element> open = new ArrayDeque<>();
        // Entries of {span, start, end} set only after all text is appended.
        List<Object[]> paragraphs = new ArrayList<>();
        // A block has closed and its line break is owed. It is written only before the next text
        // or opening block, so a block at the end adds no trailing '\n'. With <p>a</p><p>b</p>,
        // closing the first p sets it and opening the second writes '\n', giving "a\nb".
        boolean newLine = false;
        Matcher m = TOKEN.matcher(html);
        while (m.find()) {
            String tag = m.group(2);
            if (tag == null) {
                // Newlines in the source are removed, as only tags break lines; a comment adds
                // nothing, and an entity is decoded.
                String text = m.group(4) != null ? decode(m.group()) : m.group().startsWith("<!--") ? "" : m.group().replaceAll("[\r\n]", "");
                if (!text.isEmpty()) {
                    if (newLine) {
                        out.append('\n');
                        newLine = false;
                    }
                    out.append(text);
                }
                continue;
            }
            tag = tag.toLowerCase(Locale.ROOT);
            boolean block = BLOCKS.contains(tag), opening = m.group(1).isEmpty();
            if (tag.equals("br") || opening && block && newLine) {
                // A block after a block starts a new line; a <br> is a line break of its own.
                out.append(newLine && tag.equals("br") ? "\n\n" : "\n");
                newLine = false;
                if (tag.equals("br")) {
                    continue;
                }
            }
            if (opening) {
                // The start is taken after any '\n' just written, so the block's span begins on
                // its own line.
                Element element = new Element(tag, m.group(3), out.length());
                // An li directly inside an ol takes the next number from the ol's counter.
                if (tag.equals("li") && !open.isEmpty() && open.peek().name.equals("ol")) {
                    element.items = ++open.peek().items;
                }
                // A self-closing tag, whose attributes end in '/', is never pushed, so it gets no
                // span.
                if (!m.group(3).endsWith("/")) {
                    open.push(element);
                }
                continue;
            }
            // A closing tag with no open element of that name pops nothing, though a block one
            // still owes a line break.
            boolean found = false;
            for (Element element : open) {
                found |= element.name.equals(tag);
            }
            // Pops through the matching element, closing any inner ones left open at the same end:
            // <b><i>x</b> ends both i and b after "x".
            while (found) {
                Element element = open.pop();
                close(out, element, open.peek(), paragraphs);
                found = !element.name.equals(tag);
            }
            newLine |= block;
        }
        // Elements left open at the end of input close over the text up to its end.
        while (!open.isEmpty()) {
            close(out, open.pop(), open.peek(), paragraphs);
        }
        // Set once the text is whole: text appended at an inclusive span's end would join it.
        for (Object[] span : paragraphs) {
            out.setSpan(span[0], (int) span[1], (int) span[2], Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return out;
    }

    private static void close(SpannableStringBuilder out, Element element, Element parent, List<Object[]> paragraphs) {
        // The element covers all text appended since it opened.
        int start = element.start, end = out.length();
        switch (element.name) {
            case "b":
            case "strong":
                inline(out, new BoldSpan(), start, end);
                break;
            case "i":
            case "em":
                inline(out, new ItalicSpan(), start, end);
                break;
            case "u":
                inline(out, new UnderlineTaggedSpan(), start, end);
                break;
            case "s":
            case "strike":
            case "del":
                inline(out, new StrikethroughTaggedSpan(), start, end);
                break;
            case "a":
                String href = element.attribute("href");
                if (href != null) {
                    inline(out, new LinkTaggedSpan(href), start, end);
                }
                break;
            case "font":
                String color = element.attribute("color");
                if (color != null) {
                    inline(out, color(color, false), start, end);
                }
                break;
            case "li":
                // parent is the element under it on the stack, so only an li directly in an ol is
                // numbered.
                boolean numbered = parent != null && parent.name.equals("ol");
                paragraphs.add(new Object[]{numbered ? new NumberedListSpan(element.items) : new SymbolBulletSpan(), start, end});
                break;
            case "blockquote":
                paragraphs.add(new Object[]{new ColoredQuoteSpan(), start, end});
                break;
            case "sgx-todolist":
                // Only data-status="done" marks the item ticked and struck; any other value, or
                // none, leaves it open.
                boolean done = "done".equals(element.attribute("data-status"));
                // An empty item has no range for an inline span, so it goes with the paragraphs.
                if (start < end) {
                    inline(out, new FileInfo(done, done), start, end);
                } else {
                    paragraphs.add(new Object[]{new FileInfo(done, done), start, end});
                }
                break;
        }
        // Every element's style attribute is read, so toHtml's span wrappers come back as colour,
        // size and alignment spans.
        String style = element.attribute("style");
        Matcher css = CSS.matcher(style == null ? "" : style);
        while (css.find()) {
            String value = css.group(2).trim().toLowerCase(Locale.ROOT);
            switch (css.group(1).toLowerCase(Locale.ROOT)) {
                case "color":
                    inline(out, color(value, false), start, end);
                    break;
                case "background":
                case "background-color":
                    inline(out, color(value, true), start, end);
                    break;
                case "font-size":
                    // Keeps the leading digits: "14px" gives 14 and "1.5em" gives 1, while a value
                    // that starts with a non-digit gives no span.
                    String digits = value.replaceAll("[^0-9].*", "");
                    inline(out, digits.isEmpty() ? null : new SizedTaggedSpan(Integer.parseInt(digits)), start, end);
                    break;
                case "text-decoration":
                    inline(out, value.contains("line-through") ? new StrikethroughTaggedSpan() : null, start, end);
                    break;
                case "text-align":
                    // Alignment is a paragraph span, so it is held back with the others.
                    Object align = value.equals("center") ? new CenterAlignSpan()
                            : value.equals("right") || value.equals("end") ? new OppositeAlignSpan() : null;
                    if (align != null) {
                        paragraphs.add(new Object[]{align, start, end});
                    }
                    break;
            }
        }
    }

    private static Object color(String value, boolean background) {
        // A colour that its span's constructor rejects with IllegalArgumentException gives null,
        // which inline skips.
        try {
            return background ? new ColorBackgroundSpan(value) : new ColorForegroundSpan(value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static void inline(SpannableStringBuilder out, Object span, int start, int end) {
        // Empty ranges are skipped, since Android does not allow SPAN_EXCLUSIVE_EXCLUSIVE spans of
        // zero length.
        if (span != null && start < end) {
            out.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static String decode(String text) {
        Matcher m = ENTITY.matcher(text);
        StringBuilder out = new StringBuilder();
        int last = 0;
        // Each entity is replaced in place; the text between entities is copied unchanged.
        while (m.find()) {
            out.append(text, last, m.start()).append(entity(m.group(1), m.group()));
            last = m.end();
        }
        return out.append(text.substring(last)).toString();
    }

    private static String entity(String name, String raw) {
        // Handles a few named entities, and decimal or hex character references through
        // Character.toChars; any other name, such as "&copy;", stays as written.
        switch (name) {
            case "amp":
                return "&";
            case "lt":
                return "<";
            case "gt":
                return ">";
            case "quot":
                return "\"";
            case "apos":
                return "'";
            case "nbsp":
                return " ";
        }
        try {
            if (name.startsWith("#x") || name.startsWith("#X")) {
                return new String(Character.toChars(Integer.parseInt(name.substring(2), 16)));
            } else if (name.startsWith("#")) {
                return new String(Character.toChars(Integer.parseInt(name.substring(1))));
            }
        } catch (IllegalArgumentException e) {
            // Not a character reference: kept as written.
        }
        // Reached for unknown names, and for references that fail to parse or name no valid code
        // point.
        return raw;
    }
}
