// Stand-in for the Kotlin reflection library: declaration descriptors.
package descriptors

import names.Name

/** A declaration: its name and its kind, a bit that scope.KindFilter masks. */
open class Descriptor(val name: Name, val kind: Int)

enum class Modality { FINAL, SEALED, OPEN, ABSTRACT }

enum class Sources { NONE }

object Visibilities {
    val PRIVATE = visibility.Visibility("private")
    val PRIVATE_TO_THIS = visibility.Visibility("private_to_this")
    val PROTECTED = visibility.Visibility("protected")
    val INTERNAL = visibility.Visibility("internal")
    val PUBLIC = visibility.Visibility("public")
    val LOCAL = visibility.Visibility("local")
}
