/*
 * Shows the launch splash screen and keeps its first frame from drawing until `ready` becomes
 * true. Each launch clears the response cache and restores the cached category JSON into the
 * holder. When the network is available, it runs a settings task and a categories task. Otherwise
 * it routes at once. `LoadSettingsTask` saves server settings, ad mode and sale timing into
 * `userData`, and its `onPostExecute` sets `ready` and calls `navigateNext`. `navigateNext` then
 * picks the next screen from the launch extras and finishes. The state shared across these steps
 * is `ready`, `EditorState.pendingCount`, the holder instance and `userData`.
 */
package com.talrivo.activities

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.navigation.NavDeepLinkRequest
import app.data.AppConstants
import app.data.EditorState
import com.talrivo.MyApplication.Companion.holder
import com.talrivo.R
import com.talrivo.pojos.CategoryItem
import com.talrivo.pojos.SettingContent
import com.talrivo.retrofit.RetrofitHelper
import com.talrivo.utils.CoroutineAsyncTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.listeners.DelayedAnimationRunnable
import org.json.JSONArray
import java.util.Calendar
import kotlin.coroutines.CoroutineContext

/**
 * Implements CoroutineScope so `onCreate` can call `launch` directly. Its context is only
 * `Dispatchers.Main` with no Job, so nothing in this class cancels the coroutines it launches.
 */
class SplashActivity : BaseActivity(), CoroutineScope {

    /**
     * Read by the pre-draw listener, where false blocks drawing. It is set true only on the
     * offline branch or in `LoadSettingsTask.onPostExecute`, each time right before
     * `navigateNext`.
     */
    var ready = false
    /**
     * This same instance is passed to `LoadSettingsTask`, which calls `buildParams` again to get
     * the map it sends. The result of the call in `init` is discarded.
     */
    private val retrofit = RetrofitHelper()

    init {
        retrofit.buildParams()
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity.
     */
    private val handler: Handler = Handler()
    private val delayedRunnable: DelayedAnimationRunnable = DelayedAnimationRunnable(this, 1)


    /**
     * Routes to the next screen and finishes the splash. It also resets `pendingCount` to
     * `defaultCode` so a later `onCreate` may start a new load. The checks run in a fixed order:
     * `activityName` "ProActivity", then a `dataBean` extra, then `activityName` "search", then
     * `templateWidth`, then intro or main. For example, extras holding both `activityName`
     * "search" and `dataBean` take the `dataBean` branch.
     */
    fun navigateNext() {
        EditorState.pendingCount = defaultCode
        try {
            // The first call stores a span size of 2 and marks it set. Later launches keep
            // whatever span size is saved.
            if (!userData.getBoolean(EditorState.IS_SPAN_CHANGE)){
                userData.putBoolean(EditorState.IS_SPAN_CHANGE,true)
                userData.putInt(EditorState.CHANGE_SPAN_SIZE,2)
            }

            // The local `intent` variables declared inside later branches shadow this one. The
            // `templateWidth` branch declares none, so its `getStringExtra` calls read the launch
            // intent.
            val intent = intent
            var bundle: Bundle? = intent.extras
            if (bundle != null) {
                // May be null. The null-safe `==` comparisons then send it past the "ProActivity"
                // and "search" checks.
                val activityName = bundle.getString("activityName")
                if (activityName == "ProActivity") {
                    val intent = Intent(activity, MainActivity::class.java)
                    intent.putExtra("type", "pro")
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                } else if (bundle.containsKey("dataBean")) {
                    val intent = Intent(activity, MainActivity::class.java)
                    intent.putExtra("dataBean", bundle.getSerializable("dataBean"))
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                } else if (activityName == "search") {
                    // Search launches pass only the tag. `catId`, `subCatId` and `name` are sent
                    // as empty strings.
                    startActivity(Intent(activity, MainActivity::class.java)
                            .putExtra("tag", bundle.getString("tag"))
                            .putExtra("catId", "")
                            .putExtra("subCatId", "")
                            .putExtra("name", "")
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK))
                } else {
                    // Cancels the notification whose id is the `_id` extra parsed as an int, then
                    // opens the reminder template. A missing `_id` fails on `!!`, and a
                    // non-numeric one fails in `parseInt`. Either exception is caught below, so
                    // nothing starts and `finish` is skipped. Image defaults to "" and width and
                    // height to 0.
                    if (bundle.containsKey("templateWidth")) {
                        val notificationManager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        val imageId = intent.getStringExtra("_id")
                        notificationManager.cancel(Integer.parseInt(imageId!!))
                        val beIntent = Intent(activity, ReminderTemplateActivity::class.java)
                                .putExtra("_id", intent.getStringExtra("_id"))
                                .putExtra("image", intent.extras!!.getString("image", ""))
                                .putExtra("templateWidth", intent.extras!!.getInt("templateWidth", 0))
                                .putExtra("templateHeight", intent.extras!!.getInt("templateHeight", 0))
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(beIntent)
                    } else {
                        // Without the `INTRO_SET` flag the user goes to `IntroActivity`, otherwise
                        // to `MainActivity`. The branch for launches with no extras repeats this
                        // choice.
                        if (!userData.getBoolean("INTRO_SET")) {
                            startActivity(Intent(activity, IntroActivity::class.java)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            or Intent.FLAG_ACTIVITY_NEW_TASK))
                        } else {
                            startActivity(Intent(activity, MainActivity::class.java)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            or Intent.FLAG_ACTIVITY_NEW_TASK))
                        }
                    }
                }
            } else {
                if (!userData.getBoolean("INTRO_SET")) {
                    startActivity(Intent(activity, IntroActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    or Intent.FLAG_ACTIVITY_NEW_TASK))
                } else {
                    startActivity(Intent(activity, MainActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    or Intent.FLAG_ACTIVITY_NEW_TASK))

                }
            }
            // Reached only when the chosen `startActivity` call did not throw, so a failure leaves
            // the splash open.
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    override fun onBackPressed() {
        handler.removeCallbacks(delayedRunnable)
        super.onBackPressed()
    }

    /**
     * Resets `ready` so a recreated activity holds its splash until its own load completes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("TestData","Hello 1")
        ready = false
        // installSplashScreen takes the API 31 and newer implementation or the older one itself.
        installSplashScreen()
        setContentView(R.layout.activity_splash)

        Log.d("TestData","Hello")
        val resourceId = R.id.root
        val rootLayout = findViewById<ConstraintLayout>(resourceId)
        // Returning false cancels the pending draw, so no frame of the layout appears while
        // `ready` is false. Once a pass sees true, the listener removes itself and later frames
        // are not checked.
        rootLayout.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener{
            override fun onPreDraw(): Boolean {
                if (ready){
                    Log.d("TestData","Hello 2")
                    rootLayout.viewTreeObserver.removeOnPreDrawListener(this)
                }
                return ready
            }

        })

        Log.d("TestData","Hello onGlobalLayout")
        val prefrence_helper = NavDeepLinkRequest(activity).also { it.name = CACHE_PREFS_NAME }
        // Every launch wipes the second preference file, the response cache.
        activity.getSharedPreferences(prefrence_helper.name as String, Context.MODE_PRIVATE).edit().clear().apply()

        // `!!` throws if the stored value is null. A stored empty string has length 0, fails the
        // `> defaultCode` test and is skipped. This restores the categories from the previous
        // `LoadCategoriesTask` before any network call, so the offline path still has them.
        val json_response_category_object = userData.getString(EditorState.STORE_CATEGORY_RESPONSE)!!
        if (json_response_category_object.length > defaultCode) {
            val categoryPojo = AppConstants.utils.buildDefaultConfig().fromJson(json_response_category_object, CategoryItem::class.java)
            holder.getInstance2().category = categoryPojo
        }

        // The load starts only when pendingCount is still 0, and is set to 1 before launching so
        // another onCreate does not start a second load while one runs; navigateNext sets it back.
        if (EditorState.pendingCount == defaultCode) {
            EditorState.pendingCount=1
            Log.d("TestData","Hello 3")
            // The availability check and both `execute` calls run on the IO dispatcher. Navigation
            // waits only on `LoadSettingsTask`; the categories task is not awaited.
            launch(Dispatchers.Default) {
                withContext(Dispatchers.IO) {
                    if (AppConstants.utils.isNetworkAvailable(activity)) {
                        LoadSettingsTask(retrofit, userData, applicationContext).execute()
                        LoadCategoriesTask().execute()
                    } else {
                        // Offline, it routes at once using the categories restored from the cache
                        // above.
                        ready = true
                        navigateNext()
                    }

                }
                Log.d("TestData","Hello 4")

            }


        }
    }


    /**
     * Fetches "modules-contents", parses the body into `SettingContent` on the holder and copies
     * values into `prefs`, which receives `userData`. The overrides follow the `onPreExecute`,
     * `doInBackground`, `onPostExecute` shape.
     */
    inner class LoadSettingsTask(private val retrofitHelper: RetrofitHelper, private val prefs: NavDeepLinkRequest, context: Context):CoroutineAsyncTask<Void?, Void?, Void?>() {

        override fun doInBackground(vararg voids: Void?): Void?{
            try {
                Log.d("TestData","Hello-- 1")
                val hashMap = retrofitHelper.buildParams()
                hashMap["modules"]="extra-updates-appshare-rate_app-sale"
                val call = retrofitHelper.getApi().postFile("modules-contents", hashMap)
                val response = call.execute()
                if (response.isSuccessful) {
                    // Cleared on every successful response before parsing, so a response without
                    // `insta_id` leaves it empty rather than holding an older value.
                    prefs.putString("insta_id","")
                    val jsonString = response.body()?.string()
                    Log.d("TestData","Hello-- 11")
                    if (jsonString != null && jsonString.isNotEmpty()) {
                        val settingContent = AppConstants.utils.buildDefaultConfig().fromJson(jsonString, SettingContent::class.java)
                        holder.getInstance2().settingContent = settingContent
                        if (holder.getInstance2().settingContent!=null)
                        {
                            prefs.putLong(EditorState.ACTUAL_SERVER_TIMESTAMP,holder.getInstance2().settingContent!!.server_time)
                            if (holder.getInstance2().settingContent != null) {
                                if (holder.getInstance2().settingContent!!.data.extra != null) {
                                    // Each optional value is written only when non-null, so absent
                                    // fields keep their earlier saved values. The purchase policy
                                    // URL is stored under "PRO_PRIVACY_URL".
                                    holder.getInstance2().settingContent!!.data.extra!!.feedback_mail?.let { prefs.putString("feedback_email", it) }
                                    holder.getInstance2().settingContent!!.data.extra!!.policy_url?.let { prefs.putString("policy_url", it) }
                                    holder.getInstance2().settingContent!!.data.extra!!.purchase_policy_url?.let { prefs.putString("PRO_PRIVACY_URL", it) }
                                    holder.getInstance2().settingContent!!.data.extra!!.insta_id?.let { prefs.putString("insta_id", it) }
                                    val showUserSync = holder.getInstance2().settingContent!!.data.user_sync
                                    prefs.putInt("user_sync", showUserSync)
                                    if (holder.getInstance2().settingContent!!.data.extra!!.ads != null) {
                                        // Matching is case-insensitive, so "AdMob" gives 1. Any
                                        // other value leaves the 2 written in `onPreExecute`.
                                        when (holder.getInstance2().settingContent!!.data.extra!!.ads!!.toLowerCase()) {
                                            "facebook" -> prefs.putInt("AD_STATUS", 0)
                                            "admob" -> prefs.putInt("AD_STATUS", 1)
                                            "both" -> prefs.putInt("AD_STATUS", 2)
                                        }
                                    }
                                }
                                // Stores the share link as "bitly" and mirrors it into
                                // `AppConstants.emptyText`. A null link or text throws at `!!`
                                // into the outer catch. That skips the version check and the sale
                                // timing below.
                                if (holder.getInstance2().getAppShareConfig() != null) {
                                    val shareContent = holder.getInstance2().getAppShareConfig()
                                    prefs.putString("bitly", shareContent!!.link!!)
                                    AppConstants.emptyText = prefs.getString("bitly")!!
                                    shareContent.text!!
                                }
                                // Has its own try, so a failing version check still lets the sale
                                // timing run.
                                try {
                                    val configuration = holder.getInstance2().settingContent
                                    if (configuration != null) {
                                        if (holder.getInstance2().settingContent!!.data != null) {
                                            if (holder.getInstance2().settingContent!!.data.updates != null) {
                                                holder.getInstance2().checkAppVersion(true)
                                            }
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                               // Runs only for users who are not premium and when no sale is
                               // active. If both `PREV_STORE_SERVER_TIME` and `SALE_START_TIME`
                               // are set, it fills a zero `SALE_END_TIME` with the current
                               // `server_time` and stores end minus start in `offsetMillis`.
                               // Example: start 1000, end 0, `server_time` 5000 gives end 5000 and
                               // offset 4000. Later launches keep end at 5000, so the offset stays
                               // 4000.
                               if (!prefs.getBoolean(AppConstants.premiumPurchasedKey) && !holder.getInstance2().hasActiveSale()) {
                                    prefs.putLong(EditorState.CURRENT_STORE_SERVER_TIME, holder.getInstance2().settingContent!!.server_time)
                                    if (prefs.getLong(EditorState.PREV_STORE_SERVER_TIME) > 0 && prefs.getLong(EditorState.SALE_START_TIME) > 0) {
                                        if (prefs.getLong(EditorState.SALE_END_TIME) == 0L) {
                                            prefs.putLong(EditorState.SALE_END_TIME, holder.getInstance2().settingContent!!.server_time)
                                        }
                                        holder.getInstance2().offsetMillis = prefs.getLong(EditorState.SALE_END_TIME) - prefs.getLong(EditorState.SALE_START_TIME)
                                    } else {
                                        holder.getInstance2().offsetMillis = 0L
                                    }
                                    // Written once, with the first `server_time` seen, and never
                                    // overwritten afterwards.
                                    if (prefs.getLong(EditorState.PREV_STORE_SERVER_TIME) == 0L) {
                                        prefs.putLong(EditorState.PREV_STORE_SERVER_TIME, holder.getInstance2().settingContent!!.server_time)
                                    }
                                    holder.getInstance2().calendar = Calendar.getInstance()
                                    prefs.putBoolean(EditorState.IS_SERVER_TIME_SET, true)
                                } else {
                                    // With a premium purchase or an active sale, the flag is
                                    // false. The first launch that sees an active sale with no
                                    // recorded start stores the current `server_time` as the sale
                                    // start.
                                    prefs.putBoolean(EditorState.IS_SERVER_TIME_SET, false)

                                    if (holder.getInstance2().hasActiveSale() && prefs.getLong(EditorState.SALE_START_TIME) == 0L) {
                                        prefs.putLong(EditorState.SALE_START_TIME, holder.getInstance2().settingContent!!.server_time)
                                    }
                                }
                            } else {
                                holder.getInstance2().offsetMillis = 0L
                            }
                        }
                    }
                }
            } catch (exp: Exception) {
                exp.printStackTrace()
            }

            return null
        }

        /**
         * Sets defaults before the fetch, so a failed or partial response leaves the ad mode at 2
         * and the server-time flag false.
         */
        override fun onPreExecute() {
            prefs.putInt("AD_STATUS", 2)
            prefs.putBoolean(EditorState.IS_SERVER_TIME_SET, false)
        }

        /**
         * `doInBackground` catches every exception, so this runs whether or not the fetch
         * succeeded. It is where the online path ends the splash.
         */
        override fun onPostExecute(result: Void?) {
            try {
                Log.d("TestData","Hello-- 2")
                Log.d("TestData","Hello 6")
                ready = true
                navigateNext()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Requests up to 1000 categories ordered by "sort" ascending, with a `where` array of two
     * conditions: status 1 and scheduled 0. It uses its own `RetrofitHelper`.
     */
    inner class LoadCategoriesTask: CoroutineAsyncTask<Void?, Void?, Void?>() {
        override fun doInBackground(vararg params: Void?): Void? {
            try {
                AppConstants.utils.isClickAllowed()
                val retrofitHelper = RetrofitHelper()
                val hashMap = retrofitHelper.buildParams()
                val andArray = JSONArray()
                val orArray = JSONArray()
                orArray.put(0)
                orArray.put(1)
                hashMap["limit"] = "1000"
                hashMap["order_by"] = "sort"
                hashMap["order_by_type"] = "asc"
                andArray.put(retrofitHelper.buildCondition("status", "1"))
                andArray.put(retrofitHelper.buildCondition("scheduled", "0"))
                hashMap["where"] = andArray.toString()
                val response = retrofitHelper.getApi().postFile("categories", hashMap).execute()
                if (response.isSuccessful) {
                    val jsonString = response.body()?.string()
                    try {
                        if (jsonString != null && jsonString.isNotEmpty()) {
                            AppConstants.utils.isClickAllowed()
                            val categoryPojo = AppConstants.utils.buildDefaultConfig().fromJson(jsonString, CategoryItem::class.java)
                            // Saved only after `fromJson` succeeds, and before the status check. A
                            // response with status false is still cached and restored by
                            // `onCreate` on the next launch, but only a true status replaces the
                            // holder's category.
                            userData.putString(EditorState.STORE_CATEGORY_RESPONSE, jsonString)
                            if (categoryPojo.status) {
                                holder.getInstance2().category = categoryPojo
                            }
                        }
                    } catch (exp: Exception) {
                        exp.printStackTrace()
                    }
                }
            } catch (exp: Exception) {
                exp.printStackTrace()
            }

            return null
    }

        /**
         * Only logs, because navigation does not depend on this task.
         */
        override fun onPostExecute(result: Void?) {
            Log.d("TestData","Hello 5")


        }
    }

    companion object {
        /**
         * Serves as both the idle value of `EditorState.pendingCount` and the minimum length a
         * cached category string must exceed to be parsed.
         */
        const val defaultCode = 0

        /**
         * The second preference file (response caches such as the tag search results), read and
         * written through NavDeepLinkRequest(context).also { it.name = CACHE_PREFS_NAME }.
         */
        const val CACHE_PREFS_NAME = "response_cache"
    }


}
