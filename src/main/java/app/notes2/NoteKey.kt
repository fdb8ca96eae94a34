/*
 * Wraps a Notes value whose string form is its identity: equals, hashCode and toString all use
 * asString, and the String constructor builds the value through NoteKeyFactory's load.
 */
package app.notes2

class NoteKey(val value: Notes) {
    companion object {}

    constructor(s: String) : this(NoteKeyFactory.instance().load(s))

    fun getString() = value.asString()

    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other !is NoteKey) return false
        if (this === other) return true
        return getString() == other.getString()
    }

    override fun hashCode(): Int {
        return getString().hashCode()
    }

    override fun toString(): String {
        return getString()
    }
}
