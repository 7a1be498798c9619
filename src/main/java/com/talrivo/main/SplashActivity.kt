/*
 * Shows the splash layout and, after a two-second timer, routes to the pro, intro or main screen
 * based on intent extras and stored preferences. When PreferenceKeys reports the app as
 * initialized, onCreate also starts several loads before the timer: paid contents on an AsyncTask,
 * module settings on a coroutine that may launch image downloads, and three enqueued Retrofit
 * requests whose callbacks store featured contents, active contents and categories on
 * MyApplication. None of these loads is awaited, so the next screen can open before any of them
 * finishes. Back press cancels the pending timer.
 */
package com.talrivo.main

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.util.Log

import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.pojos.SettingContent
import com.talrivo.pojos.TemplateItem
import com.talrivo.retrofit.RetrofitHelper
import com.talrivo.utils.FileUtils

import app.core.base.BaseActivity
import app.core.util.AppKeys
import app.core.util.PreferenceEditor
import app.core.util.PreferenceKeys
import app.core.util.TemplateSerializer
import app.core.util.ThemeHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.BufferedInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.URL
import java.net.URLConnection
import java.util.Locale

import kotlin.coroutines.CoroutineContext

import org.json.JSONArray

class SplashActivity : BaseActivity() {

    /**
     * Shared with ExtraContentTask; the three enqueue loaders and PreloadTask each build their own
     * helper instead.
     */
    private val retrofitHelper = RetrofitHelper()

    init {
        // Runs during construction, before onCreate. The returned parameter map is discarded, and
        // every request below asks for a fresh map.
        retrofitHelper.defaultParams()
    }

    /**
     * The no-argument Handler binds to the Looper of the thread constructing the activity, so
     * hideRunnable runs on the main thread.
     */
    private val handler = Handler()
    private val hideRunnable = Runnable {
        navigateNext()
    }

    override fun onBackPressed() {
        // Removing the pending runnable keeps navigateNext from starting another screen after the
        // user has already left the splash.
        handler.removeCallbacks(hideRunnable)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        ThemeHelper(appActivity()).applyTheme(appActivity())
        // Without initialization no data is loaded, and only the timer below runs.
        if (PreferenceKeys.isInitialized(appActivity())) {
            PreloadTask().execute()
            // The application context, not the activity, is handed over; SaveShareDataTask later
            // uses it to find the storage directory.
            ExtraContentTask(
                retrofitHelper, getPreferenceEditor(), applicationContext
            ).execute()
            // The three enqueue calls return at once. Their callbacks write to MyApplication
            // later, whichever screen is showing by then.
            loadFeaturedContents()
            loadActiveContents()
            loadCategories()
        }
        // The delay is 2000 ms and is fixed. It does not wait for any of the loads above.
        handler.postDelayed(hideRunnable, 2000)
    }

    private fun loadActiveContents() {
        try {
            val retrofitHelper = RetrofitHelper()
            val params = retrofitHelper.defaultParams()
            // This asks for the first page of 20 items, newest first by created_at.
            params["limit"] = "20"
            params["page"] = "1"
            params["order_by"] = "created_at"
            params["order_by_type"] = "desc"
            params["filter"] = "active"

            // Each entry is whatever whereCondition returns for a field, operator and value. The
            // array is sent as its JSON text in the single where parameter.
            val jsonArray = JSONArray()
            jsonArray.put(retrofitHelper.whereCondition("status", "=", "1"))
            jsonArray.put(retrofitHelper.whereCondition("scheduled", "=", "0"))
            params["where"] = jsonArray.toString()

            // This hits the same contents endpoint as loadFeaturedContents. Only the limit, the
            // filter and the callback's save method differ.
            retrofitHelper.enqueue(
                retrofitHelper.apiService().get("contents", params),
                ContentCallback()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadCategories() {
        try {
            val retrofitHelper = RetrofitHelper()
            val params = retrofitHelper.defaultParams()

            val jsonArray = JSONArray()
            jsonArray.put(retrofitHelper.whereCondition("status", "=", "1"))
            params["where"] = jsonArray.toString()

            // One request of up to 1000 rows is sent with no page parameter. It is ordered by the
            // sort field, with no order_by_type set.
            params["limit"] = "1000"
            params["order_by"] = "sort"

            retrofitHelper.enqueue(
                retrofitHelper.apiService().get("categories", params),
                CategoryCallback()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadFeaturedContents() {
        try {
            val retrofitHelper = RetrofitHelper()
            val params = retrofitHelper.defaultParams()
            // This asks for the first page of 12 items with the featured filter. The where
            // conditions match loadActiveContents.
            params["limit"] = "12"
            params["page"] = "1"
            params["order_by"] = "created_at"
            params["order_by_type"] = "desc"
            params["filter"] = "featured"

            val jsonArray = JSONArray()
            jsonArray.put(retrofitHelper.whereCondition("status", "=", "1"))
            jsonArray.put(retrofitHelper.whereCondition("scheduled", "=", "0"))
            params["where"] = jsonArray.toString()

            retrofitHelper.enqueue(
                retrofitHelper.apiService().get("contents", params),
                FeaturedCallback()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun navigateNext() {
        try {
            // The first-launch flag and version 2 are written only when the key is absent, so
            // later launches keep whatever is stored.
            if (!getPreferenceEditor().contains(AppKeys.firstLaunchKey())) {
                getPreferenceEditor().putBoolean(AppKeys.firstLaunchKey(), true)
                getPreferenceEditor().putInt(AppKeys.versionKey(), 2)
            }
            // The branches are checked in order. An activityName of ProActivity comes first, then
            // a dataBean extra, and otherwise the intro-or-main choice that also applies when
            // there are no extras.
            val extras: Bundle? = intent.extras
            if (extras != null) {
                // getString returns null for a missing key, so the comparison is simply false and
                // the checks fall through.
                if (extras.getString("activityName") == "ProActivity") {
                    val mainIntent = Intent(appActivity(), MainActivity::class.java)
                    mainIntent.putExtra("type", "pro")
                    // CLEAR_TOP with NEW_TASK starts MainActivity as the task root, carrying only
                    // the type extra set to pro.
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(mainIntent)
                } else if (extras.containsKey("dataBean")) {
                    val mainIntent = Intent(appActivity(), MainActivity::class.java)
                    // The Serializable is copied across unchanged under the same key.
                    mainIntent.putExtra("dataBean", extras.getSerializable("dataBean"))
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(mainIntent)
                } else {
                    // Only the presence of the intro key is checked, not its value. Its absence
                    // sends the user to IntroActivity.
                    if (!getPreferenceEditor().contains(AppKeys.introShownKey())) {
                        startActivity(
                            Intent(appActivity(), IntroActivity::class.java).addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                            )
                        )
                    } else {
                        startActivity(
                            Intent(appActivity(), MainActivity::class.java).addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                            )
                        )
                    }
                }
            } else {
                if (!getPreferenceEditor().contains(AppKeys.introShownKey())) {
                    startActivity(
                        Intent(appActivity(), IntroActivity::class.java).addFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                        )
                    )
                } else {
                    startActivity(
                        Intent(appActivity(), MainActivity::class.java).addFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                        )
                    )
                }
            }

            // finish runs after the start, so the splash leaves the back stack. An exception
            // thrown earlier is caught and skips this call.
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * As an inner class, the task holds a reference to the activity while it runs.
     */
    private inner class PreloadTask : AsyncTask<Void?, Void?, Void?>() {

        override fun onPreExecute() {
            super.onPreExecute()
        }

        /**
         * This runs on the AsyncTask background thread, so the synchronous execute() below blocks
         * only that thread.
         */
        override fun doInBackground(vararg p0: Void?): Void? {
            try {
                val retrofitHelper = RetrofitHelper()
                val params = retrofitHelper.defaultParams()
                params["limit"] = "12"
                params["page"] = "1"
                params["order_by"] = "created_at"
                params["order_by_type"] = "desc"

                val jsonArray = JSONArray()
                // paid equal to 1 is added to the same status and scheduled conditions that the
                // other contents requests use.
                jsonArray.put(retrofitHelper.whereCondition("paid", "=", "1"))
                jsonArray.put(retrofitHelper.whereCondition("status", "=", "1"))
                jsonArray.put(retrofitHelper.whereCondition("scheduled", "=", "0"))
                params["where"] = jsonArray.toString()

                val response = retrofitHelper.apiService().get("contents", params).execute()
                val result = response.body()?.string()
                // A null or empty body skips parsing entirely, and nothing is saved.
                if (result != null && result.isNotEmpty()) {
                    val mData = PreferenceKeys.getGson().fromJson(result, TemplateItem::class.java)
                    // Content is saved only when the parsed status is true. The return value is
                    // always null, and onPostExecute does no extra work.
                    if (mData.status) {
                        MyApplication.getInstance().savePreloadedContent(mData)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(success: Void?) {
            super.onPostExecute(success)
        }
    }

    /**
     * This is a coroutine scope with its own Job on the main dispatcher. It writes default and
     * server-provided settings into preferences.
     */
    private class ExtraContentTask(
        private val retrofitHelper: RetrofitHelper,
        private val storeUserData: PreferenceEditor,
        private val context: Context
    ) : CoroutineScope {

        /**
         * Every coroutine launched in this scope is a child of this job, so cancel() stops them
         * all.
         */
        private val job = Job()

        override val coroutineContext: CoroutineContext
            get() = Dispatchers.Main + job

        fun cancel() {
            job.cancel()
        }

        /**
         * The steps run in order. applyDefaultSetting runs on Main, doInBackground moves to IO,
         * and finishWithResult resumes on Main. Because finishWithResult cancels the job, one
         * instance runs once, and a later execute on it would start cancelled.
         */
        fun execute(): Job = launch {
            applyDefaultSetting()
            val result = doInBackground()
            finishWithResult(result)
        }

        // Ad network: 0 = facebook, 1 = admob, 2 = both
        private fun applyDefaultSetting() {
            // This default is written before the request. Only a recognised extra.ads value
            // overwrites it.
            storeUserData.putInt(PreferenceKeys.adsKey(), 2)
        }

        private suspend fun doInBackground(): String = withContext(Dispatchers.IO) {
            return@withContext try {
                val params: MutableMap<String, String> = retrofitHelper.defaultParams()
                // Several module names travel in one hyphen-joined parameter value.
                params["modules"] = "extra-updates-appshare-rate_app"
                val response = retrofitHelper.apiService().get("modules-contents", params).execute()
                // A non-2xx response skips every store below. Both branches return the same result
                // string.
                if (response.isSuccessful) {
                    val result = response.body()?.string()
                    Log.d("modulesApi", "" + result)
                    if (result != null && result.isNotEmpty()) {
                        val application = MyApplication.getInstance()
                        // The parsed settings are stored on the application first and then read
                        // back from it. A null parse result skips everything inside the check.
                        application.settingContent = PreferenceKeys.getGson().fromJson(result, SettingContent::class.java)
                        val settingContent = MyApplication.getInstance().settingContent
                        if (settingContent != null) {

                            // A null extra skips all of these writes. When extra is present, sale
                            // is stored even without the string fields.
                            settingContent.data.extra?.let { extra ->
                                extra.feedback_mail?.let { feedbackMail ->
                                    storeUserData.putString(PreferenceKeys.feedbackMailKey(), feedbackMail)
                                }
                                storeUserData.putInt(PreferenceKeys.saleKey(), extra.sale)
                                extra.policy_url?.let { policyUrl ->
                                    storeUserData.putString(PreferenceKeys.policyUrlKey(), policyUrl)
                                }
                                extra.purchase_policy_url?.let { purchasePolicyUrl ->
                                    storeUserData.putString(PreferenceKeys.purchasePolicyUrlKey(), purchasePolicyUrl)
                                }
                                extra.insta_id?.let {
                                    storeUserData.putString(PreferenceKeys.instaIdKey(), it)
                                }
                                // Matching ignores case. An unknown value or a null ads field
                                // leaves the default written earlier.
                                extra.ads?.let { ads ->
                                    when (ads.lowercase(Locale.getDefault())) {
                                        "facebook" -> storeUserData.putInt(PreferenceKeys.adsKey(), 0)
                                        "admob" -> storeUserData.putInt(PreferenceKeys.adsKey(), 1)
                                        "both" -> storeUserData.putInt(PreferenceKeys.adsKey(), 2)
                                    }
                                }
                            }
                            // shareTemplate and rateTemplate are read from the application object.
                            // The rate image download sits inside this branch, so it is only
                            // attempted when shareTemplate is non-null.
                            if (MyApplication.getInstance().shareTemplate != null) {
                                MyApplication.getInstance().shareTemplate?.let { shareTemplate ->
                                    storeUserData.putString(PreferenceKeys.templateLinkKey(), shareTemplate.link!!)
                                    // The link is saved into preferences first, then read back and
                                    // passed to saveTemplateLink.
                                    PreferenceKeys.saveTemplateLink(storeUserData.getString(PreferenceKeys.templateLinkKey())!!)
                                    PreferenceKeys.saveTemplateText(shareTemplate.text!!)
                                }
                                if (MyApplication.getInstance().shareTemplate != null) {
                                    // The string from TemplateSerializer.serialize becomes the
                                    // download URL. The task runs in its own scope and is not
                                    // awaited, so commitSettings can run before the file exists.
                                    SaveShareDataTask(
                                        TemplateSerializer.serialize(
                                            MyApplication.getInstance().shareTemplate!!
                                        ),
                                        PreferenceKeys.shareImageName(),
                                        storeUserData,
                                        context
                                    ).execute()
                                }
                                if (MyApplication.getInstance().rateTemplate != null) {
                                    SaveShareDataTask(
                                        TemplateSerializer.serialize(
                                            MyApplication.getInstance().rateTemplate!!
                                        ),
                                        PreferenceKeys.rateImageName(),
                                        storeUserData,
                                        context
                                    ).execute()
                                }
                            }
                            // This is reached whenever settingContent is non-null, after the
                            // preference writes above.
                            MyApplication.getInstance().commitSettings()
                        }
                    }
                }
                "result"
            } catch (e: Exception) {
                e.printStackTrace()
                "result"
            }
        }

        /**
         * The result string is ignored; cancelling the job ends the scope.
         */
        private fun finishWithResult(result: String) {
            cancel()
        }
    }

    /**
     * Downloads the file at imageUrl into the app storage directory under imgName, then records
     * its path in preferences.
     */
    private class SaveShareDataTask(
        private val imageUrl: String,
        private val imgName: String,
        private val storeUserData: PreferenceEditor,
        private val context: Context
    ) : CoroutineScope {

        private val job = Job()

        override val coroutineContext: CoroutineContext
            get() = Dispatchers.Main + job

        fun cancel() {
            job.cancel()
        }

        /**
         * This follows the same Main, then IO, then Main order as ExtraContentTask and cancels its
         * own job at the end.
         */
        fun execute(): Job = launch {
            onStarted()
            val result = doInBackground()
            finishWithResult(result)
        }

        private fun onStarted() {
        }

        private suspend fun doInBackground(): String = withContext(Dispatchers.IO) {
            return@withContext try {
                // A malformed URL throws here and is caught, giving false.
                val url = URL(imageUrl)
                // This connection is opened and connected, but the bytes come from
                // url.openStream() below, which opens its own stream.
                val urlConnection: URLConnection = url.openConnection()
                urlConnection.connect()
                urlConnection.contentLength

                // download the file
                val input: InputStream = BufferedInputStream(url.openStream())
                // An existing file with the same name is overwritten.
                val output: OutputStream = FileOutputStream(
                    FileUtils.getStorageDir(context).absolutePath + "/" + imgName
                )
                // read fills up to 1024 bytes and returns how many it read. For example, a
                // 2500-byte file arrives as 1024, 1024 and 452 bytes, then -1 ends the loop.
                val data = ByteArray(1024)
                var count: Int
                while (input.read(data).also { count = it } != -1) {
                    output.write(data, 0, count)
                }
                output.close()
                input.close()
                // The stored path key depends on the image name: the rate name goes to
                // RATEIMAGEPATH and every other name to SHAREIMAGEPATH. It is saved only once the
                // copy has finished, so a failed download leaves it unset.
                storeUserData.putString(
                    if (imgName == PreferenceKeys.rateImageName()) "RATEIMAGEPATH" else "SHAREIMAGEPATH",
                    FileUtils.getStorageDir(context).absolutePath + "/" + imgName
                )
                "true"
            } catch (e: Exception) {
                // Any network, file or preference error ends here. The path key is then left
                // untouched and the result is false.
                e.printStackTrace()
                "false"
            }
        }

        /**
         * The true or false result is ignored; only the job is cancelled.
         */
        private fun finishWithResult(result: String) {
            cancel()
        }
    }
}
