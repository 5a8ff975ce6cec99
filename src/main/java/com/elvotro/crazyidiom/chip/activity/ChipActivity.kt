/*
 * Runs a rewards screen where a box can be opened after an ad and a countdown then runs until it
 * can be opened again. onCreate builds the Retrofit API, then asks the server for the activity
 * status, which sets the cooldown and the box visibility and either resumes the countdown or opens
 * the box. Opening stores an end time in prefs, plays the opening animation, and when that ends
 * switches to the play state, restarts the countdown and shows the chip dialog. The award list is
 * fetched into a two-row grid, and tapping an item that qualifies requests it and refreshes the
 * list.
 */
package com.elvotro.crazyidiom.chip.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.qihoo.utils.PrefsUtils
import com.qihoo.utils.DateUtils as TimeUtils
import com.qihoo360.crazyidiom.ad.AdInfo
import com.qihoo360.crazyidiom.ad.AdManager
import com.qihoo360.crazyidiom.base.activity.BaseActivity
import com.qihoo360.crazyidiom.common.interfaces.IChipService
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService
import com.qihoo360.widget.view.GradientStrokeTextView
import drabetia.ActivityFinishListener
import drabetia.AdEventListener
import drabetia.AwardApi
import drabetia.ChipAdapter
import drabetia.ChipConfig
import drabetia.ChipProduct
import drabetia.ItemClickListener
import drabetia.LottieController
import drabetia.GameProgressStore
import drabetia.NavCallbacks
import drabetia.NetworkClient
import drabetia.PluginConfig
import com.elvotro.crazyidiom.R
import drabetia.RulesDialog
import com.alibaba.android.arouter.launcher.ARouter
import drabetia.StatsReporter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the network API, the server config, the countdown timer and three animation controllers,
 * all created or replaced during onCreate and the network callbacks and torn down in onDestroy.
 */
class ChipActivity : BaseActivity() {
    private var chipApi: AwardApi? = null
    private var countDownTimer: CountDownTimer? = null
    private var awardList: MutableList<ChipProduct> = ArrayList()
    private lateinit var chipAdapter: ChipAdapter
    /**
     * Default cooldown of 2 * 60 * 60 * 1000 = 7,200,000 ms (two hours), used until a status
     * response supplies timeSeconds.
     */
    private var cooldownMillis: Long = 2 * 60 * 60 * 1000
    private var chipConfig: ChipConfig? = null

    private var handAnim: LottieController? = null
    private var boxHandAnim: LottieController? = null
    private var openBoxAnim: LottieController? = null

    /**
     * Tick period for the CountDownTimer, so the label updates once per second.
     */
    private var tickIntervalMillis: Long = 1000

    /**
     * Only affects end times written later by onBoxOpened. A countdown that is already running
     * keeps its duration.
     */
    fun setCooldownMillis(cooldownMillis: Long) {
        this.cooldownMillis = cooldownMillis
    }

    /**
     * Returns the live field, which fetchAwardList swaps for a fresh empty list, so callers may
     * see an empty list until the response arrives.
     */
    fun getAwardList(): List<ChipProduct> = awardList

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chip)
        StatsReporter.logWelfareCentreEvent("show", "welfare_centre")
        // initServices must run before initPage, because fetchChipConfig calls through chipApi. If
        // it were still null, the ?. chain would silently skip the request.
        initServices()
        initPage()
    }

    private fun initPage() {
        initAnimations()
        // The adapter has to exist before fetchChipConfig, because the award-list callback writes
        // into the lateinit chipAdapter.
        setupAdapter()
        setupClickListeners()
        fetchChipConfig()
    }

    private fun initAnimations() {
        handAnim = LottieController()
        boxHandAnim = LottieController()
        openBoxAnim = LottieController()
    }

    private fun playHandAnim() = handAnim?.setAnimPath("chip_hand.json")
        ?.setRepeatCount(-1)
        ?.setImageView(findViewById(R.id.chipHandImg))
        ?.play()

    private fun stopHandAnim() = handAnim?.stop()

    private fun playBoxHandAnim() = boxHandAnim?.setAnimPath("chip_hand.json")
        ?.setRepeatCount(-1)
        ?.setImageView(findViewById(R.id.chipBoxHandImg))
        ?.play()

    private fun stopBoxHandAnim() = boxHandAnim?.stop()

    private fun playOpenBoxAnim() {
        openBoxAnim?.let {
            it.setAnimPath("open_chip.json")
                ?.setRepeatCount(1)
                ?.setImageView(findViewById(R.id.chipBoxImg))
                ?.play()

            // onEnd drives the post-opening flow: play state, countdown from the end time
            // onBoxOpened just stored, then the chip dialog.
            it.setAnimListener(object : LottieController.AnimListener {
                override fun onStart() {
                }

                override fun onEnd() {
                    showPlayState()
                    resumeCountdown()
                    launchChipGame()
                }

                override fun onError(e: Throwable?) {
                }
            })
        }
    }


    private fun stopOpenBoxAnim() = openBoxAnim?.stop()

    private fun launchChipGame() {
        // The chip service is looked up through ARouter on every call rather than cached.
        var minerService: IChipService =
            ARouter.getInstance().build("/chip/ChipServiceImpl").navigation() as IChipService
        minerService.showChipDialog(this, false, false,
            0
        )
    }

    private fun releaseAnimations() {
        stopHandAnim()
        stopBoxHandAnim()
        stopOpenBoxAnim()
    }

    private fun setupAdapter() {
        chipAdapter = ChipAdapter(this).apply {
            setOnItemClickListener(object : ItemClickListener{
                override fun onItemClick(position: Int, v: View?) {
                    // Guards getItem against a click on an empty adapter.
                    if (chipAdapter.itemCount > 0) {
                        var api =
                            ARouter.getInstance().build("/chip/ChipServiceImpl").navigation() as IChipService
                        val item = chipAdapter.getItem(position) as ChipProduct
                        // An item is requested only when recvPrice is positive, at least price,
                        // and recvAward is 0. For example, price 10, recvPrice 10 and recvAward 0
                        // qualifies, while recvPrice 9 does not.
                        if (item.recvPrice > 0 && item.recvPrice >= item.price && item.recvAward == 0) {
                            api.requestChip(this@ChipActivity,
                                item.image, item.name, item.id.toString(), object :
                                    IChipService.ResultCallback {
                                    override fun onResult(result: Int) {
                                        // Only result 0 triggers a reload of the list. Any other
                                        // result leaves the grid unchanged.
                                        if (result == 0) {
                                            fetchAwardList()
                                        }
                                    }
                                })
                        }
                    }
                }
            })
            // With HORIZONTAL orientation the span count of 2 means two rows that scroll sideways.
            findViewById<RecyclerView>(R.id.chipRecycle).layoutManager = GridLayoutManager(
                this@ChipActivity, 2,
                RecyclerView.HORIZONTAL, false
            )
            // Inside apply, this is the new ChipAdapter.
            findViewById<RecyclerView>(R.id.chipRecycle).adapter = this
        }
    }

    private fun setupClickListeners() {
        findViewById<ImageView>(R.id.chipBackImg).apply {
            setOnClickListener {
                ARouter.getInstance().build("/home_page/HomeActivity")
                    .withBoolean("IS_NEED_SHOW_INTERSTITIAL_AD", false)
                    .navigation(
                        this@ChipActivity,
                        NavCallbacks.RunnableNavCallback { finish() }
                    )
            }
        }
        findViewById<ImageView>(R.id.chipRuleImg).apply {
            setOnClickListener {
                StatsReporter.logWelfareCentreEvent("click", "rule")
                RulesDialog(this@ChipActivity).show()
            }
        }
        findViewById<ImageView>(R.id.chipGameImg).apply {
            setOnClickListener {
                StatsReporter.logWelfareCentreEvent("click", "play_game")
                // When isOtherPackage is true, the user goes back to the home activity and this
                // screen finishes. Otherwise the next game step is chosen from the passed level
                // plus one.
                if (PluginConfig.isOtherPackage()) {
                    ARouter.getInstance().build("/home_page/HomeActivity")
                        .navigation(this@ChipActivity, NavCallbacks.RunnableNavCallback {
                            finish()
                        })
                } else {
                    val index = GameProgressStore.chooseStep(
                        GameProgressStore.getPassedLevel() + 1
                    )
                    GameProgressStore.openGameActivity(
                        index,
                        this@ChipActivity,
                        ActivityFinishListener(this@ChipActivity)
                    )
                }
            }
        }
        findViewById<GradientStrokeTextView>(R.id.openChipBtn).apply {
            setOnClickListener {
                // The button's label is its state. It matches the text set by showOpenBoxState and
                // otherwise holds the play-state text, so a change to either string must be made
                // in both places.
                if (text == "开启宝箱") {
                    StatsReporter.logWelfareCentreEvent("click", "open_box")
                    AdManager.getInstance()
                        .loadVideoAd(
                            this@ChipActivity,
                            "ad_scene_chip_box",
                            object : AdEventListener() {
                                // The box opens as soon as onAdClose fires. No later ad event is
                                // waited for here.
                                override fun onAdClose(adInfo: AdInfo) {
                                    super.onAdClose(adInfo)
                                    onBoxOpened()
                                }
                            }
                        )
                } else {
                    // Any label other than the open-box one takes the same game path as
                    // chipGameImg.
                    StatsReporter.logWelfareCentreEvent("click", "paly_game_1")
                    if (PluginConfig.isOtherPackage()) {
                        ARouter.getInstance().build("/home_page/HomeActivity")
                            .navigation(this@ChipActivity, NavCallbacks.RunnableNavCallback {
                                finish()
                            })
                    } else {
                        val index = GameProgressStore.chooseStep(
                            GameProgressStore.getPassedLevel() + 1
                        )
                        GameProgressStore.openGameActivity(
                            index,
                            this@ChipActivity,
                            ActivityFinishListener(this@ChipActivity)
                        )
                    }
                }
            }
        }
    }

    private fun initServices() {
        chipApi = NetworkClient.getRetrofit().create(AwardApi::class.java)
        // Placeholder config for the period before the status response, which replaces it on
        // success.
        chipConfig = ChipConfig(cooldownMillis * 1000, 0, 0)
    }

    private fun fetchChipConfig() {
        chipApi?.userActStatus?.enqueue(
            object : Callback<AwardApi.ActStatusResponse> {
                override fun onResponse(
                    call: Call<AwardApi.ActStatusResponse>,
                    response: Response<AwardApi.ActStatusResponse>
                ) {
                    // An empty body, a failed status or onFailure leaves the page as laid out,
                    // with no countdown and no award list.
                    if (response.body() != null && response.isSuccessful) {
                        chipConfig = response.body()!!.data
                        // timeSeconds is in seconds, so 3600 becomes 3,600,000 ms. When it is
                        // null, the previous cooldown stays.
                        chipConfig?.timeSeconds?.let { setCooldownMillis(it * 1000) }
                        if (chipConfig != null && chipConfig!!.boxFlag == 1) {
                            findViewById<ConstraintLayout>(R.id.chipBoxLl).visibility =
                                View.VISIBLE
                        } else {
                            findViewById<ConstraintLayout>(R.id.chipBoxLl).visibility = View.GONE
                        }
                        // statusFlag 1 means a countdown may still be pending. Any other value, or
                        // a null config, opens the box at once through onBoxOpened.
                        if (chipConfig != null && chipConfig!!.statusFlag == 1) {
                            resumeCountdown()
                        } else {
                            onBoxOpened()
                        }
                        fetchAwardList()
                    }
                }

                override fun onFailure(call: Call<AwardApi.ActStatusResponse>, t: Throwable) {

                }
            }
        )
    }

    private fun fetchAwardList() {
        // The field is replaced before the request, so the response fills this new list, not the
        // one the adapter held.
        awardList = ArrayList()
        chipApi?.userAwardList?.enqueue(
            object : Callback<AwardApi.AwardListResponse> {
                override fun onResponse(
                    call: Call<AwardApi.AwardListResponse>,
                    response: Response<AwardApi.AwardListResponse>
                ) {
                    if (response.body() != null && response.isSuccessful) {
                        awardList.clear()
                        awardList.addAll(response.body()!!.data)
                        // The adapter gets the refreshed list and then a full redraw.
                        chipAdapter.setData(awardList)
                        chipAdapter.notifyDataSetChanged()
                    }
                }

                override fun onFailure(call: Call<AwardApi.AwardListResponse>, t: Throwable) {

                }
            }
        )
    }

    /**
     * Open-box state: hides the countdown label and shows the pointing hand and the ad icon.
     */
    private fun showOpenBoxState() {
        playBoxHandAnim()
        findViewById<GradientStrokeTextView>(R.id.openChipBtn).text = "开启宝箱"
        findViewById<TextView>(R.id.chipTimeTv).visibility = View.GONE
        findViewById<ImageView>(R.id.chipBoxHandImg).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.chipAdImg).visibility = View.VISIBLE
    }

    /**
     * Play state: resets the box image after the opening animation, shows the countdown label, and
     * hides the hand and the ad icon.
     */
    private fun showPlayState() {
        stopBoxHandAnim()
        findViewById<GradientStrokeTextView>(R.id.openChipBtn).text = "玩游戏，获取更多碎片"
        findViewById<ImageView>(R.id.chipBoxImg).setImageResource(R.drawable.ic_chip_box)
        findViewById<TextView>(R.id.chipTimeTv).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.chipBoxHandImg).visibility = View.GONE
        findViewById<ImageView>(R.id.chipAdImg).visibility = View.GONE
    }

    // Counts down only while the stored unlock time lies ahead and was saved on the same day,
    // after the current boot.
    private fun resumeCountdown() {
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val currentTimeMillis = System.currentTimeMillis()

        // With nothing stored, the default equals the current elapsedRealtime, so remaining is 0
        // and the open-box state is shown.
        val endTime = PrefsUtils.get("sp_chip_down_time", elapsedRealtime) as Long
        val savedSystemTime = PrefsUtils.get("sp_chip_down_time_system", 0L) as Long
        // elapsedRealtime starts again from zero after a reboot, so a stored end time can look
        // further away than it is. Such a value, saved before the current boot, is not honoured.
        val remaining = endTime - elapsedRealtime

        // currentTimeMillis - elapsedRealtime is the wall-clock time of the current boot. A save
        // time earlier than that belongs to a previous boot, and a save time of 0 never passes.
        // For example, an end time of 8,200,000 with elapsedRealtime at 5,200,000 leaves 3,000,000
        // ms, which is 50 minutes.
        if (remaining > 0 && TimeUtils.isSameDay(currentTimeMillis, savedSystemTime)
                && savedSystemTime >= currentTimeMillis - elapsedRealtime) {
            showPlayState()
            // An existing timer is reused, so two timers never write the same label.
            if (countDownTimer == null) {
                countDownTimer = object : CountDownTimer(remaining, tickIntervalMillis) {
                    override fun onTick(millisUntilFinished: Long) {
                        formatCountdown(millisUntilFinished)
                    }

                    // The timer is cleared before the open-box state is shown, so the next
                    // resumeCountdown builds a new one.
                    override fun onFinish() {
                        findViewById<TextView>(R.id.chipTimeTv).visibility = View.GONE
                        cancelCountdown()
                        showOpenBoxState()
                    }
                }
            }
            countDownTimer?.start()
        } else {
            // Any failed condition drops a running timer and returns the button to the open-box
            // label.
            cancelCountdown()
            showOpenBoxState()
        }
    }

    private fun cancelCountdown() {
        countDownTimer?.let {
            it.cancel()
            countDownTimer = null
        }
    }

    /**
     * Splits millis into hours, minutes and seconds by modulo and division, pads each to two
     * digits, appends the suffix, writes the label and returns the text. For example, 5,025,000 ms
     * gives 1 h, 23 min, 45 s, shown as 01:23:45. Whole days are dropped, so 90,000,000 ms shows
     * as 01:00:00.
     */
    fun formatCountdown(millis: Long): String {
        val hours = (millis % 86400000) / 3600000
        val minutes = (millis % 3600000) / 60000
        val seconds = (millis % 60000) / 1000

        val timeText = buildString {
            if (hours < 10) append("0")
            append(hours)
            append(":")
            if (minutes < 10) append("0")
            append(minutes)
            append(":")
            if (seconds < 10) append("0")
            append(seconds)
            append("后领取")
        }

        findViewById<TextView>(R.id.chipTimeTv).text = timeText
        return timeText
    }

    override fun onResume() {
        super.onResume()
        // The hand animation restarts on every resume, not just once in onCreate.
        playHandAnim()
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseAnimations()
        // Cancelling here stops onTick and onFinish from touching views after the activity is
        // destroyed.
        cancelCountdown()
    }

    private fun playSoundEffect() {
        // The sound service is looked up through ARouter on each call.
        var soundEffectService: ISoundEffectService =
            ARouter.getInstance().build("/sound_effect/SoundEffectService")
                .navigation() as ISoundEffectService
        soundEffectService?.playEffect(1_8, 0)
    }

    private fun onBoxOpened() {
        playSoundEffect()
        // The end time is based on elapsedRealtime. With elapsedRealtime at 1,000,000 and the
        // default cooldown, 8,200,000 is stored.
        PrefsUtils.put("sp_chip_down_time", SystemClock.elapsedRealtime() + cooldownMillis)
        // The wall-clock save time lets resumeCountdown reject values from another day or an
        // earlier boot.
        PrefsUtils.put("sp_chip_down_time_system", System.currentTimeMillis())
        // The prefs are written before the animation starts, so the resumeCountdown in onEnd reads
        // the new end time.
        playOpenBoxAnim()
    }

    /**
     * super is not called. The activity finishes only from the navigation callback, after the home
     * activity has been reached, matching the back icon.
     */
    override fun onBackPressed() {
        ARouter.getInstance().build("/home_page/HomeActivity")
            .withBoolean("IS_NEED_SHOW_INTERSTITIAL_AD", false)
            .navigation(this, NavCallbacks.RunnableNavCallback { finish() })
    }

}
