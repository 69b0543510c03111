/*
 * Plays the episodes of one series as vertically swiped pages, with one EllatiaDetailFragment per
 * episode. start passes the series entity and the episode to open under the "ellatia" and
 * "historySid" extras. init turns these into one EllatiaVideoItem per episode number and jumps to
 * the requested episode. While mCurrentLimitPosition is not -1, the page callback pulls any scroll
 * at or past that page back to it, and turnNextPage lets other code advance the pager. The back
 * icon, the title and the back key all finish with RESULT_OK for the caller that used
 * REQUEST_CODE_PLAYLETDETAILACTIVITY.
 */
package app.ellatia

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.base.BaseActivity
import app.model.EllatiaVideoItem
import com.solnevo.money.duit.R
import com.solnevo.money.duit.ui.activity.mtab.entity.ActivityEllatiaListEntity.PlayetListEntity

class EllatiaDetailActivity : BaseActivity() {
    private lateinit var mIvBack: ImageView
    lateinit var mVpVideo: ViewPager2
    private lateinit var mTvEllatiaTitle: TextView
    private val mPlayVideoList = ArrayList<EllatiaVideoItem>()
    /**
     * Page index that swiping may not go beyond; -1 means there is no limit. It is public, so
     * other code can set it.
     */
    var mCurrentLimitPosition = -1

    companion object {
        const val REQUEST_CODE_PLAYLETDETAILACTIVITY = 1
        fun start(context: Activity, entity: PlayetListEntity, historySid: Int) {
            val intent = Intent(context, EllatiaDetailActivity::class.java)
            intent.putExtra("ellatia", entity)
            intent.putExtra("historySid", historySid)
            context.startActivityForResult(intent, REQUEST_CODE_PLAYLETDETAILACTIVITY)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun registerListener() {
        mIvBack.setOnClickListener {
            this.setResult(Activity.RESULT_OK)
            finish()
        }
        mTvEllatiaTitle.setOnClickListener {
            this.setResult(Activity.RESULT_OK)
            finish()
        }

        mVpVideo.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)

                // Snap back when scrolling reaches or passes the limit position
                if (mCurrentLimitPosition != -1) {
                    // Example: with the limit at 3, scrolling from page 2 reports position 2 and
                    // nothing happens. Once the position reaches 3, whether dragging toward page 4
                    // or scrolling on any later page, the pager is set back to page 3.
                    if (position < mCurrentLimitPosition) {
                    } else {
                        mVpVideo.setCurrentItem(mCurrentLimitPosition, true)
                    }
                }
            }

            override fun onPageSelected(position: Int) {
                // Keeps the title matched to whichever page is showing, including a page reached
                // by the snap-back.
                mTvEllatiaTitle.text = mPlayVideoList[position].title
            }
        })
    }

    fun turnNextPage(index: Int) {
        // An index equal to the episode count is one past the last page and is ignored. With 10
        // episodes, index 9 opens the last page and 10 does nothing.
        if (index == mPlayVideoList.size) return
        mVpVideo.setCurrentItem(index, true)
    }

    override fun findView() {
        mIvBack = findViewById(R.id.iv_back)
        mVpVideo = findViewById(R.id.vp_video)
        mTvEllatiaTitle = findViewById(R.id.tv_ellatia_title)
    }

    override fun getContentView(): Int {
        // Besides returning the layout, this makes the window fullscreen and hides the action bar.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        this.actionBar?.hide()
        return R.layout.activity_ellatia_detail
    }

    override fun init() {
        if (intent.getSerializableExtra("ellatia") == null) return
        val entity = intent.getSerializableExtra("ellatia") as PlayetListEntity
        // Episode numbers run from 1 to getMaxSid, so page i - 1 holds episode i.
        for (i in 1..entity.getMaxSid()) {
            val entityItem = EllatiaVideoItem(
                entity.getPvid(),
                i,
                getString(R.string._s_episode, entity.getName(), i)
            )
            mPlayVideoList.add(entityItem)
        }
        // Defaults to 1, the first page. It must lie between 1 and the episode count, because it
        // indexes mPlayVideoList directly below.
        val historySid = intent.getIntExtra("historySid", 1)

        mVpVideo.adapter = EllatiaPagerAdapter(this, mPlayVideoList)
        mVpVideo.orientation = ViewPager2.ORIENTATION_VERTICAL
        // Jumps straight to the page without animation.
        mVpVideo.setCurrentItem(historySid - 1)

        // Sets the title only if onPageSelected has not already filled it in.
        if (TextUtils.isEmpty(mTvEllatiaTitle.text.toString())) mTvEllatiaTitle.text =
            mPlayVideoList[historySid - 1].title
    }

    override fun onBackPressed() {
        this.setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }


    private class EllatiaPagerAdapter(
        fragmentActivity: FragmentActivity,
        private val videoEntities: ArrayList<EllatiaVideoItem>,
    ) : FragmentStateAdapter(fragmentActivity) {

        override fun getItemCount(): Int = videoEntities.size

        /**
         * Every page gets the same pvid and its own episode number. FragmentStateAdapter creates
         * each fragment only when its page is needed.
         */
        override fun createFragment(position: Int): Fragment {
            return EllatiaDetailFragment.newInstance(videoEntities[position].pvid, videoEntities[position].sid)
        }
    }
}
