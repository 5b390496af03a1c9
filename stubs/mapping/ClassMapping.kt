// Stand-in for the Kotlin reflection library: Java classes that have a Kotlin counterpart, named as the Kotlin standard library names them.
package mapping

import names.ClassId
import names.FqName
import names.FqNameUnsafe

object ClassMapping {
    val javaToKotlin: Map<FqNameUnsafe, ClassId> = listOf(
        Any::class, String::class, CharSequence::class, Throwable::class, Cloneable::class, Number::class,
        Comparable::class, Enum::class, Annotation::class, Boolean::class, Char::class, Byte::class,
        Short::class, Int::class, Float::class, Long::class, Double::class, Iterable::class,
        Iterator::class, Collection::class, List::class, Set::class, Map::class, ListIterator::class,
        Map.Entry::class,
    ).associate {
        val kotlinName = FqName(it.qualifiedName!!)
        FqNameUnsafe(it.javaObjectType.name) to ClassId(kotlinName.parent(), kotlinName.unsafe.shortName())
    }
}
