// Stand-in for the Kotlin reflection library: a declaration's visibility.
package visibility

data class Visibility(val name: String)
