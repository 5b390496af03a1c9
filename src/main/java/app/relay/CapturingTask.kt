package app.relay

import java.io.DataInputStream
import java.net.DatagramPacket
import java.net.Socket

/**
 * Downlink of [RelayBridge]: reads length-prefixed frames from [socket] and sends each as one
 * datagram to the last known client.
 */
class CapturingTask(
    val bridge: RelayBridge,
    val kind: Int,
    val socket: Socket,
) : () -> Any? {

    override fun invoke(): Any? {
        try {
            val input = DataInputStream(socket.getInputStream())
            while (bridge.running) {
                // 2-byte big-endian length prefix, then the datagram
                val buf = ByteArray(input.readUnsignedShort())
                input.readFully(buf)
                val address = bridge.clientAddress ?: continue
                bridge.udpSocket?.send(DatagramPacket(buf, buf.size, address, bridge.clientPort))
            }
        } catch (e: Exception) {
            // The stream ended or a socket was closed.
        }
        return Unit
    }
}
