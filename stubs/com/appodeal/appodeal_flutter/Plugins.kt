// Stand-in for the ad SDK's Flutter plugin: its plugins, each holding the plugin binding.
package com.appodeal.appodeal_flutter

import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.MethodChannel.MethodCallHandler

class a_2(val a: FlutterPluginBinding) : MethodCallHandler

class c_2(val a: FlutterPluginBinding) : MethodCallHandler

class l_2(val a: FlutterPluginBinding) : MethodCallHandler

class m_2(val a: FlutterPluginBinding) : MethodCallHandler

class n_2(val a: FlutterPluginBinding) : MethodCallHandler
