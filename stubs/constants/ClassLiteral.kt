// Stand-in for the Kotlin reflection library: a class literal as an annotation argument.
package constants

import names.ClassId

data class ClassLiteral(val classId: ClassId, val arrayDimensions: Int)
