// Stand-in for the Kotlin reflection library: a member scope and its filters.
package scope

import descriptors.Descriptor
import names.Name

class KindFilter(val mask: Int) {
    fun accepts(kind: Int): Boolean = (mask and kind) != 0

    companion object {
        val ALL = KindFilter(-1)
    }
}

object NameFilters {
    val ALL: (Name) -> Boolean = { true }
}

class Scope(private val descriptors: List<Descriptor>) {
    fun getContributedDescriptors(kindFilter: KindFilter, nameFilter: (Name) -> Boolean): Collection<Descriptor> =
        descriptors.filter { kindFilter.accepts(it.kind) && nameFilter(it.name) }
}
