package app.relay

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket

import kotlin.concurrent.thread

/**
 * Relays datagrams received on a loopback UDP port over a TCP connection
 * to [remoteHost]:[remotePort].
 */
class RelayBridge(
    val context: Context,
    val remoteHost: String,
    val remotePort: Int,
) {
    var udpSocket: DatagramSocket? = null

    @Volatile
    var tcpSocket: Socket? = null

    @Volatile
    var running = false

    @Volatile
    var clientAddress: InetAddress? = null

    /**
     * This stays -1 until the first datagram arrives.
     */
    @Volatile
    var clientPort: Int = -1

    /**
     * This stays 0 until start() stores the port the system picked.
     */
    var localPort: Int = 0

    /** bind the upstream socket to a non-VPN network with internet access,
     * preferring the active one */
    fun bindUnderlying(socket: Socket) {
        // Any failure here is only logged, and the socket is left unbound, so the connection uses
        // the default route.
        try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            var target: Network? = cm.activeNetwork
            val caps = target?.let { cm.getNetworkCapabilities(it) }
            val usable =
                caps != null &&
                    caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN) &&
                    caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            if (!usable) {
                target = cm.allNetworks.firstOrNull { n ->
                    val c = cm.getNetworkCapabilities(n) ?: return@firstOrNull false
                    c.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN) &&
                        c.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                }
            }
            if (target != null) {
                // Network.bindSocket requires a socket that is not yet connected, which is why
                // connectTcp calls this before connect.
                target.bindSocket(socket)
                android.util.Log.i("QuelboRelay", "bound relay socket to underlying network")
            } else {
                android.util.Log.w("QuelboRelay", "no non-VPN network found to bind relay")
            }
        } catch (e: Exception) {
            android.util.Log.w("QuelboRelay", "bindUnderlying failed: ${e.message}")
        }
    }

    fun connectTcp() {
        val s = Socket()
        try {
            // Disabling Nagle's algorithm sends each small frame at once instead of holding it to
            // batch.
            s.tcpNoDelay = true
            bindUnderlying(s)
            // This blocks for up to 10 seconds.
            s.connect(InetSocketAddress(remoteHost, remotePort), 10_000)
            // tcpSocket is set only after connect succeeds, so the uplink loop never writes to a
            // socket that is still connecting.
            tcpSocket = s
            thread(name = "quelbo-relay-down") { CapturingTask(this, 0, s)() }
            android.util.Log.i("QuelboRelay", "tcp connected")
        } catch (e: Exception) {
            android.util.Log.e("QuelboRelay", "tcp connect failed: ${e.message}")
            try { s.close() } catch (_: Exception) {}
            tcpSocket = null
        }
    }

    fun start(): Int {
        // Port 0 lets the system choose a free port.
        val us = DatagramSocket(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0))
        udpSocket = us
        localPort = us.localPort
        // running must be true before the uplink thread starts, or its loop would exit at once.
        running = true
        connectTcp()
        thread(name = "quelbo-relay-up") { DispatchTask(0,this)() }
        android.util.Log.i("QuelboRelay", "started local=$localPort -> $remoteHost:$remotePort")
        return localPort
    }

    fun stop() {
        running = false
        try { udpSocket?.close() } catch (_: Exception) {}
        try { tcpSocket?.close() } catch (_: Exception) {}
        udpSocket = null
        tcpSocket = null
    }
}
