/*
 * One language row; the adapter rewrites isSelected when a language is chosen.
 */
package app.language

data class LanguageData(
    var id: String?,
    var name_country: String?,
    var code_country: String?,
    var isSelected: Boolean
)
