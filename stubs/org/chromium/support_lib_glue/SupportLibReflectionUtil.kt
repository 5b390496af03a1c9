// Stand-in for the WebView provider's support-library glue: the renderer is not rebuilt, so the
// provider factory answers every call with null.
package org.chromium.support_lib_glue

import java.lang.reflect.InvocationHandler

object SupportLibReflectionUtil {
    @JvmStatic
    fun createWebViewProviderFactory(): InvocationHandler = InvocationHandler { _, _, _ -> null }
}
