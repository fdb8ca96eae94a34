package app.format

/** Labels of nested ordered lists: level one counts a, b, c ... z, aa ...; level two counts in roman numerals. */
object ListNumberFormatter {

    fun formatLevelOne(number: Int): String {
        var n = number
        val label = StringBuilder()
        while (n > 0) {
            n--
            label.insert(0, 'a' + n % 26)
            n /= 26
        }
        return label.toString()
    }

    fun formatLevelTwo(number: Int): String {
        var n = number
        val label = StringBuilder()
        for ((value, numeral) in ROMAN) {
            while (n >= value) {
                label.append(numeral)
                n -= value
            }
        }
        return label.toString()
    }

    private val ROMAN = listOf(
        1000 to "m", 900 to "cm", 500 to "d", 400 to "cd", 100 to "c", 90 to "xc",
        50 to "l", 40 to "xl", 10 to "x", 9 to "ix", 5 to "v", 4 to "iv", 1 to "i"
    )
}
