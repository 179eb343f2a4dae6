/*
 * Shows the React Native root component registered as "Lannedex" inside an Android activity, with
 * a default delegate building the React view.
 */
package com.lannedex

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate

class MainActivity : ReactActivity() {
    /**
     * This must equal the name the JavaScript bundle registers its root component under.
     */
    override fun getMainComponentName(): String = "Lannedex"

    /**
     * The fabricEnabled flag decides whether the delegate renders through the Fabric renderer.
     */
    override fun createReactActivityDelegate(): ReactActivityDelegate =
        DefaultReactActivityDelegate(this, mainComponentName, DefaultNewArchitectureEntryPoint.fabricEnabled)
}
