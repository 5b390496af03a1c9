/*
 * Static helpers grouped in one companion object: reflection and descriptor utilities, file and
 * stream copying, VAST XML parsing, ad analytics parameter building, log wrappers, and hex and
 * hash encoding. They share no mutable state. Several call each other. logDebug and logError build
 * tags through toLogTag. copyResourceToFile hands its stream to copyToFile, and both close through
 * closeQuietly. visitAnnotationArguments turns class values into ids through toClassId.
 * createAdUnitFinish builds on createAdUnitParams. parseVastString wraps parseVast. @JvmStatic on
 * every member lets Java callers invoke them directly on AppUtils.
 */
package app.util

import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Process
import android.os.StrictMode
import android.text.TextUtils
import android.util.Xml
import android.webkit.WebView
import annotations.Annotations
import builtins.BuiltinNames
import calls.Caller
import check.Check
import classes.ReflectClassIds
import com.appodeal.ads.L2_2
import com.appodeal.ads.L_2
import com.appodeal.ads.R0_2
import com.appodeal.ads.W_2
import com.appodeal.ads.analytics.models.AdUnitsEvent
import com.appodeal.ads.analytics.models.GeneralAdUnitParams
import com.appodeal.ads.analytics.models.GeneralParams
import com.appodeal.ads.analytics.models.WaterfallType
import com.appodeal.ads.m1_2
import com.appodeal.ads.networking.processors.c_2
import com.appodeal.ads.networking.s_2
import com.appodeal.ads.utils.Log
import com.appodeal.ads.utils.debug.i_2
import com.appodeal.consent.ConsentUpdateRequestParameters
import com.appodeal.consent.parameters.ConsentUpdateRequestParametersAsync
import constants.ClassLiteral
import descriptors.Descriptor
import descriptors.Modality
import descriptors.Sources
import descriptors.Visibilities
import function.FunctionDescriptor
import functions.FunctionClass
import functions.FunctionInvokeDescriptor
import impl.ValueParameter
import java.io.ByteArrayInputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.AccessibleObject
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.math.BigInteger
import java.net.URL
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.nio.charset.Charset
import java.security.MessageDigest
import java.util.Locale
import jvm.JvmPrimitive
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.javaMethod
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import mapping.ClassMapping
import metadata.ProtoModality
import metadata.ProtoVisibility
import names.ClassId
import names.Name
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import reflectimpl.ImplLookup
import reflectimpl.LazySoftValue
import reflection.Callable
import reflection.CallableFunction
import reflection.MutableProperty
import reflection.Property
import reflection.PropertyGetter
import reflection.PropertySetter
import scope.KindFilter
import scope.NameFilters
import scope.Scope
import structure.AnnotationValueTypes
import types.Variance
import visibility.Visibility
import visitors.AnnotationArgumentVisitor

/**
 * Tag length limit applied by toLogTag only on releases before API 26, where the platform rejects
 * longer log tags.
 */
private const val MAX_TAG_LENGTH = 23

/**
 * Prefix put before every tag built by toLogTag, so it uses 9 of the 23 allowed characters.
 */
private const val TAG_KEY = "TRuntime."

/**
 * Holds only the companion object below and declares no members of its own.
 */
abstract class AppUtils {

    companion object {

        // Bit 0 of the mask selects the default kind filter instead of the given one.
        @JvmStatic
        fun collect(scope: Scope, kindFilter: KindFilter, mask: Int): Collection<*> {
            val filter = if ((mask and 1) != 0) KindFilter.ALL else kindFilter
            // Every name passes NameFilters.ALL, so only the kind filter narrows the result. For
            // example, a mask of 3 also has bit 0 set and so uses KindFilter.ALL.
            return scope.getContributedDescriptors(filter, NameFilters.ALL)
        }

        /**
         * Below API 26 the prefixed tag is cut to 23 characters, so at most 14 characters of the
         * message survive. For example, "ConnectionManager" becomes "TRuntime.ConnectionMana".
         * From API 26 onward the full prefixed text is returned.
         */
        @JvmStatic
        fun toLogTag(message: String): String =
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                (TAG_KEY + message).take(MAX_TAG_LENGTH)
            } else {
                TAG_KEY + message
            }

        /**
         * Creates a fresh empty file in the app cache directory and returns it. It returns null
         * when there is no cache directory or when all 100 candidate names fail.
         */
        @JvmStatic
        fun getTempFile(context: Context): File? {
            val cacheDir = context.cacheDir ?: return null
            // Process and thread ids in the name keep concurrent callers from colliding. For
            // example, pid 1234 and tid 56 give ".font1234-56-0", then "-1", and so on.
            val prefix = ".font" + Process.myPid() + "-" + Process.myTid() + "-"
            for (i in 0 until 100) {
                val file = File(cacheDir, prefix + i)
                try {
                    // createNewFile creates the file and returns true only if no file had that
                    // name, so a name that already exists moves on to the next index.
                    if (file.createNewFile()) {
                        return file
                    }
                } catch (e: IOException) {
                    // try the next name
                }
            }
            return null
        }

        /**
         * Returns the check's description only when the check rejects the function; a passing
         * check yields null.
         */
        @JvmStatic
        fun describeFailure(check: Check, function: FunctionDescriptor): String? =
            if (!check.check(function)) check.description else null

        // False as soon as any backing Java member of the callable is known and not accessible.
        @JvmStatic
        fun isAccessible(callable: Callable): Boolean {
            // The first matching branch wins, so the MutableProperty branch sits before Property
            // and the setter is examined as well. A null Java member counts as unknown and is
            // skipped, because only an explicit false returns early.
            when (callable) {
                is MutableProperty -> {
                    if (callable.javaField?.isAccessible == false) return false
                    if (callable.getter.javaMethod?.isAccessible == false) return false
                    if (callable.setter.javaMethod?.isAccessible == false) return false
                }
                is Property -> {
                    if (callable.javaField?.isAccessible == false) return false
                    if (callable.getter.javaMethod?.isAccessible == false) return false
                }
                is PropertyGetter -> {
                    if (callable.property.javaField?.isAccessible == false) return false
                    if (callable.javaMethod?.isAccessible == false) return false
                }
                is PropertySetter -> {
                    if (callable.property.javaField?.isAccessible == false) return false
                    if (callable.javaMethod?.isAccessible == false) return false
                }
                is CallableFunction -> {
                    if (callable.javaMethod?.isAccessible == false) return false
                    // The implementation is looked up again for each member. The caller's member
                    // is tested as any AccessibleObject, but the default caller's member is tested
                    // only when it is a Constructor.
                    val callerMember = ImplLookup.asCallableImpl(callable)?.caller?.member
                    if ((callerMember as? AccessibleObject)?.isAccessible == false) return false
                    val defaultCallerMember = ImplLookup.asCallableImpl(callable)?.defaultCaller?.member
                    if ((defaultCallerMember as? Constructor<*>)?.isAccessible == false) return false
                }
                else -> throw UnsupportedOperationException("Unknown callable: $callable (${callable.javaClass})")
            }
            // Reached when every known member is accessible, or when none of them could be
            // resolved.
            return true
        }

        // UTF-8 continuation bytes lie in -128..-65.
        @JvmStatic
        fun isNotTrailingByte(b: Byte): Boolean = b > -65

        /**
         * Wraps the initializer in a LazySoftValue seeded with initialValue. A null initializer is
         * rejected before construction.
         */
        @JvmStatic
        fun lazySoft(initialValue: Descriptor?, initializer: (() -> Any?)?): LazySoftValue {
            // A null initializer raises IllegalArgumentException with this message instead of
            // building a value that could never compute.
            require(initializer != null) {
                "Argument for @NotNull parameter 'initializer' of kotlin/reflect/jvm/internal/ReflectProperties.lazySoft must not be null"
            }
            return LazySoftValue(initialValue, initializer)
        }

        /**
         * Maps modality to the codes 1 to 4. Null and any unlisted value fall back to 1, the same
         * code as FINAL.
         */
        @JvmStatic
        fun mapEnumToInt(modality: ProtoModality?): Int =
            when (modality) {
                ProtoModality.FINAL -> 1
                ProtoModality.OPEN -> 2
                ProtoModality.ABSTRACT -> 3
                ProtoModality.SEALED -> 4
                else -> 1
            }

        /**
         * Maps the whole content at the uri read-only into memory. The mapping stays valid after
         * the channel and descriptor are closed by the use blocks. The result is null when the
         * resolver gives no descriptor or an IOException occurs.
         */
        @JvmStatic
        fun mapReadOnly(context: Context, uri: Uri): MappedByteBuffer? {
            return try {
                context.contentResolver.openFileDescriptor(uri, "r", null)?.use { descriptor ->
                    FileInputStream(descriptor.fileDescriptor).use { stream ->
                        val channel = stream.channel
                        // Mapping from offset 0 to the channel size covers the entire file; an
                        // empty file gives a zero-length buffer.
                        val size = channel.size()
                        channel.map(FileChannel.MapMode.READ_ONLY, 0L, size)
                    }
                }
            } catch (e: IOException) {
                null
            }
        }

        /**
         * Reports every element of an annotation instance to the visitor by calling each declared
         * method of the annotation type. Nested annotations and annotation arrays are handled by
         * recursion. Each array visitor, and the top visitor last of all, receives visitEnd.
         */
        @JvmStatic
        fun visitAnnotationArguments(visitor: AnnotationArgumentVisitor, annotation: Annotation, annotationClass: Class<*>) {
            for (method in annotationClass.declaredMethods) {
                val value: Any = try {
                    // An element method returns its value. An element that cannot be read is
                    // skipped silently.
                    method.invoke(annotation)!!
                } catch (_: IllegalAccessException) {
                    continue
                }
                val name = Name.identifier(method.name)
                var valueClass: Class<*> = value.javaClass
                // Class values are tested first and converted with toClassId, so array and
                // primitive classes keep their dimension count.
                if (valueClass == Class::class.java) {
                    visitor.visitClassLiteral(name, toClassId(value as Class<*>))
                    continue
                }
                // Values whose class is in AnnotationValueTypes.types pass to visit unchanged.
                if (AnnotationValueTypes.types.contains(valueClass)) {
                    visitor.visit(name, value)
                    continue
                }
                if (Enum::class.java.isAssignableFrom(valueClass)) {
                    if (!valueClass.isEnum) {
                        // An enum constant with its own body is an instance of a subclass for
                        // which isEnum is false. Its enclosing class is the declared enum type.
                        valueClass = valueClass.enclosingClass
                    }
                    visitor.visitEnum(name, ReflectClassIds.classIdOf(valueClass), Name.identifier((value as Enum<*>).name))
                    continue
                }
                if (Annotation::class.java.isAssignableFrom(valueClass)) {
                    // An annotation instance's runtime class implements its annotation type as an
                    // interface, and the first interface is taken as that type. A null nested
                    // visitor means the element is skipped.
                    val anInterface: Class<*> = valueClass.interfaces.first()
                    val nestedVisitor = visitor.visitAnnotation(ReflectClassIds.classIdOf(anInterface), name) ?: continue
                    visitAnnotationArguments(nestedVisitor, value as Annotation, anInterface)
                    continue
                }
                // After the checks above, only arrays remain acceptable; any other value type
                // aborts the whole visit.
                if (!valueClass.isArray) {
                    throw UnsupportedOperationException("Unsupported annotation argument value ($valueClass): $value")
                }
                val arrayVisitor = visitor.visitArray(name) ?: continue
                val componentType: Class<*> = valueClass.componentType
                // Elements are read through java.lang.reflect.Array, so primitive arrays are boxed
                // the same way object arrays are.
                val elements = (0 until java.lang.reflect.Array.getLength(value)).map { java.lang.reflect.Array.get(value, it) }
                if (componentType.isEnum) {
                    val classId = ReflectClassIds.classIdOf(componentType)
                    for (element in elements) {
                        arrayVisitor.visitEnum(classId, Name.identifier((element as Enum<*>).name))
                    }
                } else if (componentType == Class::class.java) {
                    for (element in elements) {
                        arrayVisitor.visitClassLiteral(toClassId(element as Class<*>))
                    }
                } else if (Annotation::class.java.isAssignableFrom(componentType)) {
                    for (element in elements) {
                        val nestedVisitor = arrayVisitor.visitAnnotation(ReflectClassIds.classIdOf(componentType))
                        if (nestedVisitor != null) {
                            visitAnnotationArguments(nestedVisitor, element as Annotation, componentType)
                        }
                    }
                } else {
                    for (element in elements) {
                        arrayVisitor.visit(element)
                    }
                }
                // visitEnd is called even when the array is empty.
                arrayVisitor.visitEnd()
            }
            visitor.visitEnd()
        }

        /**
         * Half-open range. For example, (2, 5) gives 2, 3 and 4, and any end at or below start
         * gives an empty range.
         */
        @JvmStatic
        fun exclusiveRange(start: Int, end: Int): IntRange = start until end

        /**
         * Scans the XML for a VAST start tag and builds a VastElement from the parser positioned
         * on it. A null stream or an empty document throws. The result is null when the first
         * closing tag or the end arrives before a match.
         */
        @JvmStatic
        @Throws(Exception::class)
        fun parseVast(stream: InputStream?): VastElement? {
            if (stream == null) {
                throw Exception()
            }
            val parser = Xml.newPullParser()
            // Namespace processing is off, so parser.name is the raw tag text, prefix included.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            parser.setInput(stream, null)
            // The first event after the document start; an immediately finished document counts as
            // invalid input.
            var next = parser.next()
            if (next == XmlPullParser.END_DOCUMENT) {
                throw Exception()
            }
            // The scan stops at the first END_TAG. A VAST tag nested inside open elements is still
            // found, but one appearing after any element closes is not.
            while (next != XmlPullParser.END_TAG && next != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType == XmlPullParser.START_TAG && TagMatcher.matches(parser.name, "VAST")) {
                    return VastElement(parser, 0)
                }
                next = parser.next()
            }
            return null
        }

        /**
         * Parses a VAST document held in a string. Empty or null text throws. Any parse failure is
         * logged under "VastXmlParser" and rethrown as a plain Exception, so the original cause
         * reaches only the log.
         */
        @JvmStatic
        @Throws(Exception::class)
        fun parseVastString(xml: String?): VastElement? {
            if (TextUtils.isEmpty(xml)) {
                throw Exception()
            }
            var stream: InputStream? = null
            try {
                try {
                    // Bytes are produced in the platform default charset, and the parser is given
                    // no encoding.
                    stream = ByteArrayInputStream(xml!!.toByteArray(Charset.defaultCharset()))
                    return parseVast(stream)
                } catch (e: Exception) {
                    Logger.instance.error("VastXmlParser", e)
                    throw Exception()
                }
            } finally {
                // The stream is closed whether parsing returned or threw; a failure while closing
                // is only logged.
                if (stream != null) {
                    try {
                        stream.close()
                    } catch (e: Exception) {
                        Logger.instance.error("VastXmlParser", e)
                    }
                }
            }
        }

        @JvmStatic
        fun createAdUnitParams(adRequest: L2_2, adUnit: L_2?): GeneralAdUnitParams {
            // Chooses the waterfall type. Precache applies when the ad unit says so. Otherwise the
            // request chain reached through G decides: no link gives Main, and a chain of links
            // gives PostBid with its length.
            val waterfallType: WaterfallType =
                if (adUnit != null && adUnit.isPrecache) {
                    WaterfallType.Precache
                } else {
                    var parent = adRequest.G
                    if (parent == null) {
                        WaterfallType.Main
                    } else {
                        // Each step through G adds one. For example, a request whose G leads to
                        // one more request, whose G is null, yields PostBid(2).
                        var depth = 0
                        while (parent != null) {
                            parent = parent.G
                            depth++
                        }
                        WaterfallType.PostBid(depth)
                    }
                }
            // adUnit must be non-null here despite its nullable type; the !! throws
            // NullPointerException otherwise. A missing ad unit name becomes an empty string.
            return GeneralAdUnitParams(
                waterfallType,
                adRequest.l(),
                adRequest.j(),
                adUnit!!.status,
                adUnit.adUnitName ?: "",
                adUnit.ecpm
            )
        }

        /**
         * Returns the "native_cache" directory under the app's external files directory, creating
         * it when it does not exist yet.
         */
        @JvmStatic
        fun getNativeCacheDir(context: Context): File? {
            var cacheDir: File? = null
            // The result is null when external storage is not mounted or has no app directory.
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                val externalFilesDir = context.getExternalFilesDir(null)
                if (externalFilesDir != null) {
                    cacheDir = File("${externalFilesDir.path}/native_cache/")
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs()
                    }
                }
            }
            return cacheDir
        }

        /**
         * The block given to withContext runs on Dispatchers.IO; the caller suspends until it
         * finishes, and its Result is returned unchanged.
         */
        @JvmStatic
        suspend fun sendRequest(request: R0_2, processor: c_2): Result<Any?> =
            withContext(
                Dispatchers.IO,
                s_2(request, request, processor, null)
            )

        @JvmStatic
        suspend fun getApplicationContext(parameters: ConsentUpdateRequestParameters): Context {
            // The async parameter variant supplies its activity through getActivity(); every other
            // variant uses requiredActivity. Either way, the application context of that activity
            // is returned.
            if (parameters !is ConsentUpdateRequestParametersAsync) {
                return parameters.requiredActivity.applicationContext
            }
            return parameters.getActivity().applicationContext
        }

        /**
         * Builds one debug entry per JSON ad unit, in input order. Items missing "status" or
         * "ecpm" throw, are logged and are skipped, so a null or empty list gives an empty result.
         */
        @JvmStatic
        fun toDebugAdUnits(list: ArrayList<JSONObject>?, isPrecache: Boolean): ArrayList<i_2> {
            val result = ArrayList<i_2>()
            if (list != null && !list.isEmpty()) {
                for (item in list) {
                    try {
                        var adUnitId = "-1"
                        val status = m1_2.d(item.getString("status"))
                        val name: String
                        if (item.has("package_name")) {
                            // Splits "package_name" on ":" and drops trailing empty parts. For
                            // example, "pkg:123" gives name "pkg" and id "123". "pkg:" gives only
                            // ["pkg"], so the id stays "-1". An empty value leaves no parts, so
                            // the name falls back to the status.
                            val parts = item.getString("package_name")
                                .split(":".toRegex())
                                .dropLastWhile { it.isEmpty() }
                                .toTypedArray()
                            name = if (parts.isEmpty()) status else parts[0]
                            if (parts.size >= 2) {
                                adUnitId = parts[1]
                            }
                        } else {
                            adUnitId = "-1"
                            name = status
                        }
                        // result.size is the position among kept entries, while indexOf gives the
                        // item's position in the input list. The two differ after a skipped item.
                        result.add(
                            i_2(result.size, list.indexOf(item), name, status, adUnitId, item.getString("ecpm"), isPrecache)
                        )
                    } catch (e: Exception) {
                        Log.log(e)
                    }
                }
            }
            return result
        }

        /**
         * Flattens the general parameters into the snake_case keys sent with events. mapOf keeps
         * this key order, and null values are kept as entries.
         */
        @JvmStatic
        fun toEventParams(params: GeneralParams): Map<String, Any?> =
            mapOf(
                "ifa" to params.ifa,
                "session_id" to params.sessionId,
                "session_uuid" to params.sessionUuid,
                "session_uptime" to params.sessionUptimeMonoMs,
                "app_uptime" to params.appUptimeMonoMs,
                "app_session_average_length" to params.appSessionAverageLengthMs,
                "package" to params.packageName,
                "package_version" to params.packageVersion,
                "version_code" to params.versionCode,
                "segment_id" to params.segmentId,
                "timestamp" to params.timestampMs
            )

        /**
         * Streams the body of an http or https URL into the given output stream. Both the body
         * stream and the output stream are closed afterwards, so the caller must not reuse the
         * output stream.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun download(stream: OutputStream, url: String) {
            // Any other scheme, including file or content URLs, is rejected with
            // IllegalArgumentException before a connection is opened.
            require(url.startsWith("http://") || url.startsWith("https://")) { "Url $url is not valid" }
            val connection = URL(url).openConnection()
            // Both timeouts are in milliseconds, so connecting and each read may wait up to 20
            // seconds.
            connection.connectTimeout = 20000
            connection.readTimeout = 20000
            connection.connect()
            val inputStream: InputStream? = connection.getInputStream()
            if (inputStream != null) {
                // copyTo reads until the end of the body. The output stream is closed only when a
                // body stream was obtained.
                inputStream.use { input ->
                    stream.use { output -> input.copyTo(output) }
                }
            }
        }

        /**
         * Appends one element. A given transform takes priority over the element's own type.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun appendElement(builder: StringBuilder, element: Any?, transform: ((Any?) -> CharSequence)?) {
            when {
                transform != null -> builder.append(transform(element))
                // A null element goes through the CharSequence overload, which appends the text
                // "null".
                element == null || element is CharSequence -> builder.append(element as CharSequence?)
                element is Char -> builder.append(element)
                else -> builder.append(element.toString())
            }
        }

        /**
         * Writes count question marks separated by commas. For example, 3 gives "?,?,?", and zero
         * or a negative count writes nothing.
         */
        @JvmStatic
        fun appendPlaceholders(count: Int, builder: StringBuilder) {
            for (i in 0 until count) {
                builder.append("?")
                if (i < count - 1) {
                    builder.append(",")
                }
            }
        }

        /**
         * Combines the shared ad unit parameters with the request result mapped one to one onto
         * the event's result values. Passing a non-null adUnit meets the precondition of
         * createAdUnitParams.
         */
        @JvmStatic
        fun createAdUnitFinish(adRequest: L2_2, adUnit: L_2): AdUnitsEvent.AdUnitFinish {
            val params = createAdUnitParams(adRequest, adUnit)
            // A missing result, like any unlisted value, ends as NOFILL.
            val result = when (adUnit.requestResult) {
                W_2.SUCCESSFUL -> AdUnitsEvent.AdUnitFinish.Result.SUCCESSFUL
                W_2.NOFILL -> AdUnitsEvent.AdUnitFinish.Result.NOFILL
                W_2.TIMEOUTREACHED -> AdUnitsEvent.AdUnitFinish.Result.TIMEOUTREACHED
                W_2.EXCEPTION -> AdUnitsEvent.AdUnitFinish.Result.EXCEPTION
                W_2.UNDEFINEDADAPTER -> AdUnitsEvent.AdUnitFinish.Result.UNDEFINEDADAPTER
                W_2.INCORRECTADUNIT -> AdUnitsEvent.AdUnitFinish.Result.INCORRECTADUNIT
                W_2.INVALIDASSETS -> AdUnitsEvent.AdUnitFinish.Result.INVALIDASSETS
                W_2.UNRECOGNIZED -> AdUnitsEvent.AdUnitFinish.Result.UNRECOGNIZED
                W_2.CANCELED -> AdUnitsEvent.AdUnitFinish.Result.CANCELED
                W_2.INCORRECTCREATIVE -> AdUnitsEvent.AdUnitFinish.Result.INCORRECTCREATIVE
                else -> AdUnitsEvent.AdUnitFinish.Result.NOFILL
            }
            return AdUnitsEvent.AdUnitFinish(params, result)
        }

        /**
         * Hashes the UTF-8 bytes with MD5, reads the digest as a signed big-endian number, and
         * prints its absolute value in base 36. The result never has a minus sign and may be
         * shorter than other digests.
         */
        @JvmStatic
        fun md5Base36(value: String): String {
            val bytes = value.toByteArray(Charsets.UTF_8)
            val digest: ByteArray? = try {
                val instance = MessageDigest.getInstance("MD5")
                instance.update(bytes)
                instance.digest()
            } catch (e: Exception) {
                Log.log(e)
                null
            }
            return BigInteger(digest).abs().toString(36)
        }

        /**
         * Throws IllegalArgumentException when the argument count differs from the arity. For
         * example, arity 2 with 3 arguments gives "Callable expects 2 arguments, but 3 were
         * provided."
         */
        @JvmStatic
        fun checkArgumentCount(callable: Caller, arguments: Array<Any?>) {
            if (callable.arity != arguments.size) {
                throw IllegalArgumentException(
                    "Callable expects ${callable.arity} arguments, but ${arguments.size} were provided."
                )
            }
        }

        /**
         * Turns a Java class into a class literal made of a class id and an array dimension count.
         */
        @JvmStatic
        fun toClassId(clazz: Class<*>): ClassLiteral {
            var arrays = 0
            var myClass: Class<*> = clazz
            // Each array level adds one and moves to the component type. For example, String[][]
            // ends with String and arrays = 2.
            while (myClass.isArray) {
                arrays++
                myClass = myClass.componentType
            }
            if (myClass.isPrimitive) {
                // void maps to the Unit class id, keeping any array count.
                if (myClass == Void.TYPE) {
                    val unitName = BuiltinNames.fqNames.unit()
                    return ClassLiteral(ClassId(unitName.parent(), unitName.unsafe.shortName()), arrays)
                }
                val primitiveType = JvmPrimitive.get(myClass.name).primitiveType
                // The innermost primitive array level becomes the primitive's own array type. For
                // example, int[][] yields the int array type with one remaining dimension.
                if (arrays > 0) {
                    val arrayName = primitiveType.arrayTypeFqName.value
                    return ClassLiteral(ClassId(arrayName.parent(), arrayName.unsafe.shortName()), arrays - 1)
                }
                val typeName = primitiveType.typeFqName.value
                return ClassLiteral(ClassId(typeName.parent(), typeName.unsafe.shortName()), arrays)
            }
            val classId = ReflectClassIds.classIdOf(myClass)
            // A Java class with a Kotlin counterpart in ClassMapping.javaToKotlin is reported
            // under the Kotlin id; others keep their Java id.
            val mappedClassId = ClassMapping.javaToKotlin[classId.asSingleFqName().unsafe]
            return ClassLiteral(mappedClassId ?: classId, arrays)
        }

        /**
         * Closes when non-null. Only IOException is swallowed; other exceptions still propagate.
         */
        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (_: IOException) {
                }
            }
        }

        /**
         * Clamps the value to ±4611686018427387903, which equals Long.MAX_VALUE / 2. For example,
         * 5000000000000000000 returns the upper bound, and values inside the bounds are returned
         * unchanged.
         */
        @JvmStatic
        fun coerceToHalfRange(value: Long): Long {
            if (value < -4611686018427387903L) {
                return -4611686018427387903L
            }
            if (value > 4611686018427387903L) {
                return 4611686018427387903L
            }
            return value
        }

        /**
         * Copies a raw resource into the file and returns copyToFile's result. The resource stream
         * is closed in every case. An unknown id throws from openRawResource before any copy
         * starts.
         */
        @JvmStatic
        fun copyResourceToFile(file: File, resources: Resources, id: Int): Boolean {
            var stream: InputStream? = null
            try {
                stream = resources.openRawResource(id)
                return copyToFile(file, stream)
            } finally {
                closeQuietly(stream)
            }
        }

        /**
         * Copies the whole input stream into the file and returns false after logging when an
         * IOException occurs. The input stream is not closed here, so the caller owns it.
         */
        @JvmStatic
        fun copyToFile(file: File, input: InputStream): Boolean {
            // Disk writes are permitted for this thread only during the copy. The previous policy
            // is captured here and restored in the finally block.
            val policy = StrictMode.allowThreadDiskWrites()
            var output: FileOutputStream? = null
            try {
                // Opening with append set to false truncates any existing content before writing.
                output = FileOutputStream(file, false)
                val buffer = ByteArray(1024)
                while (true) {
                    val read = input.read(buffer)
                    if (read == -1) {
                        break
                    }
                    output.write(buffer, 0, read)
                }
                return true
            } catch (e: IOException) {
                android.util.Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.message)
                return false
            } finally {
                closeQuietly(output)
                // The output stream is closed before the policy is restored, so the close itself
                // also runs with disk writes permitted.
                StrictMode.setThreadPolicy(policy)
            }
        }

        /**
         * Builds the abstract public invoke descriptor of a function class. The receiver comes
         * from the class. Leading IN_VARIANCE type parameters become value parameters, and the
         * last type parameter is the return type. The class must declare at least one type
         * parameter, or last() throws.
         */
        @JvmStatic
        fun createFunctionDescriptor(functionClass: FunctionClass, isSuspend: Boolean): FunctionInvokeDescriptor {
            val descriptor = FunctionInvokeDescriptor(functionClass, null, 1, isSuspend)
            val receiverParameter = functionClass.receiverParameter()
            val typeParameters = functionClass.typeParameters
            // Only the unbroken run of IN_VARIANCE parameters at the start counts. For example, P1
            // (in), P2 (in), R gives parameters p1 and p2 and return type R.
            val contextParameters = typeParameters.takeWhile { it.variance == Variance.IN_VARIANCE }
            val newParameters = contextParameters.withIndex().map { (index, typeParameter) ->
                val typeName = typeParameter.name.asString()
                // A type parameter named T becomes "instance" and E becomes "receiver". Any other
                // name is lower-cased with the root locale, so the result does not depend on the
                // device language.
                val parameterName = when (typeName) {
                    "T" -> "instance"
                    "E" -> "receiver"
                    else -> typeName.lowercase(Locale.ROOT)
                }
                ValueParameter(
                    descriptor,
                    null,
                    index,
                    Annotations.EMPTY,
                    Name.identifier(parameterName),
                    typeParameter.defaultType,
                    false,
                    false,
                    false,
                    null,
                    Sources.NONE
                )
            }
            descriptor.initialize(
                null,
                receiverParameter,
                emptyList(),
                emptyList(),
                newParameters,
                typeParameters.last().defaultType,
                Modality.ABSTRACT,
                Visibilities.PUBLIC
            )
            // Set after initialize, so the descriptor reports its parameter names as generated
            // rather than declared.
            descriptor.hasSynthesizedParameterNames = true
            return descriptor
        }

        /**
         * The message is formatted only when debug logging is enabled for the tag, which saves the
         * String.format cost otherwise.
         */
        @JvmStatic
        fun logDebug(tag: String, format: String, argument: Any?) {
            val logTag = toLogTag(tag)
            // Uses the same prefixed and possibly shortened tag for the check and the write, so
            // both refer to the same tag.
            if (android.util.Log.isLoggable(logTag, android.util.Log.DEBUG)) {
                android.util.Log.d(logTag, String.format(format, argument))
            }
        }

        /**
         * Decodes pairs of hex digits into bytes, accepting either letter case. For example,
         * "0aff" gives [10, -1]. Odd length or a non-hex character throws
         * IllegalArgumentException.
         */
        @JvmStatic
        fun hexToBytes(hex: String): ByteArray {
            require(hex.length % 2 == 0) { "Expected a string of even length" }
            val decoded = ByteArray(hex.length / 2)
            for (index in decoded.indices) {
                val byteIndex = index * 2
                val high = Character.digit(hex[byteIndex], 16)
                val low = Character.digit(hex[byteIndex + 1], 16)
                require(!(high == -1 || low == -1)) { "input is not hexadecimal" }
                // The high digit is worth 16 times the low. For example, 'f','f' gives 255, which
                // toByte stores as -1.
                decoded[index] = (high * 16 + low).toByte()
            }
            return decoded
        }

        /**
         * Null and any unlisted visibility map to PRIVATE.
         */
        @JvmStatic
        fun toDescriptorVisibility(visibility: ProtoVisibility?): Visibility =
            when (visibility) {
                ProtoVisibility.INTERNAL -> Visibilities.INTERNAL
                ProtoVisibility.PRIVATE -> Visibilities.PRIVATE
                ProtoVisibility.PRIVATE_TO_THIS -> Visibilities.PRIVATE_TO_THIS
                ProtoVisibility.PROTECTED -> Visibilities.PROTECTED
                ProtoVisibility.PUBLIC -> Visibilities.PUBLIC
                ProtoVisibility.LOCAL -> Visibilities.LOCAL
                else -> Visibilities.PRIVATE
            }

        /**
         * Logs the message and exception only when ERROR logging is enabled for the tag built by
         * toLogTag.
         */
        @JvmStatic
        fun logError(tag: String, message: String, exception: Exception) {
            val logTag = toLogTag(tag)
            if (android.util.Log.isLoggable(logTag, android.util.Log.ERROR)) {
                android.util.Log.e(logTag, message, exception)
            }
        }

        /**
         * Writes two lowercase hex digits per byte, the inverse of hexToBytes.
         */
        @JvmStatic
        fun bytesToHex(bytes: ByteArray): String {
            val builder = StringBuilder(bytes.size * 2)
            for (b in bytes) {
                // Masking with 0xff turns signed bytes into 0 to 255. For example, -1 becomes 255,
                // giving "ff", and 10 gives "0a".
                val value = b.toInt() and 0xff
                builder.append("0123456789abcdef"[value / 16])
                builder.append("0123456789abcdef"[value % 16])
            }
            return builder.toString()
        }

        /**
         * Obtains the WebView provider's class loader, loads the support glue class through it,
         * and returns the InvocationHandler from that class's static factory method.
         */
        @JvmStatic
        @Throws(
            ClassNotFoundException::class,
            IllegalAccessException::class,
            NoSuchMethodException::class,
            InvocationTargetException::class
        )
        fun getWebViewProviderFactory(): InvocationHandler {
            val webViewClassLoader: ClassLoader? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WebView.getWebViewClassLoader()
                } else {
                    val factory: Any = try {
                        // The method is made accessible before the static call. Any reflection
                        // failure here is wrapped in RuntimeException rather than the checked
                        // exceptions this method declares.
                        val getFactory = WebView::class.java.getDeclaredMethod("getFactory")
                        getFactory.isAccessible = true
                        getFactory.invoke(null)
                    } catch (e: NoSuchMethodException) {
                        throw RuntimeException(e)
                    } catch (e: InvocationTargetException) {
                        throw RuntimeException(e)
                    } catch (e: IllegalAccessException) {
                        throw RuntimeException(e)
                    }
                    factory.javaClass.classLoader
                }
            // The false argument loads the class without running its static initializer. A result
            // that is not an InvocationHandler fails at the cast with ClassCastException.
            return Class.forName("org.chromium.support_lib_glue.SupportLibReflectionUtil", false, webViewClassLoader)
                .getDeclaredMethod("createWebViewProviderFactory")
                .invoke(null) as InvocationHandler
        }
    }
}
