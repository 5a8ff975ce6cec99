/*
 * Collects a name, mobile number and address so the prize identified by awardId can be claimed.
 * The init block inflates the layout, sizes the window to full width, wires click and focus
 * handlers and loads the prize image. Tapping submit runs submitForm. Only when the mobile matches
 * the number pattern and the name and address are not blank does submitAward send the data through
 * a Retrofit AwardApi call. Both network callbacks post their UI work through ThreadUtils2, show a
 * toast and pass a result code to the optional listener. Statistics events are logged when the
 * dialog is shown, when submit is clicked and when a field gains focus.
 */
package drabetia

import com.elvotro.crazyidiom.R

import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.qihoo.utils.Logger
import com.qihoo.utils.ThreadUtils2
import com.qihoo.utils.ToastUtils
import com.qihoo360.crazyidiom.common.interfaces.IChipService
import com.qihoo360.network.exception.NetApiException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.regex.Pattern

class PrizeConversionDialog(
    val activity: Activity, imageUrl: String, prizeName: String, private val awardId: String,
    val listener: IChipService.ResultCallback?
) : BaseDialog(activity), View.OnClickListener,
    View.OnFocusChangeListener {

    /**
     * These views are looked up on first use, which happens in init after setContentView, so each
     * lookup finds a view in the inflated layout.
     */
    private val mSubmit by lazy { findViewById<Button>(R.id.submit) }
    private val mEtAddress by lazy { findViewById<EditText>(R.id.et_address) }
    private val mEtMobile by lazy { findViewById<EditText>(R.id.et_mobile) }
    private val mEtName by lazy { findViewById<EditText>(R.id.et_name) }
    private val mPrizeName by lazy { findViewById<TextView>(R.id.prize_name) }
    private val mPrizeImage by lazy { findViewById<ImageView>(R.id.prize_image) }
    private val mClose by lazy { findViewById<ImageView>(R.id.close) }

    init {
        window?.setContentView(R.layout.dialog_prize_conversion)
        window?.setGravity(Gravity.CENTER)
        val params = window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = params
        mPrizeName.text = prizeName
        mSubmit.setOnClickListener(this)
        mClose.setOnClickListener(this)
        mEtMobile.onFocusChangeListener = this
        mEtAddress.onFocusChangeListener = this
        mEtName.onFocusChangeListener = this
        Glide.with(activity)
            .load(imageUrl)
            .into(mPrizeImage)
    }

    /**
     * The mobile is checked first, so its error toast wins even when the name or address is also
     * empty. Trimming is used only for the blank checks, and the untrimmed text is what gets sent.
     */
    fun submitForm() {
        val isNameValid: Boolean
        val isAddressValid: Boolean

        val name = mEtName.text.toString()
        val mobile = mEtMobile.text.toString()
        val address = mEtAddress.text.toString()

        val isMobileValid = isValidMobile(mobile)

        if (!TextUtils.isEmpty(name.trim())) {
            isNameValid = true
        } else {
            isNameValid = false
        }

        if (!TextUtils.isEmpty(address.trim())) {
            isAddressValid = true
        } else {
            isAddressValid = false
        }

        if (isMobileValid) {
            if (isNameValid && isAddressValid) {
                submitAward(mobile, name, address)
            } else {
                ToastUtils.show(activity, R.string.nameOrAddressError)
            }
        } else {
            ToastUtils.show(activity, R.string.mobileError)
        }
    }

    private fun submitAward(mobile: String, name: String, address: String) {

        // A new AwardApi instance is created from the shared Retrofit client on every submit.
        val api = NetworkClient.getRetrofit().create(AwardApi::class.java)
        api.submitUserRecvInfo(mobile, name, address, awardId)
            .enqueue(object : Callback<AwardApi.SubmitRecvInfoResponse> {
                override fun onResponse(
                    call: Call<AwardApi.SubmitRecvInfoResponse>, response: Response<AwardApi.SubmitRecvInfoResponse>
                ) {
                    // The response is handled through ThreadUtils2 with zero delay before any
                    // toast is shown or the dialog is dismissed.
                    ThreadUtils2.postDelayed(Runnable {
                        val data = response.body()
                        // A code of 0 counts as success and closes the dialog. A null body makes
                        // the code null and falls to the error branch.
                        if (data?.code == 0) {
                            ToastUtils.show(activity, R.string.submitSuccess)
                            dismiss()
                        } else {
                            val activity = activityRef.get()
                            val resources = activity?.resources
                            // The submitError string is a format template that receives the
                            // server's msg as its argument.
                            val errorStr = resources?.getString(R.string.submitError) as String
                            val toastStr = String.format(errorStr, data?.msg)
                            ToastUtils.show(this@PrizeConversionDialog.activity, toastStr)
                        }
                        // The listener receives the server code in both branches, or -1 when there
                        // was no body.
                        listener?.onResult(data?.code ?: -1)
                    }, 0)
                }

                override fun onFailure(call: Call<AwardApi.SubmitRecvInfoResponse>, t: Throwable) {
                    ThreadUtils2.postDelayed(Runnable {
                        val activity = activityRef.get()
                        val resources = activity?.resources
                        val errorStr = resources?.getString(R.string.submitError) as String
                        var toastStr: String? = null
                        // The message of a NetApiException is shown only when it is not empty;
                        // every other failure gets the fixed retry prompt.
                        if (t is NetApiException) {
                            if (!TextUtils.isEmpty(t.msg)) {
                                toastStr = String.format(errorStr, t.msg)
                            } else {
                                toastStr = String.format(errorStr, "请重试！")
                            }
                        } else {
                            toastStr = String.format(errorStr, "请重试！")
                        }
                        ToastUtils.show(this@PrizeConversionDialog.activity, toastStr)
                        // A transport failure always reports -1, the same value as a missing
                        // response body.
                        listener?.onResult(-1)
                    }, 0)
                }
            })
    }

    // 11-digit mobile number starting with one of the accepted prefixes
    private fun isValidMobile(mobile: String): Boolean {
        // The pattern is compiled on every call. For example, 13812345678 matches (prefix 138 then
        // eight digits), while 15412345678 is rejected because 15x excludes 4, and 14x allows only
        // 145 and 147.
        val pattern = Pattern
            .compile("^((13[0-9])|(15[0-35-9])|(166)|(17[0-8])|(18[0-9])|(19[8-9])|(147)|(145))\\d{8}$")
        val matcher = pattern.matcher(mobile)
        return matcher.matches()
    }

    override fun show() {
        super.show()
        // The show event is logged only after super.show has displayed the dialog.
        StatsReporter.logPrizePopEvent("show", "prize_pop")
    }

    override fun onClick(view: View?) {
        val id = view?.id
        if (id == mSubmit.id) {
            submitForm()
            // The receive click is logged whether or not validation let the submit through.
            StatsReporter.logPrizePopEvent("click", "receive")
        } else if (id == mClose.id) {
            dismiss()
        }
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        val id = v?.id
        // Only gaining focus is logged, so leaving a field records nothing.
        if (hasFocus) {
            if (id == mEtName.id) {
                Logger.debug("click", "onClick: 姓名获取焦点")
                StatsReporter.logPrizePopEvent("click", "name")
            } else if (id == mEtMobile.id) {
                Logger.debug("click", "onClick: 手机获取焦点")
                StatsReporter.logPrizePopEvent("click", "number")
            } else if (id == mEtAddress.id) {
                Logger.debug("click", "onClick: 地址获取焦点")
                StatsReporter.logPrizePopEvent("click", "address")
            }
        }
    }
}
