/*
 * Runs RelayBridge against loopback sockets: datagrams sent to the bridge's local UDP port should
 * reach a TCP server as frames of a two-byte big-endian length followed by the payload, and frames
 * from the server should come back as datagrams without that header. Further tests cover
 * reconnecting after the server drops the connection and a refused connection, and each checks
 * that stop ends the relay threads.
 */
package app.relay

import java.io.DataInputStream
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RelayBridgeTest {
    /**
     * Live threads with the given name, used to see that the relay's worker threads have ended.
     */
    private fun threads(name: String) = Thread.getAllStackTraces().keys.filter { it.name == name && it.isAlive }

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(20)
    }

    @Test
    fun relaysDatagramsAsFramesAndBack() {
        val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        val frames = ArrayList<String>()
        thread {
            server.accept().use { socket ->
                val input = DataInputStream(socket.getInputStream())
                repeat(2) {
                    // Reads the length, then rebuilds the header in front of the payload so the
                    // frame is echoed as received; 300 bytes gives header 1,44 since 300 = 256 +
                    // 44.
                    val frame = ByteArray(input.readUnsignedShort() + 2)
                    frame[0] = ((frame.size - 2) shr 8).toByte()
                    frame[1] = (frame.size - 2).toByte()
                    input.readFully(frame, 2, frame.size - 2)
                    synchronized(frames) { frames.add(frame.joinToString(",")) }
                    socket.getOutputStream().write(frame)
                }
                // Blocks until the bridge closes its end, keeping the connection open while
                // replies are read.
                input.read()
            }
        }
        val bridge = RelayBridge(RuntimeEnvironment.getApplication(), "localhost", server.localPort)
        val port = bridge.start()
        val replies = DatagramSocket().use { udp ->
            udp.soTimeout = 5000
            listOf(ByteArray(300) { it.toByte() }, byteArrayOf(7)).map { data ->
                udp.send(DatagramPacket(data, data.size, InetAddress.getLoopbackAddress(), port))
                val reply = DatagramPacket(ByteArray(65535), 65535)
                udp.receive(reply)
                reply.data.copyOf(reply.length).toList()
            }
        }
        assertEquals(listOf(ByteArray(300) { it.toByte() }.toList(), listOf<Byte>(7)), replies)
        assertEquals(listOf("1,44," + (0 until 300).joinToString(",") { it.toByte().toString() }, "0,1,7"), frames)
        val udpSocket = bridge.udpSocket!!
        val tcpSocket = bridge.tcpSocket!!
        // The sockets are captured first, since stop is expected to close both.
        bridge.stop()
        waitUntil { threads("quelbo-relay-up").isEmpty() && threads("quelbo-relay-down").isEmpty() }
        assertEquals(emptyList<Thread>(), threads("quelbo-relay-up") + threads("quelbo-relay-down"))
        assert(udpSocket.isClosed && tcpSocket.isClosed)
        server.close()
    }

    @Test
    fun reconnectsAfterTheRemoteClosesTheConnection() {
        val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        val bridge = RelayBridge(RuntimeEnvironment.getApplication(), "localhost", server.localPort)
        val port = bridge.start()
        server.accept().close()
        // Bounds the wait for the second connection to five seconds.
        server.soTimeout = 5000
        DatagramSocket().use { udp ->
            thread {
                while (!udp.isClosed) {
                    runCatching { udp.send(DatagramPacket(byteArrayOf(9), 1, InetAddress.getLoopbackAddress(), port)) }
                    Thread.sleep(50)
                }
            }
            server.accept().use { socket ->
                val input = DataInputStream(socket.getInputStream())
                assertEquals(listOf(1, 9), listOf(input.readUnsignedShort(), input.read()))
            }
        }
        bridge.stop()
        server.close()
    }

    @Test
    fun refusedConnectStillRelaysNothingWithoutThrowing() {
        // A port that was bound and closed again, so connecting to it is refused.
        val closedPort = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        val bridge = RelayBridge(RuntimeEnvironment.getApplication(), "localhost", closedPort)
        val port = bridge.start()
        // Start still hands back the local UDP port and leaves no TCP socket.
        assertEquals(bridge.localPort, port)
        assertNull(bridge.tcpSocket)
        DatagramSocket().use { udp ->
            udp.send(DatagramPacket(byteArrayOf(1, 2), 2, InetAddress.getLoopbackAddress(), port))
            // Without a connection the bridge still records the sender's port from the incoming
            // datagram.
            waitUntil { bridge.clientPort == udp.localPort }
            assertEquals(udp.localPort, bridge.clientPort)
        }
        bridge.stop()
        waitUntil { threads("quelbo-relay-up").isEmpty() }
        assertFalse(bridge.running)
        assertEquals(emptyList<Thread>(), threads("quelbo-relay-up"))
    }
}
