// Stand-in for the Flutter engine's messenger and method channel: the engine is a host, so a channel only hands its handler to the messenger.
package io.flutter.plugin.common

interface BinaryMessenger {
    fun setMessageHandler(channel: String, handler: Any?)
}

class MethodChannel(val messenger: BinaryMessenger, val name: String) {
    interface MethodCallHandler

    fun setMethodCallHandler(handler: MethodCallHandler?) {
        messenger.setMessageHandler(name, handler)
    }
}
