// Stand-in for the Kotlin standard library under its short names: whether a text is blank.
package v4

object i_2 {
    fun a0(text: CharSequence): Boolean = text.isBlank()
}
