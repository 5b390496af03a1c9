// Stand-in for the Kotlin reflection library: the class id of a Java class.
package classes

import names.ClassId
import names.FqName
import names.Name

object ReflectClassIds {
    fun classIdOf(klass: Class<*>): ClassId {
        val outer = klass.declaringClass
            ?: return ClassId(FqName(klass.name.substringBeforeLast('.', "")), Name.identifier(klass.simpleName))
        val outerId = classIdOf(outer)
        return ClassId(outerId.packageFqName, FqName(outerId.relativeClassName.asString() + "." + klass.simpleName))
    }
}
