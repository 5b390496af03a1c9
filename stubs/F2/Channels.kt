// Stand-in for the Flutter engine's messenger and method channel: the engine is a host, so they record names and handlers.
package F2

class f_2 {
    /** The handler of each channel, by name. */
    val handlers = HashMap<String, Any?>()
}

class n_2(val messenger: f_2, val name: String) {
    var handler: Any? = null

    fun b(handler: Any?) {
        this.handler = handler
        messenger.handlers[name] = handler
    }
}
