// Stand-in for the Kotlin reflection library: names of declarations and classes.
package names

data class Name(val identifier: String) {
    fun asString(): String = identifier

    companion object {
        fun identifier(name: String): Name = Name(name)
    }
}

/** A dotted name such as kotlin.Unit. */
data class FqName(private val name: String) {
    val unsafe: FqNameUnsafe get() = FqNameUnsafe(name)

    fun parent(): FqName = FqName(name.substringBeforeLast('.', ""))

    fun asString(): String = name
}

data class FqNameUnsafe(private val name: String) {
    fun shortName(): Name = Name.identifier(name.substringAfterLast('.'))
}

/** A class named by its package and its name inside that package (Outer.Inner for a nested class). */
data class ClassId(val packageFqName: FqName, val relativeClassName: FqName) {
    constructor(packageFqName: FqName, shortName: Name) : this(packageFqName, FqName(shortName.asString()))

    fun asSingleFqName(): FqName =
        if (packageFqName.asString().isEmpty()) relativeClassName
        else FqName(packageFqName.asString() + "." + relativeClassName.asString())
}
