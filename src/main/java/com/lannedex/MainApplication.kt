/*
 * Builds the app-wide React Native host: it loads the JS entry module "index" and registers the
 * core package plus the image overlay package, which is how the bridge reaches the ImageOverlay
 * native module.
 */
package com.lannedex

import android.app.Application
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.react.shell.MainReactPackage
import com.sollevik.imageoverlay.ImageOverlayPackage

class MainApplication : Application(), ReactApplication {
    /**
     * Lists the native packages by hand, as there is no autolinked PackageList here.
     * ReactInstanceManager initialises SoLoader itself when the host first starts it.
     */
    override val reactNativeHost: ReactNativeHost =
        object : DefaultReactNativeHost(this) {
            override fun getPackages(): List<ReactPackage> = listOf(MainReactPackage(), ImageOverlayPackage())

            override fun getJSMainModuleName(): String = "index"

            // With developer support off, the host runs the bundled JS and not a dev server.
            override fun getUseDeveloperSupport(): Boolean = false
        }
}
