package app.notes

/** One question of the help screen with its answer (FaqAdapter shows the answer when the row is tapped). */
data class Faq(val question: String, val answer: String)
