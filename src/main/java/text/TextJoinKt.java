/*
 * Joins list elements into a String. joinToString$default fills in defaults chosen by a bit mask,
 * joinToString supplies a StringBuilder, joinTo walks the list appending the separator, elements
 * and truncation text, and appendElement turns each element into characters.
 */
package text;

import kotlin.jvm.functions.Function1;

import java.io.IOException;
import java.util.List;

public abstract class TextJoinKt {
   /**
    * With no transform, a null element goes through append(CharSequence), which by the Appendable
    * contract writes "null".
    */
   private static final void appendElement(Appendable buffer, Object element, Function1 transform) throws IOException {
      if (transform != null) {
         buffer.append((CharSequence)transform.invoke(element));
      } else if (element != null ? element instanceof CharSequence : true) {
         buffer.append((CharSequence)element);
      } else if (element instanceof Character) {
         buffer.append(((Character)element).charValue());
      } else {
         buffer.append((CharSequence)String.valueOf(element));
      }

   }

   private static final Appendable joinTo(List list, Appendable buffer, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform) {
      try {
         buffer.append(prefix);
         int count = 0;
         int size = list.size();

         for(int index = 0; index < size; ++index) {
            Object element = list.get(index);
            // count rises before the separator check, so once the limit is passed a separator is
            // still written before the break. For example, [a, b, c] with limit 2 and the defaults
            // gives "a, b, ...". A negative limit means no cap.
            ++count;
            if (count > 1) {
               buffer.append(separator);
            }

            if (limit >= 0 && count > limit) {
               break;
            }

            appendElement(buffer, element, transform);
         }

         if (limit >= 0 && count > limit) {
            buffer.append(truncated);
         }

         buffer.append(postfix);
         return buffer;
      } catch (Throwable thrown) {
         // Any Throwable, including the IOException that Appendable declares, propagates unchanged
         // and undeclared.
         throw sneakyThrow(thrown);
      }
   }

   public static final String joinToString(List list, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform) {
      return ((StringBuilder)joinTo(list, new StringBuilder(), separator, prefix, postfix, limit, truncated, transform)).toString();
   }

   public static String joinToString$default(List list, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int mask, Object unused) {
      // Each set mask bit replaces one argument with its default; for example, mask 62 keeps only
      // the caller's separator.
      if ((mask & 1) != 0) {
         separator = ", ";
      }

      if ((mask & 2) != 0) {
         prefix = "";
      }

      if ((mask & 4) != 0) {
         postfix = "";
      }

      if ((mask & 8) != 0) {
         limit = -1;
      }

      if ((mask & 16) != 0) {
         truncated = "...";
      }

      if ((mask & 32) != 0) {
         transform = null;
      }

      return joinToString(list, separator, prefix, postfix, limit, truncated, transform);
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // T is erased, so the cast checks nothing and the original Throwable is thrown. The
      // RuntimeException return type lets callers write throw sneakyThrow(...).
      throw (T) thrown;
   }
}
