// Stand-in for the Kotlin reflection library: a visitor of an annotation's arguments.
package visitors

import constants.ClassLiteral
import names.ClassId
import names.Name

interface AnnotationArgumentVisitor {
    fun visit(name: Name, value: Any?)

    fun visitClassLiteral(name: Name, value: ClassLiteral)

    fun visitEnum(name: Name, enumClassId: ClassId, enumEntryName: Name)

    fun visitAnnotation(classId: ClassId, name: Name): AnnotationArgumentVisitor?

    fun visitArray(name: Name): AnnotationArrayArgumentVisitor?

    fun visitEnd()
}

interface AnnotationArrayArgumentVisitor {
    fun visit(value: Any?)

    fun visitEnum(enumClassId: ClassId, enumEntryName: Name)

    fun visitClassLiteral(value: ClassLiteral)

    fun visitAnnotation(classId: ClassId): AnnotationArgumentVisitor?

    fun visitEnd()
}
