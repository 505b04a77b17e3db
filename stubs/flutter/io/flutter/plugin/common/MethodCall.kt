// Stand-in for Flutter (a method name with its arguments): no registry serves it.
package io.flutter.plugin.common

class MethodCall(@JvmField val method: String, @JvmField val arguments: Any?) {
    override fun toString(): String = "MethodCall($method, $arguments)"
}
