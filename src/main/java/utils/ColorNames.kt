package utils

/** Colour ints as the "#RRGGBB" strings of the brushColors palette. */
object ColorNames {

    /** Upper-case "#RRGGBB" with the alpha dropped, e.g. 0xFFF44336 gives "#F44336". */
    fun format(color: Int): String = String.format("#%06X", color and 0xFFFFFF)
}
