/*
 * Runs a gift-code redemption screen: the user types a code, and tapping the button passes the
 * trimmed code to the presenter, whose callbacks hide the loading dialog, show a toast and may
 * start a bonus countdown. At startup the presenter loads reward details, which fill the ratio
 * into two tip texts and, when both duration and ratio are positive, show task and invite
 * countdown banners. Each banner has its own duration, remaining value, CountDownTimer and running
 * flag; the show methods create and start a timer, while the stop methods, also called on destroy,
 * cancel and clear it. One tip line holds clickable spans that open social pages in an app or a
 * browser, with the targets chosen by app language.
 */
package app.redeem

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.CountDownTimer
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.solnevo.money.duit.R
import app.base.BaseActivity
import app.redeem2.RedeemPresenter
import app.redeem2.RedeemView
import app.user.RewardConfig
import app.user.RewardInfo
import app.util.AppLog
import app.util2.OpenAppUtils
import app.util.LiveDataBus
import app.util.FileUtils
import app.util.TimeFormatUtils
import app.util2.AppInfo
import com.gyf.immersionbar.ImmersionBar

/**
 * Views are lateinit and assigned in findView, so any method that touches them, including
 * presenter callbacks, must run after findView or Kotlin throws
 * UninitializedPropertyAccessException.
 */
class GiftCodeRedeemActivity : BaseActivity(), RedeemCodeView {

    private lateinit var mTvBarTitle: TextView
    private lateinit var mLlBack: LinearLayout
    private lateinit var mEtGiftCode: EditText

    private lateinit var mLlClickRedeemContainer: LinearLayout
    private lateinit var mTvGetGiftCodeTip1: TextView
    private lateinit var mTvGetGiftCodeTip2: TextView
    private lateinit var mTvGetGiftCodeTip3: TextView
    private lateinit var mLlTaskPointAnnounceContainer: LinearLayout
    private lateinit var mTvTaskPointAnnounce: TextView
    private lateinit var mTvCountDownHour: TextView
    private lateinit var mTvCountDownMinute: TextView
    private lateinit var mTvCountDownSecond: TextView
    private lateinit var mTvTaskGiftCodeTips: TextView

    private lateinit var mLlInvitePointAnnounceContainer: LinearLayout
    private lateinit var mTvInvitePointAnnounce: TextView
    private lateinit var mTvInvitePointAnnounce2: TextView
    private lateinit var mTvInviteCountDownHour: TextView
    private lateinit var mTvInviteCountDownMinute: TextView
    private lateinit var mTvInviteCountDownSecond: TextView
    private lateinit var mTvInviteGiftCodeTips: TextView

    /**
     * Task bonus length in seconds; showTaskPointIncreaseAnnounce multiplies it by 1000 to build
     * the timer, so 90 gives a 90_000 ms countdown.
     */
    private var mDuration: Long = 0L
    /**
     * Remaining task countdown value, seeded from mDuration and then reassigned on each tick from
     * the remaining milliseconds; 0 means no banner.
     */
    private var mAnnounceCountDown: Long = 0L
    /**
     * Non-null only while a task countdown exists; stopAnnounceCountDown sets it back to null, so
     * the next show call builds a fresh timer with the new duration.
     */
    private var mAnnounceCountDownTimer: CountDownTimer? = null
    /**
     * True after the task timer has been started, and cleared only by stopAnnounceCountDown; while
     * it is true, a later show call does not restart the existing timer.
     */
    private var mIsStartingAnnounceCountDown: Boolean = false
    /**
     * Ratio text shown in the task banner, already suffixed with "%" (for example "12%").
     */
    private var mRewardRatio: String = ""

    /**
     * Invite counterpart of mDuration; these invite fields follow the same rules as the task
     * fields but use the invite views and stopAnnounceInviteCountDown.
     */
    private var mInviteDuration: Long = 0L
    private var mAnnounceInviteCountDown: Long = 0L
    private var mAnnounceInviteCountDownTimer: CountDownTimer? = null
    private var mIsStartingAnnounceInviteCountDown: Boolean = false
    private var mInviteRewardRatio: String = ""

    override fun getContentView(): Int {
        return R.layout.activity_giftcode_redeem
    }

    /**
     * Created in init with this activity as its callback target; the load and submit results come
     * back through the getRedeemCodeDetail* and submitRedeemCode* overrides below.
     */
    private var mCodeRedeemPresenter: RedeemView? = null

    /**
     * Starts the detail load before the texts are set; its result arrives later through
     * getRedeemCodeDetailSuccess, which overwrites the placeholder tips set at the end of this
     * method.
     */
    override fun init() {
        mCodeRedeemPresenter = RedeemPresenter(this)
        mCodeRedeemPresenter!!.loadDetail()
        mTvBarTitle.visibility = View.VISIBLE
        mTvBarTitle.text = getString(R.string.gift_code_redeem)
        // The button starts disabled unless the field already holds non-blank text after trimming;
        // from then on the TextWatcher in registerListener keeps the enabled state current.
        mLlClickRedeemContainer.isEnabled = !TextUtils.isEmpty(mEtGiftCode.text.toString().trim())

        // Builds one line as the tip text, a space, then the Facebook and Telegram link spans
        // separated by "/", and for the "in" language a third Instagram span.
        mTvGetGiftCodeTip1.text = getString(R.string.gift_get_tips1) + " "
        val spanFacebook = SpannableString(getString(R.string.gift_get_tips2))
        spanFacebook.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Tries the app deep link first; if no activity resolves it, opens a web page
                // through OpenAppUtils instead. Any exception is only logged, so a tap that fails
                // does nothing visible.
                try {
                    // 尝试打开facebook APP
                    var pageUrl: String = if (AppInfo.getLanguage().equals("in", true)) {
                        "fb://profile/100000000000001"
                    } else {
                        "fb://profile/100000000000002"
                    }
                    // Assigns the Activity's own intent property rather than a local variable, so
                    // the screen's intent is replaced by this view intent.
                    intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(pageUrl)
                    // 判断是否能打开facebook APP
                    val resolveInfo = intent.resolveActivity(packageManager)
                    if (resolveInfo == null) { // 没安装Facebook
                        val url: String = if (AppInfo.getLanguage().equals("in", true)) {
                            "https://www.facebook.com/examplepage"
                        } else {
                            "https://www.facebook.com/profile.php?id=100000000000002"
                        }
                        OpenAppUtils.openByGoogleBrowser(mContext, url)
                    } else {
                        startActivity(intent)
                    }
                } catch (e: Exception) {
                    AppLog.warn("open facebook error: " + e.message)
                }
            }

            // super applies the default link style (link color and underline); the color set next
            // then replaces the link color with R.color.color_common.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.color_common)
            }
        }, 0, spanFacebook.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        mTvGetGiftCodeTip1.append(spanFacebook)
        mTvGetGiftCodeTip1.append("/")
        val spanTelegram = SpannableString(getString(R.string.telegram))

        spanTelegram.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                var channelLink = if (AppInfo.getLanguage().equals("in", true)) {
                    "https://t.me/example_channel_one"
                } else {
                    "https://t.me/example_channel_two"
                }
                // When the Telegram package is installed, the channel is opened through the tg
                // resolve scheme with the bare channel name; when it is not, the full web link is
                // used.
                val flag = FileUtils.isAppInstalled(
                    "org.telegram.messenger",
                    mContext
                )
                if (flag) {
                    channelLink = if (AppInfo.getLanguage().equals("in", true)) {
                        "example_channel_one"
                    } else {
                        "example_channel_two"
                    }
                    intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("tg://resolve?domain=$channelLink")
                    )
                    // startActivity only runs when some activity can handle the URI, so an
                    // unresolvable deep link is silently ignored.
                    if (packageManager?.let { intent.resolveActivity(it) } != null) {
                        startActivity(intent)
                    }
                } else {
                    //若手机未安装telegram 则使用chrome打开
                    try {
                        // Tries an explicit browser component first; if that throws, for example
                        // when that component is not installed, it falls back to any activity that
                        // can view the link, and logs when there is none.
                        intent = Intent(Intent.ACTION_VIEW, Uri.parse(channelLink))
                        intent.setClassName("com.android.chrome", "com.google.android.apps.chrome.Main")
                        startActivity(intent)
                    } catch (e: java.lang.Exception) {
                        intent = Intent(Intent.ACTION_VIEW, Uri.parse(channelLink))
                        if (packageManager?.let { intent.resolveActivity(it) } != null) {
                            startActivity(intent)
                        } else {
                            AppLog.error("open telegram channel activity not found Exception")
                        }
                    }
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.color_common)
            }
        }, 0, spanTelegram.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        mTvGetGiftCodeTip1.append(spanTelegram)
        // The Instagram link is added only for the "in" language, so for other languages the line
        // ends after the Telegram span.
        if (AppInfo.getLanguage().equals("in", true)) {
            mTvGetGiftCodeTip1.append("/")
            val spanInstagram = SpannableString(getString(R.string.instagram))
            spanInstagram.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    try {
                        // Inside this block the language is always "in", so ins_account_id2 is the
                        // value that gets used.
                        val name: String =
                            if (AppInfo.getLanguage().equals("in", true)) {
                                getString(R.string.ins_account_id2)
                            } else {
                                getString(R.string.ins_account_id)
                            }
                        // 尝试打开instagram APP
                        intent = Intent(Intent.ACTION_VIEW)
                        val uri = Uri.parse("http://instagram.com/_u/$name")
                        intent.data = uri
                        // setPackage limits resolution to the Instagram app, so resolveActivity
                        // returns null when it is not installed, and the web profile is tried
                        // next.
                        intent.setPackage("com.instagram.android")
                        if (intent.resolveActivity(packageManager) != null) {
                            startActivity(intent)
                        } else {
                            try {
                                intent = Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://www.instagram.com/$name")
                                )
                                intent.setClassName("com.android.chrome", "com.google.android.apps.chrome.Main")
                                startActivity(intent)
                            } catch (e: java.lang.Exception) {
                                intent = Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://www.instagram.com/$name")
                                )
                                if (packageManager?.let { intent.resolveActivity(it) } != null) {
                                    startActivity(intent)
                                } else {
                                    AppLog.error("open instagram activity not found Exception")
                                }
                            }
                        }
                    } catch (e: Exception) {
                        AppLog.error("open instagram fail: " + e.message)
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.color_common)
                }
            }, 0, spanInstagram.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            mTvGetGiftCodeTip1.append(spanInstagram)
        }

        // A transparent highlight color stops the tapped span from flashing a background color.
        mTvGetGiftCodeTip1.highlightColor = 0
        // ClickableSpan.onClick only fires when the TextView has LinkMovementMethod; without it
        // the spans would draw as links but do nothing.
        mTvGetGiftCodeTip1.movementMethod = LinkMovementMethod.getInstance()

        // Formats with "?%" until the reward detail fills in the ratios (getRedeemCodeDetailSuccess).
        mTvInviteGiftCodeTips.text = String.format(
            getString(R.string.code_redeem_invite_gift_code),
            "?%"
        )
        mTvTaskGiftCodeTips.text = String.format(
            getString(R.string.code_redeem_task_gift_code),
            "?%"
        )

    }

    /**
     * Presses on the button go to the presenter, and the loading dialog shown here is dismissed by
     * whichever submitRedeemCode* callback runs, unless the activity has already been destroyed.
     */
    override fun registerListener() {
        mLlBack.setOnClickListener {
            finish()
        }
        mLlClickRedeemContainer.setOnClickListener {
            showLoadingDialog(false)
            mCodeRedeemPresenter?.redeem(mEtGiftCode.text.toString().trim())
        }
        mEtGiftCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Enables the button whenever the field has any characters; a null sequence leaves the
            // state unchanged.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    mLlClickRedeemContainer.isEnabled = s.isNotEmpty()
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    /**
     * Must run before init, since init and every callback read these lateinit fields.
     */
    override fun findView() {
        mTvBarTitle = findViewById(R.id.txt_bar_title)
        mLlBack = findViewById(R.id.llayout_back)
        mEtGiftCode = findViewById(R.id.et_gift_code_input)
        mLlClickRedeemContainer = findViewById(R.id.ll_click_redeem_container)
        mTvGetGiftCodeTip1 = findViewById(R.id.tv_gift_code_get_tip1)
        mTvGetGiftCodeTip2 = findViewById(R.id.tv_gift_code_get_tip2)
        mTvGetGiftCodeTip3 = findViewById(R.id.tv_gift_code_get_tip3)
        mLlTaskPointAnnounceContainer = findViewById(R.id.ll_task_point_announce_container)
        mTvTaskPointAnnounce = findViewById(R.id.tv_task_point_announce)
        mTvCountDownHour = findViewById(R.id.tv_count_down_hour)
        mTvCountDownMinute = findViewById(R.id.tv_count_down_minute)
        mTvCountDownSecond = findViewById(R.id.tv_count_down_second)

        // The task tip and the invite tip are the what_tips2 and what_tips3 views;
        // getRedeemCodeDetailSuccess writes the ratios into them.
        mTvTaskGiftCodeTips = findViewById(R.id.tv_gift_code_what_tips2)
        mLlInvitePointAnnounceContainer = findViewById(R.id.ll_invite_point_announce_container)
        mTvInvitePointAnnounce = findViewById(R.id.tv_invite_point_announce)
        mTvInvitePointAnnounce2 = findViewById(R.id.tv_invite_point_announce2)
        mTvInviteCountDownHour = findViewById(R.id.tv_invite_count_down_hour)
        mTvInviteCountDownMinute = findViewById(R.id.tv_invite_count_down_minute)
        mTvInviteCountDownSecond = findViewById(R.id.tv_invite_count_down_second)
        mTvInviteGiftCodeTips = findViewById(R.id.tv_gift_code_what_tips3)
    }

    /**
     * Rebuilds the invite banner text from scratch, so repeated calls do not stack copies: an
     * optional language-specific prefix, then mInviteRewardRatio styled orange, bold and 16dp,
     * then a space and the seconds string. For "in" with "15%", the result is share_invite_tips5
     * text + " 15% " + seconds text.
     */
    private fun setInvitePointAnnounceStr(tvDailyPointAnnounce: TextView) {
        tvDailyPointAnnounce.text = ""
        // TextView only scrolls a marquee ellipsize while selected, so this keeps that behavior on
        // if the layout uses it.
        tvDailyPointAnnounce.isSelected = true

        if (AppInfo.getLanguage().equals("in", true)) {
            tvDailyPointAnnounce.setText(R.string.share_invite_tips5)
            tvDailyPointAnnounce.append(" ")
        }

        val spannableString = SpannableString(mInviteRewardRatio)
        spannableString.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.color_e66600)),
            0,
            spannableString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            /* what = */ StyleSpan(Typeface.BOLD),
            0,
            spannableString.length,
            /* flags = */ Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // AbsoluteSizeSpan's second argument true makes 16 density-independent pixels instead of
        // raw pixels.
        spannableString.setSpan(
            /* what = */ AbsoluteSizeSpan(16, true),
            0,
            spannableString.length,
            /* flags = */ Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvDailyPointAnnounce.append(spannableString)
        tvDailyPointAnnounce.append(" ")
        tvDailyPointAnnounce.append(
            getString(R.string.seconds)
        )
    }

    /**
     * Same layout as setInvitePointAnnounceStr, but the share_invite_tips3 prefix is always
     * present, the ratio is a different orange, and the base size is 12sp for "in" and 14sp for
     * other languages; the ratio span stays at 16dp in both cases.
     */
    private fun setTaskPointAnnounceStr(tvDailyPointAnnounce: TextView) {
        tvDailyPointAnnounce.text = ""
        tvDailyPointAnnounce.isSelected = true
        if (AppInfo.getLanguage().equals("in", true)) {
            tvDailyPointAnnounce.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        } else {
            tvDailyPointAnnounce.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }
        tvDailyPointAnnounce.setText(R.string.share_invite_tips3)
        tvDailyPointAnnounce.append(" ")

        val spannableString = SpannableString(mRewardRatio)
        spannableString.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.color_e63a00)),
            0,
            spannableString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            /* what = */ StyleSpan(Typeface.BOLD),
            0,
            spannableString.length,
            /* flags = */ Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            /* what = */ AbsoluteSizeSpan(16, true),
            0,
            spannableString.length,
            /* flags = */ Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvDailyPointAnnounce.append(spannableString)
        tvDailyPointAnnounce.append(" ")
        tvDailyPointAnnounce.append(
            getString(R.string.seconds)
        )
    }

    /**
     * Shows the invite banner and starts its timer when mInviteDuration is positive, otherwise
     * hides it. With a duration of 90, the timer runs 90_000 ms and ticks once per second until
     * onFinish hides the banner and clears the timer.
     */
    private fun showInvitePointIncreaseAnnounce() {
        mAnnounceInviteCountDown = if (mInviteDuration > 0) {
            mInviteDuration
        } else {
            0
        }

        if (mAnnounceInviteCountDown > 0) {
            mLlInvitePointAnnounceContainer.visibility = View.VISIBLE
            mTvInvitePointAnnounce.text = getString(R.string.invite_gift_code_get_tips)
            setInvitePointAnnounceStr(mTvInvitePointAnnounce2)
            if (mAnnounceInviteCountDownTimer == null) {
                mAnnounceInviteCountDownTimer = object :
                    CountDownTimer(mAnnounceInviteCountDown * 1000L, 1_000L) {
                    override fun onTick(millisUntilFinished: Long) {
                        // splitDurationMillis is indexed as hours, minutes and seconds in that
                        // order; the array must have at least three entries.
                        val countDownHms = TimeFormatUtils.splitDurationMillis(millisUntilFinished)
                        mTvInviteCountDownHour.text = countDownHms[0]
                        mTvInviteCountDownMinute.text = countDownHms[1]
                        mTvInviteCountDownSecond.text = countDownHms[2]
                        // Keeps the remaining value in step with the timer by formatting the
                        // remaining milliseconds and parsing the text back.
                        mAnnounceInviteCountDown =
                            TimeFormatUtils.parseHmsToSeconds(
                                TimeFormatUtils.formatDurationHms(
                                    millisUntilFinished
                                )
                            )
                    }

                    override fun onFinish() {
                        mAnnounceInviteCountDown = 0
                        // Clears the flag and the timer reference, so the next redeem or detail
                        // result creates a new timer instead of reusing this finished one.
                        stopAnnounceInviteCountDown()
                        mLlInvitePointAnnounceContainer.visibility = View.GONE
                    }
                }
                mAnnounceInviteCountDownTimer?.start()
                mIsStartingAnnounceInviteCountDown = true

            } else if (!mIsStartingAnnounceInviteCountDown) {
                mAnnounceInviteCountDownTimer?.start()
            }
        } else {
            mLlInvitePointAnnounceContainer.visibility = View.GONE
        }

    }

    /**
     * Task counterpart of showInvitePointIncreaseAnnounce, using mDuration, the task views and
     * stopAnnounceCountDown, with the same start-once and hide-on-finish rules.
     */
    private fun showTaskPointIncreaseAnnounce() {
        mAnnounceCountDown = if (mDuration > 0) {
            mDuration
        } else {
            0
        }

        if (mAnnounceCountDown > 0) {
            mLlTaskPointAnnounceContainer.visibility = View.VISIBLE
            setTaskPointAnnounceStr(mTvTaskPointAnnounce)
            if (mAnnounceCountDownTimer == null) {
                mAnnounceCountDownTimer = object :
                    CountDownTimer(mAnnounceCountDown * 1000L, 1_000L) {
                    override fun onTick(millisUntilFinished: Long) {
                        val countDownHms = TimeFormatUtils.splitDurationMillis(millisUntilFinished)
                        mTvCountDownHour.text = countDownHms[0]
                        mTvCountDownMinute.text = countDownHms[1]
                        mTvCountDownSecond.text = countDownHms[2]
                        mAnnounceCountDown =
                            TimeFormatUtils.parseHmsToSeconds(
                                TimeFormatUtils.formatDurationHms(
                                    millisUntilFinished
                                )
                            )
                    }

                    override fun onFinish() {
                        mAnnounceCountDown = 0
                        stopAnnounceCountDown()
                        mLlTaskPointAnnounceContainer.visibility = View.GONE
                    }
                }
                mAnnounceCountDownTimer?.start()
                mIsStartingAnnounceCountDown = true

            } else if (!mIsStartingAnnounceCountDown) {
                mAnnounceCountDownTimer?.start()
            }
        } else {
            mLlTaskPointAnnounceContainer.visibility = View.GONE
        }

    }


    /**
     * Safe to call when no timer exists; afterwards both the reference and the running flag are
     * cleared, so a later show call starts over.
     */
    private fun stopAnnounceCountDown() {
        mIsStartingAnnounceCountDown = false
        if (mAnnounceCountDownTimer != null) {
            mAnnounceCountDownTimer?.cancel()
            mAnnounceCountDownTimer = null
        }
    }

    private fun stopAnnounceInviteCountDown() {
        mIsStartingAnnounceInviteCountDown = false
        if (mAnnounceInviteCountDownTimer != null) {
            mAnnounceInviteCountDownTimer?.cancel()
            mAnnounceInviteCountDownTimer = null
        }
    }

    /**
     * Sets the status bar color, places the toolbar below the status bar, and lets the layout
     * adjust for the soft keyboard so the code field stays usable.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.color_01BCD6)
            .titleBar(mToolbar)
            .keyboardEnable(true)
            .init()
    }

    /**
     * Cancels both timers so no onTick or onFinish touches views after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopAnnounceCountDown()
        stopAnnounceInviteCountDown()
    }

    /**
     * Puts the ratios into both tips; for example, rewardRatio 12 formats the task tip with "12%".
     * Each banner starts only when its duration and ratio are both above zero, so a missing bonus
     * leaves its banner as it was.
     */
    override fun getRedeemCodeDetailSuccess(redeemCodeDetailEntity: RewardConfig) {
        if (mIsDestroyed) {
            return
        }
        mTvTaskGiftCodeTips.text = getString(R.string.code_redeem_task_gift_code, "${redeemCodeDetailEntity.rewardRatio}%")
        mTvInviteGiftCodeTips.text = getString(R.string.code_redeem_invite_gift_code, "${redeemCodeDetailEntity.inviteRewardRatio}%")
        if (redeemCodeDetailEntity.rewardDuration > 0 && redeemCodeDetailEntity.rewardRatio > 0) {
            mDuration = redeemCodeDetailEntity.rewardDuration
            mRewardRatio = redeemCodeDetailEntity.rewardRatio.toString() + "%"
            showTaskPointIncreaseAnnounce()
        }
        if (redeemCodeDetailEntity.inviteRewardDuration > 0 && redeemCodeDetailEntity.inviteRewardRatio > 0) {
            mInviteDuration = redeemCodeDetailEntity.inviteRewardDuration
            mInviteRewardRatio = redeemCodeDetailEntity.inviteRewardRatio.toString() + "%"
            showInvitePointIncreaseAnnounce()
        }
    }

    /**
     * Only logs and closes the dialog; unlike the exception path, it shows no toast, and the tips
     * keep their "?%" placeholder.
     */
    override fun getRedeemCodeDetailError(errorCode: Int) {
        if (mIsDestroyed) {
            return
        }
        AppLog.error("getRedeemCodeDetailError:errorCode:$errorCode")
        dismissLoadingDialog()
    }

    override fun getRedeemCodeDetailException(errorMsg: String?, e: Throwable?) {
        if (mIsDestroyed) {
            return
        }
        dismissLoadingDialog()
        toast(R.string.network_error_tips)
        AppLog.error("[getRedeemCodeDetailException]" + mIsDestroyed + ", errMsg:" + errorMsg + ",e:" + e?.message)
    }

    /**
     * Every success posts "true" on the refresh_total_point channel through LiveData postValue,
     * which can be observed elsewhere. rewardSituation 2 starts the task banner and 3 starts the
     * invite banner using the returned duration and ratio; any other value only shows the toast.
     */
    override fun submitRedeemCodeSuccess(submitRedeemCodeEntity: RewardInfo) {
        if (mIsDestroyed) {
            return
        }
        dismissLoadingDialog()
        toast(R.string.redeem_success)
        LiveDataBus.getInstance().with("refresh_total_point").postValue("true")
        if (submitRedeemCodeEntity.rewardSituation == 2) {
            mDuration = submitRedeemCodeEntity.rewardDuration
            mRewardRatio = submitRedeemCodeEntity.rewardRatio.toString() + "%"
            showTaskPointIncreaseAnnounce()
        } else if (submitRedeemCodeEntity.rewardSituation == 3) {
            mInviteDuration = submitRedeemCodeEntity.rewardDuration
            mInviteRewardRatio = submitRedeemCodeEntity.rewardRatio.toString() + "%"
            showInvitePointIncreaseAnnounce()
        }
    }

    /**
     * Maps each server error code to a toast; some codes share a message, such as -9001 and -9005,
     * or -9006 and -9007. Any code not listed falls back to the network error text.
     */
    override fun submitRedeemCodeError(errorCode: Int) {
        if (mIsDestroyed) {
            return
        }
        AppLog.error("submitRedeemCodeError:errorCode:$errorCode")
        dismissLoadingDialog()
        when (errorCode) {
            -9001 -> {
                toast(R.string.redeem_failed_tips8)
            }

            -9002 -> {
                toast(R.string.redeem_failed_tips10)
            }
            -9003 -> {
                toast(R.string.redeem_failed_tips2)
            }
            -9004 -> {
                toast(R.string.redeem_failed_tips7)
            }
            -9005 -> {
                toast(R.string.redeem_failed_tips8)
            }
            -9006 -> {
                toast(R.string.redeem_failed_tips9)
            }
            -9007 -> {
                toast(R.string.redeem_failed_tips9)
            }
            -9008 -> {
                toast(R.string.redeem_failed_tips4)
            }
            -9009 -> {
                toast(R.string.redeem_failed_tips3)
            }
            -9010 -> {
                toast(R.string.redeem_failed_tips5)
            }
            else -> {
                toast(R.string.network_error_tips)
            }
        }
    }

    /**
     * Runs on a failed request rather than an error code; it shows the generic network toast and
     * logs the message together with the throwable's message.
     */
    override fun submitRedeemCodeException(errorMsg: String?, e: Throwable?) {
        if (mIsDestroyed) {
            return
        }
        dismissLoadingDialog()
        toast(R.string.network_error_tips)
        AppLog.error("[submitRedeemCodeException]" + mIsDestroyed + ", errMsg:" + errorMsg + ",e:" + e?.message)
    }


}
