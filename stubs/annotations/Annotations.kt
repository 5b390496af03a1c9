// Stand-in for the Kotlin reflection library: the annotations on a declaration.
package annotations

class Annotations(val annotations: List<Annotation>) {
    companion object {
        val EMPTY = Annotations(emptyList())
    }
}
