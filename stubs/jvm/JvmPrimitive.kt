// Stand-in for the Kotlin reflection library: JVM primitive types and their Kotlin types.
package jvm

import names.FqName

enum class PrimitiveType(typeName: String) {
    BOOLEAN("Boolean"), CHAR("Char"), BYTE("Byte"), SHORT("Short"), INT("Int"), FLOAT("Float"), LONG("Long"), DOUBLE("Double");

    val typeFqName: Lazy<FqName> = lazy { FqName("kotlin.$typeName") }
    val arrayTypeFqName: Lazy<FqName> = lazy { FqName("kotlin.${typeName}Array") }
}

/** The JVM primitives by their Java names (int, boolean...). */
enum class JvmPrimitive {
    BOOLEAN, CHAR, BYTE, SHORT, INT, FLOAT, LONG, DOUBLE;

    val primitiveType: PrimitiveType get() = PrimitiveType.valueOf(name)

    companion object {
        fun get(name: String): JvmPrimitive = valueOf(name.uppercase())
    }
}
