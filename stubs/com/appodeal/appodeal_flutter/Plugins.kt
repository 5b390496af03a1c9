// Stand-in for the ad SDK's Flutter plugin: its plugins, each holding the plugin binding.
package com.appodeal.appodeal_flutter

/** The plugin binding: [c] the engine's messenger. */
class Binding(val c: Any)

class a_2(val a: Binding)

class c_2(val a: Binding)

class l_2(val a: Binding)

class m_2(val a: Binding)

class n_2(val a: Binding)
