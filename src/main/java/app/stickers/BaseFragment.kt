/*
 * Base fragment that, once its view exists, caches the host activity, creates the `storeUserData`
 * object and registers itself with the shared `Presenter`, then unregisters in `onDestroyView`. It
 * also manages one progress `Dialog` in three steps: `showDialog` builds it, `showProgressDialog`
 * shows it and blocks touches, and `dismissDialog` restores touches and closes it. These must run
 * in that order, because the later two do nothing while `progressDialog` is null or in the wrong
 * showing state. `applyTabFonts` reads `hostActivity`, so it only works after `onViewCreated`.
 */
package app.stickers

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavDeepLinkRequest
import com.talrivo.activities.SplashActivity
import app.listeners.KeyListener
import com.google.android.material.tabs.TabLayout
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.fragments.TemplatesFragment
import com.talrivo.retrofit.RetrofitHelper
import okhttp3.ResponseBody
import net.zendezo.FileDownloader
import retrofit2.Call
import app.network2.Presenter
import app.network2.ViewContract
import app.data.AppConstants
import androidx.core.content.res.ResourcesCompat

open class BaseFragment : Fragment(), ViewContract {
    var firstLoad: Boolean = true
    @JvmField var isLoading: Boolean = false
    var hasMore: Boolean = true
    var presenter: Presenter? = null
    @JvmField var loader: FileDownloader? = null

    var progressDialog: Dialog? = null
    var isLoaded: Boolean = false
    var hostActivity: AppCompatActivity? = null
    lateinit var storeUserData: NavDeepLinkRequest
    var timestamp: Long = 0
    /**
     * Built once per fragment instance at construction, with `buildParams` run on it before any
     * use.
     */
    val retrofitHelper = RetrofitHelper().also { it.buildParams() }
    var listener: Call<ResponseBody>? = null
    var state: Int = 1
    var counter: Int = 0

    var enabled: Boolean = true

    /** Other names callers use for storeUserData. */
    @get:JvmName("userDataStoreValue")
    val userDataStore: NavDeepLinkRequest get() = storeUserData
    /**
     * Both accessors return the `lateinit` `storeUserData`, so reading either before
     * `onViewCreated` throws `UninitializedPropertyAccessException`.
     */
    fun getUserDataStore(): NavDeepLinkRequest = storeUserData

    /**
     * Assumes the TabLayout's first child is a ViewGroup of tab ViewGroups; any other structure
     * throws `ClassCastException`, which is not caught here. Every `TextView` in each tab gets
     * mixed case, the font and a pixel size converted from 16dp.
     */
    fun applyTabFonts(layout: TabLayout) {
        val tabStrip = layout.getChildAt(0) as ViewGroup
        for (i in 0 until tabStrip.childCount) {
            val tabCont = tabStrip.getChildAt(i) as ViewGroup
            for (c in 0 until tabCont.childCount) {
                val forView = tabCont.getChildAt(c)
                if (forView is TextView) {
                    val tab = forView
                    tab.isAllCaps = false
                    tab.setTypeface(ResourcesCompat.getFont(hostActivity!!, 2131296263), Typeface.NORMAL)
                    tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppConstants.utils.dpToPx(16).toFloat())
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the host is not an `AppCompatActivity`; `dialogs` and `applyTabFonts` rely on
        // this field through `!!`.
        hostActivity = getActivity() as AppCompatActivity
        storeUserData = NavDeepLinkRequest(requireActivity())

        NavDeepLinkRequest(hostActivity!!).also { it.name = SplashActivity.CACHE_PREFS_NAME }

        try {
            if (this is TemplatesFragment) {
            }

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // Pairs with `unregister` in `onDestroyView`, whose `presenter!!` depends on this having
        // run.
        presenter = Presenter.getInstance()
        presenter!!.register(this)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onConnectivityChanged(connected: Boolean) {
    }

    /**
     * Does nothing unless a dialog exists and is showing. It clears the window flags on both the
     * dialog and the activity before dismissing, so the activity takes touches again. Exceptions
     * are printed and swallowed.
     */
    fun dismissDialog() {
        try {
            if (progressDialog != null)
                if (progressDialog!!.isShowing) {
                    progressDialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    progressDialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                    hostActivity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    hostActivity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                    progressDialog!!.dismiss()
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each call replaces `progressDialog` with a new, unshown, non-cancelable dialog.
     * `requestFeature` has to come before `setContentView`, or Android throws. An empty `msg`
     * hides the message view.
     */
    fun showDialog(msg: String) {
        try {
            progressDialog = Dialog(requireActivity())
            progressDialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            progressDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            progressDialog!!.setContentView(R.layout.progress_dialog_simple)
            progressDialog!!.setCancelable(false)
            progressDialog!!.findViewById<AppCompatTextView>(R.id.text_view_message).visibility =
                if (msg == "") View.GONE else View.VISIBLE
            progressDialog!!.findViewById<AppCompatTextView>(R.id.text_view_message).text = msg

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The parameter shadows the `enabled` field, so only the argument decides message visibility,
     * overriding what `showDialog` set. Passing false hides even a non-empty message. Nothing
     * happens if the dialog is missing or already showing.
     */
    fun showProgressDialog(enabled: Boolean) {
        try {

            if (progressDialog != null) {
                if (!progressDialog!!.isShowing) {
                    progressDialog!!.show()
                    progressDialog!!.findViewById<AppCompatTextView>(R.id.text_view_message).visibility =
                        if (enabled) View.VISIBLE else View.GONE
                    // `FLAG_NOT_TOUCHABLE` on both windows stops touch input until `dismissDialog`
                    // clears it.
                    progressDialog!!.window!!.setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    )
                    hostActivity!!.window.setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    )
                    progressDialog!!.setOnKeyListener(
                        KeyListener(
                            this,
                            1
                        )
                    )
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Marked final, so subclasses cannot replace this. Each attach overwrites the app-wide
     * `currentContext` with this fragment's context. `checkNotNull` throws `IllegalStateException`
     * if the application context is null.
     */
    final override fun onAttach(context: Context) {
        super.onAttach(context)
        checkNotNull(MyApplication.instance.applicationContext)
        MyApplication.instance.currentContext = context
    }

    override fun onDestroyView() {
        // Unregistering before `super` means the `Presenter` stops calling this fragment while its
        // view is still being torn down.
        presenter!!.unregister(this)
        super.onDestroyView()
    }

    companion object {
        const val DEFAULT_STATE: Int = 0
    }
}
