/*
 * Starts a TCP echo server on a background thread, puts a RelayBridge in front of it, then sends
 * two UDP datagrams to the bridge's port and prints each reply. The server reads each two-byte
 * length-prefixed frame and writes it back unchanged. The server must be bound first so its
 * localPort can be given to the bridge.
 */
package app.example

import app.relay.RelayBridge
import java.io.DataInputStream
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import kotlin.concurrent.thread
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The host's part: an echo server that answers each frame with the same frame, and a relay in
 * front of it. Settings: -Drelay.host (default localhost) and -Drelay.port (default: any free port).
 */
@RunWith(RobolectricTestRunner::class)
class RelayExample {
    @Test
    fun run() {
        val host = System.getProperty("relay.host", "localhost")
        val server = ServerSocket()
        // Port 0 lets the system pick a free port.
        server.bind(InetSocketAddress(host, Integer.getInteger("relay.port", 0)))
        thread {
            server.accept().use { socket ->
                val input = DataInputStream(socket.getInputStream())
                val output = socket.getOutputStream()
                while (true) {
                    // A failed length read, such as end of stream, ends the loop.
                    val length = runCatching { input.readUnsignedShort() }.getOrNull() ?: break
                    // The length is written back in front of the payload, big-endian, so a length
                    // of 5 echoes as 00 05.
                    val frame = ByteArray(length + 2)
                    frame[0] = (length shr 8).toByte()
                    frame[1] = length.toByte()
                    input.readFully(frame, 2, length)
                    println("server got frame: " + frame.joinToString(" ") { "%02x".format(it) })
                    output.write(frame)
                }
            }
        }
        val bridge = RelayBridge(RuntimeEnvironment.getApplication(), host, server.localPort)
        val port = bridge.start()
        DatagramSocket().use { udp ->
            udp.soTimeout = 5000
            for (text in listOf("hello", "relay over tcp")) {
                udp.send(DatagramPacket(text.toByteArray(), text.length, InetAddress.getLoopbackAddress(), port))
                // 65535 bytes fits any length a two-byte prefix can state.
                val reply = DatagramPacket(ByteArray(65535), 65535)
                udp.receive(reply)
                println("datagram came back: " + String(reply.data, 0, reply.length))
            }
        }
        bridge.stop()
        server.close()
    }
}
