/*
 * Checks the reflection and metadata helpers in AppUtils: collecting descriptors from a scope,
 * describing failed checks, accessibility of Kotlin callables, lazily computed soft values,
 * mapping modality and visibility, walking annotation arguments, naming Java classes as Kotlin
 * class ids, checking argument counts and describing a function class's invoke. Small nested
 * classes and annotations serve as inputs, and Recorder turns visitor calls into strings so a
 * whole visit can be compared at once.
 */
package app.util

import calls.Caller
import check.Check
import constants.ClassLiteral
import descriptors.Descriptor
import descriptors.Modality
import descriptors.Visibilities
import function.FunctionDescriptor
import functions.FunctionClass
import java.lang.reflect.Proxy
import kotlin.reflect.KCallable
import kotlin.reflect.KClass
import kotlin.reflect.jvm.isAccessible
import kotlin.reflect.jvm.javaMethod
import metadata.ProtoModality
import metadata.ProtoVisibility
import names.ClassId
import names.Name
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import scope.KindFilter
import scope.Scope
import types.KotlinType
import types.Variance
import visitors.AnnotationArgumentVisitor
import visitors.AnnotationArrayArgumentVisitor

class ReflectionTest {
    /**
     * Gives a property, a mutable property and a one-argument function for the accessibility and
     * argument count tests.
     */
    class Sample {
        val name = "n"
        var size = 2

        fun run(x: Int) = x
    }

    /**
     * GREEN has a body, so it is its own subclass with a different toString; the expected visit
     * output still names the enum class and the entry name.
     */
    enum class Color { RED, GREEN { override fun toString() = "g" } }

    annotation class Inner(val value: String)

    /**
     * Covers each kind of annotation argument once, alone and as an array: string, number, class,
     * enum and nested annotation.
     */
    annotation class Arguments(
        val text: String, val number: Int, val type: KClass<*>, val color: Color, val inner: Inner,
        val texts: Array<String>, val numbers: IntArray, val types: Array<KClass<*>>, val colors: Array<Color>, val inners: Array<Inner>,
    )

    @Arguments("a", 1, String::class, Color.GREEN, Inner("i"), ["b"], [2], [IntArray::class], [Color.RED], [Inner("j")])
    class Annotated

    /** Records each call as name=value, nested visitors into the same list under their prefix. */
    class Recorder(val events: MutableList<String> = ArrayList(), private val prefix: String = "") : AnnotationArgumentVisitor {
        /**
         * Class ids are written as dotted names, and class literals add their array dimensions in
         * brackets.
         */
        private fun id(classId: ClassId) = classId.asSingleFqName().asString()

        private fun literal(value: ClassLiteral) = id(value.classId) + "[" + value.arrayDimensions + "]"

        override fun visit(name: Name, value: Any?) { events += "$prefix${name.asString()}=$value" }

        override fun visitClassLiteral(name: Name, value: ClassLiteral) { events += "$prefix${name.asString()}=${literal(value)}" }

        override fun visitEnum(name: Name, enumClassId: ClassId, enumEntryName: Name) {
            events += "$prefix${name.asString()}=${id(enumClassId)}.${enumEntryName.asString()}"
        }

        /**
         * A nested annotation shares the same list under the prefix name@Class., so its values and
         * end read like inner@...Inner.value=i.
         */
        override fun visitAnnotation(classId: ClassId, name: Name) =
            Recorder(events, "$prefix${name.asString()}@${id(classId)}.")

        override fun visitArray(name: Name) = object : AnnotationArrayArgumentVisitor {
            val at = "$prefix${name.asString()}[]"

            override fun visit(value: Any?) { events += "$at=$value" }

            override fun visitEnum(enumClassId: ClassId, enumEntryName: Name) { events += "$at=${id(enumClassId)}.${enumEntryName.asString()}" }

            override fun visitClassLiteral(value: ClassLiteral) { events += "$at=${literal(value)}" }

            override fun visitAnnotation(classId: ClassId) = Recorder(events, "$at@${id(classId)}.")

            override fun visitEnd() { events += "$at.end" }
        }

        override fun visitEnd() { events += prefix + "end" }
    }

    @Test
    fun collectsDescriptorsOfTheChosenKinds() {
        val scope = Scope(listOf(Descriptor(Name.identifier("a"), 1), Descriptor(Name.identifier("b"), 2)))
        // With 0 as the last argument only the kind-2 descriptor b comes back; with 1 both do.
        assertEquals(listOf("b"), AppUtils.collect(scope, KindFilter(2), 0).map { (it as Descriptor).name.asString() })
        assertEquals(2, AppUtils.collect(scope, KindFilter(2), 1).size)
    }

    @Test
    fun describesAFailedCheck() {
        val check = Check("must be invoke") { it.name.asString() == "invoke" }
        // A passing check gives null; a failing one gives its message.
        assertNull(AppUtils.describeFailure(check, FunctionDescriptor(Name.identifier("invoke"))))
        assertEquals("must be invoke", AppUtils.describeFailure(check, FunctionDescriptor(Name.identifier("run"))))
    }

    @Test
    fun tellsWhetherTheJavaMembersAreAccessible() {
        val callables = listOf<() -> KCallable<*>>({ Sample::size }, { Sample::name }, { Sample::name.getter }, { Sample::size.setter }, { Sample::run })
        for (make in callables) {
            val callable = make()
            // Properties, getters, setters and functions all start out inaccessible and report
            // true once isAccessible is set.
            assertFalse(AppUtils.isAccessible(callable))
            callable.isAccessible = true
            assertTrue(AppUtils.isAccessible(callable))
        }
        // A proxy that is none of the known callable kinds makes the helper throw
        // UnsupportedOperationException.
        val unknown = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(KCallable::class.java)) { _, _, _ -> "unknown" } as KCallable<*>
        assertThrows(UnsupportedOperationException::class.java) { AppUtils.isAccessible(unknown) }
    }

    @Test
    fun computesALazySoftValueOnce() {
        var calls = 0
        // The initializer runs once: the second read reuses the value, and a non-null initial
        // value is returned without calling it, so the count stays 1.
        val value = AppUtils.lazySoft(null) { ++calls }
        assertEquals(1, value())
        assertEquals(1, value())
        val initial = Descriptor(Name.identifier("d"), 1)
        assertEquals(initial, AppUtils.lazySoft(initial) { ++calls }())
        assertEquals(1, calls)
        // A null initializer is refused, and the message names the parameter.
        val e = assertThrows(IllegalArgumentException::class.java) { AppUtils.lazySoft(null, null) }
        assertTrue(e.message!!.contains("'initializer'"))
    }

    @Test
    fun mapsModalityAndVisibility() {
        // Modality entries map to 1 to 4 in order and null maps to 1; null visibility maps to
        // PRIVATE.
        assertEquals(listOf(1, 2, 3, 4, 1), (ProtoModality.entries + null).map { AppUtils.mapEnumToInt(it) })
        assertEquals(
            listOf(Visibilities.INTERNAL, Visibilities.PRIVATE, Visibilities.PROTECTED, Visibilities.PUBLIC, Visibilities.PRIVATE_TO_THIS, Visibilities.LOCAL, Visibilities.PRIVATE),
            (ProtoVisibility.entries + null).map { AppUtils.toDescriptorVisibility(it) },
        )
    }

    @Test
    fun visitsEachAnnotationArgument() {
        val recorder = Recorder()
        AppUtils.visitAnnotationArguments(recorder, Annotated::class.java.getAnnotation(Arguments::class.java)!!, Arguments::class.java)
        val color = "app.util.ReflectionTest.Color"
        val inner = "app.util.ReflectionTest.Inner"
        val expected = setOf(
            "text=a", "number=1", "type=kotlin.String[0]", "color=$color.GREEN", "inner@$inner.value=i", "inner@$inner.end",
            "texts[]=b", "texts[].end", "numbers[]=2", "numbers[].end", "types[]=kotlin.IntArray[0]", "types[].end",
            "colors[]=$color.RED", "colors[].end", "inners[]@$inner.value=j", "inners[]@$inner.end", "inners[].end", "end",
        )
        // Compared as a set so argument order does not matter, while the size check rules out
        // duplicates and the last event must be the outer end.
        assertEquals(expected, recorder.events.toSet())
        assertEquals(expected.size, recorder.events.size)
        assertEquals("end", recorder.events.last())
    }

    @Test
    fun namesClassesAsKotlinDoes() {
        fun name(klass: Class<*>) = AppUtils.toClassId(klass).let { it.classId.asSingleFqName().asString() to it.arrayDimensions }
        // Java primitives, String and void take Kotlin names; an array of IntArray gives IntArray
        // with one dimension; nested classes use dots.
        assertEquals("kotlin.String" to 0, name(String::class.java))
        assertEquals("kotlin.Int" to 0, name(Int::class.javaPrimitiveType!!))
        assertEquals("kotlin.IntArray" to 1, name(Array<IntArray>::class.java))
        assertEquals("kotlin.Unit" to 0, name(Void.TYPE))
        assertEquals("app.util.ReflectionTest.Sample" to 0, name(Sample::class.java))
    }

    @Test
    fun checksTheArgumentCount() {
        val caller = Caller(Sample::run.javaMethod!!)
        AppUtils.checkArgumentCount(caller, arrayOf(Sample(), 1))
        // An instance method counts its receiver, so run needs 2 arguments, and passing 1 fails
        // with this exact message.
        val e = assertThrows(IllegalArgumentException::class.java) { AppUtils.checkArgumentCount(caller, arrayOf(1)) }
        assertEquals("Callable expects 2 arguments, but 1 were provided.", e.message)
    }

    @Test
    fun describesAFunctionClassInvoke() {
        val parameters = listOf("T" to Variance.IN_VARIANCE, "P" to Variance.IN_VARIANCE, "R" to Variance.OUT_VARIANCE)
            .map { FunctionClass.TypeParameter(Name.identifier(it.first), it.second) }
        val descriptor = AppUtils.createFunctionDescriptor(FunctionClass(Name.identifier("Function2"), parameters), false)
        // The type parameters other than the last become value parameters instance and p, and the
        // last, R, becomes the return type.
        assertEquals(listOf("instance", "p"), descriptor.valueParameters.map { it.name.asString() })
        assertEquals(KotlinType(Name.identifier("R")), descriptor.returnType)
        assertEquals(Modality.ABSTRACT to Visibilities.PUBLIC, descriptor.modality to descriptor.visibility)
        assertTrue(descriptor.hasSynthesizedParameterNames)
    }
}
