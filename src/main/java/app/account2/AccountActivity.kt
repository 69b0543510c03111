/*
 * Runs the account screen for a signed-in user. It shows profile data read from AppSession and
 * offers social links, feedback, settings, legal pages, a version check, invite-code binding, a
 * prize card and an optional Google account bind. The activity is the view for a UserPresenter:
 * clicks call presenter methods, and results come back through the AccountView overrides below,
 * most of which first return if mIsDestroyed is set. Views are looked up in findView and then
 * dereferenced with !! by registerListener, init and onResume, so findView has to run before them.
 * The update path runs checkNewVersion, then findNewVersion, then showUpdateAppDialog, then
 * updateApplication. A Google bind starts with the sign-in intent, is picked up in
 * onWindowFocusChanged, then goes to bindGoogleAccount and its success or error callback.
 */
package app.account2

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.solnevo.money.duit.R
import com.solnevo.money.duit.ui.account.entity.AppVerInfoEntity
import com.tyk.base.net.NetworkTypeEnum
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.base.BaseActivity
import app.config.AppSession
import fenrevel.FenreVelActivity
import app.redeem.GiftCodeRedeemActivity
import notice.NoticeListActivity
import app.main.LoginActivity
import app.main.WebViewActivity
import app.main.SoftKeyboardWatcher
import settings.NotificationSettingActivity
import app.exchange2.ExchangeActivity
import app.exchange2.ExchangeDetailActivity
import app.exchange2.ExchangeDetailActivity2
import app.exchange2.ExchangeItemDetailActivity
import app.exchange2.ExchangeDetailActivity3
import app.feedback3.DetailActivity
import app.feedback.ui.FeedbackListActivity
import app.dialog.ConfirmDialog
import app.dialog.ScrollTextDialog
import app.dialog.BadgeDialog
import app.dialog.TwoButtonDialog
import app.user.CountdownEntity
import app.user.BindGoogleAccountEntity
import app.user.presenter.UserContract
import app.user.presenter.UserPresenter
import app.quiz.QuizItem
import app.reward2.FenreVel
import app.update.ApkDownloadService
import app.receiver.DownloadFinishReceiver
import app.util.AnalyticsHelper
import app.util.AppLog
import app.util.DeviceUtils
import app.util.DimenUtil
import app.util.FileUtils
import network.NetworkUtils
import app.util.PhoneValidator
import app.util.PrefsHelper
import app.util.StringUtils
import app.util2.AppInfo
import app.util2.OpenAppUtils
import app.util2.PermissionUtils
import java.io.File
import java.util.ArrayList

class AccountActivity : BaseActivity(), AccountView {
    /**
     * View references filled in by findView; they are nullable, so each later use dereferences
     * them with !! or ?. and relies on findView having found them.
     */
    private var mLlayoutBack: LinearLayout? = null
    private var mImgLogout: ImageView? = null
    private var mLlayoutUserName: LinearLayout? = null
    private var mTxtUserName: TextView? = null
    private var mImgEdit: ImageView? = null
    private var mLlayoutPhone: LinearLayout? = null
    private var mAvatarIV: ImageView? = null
    private var mImgSim: ImageView? = null
    private var mTxtPhone: TextView? = null
    private var mTxtUserId: TextView? = null
    private var mCLayoutFacebook: ConstraintLayout? = null
    private var mClayoutInstagram: ConstraintLayout? = null
    private var mCLayoutTelegram: ConstraintLayout? = null
    private var mViewLineTelegram: View? = null
    private var mLlayoutFeedback: LinearLayout? = null
    private var mLlayoutSetting: LinearLayout? = null
    private var mLlayoutPrivacy: LinearLayout? = null
    private var mLlayoutTerms: LinearLayout? = null
    private var mLlayoutVersion: LinearLayout? = null
    private var mLlayoutNotice: LinearLayout? = null
    private var mLlSocialMediaHomepage: LinearLayout? = null
    private var mTxtCurVersion: TextView? = null

    /**
     * Red dots on the three social rows; each stays visible until its row is clicked once, which
     * stores a matching "already_click" preference that onResume checks.
     */
    private var mTelegramViewDot: View? = null
    private var mFacebookViewDot: View? = null
    private var mInstagramViewDot: View? = null
    /**
     * mViDot1 marks the feedback row when the session's app version code is above zero; mViDot2
     * mirrors AppSession.isIdentityVerified, which the version-check callbacks set and clear.
     */
    private var mViDot1: View? = null
    private var mViDot2: View? = null

    /**
     * Invite-code input and its confirm button; the typed code is checked by isLegalInviteCode
     * before it is sent to the presenter.
     */
    private var mEtInviteCode: EditText? = null
    private var mLlConfirmBindInvite: LinearLayout? = null

    /**
     * Internal rather than private, so other code in the same module can reach these views; the
     * countdown coroutine receives this activity as an argument.
     */
    internal var mTvBindInviteCountdown: TextView? = null
    internal var mLlBindInviteCode: LinearLayout? = null
    private var mLlTermsPrivacy: LinearLayout? = null

    /**
     * Lateinit views are cast to non-null types in findView, so reading one before findView runs
     * throws UninitializedPropertyAccessException rather than giving null.
     */
    internal lateinit var mClFenreVel: ConstraintLayout
    private lateinit var mTvFenreVelUnitPoint: TextView
    internal lateinit var mTvFenreVelCountdown: TextView
    private lateinit var mTvFenreVelTitle: TextView

    /**
     * Texts shown only when the prize detail reports win == 1; getFenreVelDetail swaps them in and
     * hides the pending-prize texts.
     */
    private lateinit var mTvWinFenreVel: TextView
    private lateinit var mTvWinFenreVelTitle: TextView

    /**
     * Reward label and icon on the Google login row; init shows them only when the session's bind
     * info has a token value above zero.
     */
    private lateinit var mTvLoginPoint: TextView
    private lateinit var mIvLoginPointType: ImageView

    /**
     * Handle of the running invite countdown coroutine; each start cancels the previous one, and
     * onDestroy cancels the last one.
     */
    private var mBindInviteCountdownJob: Job? = null
    /**
     * Holds the value passed to the last startBindInviteCountDownTask call; it is internal, so
     * code in the same module can read or update it.
     */
    internal var mBindInviteCountDownTime: Long = 0
    /**
     * Created in init; the presenter calls the AccountView methods below with its results, and the
     * field is null until init has run.
     */
    private var mAccountPresenter: UserContract? = null
    /**
     * True sends the feedback row straight to the feedback form, false to the history list; it is
     * set from the feedback list callbacks and stays false until one of them arrives.
     */
    private var mToFeedBackPage = false

    /**
     * Registered lazily in updateByService at most once per activity and unregistered in
     * onDestroy.
     */
    private var mDownloadFinishReceiver: DownloadFinishReceiver? = null
    /**
     * Version info from the last findNewVersion call; the permission callback reads it again to
     * resume the download after storage access is granted.
     */
    private var mAppVerInfoEntity: AppVerInfoEntity? = null
    private var mFenreVelCountdownJob: Job? = null
    /**
     * Last prize detail from the presenter; the card click handler reads it with !!, so it relies
     * on getFenreVelDetail having run first.
     */
    private var mFenreVelDetailEntity: FenreVel? = null

    /**
     * Request codes that onActivityResult and onRequestPermissionsResult use to tell their results
     * apart; each value has to stay distinct within its own kind of request.
     */
    private val REQUEST_CODE_EXCHANGE = 18
    private val REQUEST_CODE_GP_IN_APP_UPDATES = 1
    private val REQUEST_CODE_PERMISSION = 17
    /**
     * The sign-in result for this code is not read in onActivityResult; the chosen account is
     * picked up in onWindowFocusChanged instead.
     */
    private val GOOGLE_LOGIN_REQUEST_CODE = 5

    internal var mFenreVelCountDownTime: Long = 0
    /**
     * Sign-in options and client built in initGoogleClient, which init calls before anything that
     * uses them.
     */
    private var mGoogleSignClient: GoogleSignInClient? = null
    private var gso: GoogleSignInOptions? = null
    private lateinit var mRlGoogleLogin: RelativeLayout
    /**
     * Account found in onWindowFocusChanged and passed to the presenter; it is kept after a failed
     * bind, so a forced retry sends the same account.
     */
    private var mGoogleAccount: GoogleSignInAccount? = null
    /**
     * Set true only by bindGoogleAccountSuccess; both back paths then return RESULT_OK to the
     * caller, and init keeps the Google row hidden.
     */
    private var isFinishBindGoogleAccount = false

    /**
     * Dialogs that are reused between calls; onDestroy dismisses the other-account and error-tips
     * dialogs if they are showing.
     */
    private var mConfirmDialog: TwoButtonDialog? = null
    private var mLoginByAnotherAccountDialog: ConfirmDialog? = null
    private var mNormalErrorTipsDialog: BadgeDialog? = null
    /**
     * Set true once the sign-in intent has been launched; onWindowFocusChanged binds only while it
     * is true, so a cached account is not bound on every focus change.
     */
    private var isRequestGoogleUserInfo = false
    /**
     * Check-in label whose start margin init adjusts, depending on whether the login reward label
     * beside it is shown.
     */
    private lateinit var mTvCheckIn: TextView
    private lateinit var mLlGiftCodeHomePage: LinearLayout

    /**
     * Installs the APK from the public Downloads folder if it is already there; otherwise it
     * starts ApkDownloadService and listens for download-manager broadcasts. Nothing happens at
     * all when the key_is_download_new_apk preference is true. For example, an apkName of "a.apk"
     * is looked for at "<Downloads>/a.apk".
     */
    private fun updateByService(info: AppVerInfoEntity?) {
        if (!PrefsHelper.getInstance(mContext).getBoolean("key_is_download_new_apk")) {
            val fileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()
            // info is dereferenced with !!, so callers must pass the version info; the permission
            // callback passes mAppVerInfoEntity, which findNewVersion sets.
            val filePath = "$fileDir/${info!!.apkName}"
            // An existing file is installed at once, with no network check, because nothing needs
            // to be fetched.
            if (FileUtils.fileExists(filePath)) {
                val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + info.apkName)
                FileUtils.installApk(mContext, file)
            } else {
                val networkType = NetworkUtils.getNetworkType(mContext)
                // Only a fresh download needs the network; with none, a network-error dialog is
                // shown and no service is started.
                if (networkType == NetworkTypeEnum.NO_NETWORK) {
                    showNetErrDialog(R.string.error_check_new_version)
                } else {
                    val intent = Intent(mContext,
                        ApkDownloadService::class.java)
                    // The whole version entity goes to the service under the "appVerinfo" extra
                    // key.
                    intent.putExtra("appVerinfo", info)
                    startService(intent)
                    // 注册接收下载完成状态
                    if (mDownloadFinishReceiver == null) {
                        // The null check keeps repeated update taps from registering a second
                        // receiver; onDestroy unregisters the single instance and clears the
                        // field.
                        mDownloadFinishReceiver = DownloadFinishReceiver()
                        val intentFilter = IntentFilter()
                        // Listens for all three download-manager broadcasts: view downloads,
                        // download complete and notification clicked.
                        intentFilter.addAction(DownloadManager.ACTION_VIEW_DOWNLOADS)
                        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                        intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED)
                        registerReceiver(mDownloadFinishReceiver, intentFilter)
                    }
                }
            }
        } else {
            Log.v("update_app", "has install")
        }
    }

    /**
     * Opens the store details page for this app's package; if opening it throws, for example with
     * no store app present, a dialog is shown and the error is logged.
     */
    private fun updateByGooglePlay() {
        try {
            val downloadUrl = String.format("https://play.google.com/store/apps/details?id=%s", "com.solnevo.money.duit")
            OpenAppUtils.openByGooglePlay(this, downloadUrl)
        } catch (e: Exception) {
            showToastDialog(R.string.open_google_play_failed)
            AppLog.error("Open play store app failed", e)
        }
    }

    private fun updateByGooglePlayInAppUpdates() {}
    /**
     * Tries the Google browser first, and falls back to a plain scheme-based open when that
     * returns false or throws. Failures of either attempt are only logged, so the user sees
     * nothing when both fail. A null or empty url returns at once.
     */
    private fun updateByBrowser(url: String?) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        var result = false
        try {
            result = OpenAppUtils.openByGoogleBrowser(this, url)
        } catch (e: Exception) {
            AppLog.error("Open chrome browser failed, url: $url", e)
        }
        if (!result) {
            try {
                OpenAppUtils.openByScheme(this, url)
            } catch (e: Exception) {
                AppLog.error("Open browser failed, url: $url", e)
            }
        }
    }

    /**
     * Sends the user to one of four update routes by updateType: 1 is in-app updates, 2 is the
     * browser, 3 is the download service and 4 is the store page. Values outside 1..4 are replaced
     * with 3 when apkUrl is non-empty and with 2 otherwise. For example, type 0 with an apkUrl
     * becomes 3 and downloads through the service, while type 7 with an empty apkUrl becomes 2,
     * and updateByBrowser then returns at once because the url is empty.
     */
    private fun updateApplication(verInfoEntity: AppVerInfoEntity?) {
        if (verInfoEntity == null) {
            return
        }
        var updateType = verInfoEntity.updateType
        AppLog.debug("Original update type: $updateType")
        if (updateType < 1 || updateType > 4) {
            updateType = if (!TextUtils.isEmpty(verInfoEntity.apkUrl)) {
                3
            } else {
                2
            }
            AppLog.debug("Amended update type: $updateType")
        }
        if (updateType == 1) {
            updateByGooglePlayInAppUpdates()
        } else if (updateType == 2) {
            updateByBrowser(verInfoEntity.apkUrl)
        } else if (updateType == 3) {
            // 检测权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val objects = PermissionUtils.checkPermissions(mContext,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                // The "denied" entry holds the permissions still missing; after asking for them
                // the method returns, and onRequestPermissionsResult later calls updateByService
                // again if all were granted.
                if (objects.containsKey("denied")) {
                    val deniedPermissions = objects["denied"] as Array<String>
                    PermissionUtils.requestPermissions(this, REQUEST_CODE_PERMISSION, *deniedPermissions)
                    return
                }
            }
            updateByService(verInfoEntity);
        } else if (updateType == 4) {
            updateByGooglePlay()
        }
    }

    /**
     * Layout inflated for this screen; every id looked up in findView must exist in it.
     */
    override fun getContentView(): Int {
        return R.layout.activity_account_new_fynow_layout
    }

    /**
     * Looks up every view this screen uses. Casts to nullable types give null when an id is
     * missing but still throw on a wrong view type. The lateinit casts to non-null types throw
     * when an id is missing.
     */
    override fun findView() {
        mLlayoutBack = findViewById<View>(R.id.llayout_back) as LinearLayout?
        mImgLogout = findViewById<View>(R.id.img_logout) as ImageView?
        mLlayoutUserName = findViewById<View>(R.id.llayout_username) as LinearLayout?
        mTxtUserName = findViewById<View>(R.id.txt_username) as TextView?
        mImgEdit = findViewById<View>(R.id.img_edit) as ImageView?
        mLlayoutPhone = findViewById<View>(R.id.llayout_phone) as LinearLayout?
        mAvatarIV = findViewById<View>(R.id.iv_avatar) as ImageView?
        mImgSim = findViewById<View>(R.id.img_sim) as ImageView?
        mTxtPhone = findViewById<View>(R.id.txt_phone) as TextView?
        mTxtUserId = findViewById<View>(R.id.txt_userId) as TextView?
        mCLayoutFacebook = findViewById<View>(R.id.clayout_facebook) as ConstraintLayout?
        mClayoutInstagram = findViewById<View>(R.id.clayout_instagram) as ConstraintLayout?
        mCLayoutTelegram = findViewById<View>(R.id.clayout_telegram) as ConstraintLayout?

        mViewLineTelegram = findViewById<View>(R.id.view_line_telegram)
        mLlayoutFeedback = findViewById<View>(R.id.llayout_feedback) as LinearLayout?
        mLlayoutSetting = findViewById<View>(R.id.llayout_setting) as LinearLayout?
        mLlayoutPrivacy = findViewById<View>(R.id.llayout_privacy) as LinearLayout?
        mLlayoutTerms = findViewById<View>(R.id.llayout_terms) as LinearLayout?
        mLlayoutVersion = findViewById<View>(R.id.llayout_version) as LinearLayout?
        mLlayoutNotice = findViewById<View>(R.id.llayout_notice) as LinearLayout?
        mLlSocialMediaHomepage = findViewById<View>(R.id.ll_social_media_homepage) as LinearLayout?
        mTxtCurVersion = findViewById<View>(R.id.txt_curversion) as TextView?
        mViDot1 = findViewById<View>(R.id.vi_dot1)
        mViDot2 = findViewById<View>(R.id.vi_dot2)
        mFacebookViewDot = findViewById<View>(R.id.iv_fb_dot)
        mInstagramViewDot = findViewById<View>(R.id.iv_ins_dot)
        mTelegramViewDot = findViewById<View>(R.id.iv_tel_dot)

        mLlBindInviteCode = findViewById<View>(R.id.ll_bind_invite_code) as LinearLayout?
        mEtInviteCode = findViewById<View>(R.id.et_invite_code) as EditText?
        mLlConfirmBindInvite = findViewById<View>(R.id.ll_confirm_bind_invite) as LinearLayout?
        mTvBindInviteCountdown = findViewById<View>(R.id.tv_bind_invite_code_countdown) as TextView?
        mLlTermsPrivacy = findViewById<View>(R.id.ll_terms_privacy) as LinearLayout?

        mClFenreVel = findViewById<View>(R.id.cl_cash_prize) as ConstraintLayout
        mTvFenreVelUnitPoint = findViewById<View>(R.id.tv_cash_prize_unit_point) as TextView
        mTvFenreVelCountdown = findViewById<View>(R.id.tv_big_cash_countdown) as TextView
        mTvFenreVelTitle = findViewById<View>(R.id.tv_cash_prize_title) as TextView

        mTvWinFenreVelTitle = findViewById<View>(R.id.tv_win_big_cash_title) as TextView
        mTvWinFenreVel = findViewById<View>(R.id.tv_win_big_cash) as TextView

        mTvLoginPoint = findViewById<View>(R.id.tv_login_point) as TextView
        // The generic type of findViewById is inferred from the ImageView field type, so no
        // explicit cast is needed here.
        mIvLoginPointType = findViewById(R.id.iv_login_point_type)

        mRlGoogleLogin = findViewById<View>(R.id.rl_google_login) as RelativeLayout

        mTvCheckIn = findViewById<View>(R.id.tv_check_in) as TextView
        mLlGiftCodeHomePage = findViewById<View>(R.id.ll_gift_code_homepage) as LinearLayout
    }

    /**
     * Gives each clickable view its own ViewClickListener instance; all of them share one dispatch
     * on view id. The !! calls require findView to have run first.
     */
    override fun registerListener() {
        mLlayoutBack!!.setOnClickListener(ViewClickListener())
        mImgLogout!!.setOnClickListener(ViewClickListener())
        mLlayoutUserName!!.setOnClickListener(ViewClickListener())
        mLlayoutPhone!!.setOnClickListener(ViewClickListener())
        mLlayoutFeedback!!.setOnClickListener(ViewClickListener())
        mLlayoutSetting!!.setOnClickListener(ViewClickListener())
        mLlayoutPrivacy!!.setOnClickListener(ViewClickListener())
        mLlayoutTerms!!.setOnClickListener(ViewClickListener())
        mLlayoutVersion!!.setOnClickListener(ViewClickListener())
        mLlayoutNotice!!.setOnClickListener(ViewClickListener())
        mCLayoutFacebook!!.setOnClickListener(ViewClickListener())
        mClayoutInstagram!!.setOnClickListener(ViewClickListener())
        mCLayoutTelegram!!.setOnClickListener(ViewClickListener())
        mLlConfirmBindInvite!!.setOnClickListener(ViewClickListener())
        mClFenreVel.setOnClickListener(ViewClickListener())
        mLlGiftCodeHomePage.setOnClickListener(ViewClickListener())
        mRlGoogleLogin.setOnClickListener(ViewClickListener())
    }

    /**
     * Creates the presenter before the three fetches that go through it; their results arrive in
     * getFeedbackQaList, getBindMasterCountdown and getFenreVelDetail. The version label is filled
     * by formatting the session's device id into the text_version string.
     */
    override fun init() {
        mAccountPresenter = UserPresenter(this)
        mTxtCurVersion!!.text = getString(R.string.text_version, AppSession.getInstance().getDeviceId())
        mAccountPresenter?.fetchFeedbackQaList()
        mAccountPresenter?.fetchBindMasterCountdown()
        mAccountPresenter?.fetchFenreVelDetail()
        // Stores key_is_show_invite_remind as true every time this screen is initialised.
        PrefsHelper.getInstance(mContext)
            .putBoolean("key_is_show_invite_remind", true)
        // While the soft keyboard is up, for example while typing an invite code, the
        // terms/privacy links and the version label are hidden; they come back when the keyboard
        // closes.
        SoftKeyboardWatcher.register(this,
                object : SoftKeyboardWatcher.SoftKeyboardCallback {
                    override fun onKeyboardHidden(keyboardRealHeightPx: Int) {
                        mLlTermsPrivacy!!.visibility = View.VISIBLE
                        mTxtCurVersion!!.visibility = View.VISIBLE
                    }

                    override fun onKeyboardShown(keyboardRealHeightPx: Int) {
                        mLlTermsPrivacy!!.visibility = View.GONE
                        mTxtCurVersion!!.visibility = View.GONE
                    }
                })
        // Has to run before googleAccountLogout below, because that method only signs out when
        // mGoogleSignClient is non-null.
        initGoogleClient()

        val bindGoogleAccount = AppSession.getInstance().getBindGoogleAccount()
        // The Google row is shown only when the session has bind info, that info says the account
        // is not bound yet, and no bind has finished on this screen.
        if (bindGoogleAccount != null && !AppSession.getInstance().getBindGoogleAccount().bound && !isFinishBindGoogleAccount) {
            mRlGoogleLogin.visibility = View.VISIBLE

            val rlGoogleLoginChild = mTvCheckIn.layoutParams as ViewGroup.MarginLayoutParams
            // With a token above zero, the reward label is filled and the check-in text sits 8dp
            // from it. With zero or less, the reward label and icon are hidden and the check-in
            // text moves to a 40dp start margin to take their place.
            if (AppSession.getInstance().getBindGoogleAccount().token > 0) {
                rlGoogleLoginChild.marginStart = DimenUtil.dpToPx(8f)
                mTvLoginPoint.text = mContext.getString(R.string.tv_login_point,
                    AppSession.getInstance().getBindGoogleAccount().token)
            } else {
                mTvLoginPoint.visibility = View.GONE
                mIvLoginPointType.visibility = View.GONE
                rlGoogleLoginChild.marginStart = DimenUtil.dpToPx(40f)
            }

            // The changed margin is applied only when the layout params are set back on the view.
            mTvCheckIn.layoutParams = rlGoogleLoginChild

            // Signs out any cached Google account, so onWindowFocusChanged cannot pick up a stale
            // account before the user chooses one through the sign-in intent.
            googleAccountLogout()
        } else {
            mRlGoogleLogin.visibility = View.GONE
        }
    }

    /**
     * Runs on every return to this screen, so profile fields, dots and the phone row reflect any
     * session changes made on other screens.
     */
    override fun onResume() {
        super.onResume()
        val registerCountry = AppSession.getInstance().getRegisterCountry()

        // Dots are only ever switched on here; once a row has been clicked, its click handler
        // hides the dot for this activity and the stored preference keeps it off.
        mLlSocialMediaHomepage!!.visibility = View.VISIBLE
        if (!PrefsHelper.getInstance(this).getBoolean("key_facebook_already_click")) {
            mFacebookViewDot!!.visibility = View.VISIBLE
        }
        if (!PrefsHelper.getInstance(this).getBoolean("key_instagram_already_click")) {
            mInstagramViewDot!!.visibility = View.VISIBLE
        }

        // The Telegram dot applies only to accounts registered in "ID"; for other countries the
        // phone row is hidden and the user id grows to 16sp. The phone block below runs afterwards
        // and sets both again, so a non-ID account with a stored phone still ends up with a
        // visible row at 14sp.
        if (!TextUtils.isEmpty(registerCountry) && registerCountry.equals("ID")) {
            if (!PrefsHelper.getInstance(this).getBoolean("key_telegram_already_click")) {
                mTelegramViewDot!!.visibility = View.VISIBLE
            }
        } else {
            mLlayoutPhone!!.visibility = View.GONE
            mTxtUserId!!.textSize = 16f
        }


        // With a stored phone, the SIM icon is hidden, the number is shown in a dark colour and
        // the id shrinks to 14sp to fit beside it; with no phone, the row is hidden and the id is
        // 16sp.
        if (!TextUtils.isEmpty(AppSession.getInstance().getPhone())) {
            mImgSim!!.visibility = View.GONE
            mTxtPhone!!.text = AppSession.getInstance().getPhone()
            mTxtPhone!!.setTextColor(resources.getColor(R.color.intl_launcher_color_4C4C4C))
            mTxtUserId!!.textSize = 14f
            mLlayoutPhone!!.visibility = View.VISIBLE
        } else {
            mTxtUserId!!.textSize = 16f
            mLlayoutPhone!!.visibility = View.GONE
        }

        // The edit icon is hidden only when a user name exists; an empty name leaves both the text
        // and the icon as they were.
        if (!TextUtils.isEmpty(AppSession.getInstance().getUserName())) {
            mTxtUserName!!.text = AppSession.getInstance().getUserName()
            mImgEdit!!.visibility = View.GONE
        }

        // Glide shows the placeholder avatar while loading, or when the session has no avatar URL.
        mAvatarIV?.let {
            Glide.with(this)
                .load(AppSession.getInstance().getAvatarUrl())
                .placeholder(R.drawable.icon_avatar)
                .into(it)
        }

        // The user id is formatted into the account_user_id string resource.
        val userIdText = String.format(getString(R.string.account_user_id), AppSession.getInstance().getUserId())
        mTxtUserId!!.text = userIdText
        // Each time the red feedback dot is shown, the feedbacklogo_showred analytics event is
        // logged, so one event is sent per resume while the version code is above zero.
        if (AppSession.getInstance().getAppVersionCode() > 0) {
            mViDot1!!.visibility = View.VISIBLE
            val bundle = Bundle()
            bundle.putString("module", "account")
            bundle.putString("page", "accountpage")
            bundle.putString("event_type", "others")
            AnalyticsHelper.getInstance().logEvent("feedbacklogo_showred", bundle)
        } else {
            mViDot1!!.visibility = View.GONE
        }
        // The version-check callbacks set isIdentityVerified (true on findNewVersion, false on
        // noNewVersion), so this dot shows what the last check found.
        if (AppSession.getInstance().isIdentityVerified()) {
            mViDot2!!.visibility = View.VISIBLE
        } else {
            mViDot2!!.visibility = View.GONE
        }
    }

    /**
     * Called when the window regains focus, including on return from the Google sign-in screen.
     * Binding starts only after an explicit sign-in attempt, and only when the cached account has
     * a display name, id and email. The flag is cleared afterwards, so later focus changes do not
     * bind again.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        val account = GoogleSignIn.getLastSignedInAccount(this);
        if (!TextUtils.isEmpty(account?.displayName) && !TextUtils.isEmpty(account?.id)
            && !TextUtils.isEmpty(account?.email) && isRequestGoogleUserInfo
        ) {

            AppLog.verbose(
                "google account info",
                "account id: " + account?.id
            )
            AppLog.verbose(
                "google account info",
                "account displayName: " + account?.displayName
            )
            AppLog.verbose(
                "google account info",
                "account email: " + account?.email
            )
            mGoogleAccount = account
            // false means a normal, not forced, bind; a forced retry comes only from the
            // other-account dialog.
            bindGoogleAccount(false)
            isRequestGoogleUserInfo = false
        }
    }

    /**
     * Handles every click on this screen in one when on the clicked view's id; views not listed
     * fall through and do nothing.
     */
    private inner class ViewClickListener : View.OnClickListener {
        @SuppressLint("NonConstantResourceId")
        override fun onClick(v: View) {
            when (v.id) {
                R.id.llayout_back -> {
                    val bundle = Bundle()
                    bundle.putString("module", "account")
                    bundle.putString("page", "accountpage")
                    bundle.putString("event_type", "click")
                    bundle.putString("page_action", "click_backbtn")
                    AnalyticsHelper.getInstance().logEvent("accountpage_back", bundle)
                    // RESULT_OK is reported only after a successful Google bind; otherwise finish
                    // leaves the default result.
                    if (isFinishBindGoogleAccount) {
                        setResult(RESULT_OK)
                    }
                    finish()
                }
                R.id.llayout_feedback -> {
                    val bundle = Bundle()
                    bundle.putString("module", "account")
                    bundle.putString("page", "accountpage")
                    bundle.putString("event_type", "click")
                    // The analytics page_info records whether the red feedback dot was showing,
                    // using the same version-code test as onResume.
                    if (AppSession.getInstance().getAppVersionCode() > 0) {
                        bundle.putString("page_info", "feedback_showred")
                    } else {
                        bundle.putString("page_info", "feedback_noshowred")
                    }
                    AnalyticsHelper.getInstance().logEvent("click_feedback", bundle)

                    // 没有历史反馈记录直接进入反馈页面
                    if (mToFeedBackPage) {
                        // intent here is the Activity's own intent property, so this assignment
                        // also replaces what getIntent returns for this activity; the same holds
                        // in the other branches below that assign it.
                        intent = Intent(this@AccountActivity, DetailActivity::class.java)
                    } else { //历史反馈记录
                        intent = Intent(this@AccountActivity, FeedbackListActivity::class.java)
                    }
                    startActivity(intent)
                }
                R.id.llayout_setting -> {
                    val bundle = Bundle()
                    bundle.putString("module", "account")
                    bundle.putString("page", "systemsetting")
                    bundle.putString("action", "setsetting")
                    bundle.putString("event_type", "pageview")
                    bundle.putString("reference_way", "accountlist")
                    AnalyticsHelper.getInstance().logEvent("setting_enter", bundle)
                    intent = Intent(this@AccountActivity, NotificationSettingActivity::class.java)
                    startActivity(intent)
                }
                R.id.llayout_privacy -> {
                    val bundle = Bundle()
                    bundle.putString("module", "account")
                    bundle.putString("page", "accountpage")
                    bundle.putString("event_type", "click")
                    AnalyticsHelper.getInstance().logEvent("click_privacy", bundle)
                    intent = Intent(this@AccountActivity, WebViewActivity::class.java)
                    // Language code "in" selects the localized privacy page; any other language
                    // gets the default page.
                    if (AppInfo.getLanguage().equals("in", ignoreCase = true)) {
                        intent.putExtra("webLink", "https://api.example/in-privacy.html")
                    } else {
                        intent.putExtra("webLink", "https://api.example/privacy.html")
                    }
                    startActivity(intent)
                }
                R.id.llayout_terms -> {
                    val bundle = Bundle()
                    bundle.putString("module", "account")
                    bundle.putString("page", "accountpage")
                    bundle.putString("event_type", "click")
                    AnalyticsHelper.getInstance().logEvent("click_terms", bundle)

                    intent = Intent(this@AccountActivity, WebViewActivity::class.java)
                    // Same language rule as the privacy row: "in" gets the localized terms page.
                    if (AppInfo.getLanguage().equals("in", ignoreCase = true)) {
                        intent.putExtra("webLink", "https://api.example/in-terms.html")
                    } else {
                        intent.putExtra("webLink", "https://api.example/terms.html")
                    }
                    startActivity(intent)
                }
                R.id.llayout_version -> {
                    val bundle = Bundle()
                    bundle.putString("module", "account")
                    bundle.putString("page", "accountpage")
                    bundle.putString("action", "checkversion")
                    bundle.putString("event_type", "click")
                    AnalyticsHelper.getInstance().logEvent("checkversion_click", bundle)
                    // The network is checked before the loading dialog appears, so with no network
                    // the presenter is never called; every version callback dismisses the loading
                    // dialog again.
                    val networkType = NetworkUtils.getNetworkType(this@AccountActivity)
                    if (networkType == NetworkTypeEnum.NO_NETWORK) {
                        showNetErrDialog(R.string.error_check_new_version)
                    } else {
                        showLoadingDialog(true)
                        mAccountPresenter?.checkNewVersion()
                    }
                }
                R.id.llayout_notice -> {
                    // The notice list is started before the analytics event is logged.
                    startActivity(Intent(this@AccountActivity, NoticeListActivity::class.java))
                    val bundle = Bundle()
                    bundle.putString("module", "account")
                    bundle.putString("page", "accountpage")
                    bundle.putString("event_type", "click")
                    bundle.putString("action", "checknotice")
                    AnalyticsHelper.getInstance().logEvent("click_account_notice", bundle)
                }
                // Only when no phone is stored and the Facebook-bound flag is not 1 does this
                // branch log the verify-phone pageview event.
                R.id.llayout_phone -> if (!TextUtils.isEmpty(AppSession.getInstance().getPhone())) {
                } else {
                    if (AppSession.getInstance().getUserFacebookBound() != 1) {
                        val bundle = Bundle()
                        bundle.putString("module", "account")
                        bundle.putString("page", "verifyphonenum")
                        bundle.putString("action", "verifyphonenum")
                        bundle.putString("event_type", "pageview")
                        bundle.putString("reference_way", "account_bindphone")
                        AnalyticsHelper.getInstance().logEvent("verifyphonenum_checksimcard", bundle)
                    }
                }
                // Picks the Instagram account name by registration country (ID, PH, IN or a
                // default) and tries the Instagram app first. When the app cannot handle the link,
                // the web profile is opened, but only if something can resolve it. The dot and
                // preference are cleared, and the success event is logged, whether or not anything
                // opened; only a thrown exception logs jumpinsfail.
                R.id.clayout_instagram -> try {
                    val instagram: String
                    val registerCountry = AppSession.getInstance().getRegisterCountry()
                    if (registerCountry != null) {
                        when (registerCountry) {
                            "ID" -> {
                                instagram = getString(R.string.activity_main_instagram_id_id)
                            }
                            "PH" -> {
                                instagram = getString(R.string.activity_main_instagram_id_ph)
                            }
                            "IN" -> {
                                instagram = getString(R.string.activity_main_instagram_id_in)
                            }
                            else -> {
                                instagram = getString(R.string.activity_main_instagram_id)
                            }
                        }
                    } else {
                        // A null registration country gets the same default account name as an
                        // unknown country.
                        instagram = getString(R.string.activity_main_instagram_id) //default ins user name
                    }
                    intent = Intent(Intent.ACTION_VIEW)
                    val Text = "http://instagram.com/_u/$instagram"
                    intent.data = Uri.parse(Text)
                    intent.setPackage("com.instagram.android")
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(intent)
                    } else {
                        intent = Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.instagram.com/$instagram"))
                        if (packageManager?.let { intent.resolveActivity(it) } != null) {
                            startActivity(intent)
                        }
                    }
                    PrefsHelper.getInstance(this@AccountActivity)
                        .putBoolean("key_instagram_already_click", true)
                    mInstagramViewDot?.visibility = View.GONE

                    val bundle = Bundle()
                    bundle.putString("module", "account")
                    bundle.putString("page", "accountpage")
                    bundle.putString("event_type", "click")
                    bundle.putString("action", "inspage")
                    bundle.putString("page_action", "jumpinssuccess")
                    AnalyticsHelper.getInstance().logEvent("click_inspage", bundle)
                } catch (e: Exception) {
                    val bundle = Bundle()
                    bundle.putString("module", "account")
                    bundle.putString("page", "accountpage")
                    bundle.putString("event_type", "click")
                    bundle.putString("action", "inspage")
                    bundle.putString("page_action", "jumpinsfail")
                    AnalyticsHelper.getInstance().logEvent("click_inspage", bundle)
                }
                // Opens the page link when an installed app can resolve it; otherwise the action
                // link goes to openByAnyMeans. Any exception skips the preference update and logs
                // jumpfbfail instead.
                R.id.clayout_facebook -> try {
                    var facebookUrl = getString(R.string.activity_main_fb_page_link)
                    intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(facebookUrl)

                    val checkPackage: Boolean = intent.resolveActivity(packageManager) != null

                    if (checkPackage) {
                        startActivity(intent)
                    } else {
                        facebookUrl = getString(R.string.activity_main_fb_action_link)
                        OpenAppUtils.openByAnyMeans(mContext, facebookUrl)
                    }

                    PrefsHelper.getInstance(this@AccountActivity)
                        .putBoolean("key_facebook_already_click", true)
                    mFacebookViewDot?.visibility = View.GONE

                    val bundle = Bundle()
                    bundle.putString("module", "account")
                    bundle.putString("page", "accountpage")
                    bundle.putString("event_type", "click")
                    bundle.putString("action", "fbpage")
                    bundle.putString("page_action", "jumpfbsuccess")
                    AnalyticsHelper.getInstance().logEvent("click_fbpage", bundle)
                } catch (e: Exception) {
                    val bundle = Bundle()
                    bundle.putString("module", "account")
                    bundle.putString("page", "accountpage")
                    bundle.putString("event_type", "click")
                    bundle.putString("action", "fbpage")
                    bundle.putString("page_action", "jumpfbfail")
                    AnalyticsHelper.getInstance().logEvent("click_fbpage", bundle)
                }
                // With the Telegram app installed, the tg resolve link is used. Otherwise the web
                // link is opened in Chrome by explicit class name, and if that throws (for example
                // when Chrome is missing), in any app that resolves it. In every path the
                // preference and dot are cleared afterwards, even if nothing was opened.
                R.id.clayout_telegram -> {
                    if (FileUtils.isAppInstalled("org.telegram.messenger", mContext)) { //如果有安装就直接进入APP
                        val bundle = Bundle()
                        bundle.putString("module", "account")
                        bundle.putString("page", "accountpage")
                        bundle.putString("event_type", "click")
                        bundle.putString("action", "telegram")
                        bundle.putString("page_action",
                            "jumpin_telegram_ssuccess")
                        AnalyticsHelper.getInstance().logEvent("click_telegram", bundle)

                        val link = "ExampleChannel"
                        intent = Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=$link"))
                        if (packageManager?.let { intent.resolveActivity(it) } != null) {
                            startActivity(intent)
                        }
                    } else {
                        try {
                            val bundle = Bundle()
                            bundle.putString("module", "account")
                            bundle.putString("page", "accountpage")
                            bundle.putString("event_type", "click")
                            bundle.putString("action", "telegram")
                            bundle.putString("page_action",
                                "jumpin_telegram_google_chrome_ssuccess")
                            AnalyticsHelper.getInstance().logEvent("click_telegram", bundle)

                            val link = "ExampleChannel"
                            intent = Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://t.me/$link"))
                            intent.setClassName("com.android.chrome",
                                "com.google.android.apps.chrome.Main")
                            startActivity(intent)
                        } catch (e: Exception) { //防止用户未安装chrome
                            val bundle = Bundle()
                            bundle.putString("module", "account")
                            bundle.putString("page", "accountpage")
                            bundle.putString("event_type", "click")
                            bundle.putString("action", "telegram")
                            bundle.putString("page_action",
                                "jumpin_telegram_default_chrome_ssuccess")
                            AnalyticsHelper.getInstance().logEvent("click_telegram", bundle)

                            val link = "ExampleChannel"
                            intent = Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://t.me/$link"))
                            if (packageManager?.let { intent.resolveActivity(it) } != null) {
                                startActivity(intent)
                            }
                        }
                    }
                    PrefsHelper.getInstance(this@AccountActivity)
                        .putBoolean("key_telegram_already_click", true)
                    mTelegramViewDot?.visibility = View.GONE
                }
                R.id.img_logout -> {
                    val bundle = Bundle()
                    bundle.putString("module", "account")
                    bundle.putString("page", "accountpage")
                    bundle.putString("action", "applogout")
                    bundle.putString("event_type", "click")
                    AnalyticsHelper.getInstance().logEvent("click_logout", bundle)
                    // Login type 2 with no phone and a Facebook-bound flag of 0 only logs the
                    // verify-phone event and skips the logout dialog; every other account gets the
                    // confirmation dialog.
                    if (AppSession.getInstance().getLoginType() == 2
                            && TextUtils.isEmpty(AppSession.getInstance().getPhone())
                            && AppSession.getInstance().getUserFacebookBound() == 0) {
                        val bundle = Bundle()
                        bundle.putString("module", "account")
                        bundle.putString("page", "verifyphonenum")
                        bundle.putString("action", "verifyphonenum")
                        bundle.putString("event_type", "pageview")
                        bundle.putString("reference_way", "logoutcheck")
                        AnalyticsHelper.getInstance().logEvent("verifyphonenum_checksimcard", bundle)
                    } else {
                        showConfirmDialog()
                    }
                }
                R.id.ll_confirm_bind_invite -> {
                    // The code is trimmed of spaces and control characters before it is sent;
                    // isLegalInviteCode repeats the length check on the trimmed text.
                    val inviteCode = mEtInviteCode!!.text.toString().trim { it <= ' ' }
                    if (isLegalInviteCode()) {
                        showLoadingDialog(false)
                        mAccountPresenter?.bindInviteCode(inviteCode)
                    }
                }
                // A won prize (win == 1) opens an exchange screen chosen by appType: 1 opens the
                // item detail, 2 and 4 open the second and third detail screens, and any other
                // value opens ExchangeActivity for accountType 6 or ExchangeDetailActivity
                // otherwise. The screen is started for REQUEST_CODE_EXCHANGE, and a RESULT_OK
                // there hides this card. A prize not yet won opens FenreVelActivity instead.
                R.id.cl_cash_prize -> {
                    val fenreVel: FenreVel = mFenreVelDetailEntity!!
                    if (fenreVel.getWin() == 1) {
                        val rewardData = fenreVel.rewardData!!
                        val intent: Intent
                        when (rewardData.getAppType()) {
                            1 -> {
                                intent = Intent(mContext, ExchangeItemDetailActivity::class.java)
                            }
                            2 -> {
                                intent = Intent(mContext, ExchangeDetailActivity2::class.java)
                            }
                            4 -> {
                                intent = Intent(mContext, ExchangeDetailActivity3::class.java)
                            }
                            else -> {
                                if (rewardData.getAccountType() == 6) {
                                    intent = Intent(mContext, ExchangeActivity::class.java)
                                } else {
                                    intent = Intent(mContext, ExchangeDetailActivity::class.java)
                                }
                            }
                        }
                        intent.putExtra("goodsId", rewardData.rewardItemId)
                        intent.putExtra("account_type", rewardData.getAccountType())
                        // is_from_cash_prize = 1 is passed to whichever exchange screen is chosen,
                        // together with the goods id and account type.
                        intent.putExtra("is_from_cash_prize", 1)
                        startActivityForResult(intent, REQUEST_CODE_EXCHANGE)
                    } else {
                        FenreVelActivity.start(this@AccountActivity)
                    }
                }
                R.id.ll_gift_code_homepage -> {
                    val intent = Intent(mContext, GiftCodeRedeemActivity::class.java)
                    startActivity(intent)
                }

                // An active VPN or proxy blocks sign-in only while the key_is_disable_vpn
                // preference is true, and then shows error type 1. Developer settings block it
                // only under key_is_disable_developer_mode, with type 4. Otherwise the sign-in
                // intent starts. The request flag is set after the launch, so if starting the
                // intent throws, the flag stays false and nothing is bound later.
                R.id.rl_google_login -> {
                    if (((NetworkUtils.isVpnConnected(mContext) ||
                                NetworkUtils.isProxyEnabled(mContext)) && PrefsHelper.getInstance(mContext)
                            .getBoolean("key_is_disable_vpn"))) {
                        //vpn or proxy is active
                        showNormalErrorTipsDialog(1)
                    } else {
                        if (PrefsHelper.getInstance(mContext)
                                .getBoolean("key_is_disable_developer_mode") &&
                            DeviceUtils.isDevelopmentSettingsEnabled(mContext)) {
                            showNormalErrorTipsDialog(4)
                        } else {
                            try {
                                val signInIntent = mGoogleSignClient!!.signInIntent
                                startActivityForResult(signInIntent, GOOGLE_LOGIN_REQUEST_CODE)
                                isRequestGoogleUserInfo = true
                            } catch (e: Exception) {
                                AppLog.info(e.message)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Decides where the feedback row goes: a null or empty history list sends users straight to
     * the feedback form.
     */
    override fun getFeedbackQaList(feedbackQaList: ArrayList<QuizItem>?) {
        if (mIsDestroyed) {
            return
        }
        // 没有历史反馈记录时直接进入反馈页面
        mToFeedBackPage = feedbackQaList == null || feedbackQaList.isEmpty()
    }

    override fun getFeedbackQaListErr(errCode: Int) {
        if (mIsDestroyed) {
            return
        }
        // Error -6001 is treated like an empty history; any other error leaves mToFeedBackPage as
        // it was, which is false unless an earlier callback changed it.
        if (errCode == -6001) {
            mToFeedBackPage = true
        }
    }

    override fun getFeedbackQaListException(errMsg: String?, e: Throwable?) {}
    /**
     * The invite section is shown only for a positive countdown when the
     * key_is_auto_bind_invite_code preference is not set; a null entity, zero or negative
     * countdown, or any error hides it.
     */
    override fun getBindMasterCountdown(countdown: CountdownEntity?) {
        if (mIsDestroyed) {
            return
        }
        if (countdown != null && countdown.getCountdown() > 0 && !PrefsHelper.getInstance(this)
                .getBoolean("key_is_auto_bind_invite_code")) {
            mLlBindInviteCode!!.visibility = View.VISIBLE
            startBindInviteCountDownTask(countdown.getCountdown())
        } else {
            mLlBindInviteCode!!.visibility = View.GONE
        }
    }

    override fun getBindMasterCountdownErr(errCode: Int) {
        if (mIsDestroyed) {
            return
        }
        mLlBindInviteCode!!.visibility = View.GONE
    }

    override fun getBindMasterCountdownException(errMsg: String?, e: Throwable?) {
        if (mIsDestroyed) {
            return
        }
        mLlBindInviteCode!!.visibility = View.GONE
    }

    /**
     * A bound invite code returns RESULT_OK and closes the screen right away, so the caller sees
     * the change.
     */
    override fun bindMasterInviteCode() {
        if (mIsDestroyed) {
            return
        }
        dismissLoadingDialog()
        toast(R.string.bind_invite_success)
        setResult(RESULT_OK)
        finish()
    }

    override fun bindMasterInviteCodeErr(errCode: Int) {
        if (mIsDestroyed) {
            return
        }
        dismissLoadingDialog()
        // Only -3019 gets its own message; any other error code just dismisses the loading dialog,
        // without telling the user.
        if (errCode == -3019) {
            showToastDialog(R.string.bind_invite_self_error)
        }
    }

    override fun bindMasterInviteCodeException(errMsg: String?, e: Throwable?) {
        if (mIsDestroyed) {
            return
        }
        dismissLoadingDialog()
    }

    /**
     * Shows the prize card in one of two states. For a prize not yet won, the card uses the
     * pending background, and a positive countdown fills the unit and amount (with trailing zeros
     * trimmed) and starts the countdown coroutine. For a won prize (win == 1), the card uses the
     * win background, and the pending texts are made INVISIBLE while the win texts are shown;
     * INVISIBLE still reserves the layout space.
     */
    override fun getFenreVelDetail(fenreVel: FenreVel) {
        mFenreVelDetailEntity = fenreVel
        val hasCashPrizen = fenreVel.getWin()
        if (hasCashPrizen != 1) {
            mClFenreVel.visibility = View.VISIBLE
            mClFenreVel.setBackgroundResource(R.drawable.bg_cash_prize)

            if (fenreVel.getCountdown() > 0) {
                mClFenreVel.visibility = View.VISIBLE
                mTvFenreVelUnitPoint.text =
                    getString(R.string.page_cash_prize_amount, fenreVel.getItemUnit(),
                        StringUtils.trimTrailingZeros(fenreVel.getItemAmount().toString()))

                startFenreVelCountDownTask(fenreVel.getCountdown())
            }
        } else {
            mClFenreVel.setBackgroundResource(R.drawable.bg_win_cash_prize)
            mClFenreVel.visibility = View.VISIBLE
            mTvFenreVelUnitPoint.visibility = View.INVISIBLE
            mTvFenreVelTitle.visibility = View.INVISIBLE
            mTvFenreVelCountdown.visibility = View.INVISIBLE
            mTvWinFenreVel.visibility = View.VISIBLE
            mTvWinFenreVelTitle.visibility = View.VISIBLE
        }
    }

    /**
     * Any failure to load the prize detail hides the card, which also makes the card's click
     * handler unreachable.
     */
    override fun getFenreVelDetailErr(errCode: Int) {
        mClFenreVel.visibility = View.GONE
    }

    override fun getFenreVelDetailException(errMsg: String?, e: Throwable?) {
        mClFenreVel.visibility = View.GONE
    }

    override fun checkNewVersionErr(errCode: Int) {

        // The log line is written before the destroyed check, so failures are recorded even after
        // the screen has closed.
        AppLog.warn("[checkNewVersionErr]$mIsDestroyed, $errCode")
        if (mIsDestroyed) {
            return
        }
        dismissLoadingDialog()
        toast(R.string.error_check_new_version)
    }

    override fun checkNewVersionException(errMsg: String, e: Throwable?) {
        AppLog.error("[checkNewVersionException]$mIsDestroyed, $errMsg", e)
        if (mIsDestroyed) {
            return
        }
        dismissLoadingDialog()
        toast(R.string.error_check_new_version)
    }

    /**
     * The version entity is stored for the permission callback before the dialog opens, because
     * the update can pause for a storage permission request. The analytics event records the new
     * version, the APK URL and the session channel.
     */
    override fun findNewVersion(appVerInfoEntity: AppVerInfoEntity) {
        if (AppLog.isDebugEnabled()) {
            AppLog.debug("[findNewVersion]$mIsDestroyed, ${appVerInfoEntity.newVersion}")
        }
        if (mIsDestroyed) {
            return
        }
        dismissLoadingDialog()
        // Marks an update as available in the session and shows mViDot2; noNewVersion reverses
        // both.
        AppSession.getInstance().setIdentityVerified(true)
        mViDot2!!.visibility = View.VISIBLE
        mAppVerInfoEntity = appVerInfoEntity
        showUpdateAppDialog(appVerInfoEntity)
        val bundle = Bundle()
        bundle.putString("module", "account")
        bundle.putString("page", "accountpage")
        bundle.putString("action", "checkversion")
        bundle.putString("event_type", "others")
        bundle.putString("page_info", appVerInfoEntity.newVersion)
        bundle.putString("request_info", appVerInfoEntity.apkUrl)
        bundle.putString("ex_a", AppSession.getInstance().getChannel())
        AnalyticsHelper.getInstance().logEvent("checkversion_jumpupdate", bundle)
    }

    /**
     * Mirror of findNewVersion for the up-to-date case: logs checkversion_newest, tells the user,
     * then clears the session flag and mViDot2.
     */
    override fun noNewVersion() {
        if (AppLog.isDebugEnabled()) {
            AppLog.debug("[noNewVersion]$mIsDestroyed")
        }
        if (mIsDestroyed) {
            return
        }
        val bundle = Bundle()
        bundle.putString("module", "account")
        bundle.putString("page", "accountpage")
        bundle.putString("action", "checkversion")
        bundle.putString("event_type", "others")
        AnalyticsHelper.getInstance().logEvent("checkversion_newest", bundle)
        dismissLoadingDialog()
        showToastDialog(R.string.no_newer_version)
        AppSession.getInstance().setIdentityVerified(false)
        mViDot2!!.visibility = View.GONE
    }

    /**
     * The success event is logged and local state is cleared before navigating. Starting
     * LoginActivity with NEW_TASK and CLEAR_TASK removes every existing activity of the task, so
     * back cannot return to signed-in screens.
     */
    override fun logout() {
        AppLog.info("[logout]$mIsDestroyed")
        if (mIsDestroyed) {
            return
        }
        val bundle = Bundle()
        bundle.putString("module", "account")
        bundle.putString("page", "accountpage")
        bundle.putString("action", "applogout")
        bundle.putString("event_type", "others")
        AnalyticsHelper.getInstance().logEvent("account_logout_success", bundle)
        dismissLoadingDialog()
        logoutResult()
        val intent = Intent(this@AccountActivity, LoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }

    /**
     * The error code is logged as a string in the analytics bundle; the user sees the shared
     * error_check_new_version toast.
     */
    override fun logoutErr(errCode: Int) {
        AppLog.warn("[logoutErr]$mIsDestroyed, $errCode")
        if (mIsDestroyed) {
            return
        }
        val bundle = Bundle()
        bundle.putString("module", "account")
        bundle.putString("page", "accountpage")
        bundle.putString("action", "applogout")
        bundle.putString("event_type", "error")
        bundle.putString("error_type", "networkerror")
        bundle.putString("error_code", errCode.toString())
        AnalyticsHelper.getInstance().logEvent("account_logout_fail", bundle)
        dismissLoadingDialog()
        toast(R.string.error_check_new_version)
    }

    /**
     * The exception's class name goes into ex_a, next to the error message, so different failure
     * kinds can be told apart in analytics.
     */
    override fun logoutException(errMsg: String, e: Throwable) {
        AppLog.error("[logoutException]$mIsDestroyed, $errMsg", e)
        if (mIsDestroyed) {
            return
        }
        val bundle = Bundle()
        bundle.putString("module", "account")
        bundle.putString("page", "accountpage")
        bundle.putString("action", "applogout")
        bundle.putString("event_type", "error")
        bundle.putString("error_type", "others")
        bundle.putString("error_info", errMsg)
        bundle.putString("ex_a", e.javaClass.name)
        AnalyticsHelper.getInstance().logEvent("account_logout_fail", bundle)
        dismissLoadingDialog()
        toast(R.string.error_check_new_version)
    }

    /**
     * Clears the signed-in user in two stores: preference keys are removed and the matching
     * AppSession fields are nulled or zeroed. The notification setting is reset to 1 in both
     * rather than removed. A new per-user value needs clearing in both places, or it would survive
     * into the next login.
     */
    private fun logoutResult() {
        PrefsHelper.getInstance(this).remove("token")
        PrefsHelper.getInstance(this).remove("loginType")
        PrefsHelper.getInstance(this).remove("userId")
        PrefsHelper.getInstance(this).remove("userName")
        PrefsHelper.getInstance(this).remove("curPhone")
        PrefsHelper.getInstance(this).remove("curImsi")
        PrefsHelper.getInstance(this).remove("curImei")
        PrefsHelper.getInstance(this).remove("verifyPhone")
        PrefsHelper.getInstance(this).remove("curIccid")
        PrefsHelper.getInstance(this).remove("app_global_config")
        PrefsHelper.getInstance(this).remove("key_pay_pal_email")
        PrefsHelper.getInstance(this).remove("key_user_time_zone")
        PrefsHelper.getInstance(this).remove("avatar_url")
        PrefsHelper.getInstance(this).remove("key_gift_card_email")
        PrefsHelper.getInstance(this).putInt("normal_notification_setting", 1)
        AppSession.getInstance().setToken(null)
        AppSession.getInstance().setLoginType(0)
        AppSession.getInstance().setUserId(null)
        AppSession.getInstance().setUserName(null)
        AppSession.getInstance().setPhone(null)
        AppSession.getInstance().setImsi(null)
        AppSession.getInstance().setImei(null)
        AppSession.getInstance().setIccid(null)
        AppSession.getInstance().setAppConfig(null)
        AppSession.getInstance().setPayPalEmail(null)
        AppSession.getInstance().setAvatarUrl(null)
        AppSession.getInstance().setNormalNotificationSetting(1)
    }

    /**
     * Returns false and shows a dialog for the first failed check. The trimmed length must be at
     * least 8; for example, " ABC1234 " trims to 7 characters and is rejected. The format check
     * then runs PhoneValidator.isValidCode on the text as typed.
     */
    private fun isLegalInviteCode(): Boolean {
        if (mEtInviteCode!!.text.toString().trim { it <= ' ' }.length < 8) {
            showToastDialog(R.string.invite_code_length_error)
            return false
        }
        if (!PhoneValidator.isValidCode(mEtInviteCode!!.text.toString())) {
            showToastDialog(R.string.invite_code_format_error)
            return false
        }
        return true
    }

    /**
     * Shows the logout confirmation, doing nothing if one is already showing; otherwise a new
     * dialog replaces the old reference. Confirming checks the network before showing the loading
     * dialog and calling the presenter, which answers through logout, logoutErr or
     * logoutException.
     */
    private fun showConfirmDialog() {
        if (mConfirmDialog != null && mConfirmDialog!!.isShowing) {
            return
        }
        mConfirmDialog = TwoButtonDialog(this)
        mConfirmDialog!!.setMessage(getString(R.string.logout_confirm_tips))
        mConfirmDialog!!.setRightListener(View.OnClickListener {
            val bundle = Bundle()
            bundle.putString("module", "account")
            bundle.putString("page", "accountpage")
            bundle.putString("action", "applogout")
            bundle.putString("event_type", "click")
            AnalyticsHelper.getInstance().logEvent("click_logout_yes", bundle)
            dismissConfirmDialog()
            if (NetworkUtils.getNetworkType(this) == NetworkTypeEnum.NO_NETWORK) {
                showNetErrDialog()
            } else {
                showLoadingDialog(false)
                mAccountPresenter!!.logout()
            }
        })
        mConfirmDialog!!.setLeftListener(View.OnClickListener {
            val bundle = Bundle()
            bundle.putString("module", "account")
            bundle.putString("page", "accountpage")
            bundle.putString("action", "applogout")
            bundle.putString("event_type", "click")
            AnalyticsHelper.getInstance().logEvent("click_logout_cancel", bundle)
            dismissConfirmDialog()
        })
        mConfirmDialog!!.show()
    }

    /**
     * Handles the system back key the same way as the back row: RESULT_OK after a Google bind,
     * plus a back event tagged click_systemcontrol.
     */
    override fun onBackPressed() {
        if (isFinishBindGoogleAccount) {
            this.setResult(RESULT_OK)
        }
        val bundle = Bundle()
        bundle.putString("module", "account")
        bundle.putString("page", "accountpage")
        bundle.putString("event_type", "click")
        bundle.putString("page_action", "click_systemcontrol")
        AnalyticsHelper.getInstance().logEvent("accountpage_back", bundle)
        super.onBackPressed()
    }

    /**
     * Keeps at most one invite countdown running by cancelling the previous job before launching a
     * new one. The job runs in lifecycleScope, so it is also cancelled with the lifecycle, and
     * onDestroy cancels it explicitly. runBindInviteCountdown receives this activity along with
     * the starting value.
     */
    private fun startBindInviteCountDownTask(countDownTime: Long) {
        mTvBindInviteCountdown!!.visibility = View.VISIBLE
        if (mBindInviteCountdownJob != null) {
            mBindInviteCountdownJob?.cancel()
            mBindInviteCountdownJob = null
        }
        try {
            mBindInviteCountDownTime = countDownTime
            mBindInviteCountdownJob = lifecycleScope.launch {
                runBindInviteCountdown(countDownTime, this@AccountActivity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Same pattern as the invite countdown, for the prize card: the previous job is cancelled, the
     * starting value is stored, and the new job runs in lifecycleScope.
     */
    private fun startFenreVelCountDownTask(countDownTime: Long) {
        mClFenreVel.visibility = View.VISIBLE
        if (mFenreVelCountdownJob != null) {
            mFenreVelCountdownJob?.cancel()
            mFenreVelCountdownJob = null
        }
        try {
            mFenreVelCountDownTime = countDownTime
            mFenreVelCountdownJob = lifecycleScope.launch {
                runFenreVelCountdown(countDownTime, this@AccountActivity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The dialog is built once and then reused, but its listener is set again on every call.
     * Confirm retries the bind with force set to true, reusing the stored mGoogleAccount; cancel
     * signs the Google account out.
     */
    private fun showLoginByAnotherAccountTipsDialog() {
        mLoginByAnotherAccountDialog ?: let {
            mLoginByAnotherAccountDialog = ConfirmDialog(this)
        }
        mLoginByAnotherAccountDialog?.setListener(object : ConfirmDialog.Listener {
            override fun onConfirm() {
                bindGoogleAccount(true)
            }

            override fun cancel() {
                googleAccountLogout()
            }
        })
        mLoginByAnotherAccountDialog?.let {
            if (!it.isShowing) {
                it.show()
            }
        }
    }

    private fun dismissLoginByAnotherAccountDialog() {
        if (mLoginByAnotherAccountDialog != null && mLoginByAnotherAccountDialog!!.isShowing) {
            mLoginByAnotherAccountDialog!!.dismiss()
        }
    }

    /**
     * A new dialog is built and shown only when the field is null, so the type takes effect only
     * for a new instance. An existing instance is re-shown as it is until its confirm listener
     * clears the field. On a fresh build, the second let finds the dialog already showing and
     * skips the extra show.
     */
    private fun showNormalErrorTipsDialog(type: Int) {
        mNormalErrorTipsDialog ?: let {
            mNormalErrorTipsDialog = BadgeDialog(this, type)
            mNormalErrorTipsDialog?.setListener(object : BadgeDialog.DeveloperModeListener {
                override fun onConfirm() {
                    mNormalErrorTipsDialog = null
                }
            })
            mNormalErrorTipsDialog?.show()
        }
        mNormalErrorTipsDialog?.let {
            if (!it.isShowing) {
                mNormalErrorTipsDialog?.show()
            }
        }
    }

    private fun dismissNormalErrorTipsDialog() {
        mNormalErrorTipsDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    /**
     * The safe call on isShowing is paired with !!, which relies on the null check just before it.
     */
    private fun dismissConfirmDialog() {
        if (mConfirmDialog != null && mConfirmDialog?.isShowing!!) {
            mConfirmDialog?.dismiss()
        }
    }

    /**
     * Cleans up everything this screen started: the download receiver registered in
     * updateByService, both countdown jobs, and the two dialogs that could still be showing.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mDownloadFinishReceiver != null) {
            unregisterReceiver(mDownloadFinishReceiver)
            mDownloadFinishReceiver = null
        }
        if (mBindInviteCountdownJob != null) {
            mBindInviteCountdownJob?.cancel()
            mBindInviteCountdownJob = null
        }
        if (mFenreVelCountdownJob != null) {
            mFenreVelCountdownJob?.cancel()
            mFenreVelCountdownJob = null
        }
        dismissLoginByAnotherAccountDialog()
        dismissNormalErrorTipsDialog()
    }

    /**
     * Builds the update dialog, which a tap outside does not dismiss. Accepting rechecks the
     * network and then calls updateApplication with this entity; cancelling only logs an event.
     * The popup event is logged after show, once per dialog shown.
     */
    private fun showUpdateAppDialog(entity: AppVerInfoEntity) {
        val dialog: ScrollTextDialog = ScrollTextDialog(this)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setTitleText(entity.title)
        dialog.setBody(entity.newContent);
        dialog.setRightListener(View.OnClickListener {
            val bundle = Bundle()
            bundle.putString("module", "account")
            bundle.putString("page", "account")
            bundle.putString("action", "checkversion")
            bundle.putString("event_type", "click")
            AnalyticsHelper.getInstance().logEvent(
                "checkversion_seccomfirn_yes",
                bundle)
            dialog.dismiss()

            val networkType = NetworkUtils.getNetworkType(this)
            if (networkType == NetworkTypeEnum.NO_NETWORK) {
                showNetErrDialog(R.string.error_check_new_version)
            } else {
                updateApplication(entity)
            }
        })

        dialog.setLeftListener(View.OnClickListener {
            val bundle = Bundle()
            bundle.putString("module", "account")
            bundle.putString("page", "account")
            bundle.putString("action", "checkversion")
            bundle.putString("event_type", "click")
            AnalyticsHelper.getInstance().logEvent(
                "checkversion_seccomfirn_yes_seccomfirn_cancel", bundle
            )
            dialog.dismiss()
        })
        dialog.show()
        val bundle = Bundle()
        bundle.putString("module", "account")
        bundle.putString("page", "account")
        bundle.putString("action", "checkversion")
        bundle.putString("event_type", "others")
        AnalyticsHelper.getInstance().logEvent("checkversion_seccomfirn_popup", bundle)
    }

    /**
     * Signs out only when a cached account exists and the client has been built. The sign-out runs
     * asynchronously and its outcome is only logged, so callers go on without waiting for it.
     */
    private fun googleAccountLogout() {
        val account = GoogleSignIn.getLastSignedInAccount(this)
        if (account == null) {
            AppLog.verbose("googleAccountLogout", "already log out")
        } else if (mGoogleSignClient != null) {
            mGoogleSignClient?.signOut()
                ?.addOnCompleteListener {
                    AppLog.verbose("googleAccountLogout", "log out success")
                }
                ?.addOnFailureListener {
                    AppLog.verbose("googleAccountLogout", "log out fail")
                }
        }
    }

    /**
     * In-app update results are only logged. A RESULT_OK from the exchange screen hides the prize
     * card. Other request codes, including the Google sign-in one, are not handled here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_GP_IN_APP_UPDATES) {
            when (resultCode) {
                RESULT_CANCELED -> {
                    AppLog.info("User cancels to update application using google play in-app updates")
                }
                RESULT_OK -> {
                    AppLog.info("User agrees to update application using google play in-app updates")
                }
            }
        } else if (requestCode == REQUEST_CODE_EXCHANGE) {
            if (resultCode == RESULT_OK) {
                mClFenreVel.visibility = View.GONE
            }
        }
    }

    /**
     * Asks sign-in for the email, id, profile and an ID token issued for the server client id from
     * resources; the ID token is what a backend can verify for the chosen account.
     */
    private fun initGoogleClient() {
        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestId()
            .requestIdToken(this.getString(R.string.server_client_id)).requestProfile()
            .build()
        mGoogleSignClient = GoogleSignIn.getClient(this, gso!!)
    }

    /**
     * The loading dialog is shown first, and the bind callbacks or the catch block dismiss it. Any
     * exception thrown while building the call, for example while reading the session's app
     * config, is caught and shown as the generic error toast. isForce is true only from the
     * other-account dialog.
     */
    private fun bindGoogleAccount(isForce: Boolean) {
        try {
            showLoadingDialog(false)
            mAccountPresenter?.bindGoogleAccount(AppSession.getInstance().getAppConfig().appType, AppInfo.getAppKey(), "",
                isForce,
                mGoogleAccount)
        } catch (e: Exception) {
            AppLog.info("RecaptchaUtils Exception = " + e.message)
            dismissLoadingDialog()
            toast(R.string.error_check_new_version)
            e.printStackTrace()
        }
    }

    /**
     * Replaces the session's user name, avatar, id, token and registration country with those of
     * the bound account, and persists all but the country to preferences. The header views are
     * then refreshed in place. Hiding the Google row and setting isFinishBindGoogleAccount means
     * both back paths now return RESULT_OK.
     */
    override fun bindGoogleAccountSuccess(loginEntity: BindGoogleAccountEntity) {
        if (mIsDestroyed) {
            return
        }
        dismissLoadingDialog()
        toast(R.string.bind_google_account_success)

        AppSession.getInstance().setUserName(loginEntity.getUserName())
        AppSession.getInstance().setAvatarUrl(loginEntity.getAvatarUrl())
        AppSession.getInstance().setUserId(loginEntity.getUserId())
        AppSession.getInstance().setToken(loginEntity.getToken())
        AppSession.getInstance().setRegisterCountry(loginEntity.getRegisterCountry())

        PrefsHelper.getInstance(mContext).putString("userName", loginEntity.getUserName())
        PrefsHelper.getInstance(mContext).putString("avatar_url", loginEntity.getAvatarUrl())
        PrefsHelper.getInstance(mContext).putString("userId", loginEntity.getUserId())
        PrefsHelper.getInstance(mContext).putString("token", loginEntity.getToken())

        mAvatarIV?.let {
            Glide.with(this)
                .load(loginEntity.getAvatarUrl())
                .placeholder(R.drawable.icon_avatar)
                .into(it)
        }

        if (!TextUtils.isEmpty(loginEntity.getUserName())) {
            mTxtUserName!!.text = loginEntity.getUserName()
            mImgEdit!!.visibility = View.GONE
        }

        val userIdText = String.format(getString(R.string.account_user_id), loginEntity.getUserId())
        mTxtUserId!!.text = userIdText
        mRlGoogleLogin.visibility = View.GONE

        isFinishBindGoogleAccount = true
        isRequestGoogleUserInfo = false

    }

    /**
     * Maps bind error codes to messages: -3041 opens the other-account dialog, and -3040, -3039
     * and -3028 open error-tips dialogs of type 3, 2 and 2. Four other codes get their own dialog
     * texts, and anything else gets the generic toast. Every code is logged and the Google account
     * is signed out. mGoogleAccount is kept, so a forced retry from the -3041 dialog still sends
     * the same account.
     */
    override fun bindGoogleAccountError(errCode: Int) {
        if (mIsDestroyed) {
            return
        }
        dismissLoadingDialog()
        when (errCode) {
            -3041 -> {
                showLoginByAnotherAccountTipsDialog()
            }
            -3040 -> {
                showNormalErrorTipsDialog(3)
            }
            -3039 -> {
                showNormalErrorTipsDialog(2)
            }
            -3029 -> {
                showToastDialog(R.string.failed_bind_google_ad_social_account)
            }
            -3028 -> {
                showNormalErrorTipsDialog(2)
            }
            -3027 -> {
                showToastDialog(R.string.failed_bind_google_ad_ad_account)
            }
            -3026 -> {
                showToastDialog(R.string.failed_bind_google_ad_phone)
            }
            -3025 -> {
                showToastDialog(R.string.failed_bind_google_ad_device_email)
            }
            else -> {
                toast(R.string.error_check_new_version)
            }
        }
        val bundle = Bundle()
        bundle.putString("module", "login")
        bundle.putString("event_type", "others")
        bundle.putString("error_type", "networkerror")
        bundle.putString("error_code", errCode.toString())
        AnalyticsHelper.getInstance().logEvent("google_login_fail", bundle)
        googleAccountLogout()
    }

    /**
     * Unlike bindGoogleAccountError, no message is shown; the loading dialog is dismissed, the
     * failure is logged and the Google account is signed out.
     */
    override fun bindGoogleAccountException(errMsg: String?, e: Throwable?) {
        if (mIsDestroyed) {
            return
        }
        dismissLoadingDialog()
        val bundle = Bundle()
        bundle.putString("module", "login")
        bundle.putString("event_type", "others")
        bundle.putString("error_type", "others")
        bundle.putString("error_info", errMsg)
        AnalyticsHelper.getInstance().logEvent("google_login_fail", bundle)
        googleAccountLogout()
    }

    /**
     * Handles the storage request made in updateApplication. It pairs each permission with its
     * grant result to collect the denied ones and logs whether all were allowed. If all were
     * granted, it resumes the download with mAppVerInfoEntity. If any denied permission is also
     * permanently denied, it opens the app settings screen with request code 102. For example,
     * permissions [WRITE_EXTERNAL_STORAGE] with results [DENIED] give a one-item denied list. An
     * empty permissions array, which can come from an interrupted request, does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (permissions.isNotEmpty()) {
                val denied: MutableList<String> = ArrayList()
                for (i in permissions.indices) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        denied.add(permissions[i])
                    }
                }

                val bundle = Bundle()
                bundle.putString("module", "account")
                bundle.putString("page", "app_update")
                bundle.putString("action", "update")
                bundle.putString("event_type", "click")
                if (denied.isNotEmpty()) {
                    bundle.putString("response_info",
                        "permission_notallow")
                } else {
                    bundle.putString("response_info",
                        "permission_allow")
                }
                AnalyticsHelper.getInstance()
                    .logEvent("feedback_chooseimage", bundle)

                if (denied.isEmpty()) {
                    updateByService(mAppVerInfoEntity)
                } else {
                    val dp = PermissionUtils.getPermanentlyDeniedPermissions(this,
                        *denied.toTypedArray())
                    if (dp != null && dp.isNotEmpty()) {
                        PermissionUtils.openAppSettings(this, 102)
                    }
                }
            }
        }
    }
}
