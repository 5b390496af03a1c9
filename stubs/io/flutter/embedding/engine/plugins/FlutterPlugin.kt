// Stand-in for the Flutter engine's plugin binding, which the engine hands to each plugin.
package io.flutter.embedding.engine.plugins

import io.flutter.plugin.common.BinaryMessenger

interface FlutterPlugin {
    class FlutterPluginBinding(val binaryMessenger: BinaryMessenger)
}
