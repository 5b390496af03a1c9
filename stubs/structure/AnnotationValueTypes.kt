// Stand-in for the Kotlin reflection library: the classes of plain annotation values.
package structure

object AnnotationValueTypes {
    val types: Set<Class<*>> = setOf(
        Boolean::class.javaObjectType, Char::class.javaObjectType, Byte::class.javaObjectType,
        Short::class.javaObjectType, Int::class.javaObjectType, Float::class.javaObjectType,
        Long::class.javaObjectType, Double::class.javaObjectType, String::class.java,
    )
}
