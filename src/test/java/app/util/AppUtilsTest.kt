/*
 * Checks the general AppUtils helpers under Robolectric: VAST parsing into VastElement trees,
 * temporary and cache files, stream copying and memory mapping, HTTP download, logging, hashing
 * and hex, string building, small numeric and UTF-8 helpers, and the WebView provider factory
 * lookup. Device state such as external storage and the WebView provider is set through
 * Robolectric shadows, and a loopback HTTP server serves the download.
 */
package app.util

import android.net.Uri
import android.os.Environment
import android.util.Log
import android.webkit.WebViewFactoryProvider
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.lang.reflect.Proxy
import java.net.InetAddress
import java.net.InetSocketAddress
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowWebView
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class AppUtilsTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun parsesVastIntoATree() {
        val xml = """<VAST version="4.0"><Ad id="1"><InLine><AdTitle>T</AdTitle></InLine></Ad><Ad id="2"/></VAST>"""
        // The string and stream entry points must build the same tree; depth counts from the root,
        // so AdTitle under VAST, Ad and InLine has depth 3.
        for (vast in listOf(AppUtils.parseVastString(xml)!!, AppUtils.parseVast(ByteArrayInputStream(xml.toByteArray()))!!)) {
            assertEquals("VAST", vast.name)
            assertEquals(mapOf("version" to "4.0"), vast.attributes)
            assertEquals(listOf("1", "2"), vast.children.map { it.attributes["id"] })
            val title = vast.children[0].children.single().children.single()
            assertEquals("AdTitle" to "T", title.name to title.text)
            assertEquals(3, title.depth)
        }
        // Empty input throws, a document whose first element is not VAST gives null, and malformed
        // XML throws after one log line under VastXmlParser.
        assertThrows(Exception::class.java) { AppUtils.parseVastString("") }
        assertNull(AppUtils.parseVastString("<Other/><VAST/>"))
        ShadowLog.clear()
        assertThrows(Exception::class.java) { AppUtils.parseVastString("<VAST><Ad></VAST>") }
        assertEquals(1, ShadowLog.getLogsForTag("VastXmlParser").size)
    }

    @Test
    fun handlesFilesAndStreams() {
        val first = AppUtils.getTempFile(context)!!
        val second = AppUtils.getTempFile(context)!!
        assertTrue(first.name.startsWith(".font") && first.parentFile == context.cacheDir)
        assertNotEquals(first, second)
        // The old content is longer than the new, so the exact match shows copyToFile replaces the
        // file instead of writing over its start.
        first.writeText("old content that is longer")
        assertTrue(AppUtils.copyToFile(first, ByteArrayInputStream("new".toByteArray())))
        assertEquals("new", first.readText())
        val mapped = AppUtils.mapReadOnly(context, Uri.fromFile(first))!!
        assertEquals("new", ByteArray(mapped.remaining()).also { mapped.get(it) }.decodeToString())
        // Mapping a missing file gives null rather than throwing, and closing null is allowed.
        assertNull(AppUtils.mapReadOnly(context, Uri.fromFile(File(context.cacheDir, "missing"))))
        AppUtils.closeQuietly(null)

        // Without mounted external storage no native cache directory is given; once mounted, a
        // directory named native_cache is returned.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED)
        assertNull(AppUtils.getNativeCacheDir(context))
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val cacheDir = AppUtils.getNativeCacheDir(context)!!
        assertTrue(cacheDir.isDirectory && cacheDir.name == "native_cache")

        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/font") { exchange ->
            exchange.sendResponseHeaders(200, 5)
            exchange.responseBody.use { it.write("bytes".toByteArray()) }
        }
        server.start()
        try {
            val output = ByteArrayOutputStream()
            AppUtils.download(output, "http://localhost:${server.address.port}/font")
            assertEquals("bytes", output.toString())
        } finally {
            server.stop(0)
        }
        // An ftp URL is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { AppUtils.download(ByteArrayOutputStream(), "ftp://localhost/font") }
    }

    @Test
    fun formatsTextAndNumbers() {
        // Tags get the TRuntime. prefix with no shortening, even for long names.
        assertEquals("TRuntime.AVeryLongTagNameThatGoesOn", AppUtils.toLogTag("AVeryLongTagNameThatGoesOn"))
        // Debug lines are logged only once the tag is loggable at DEBUG, and the format arguments
        // are applied.
        ShadowLog.setLoggable("TRuntime.Fonts", Log.DEBUG)
        AppUtils.logDebug("Fonts", "loaded %d", 3)
        AppUtils.logError("Fonts", "failed", IllegalStateException())
        assertEquals(listOf("loaded 3", "failed"), ShadowLog.getLogsForTag("TRuntime.Fonts").map { it.msg })

        assertEquals("6moyehyn9cnsharx819mdu366", AppUtils.md5Base36("abc"))
        // Hex input may mix cases, output is lowercase, and odd length or non-hex characters
        // throw.
        val bytes = AppUtils.hexToBytes("0aFf10")
        assertArrayEquals(byteArrayOf(10, -1, 16), bytes)
        assertEquals("0aff10", AppUtils.bytesToHex(bytes))
        assertThrows(IllegalArgumentException::class.java) { AppUtils.hexToBytes("abc") }
        assertThrows(IllegalArgumentException::class.java) { AppUtils.hexToBytes("zz") }

        val builder = StringBuilder()
        AppUtils.appendElement(builder, 5, { "<$it>" })
        AppUtils.appendElement(builder, null, null)
        AppUtils.appendElement(builder, 'c', null)
        AppUtils.appendElement(builder, 1.5, null)
        // Transforms apply when given, null prints as null, and placeholders are comma-separated
        // with nothing added for a count of 0.
        AppUtils.appendPlaceholders(3, builder)
        AppUtils.appendPlaceholders(0, builder)
        assertEquals("<5>nullc1.5?,?,?", builder.toString())

        // The range excludes its end, 4.
        assertEquals(listOf(1, 2, 3), AppUtils.exclusiveRange(1, 4).toList())
        // Values are clamped to plus or minus 4611686018427387903, which is 2^62 - 1; values
        // inside pass unchanged.
        assertEquals(4611686018427387903L, AppUtils.coerceToHalfRange(Long.MAX_VALUE))
        assertEquals(-4611686018427387903L, AppUtils.coerceToHalfRange(Long.MIN_VALUE))
        assertEquals(5L, AppUtils.coerceToHalfRange(5L))
        // 0xBF is a UTF-8 continuation byte (10xxxxxx), while 0xC3 starts a sequence and 'a' is
        // ASCII.
        assertFalse(AppUtils.isNotTrailingByte(0xBF.toByte()))
        assertTrue(AppUtils.isNotTrailingByte(0xC3.toByte()) && AppUtils.isNotTrailingByte('a'.code.toByte()))
    }

    @Test
    fun givesTheWebViewProviderFactory() {
        // Robolectric's WebView provider has no class loader: the test hands in one, as the WebView package would.
        val provider = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebViewFactoryProvider::class.java)) { _, method, _ ->
            if (method.name == "getWebViewClassLoader") javaClass.classLoader else null
        }
        // Puts the proxy into the shadow's static field so the lookup finds a provider; the proxy
        // answers only the class loader query and returns null otherwise.
        ReflectionHelpers.setStaticField(ShadowWebView::class.java, "webViewFactoryProvider", provider)
        assertNotNull(AppUtils.getWebViewProviderFactory())
    }
}
