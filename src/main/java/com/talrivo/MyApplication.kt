/*
 * Sets up process-wide state at launch and serves as a singleton that holds shared services: ad
 * banner helpers, analytics, a story database helper, a key-value user store (storeUserData) and a
 * cache of font records. Before onCreate, attachBaseContext picks a language, saves it and applies
 * it to the base context. onCreate publishes the singleton and starts StartupTask. That task opens
 * the store and ReActiveAndroid, then wipes or indexes the fonts folder into FontTable and
 * FontTypeTable rows, then sets up push notifications and ads. The update, sale, share and
 * rate-app queries read settingContent, and many members are alternate names that forward to one
 * method or field.
 */
package com.talrivo

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.StrictMode
import android.preference.PreferenceManager
import android.webkit.WebView
import androidx.navigation.NavDeepLinkRequest
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.InterstitialAd
import com.google.firebase.analytics.FirebaseAnalytics
import com.onesignal.OneSignal
import com.reactiveandroid.ReActiveAndroid
import com.reactiveandroid.ReActiveConfig
import com.reactiveandroid.internal.database.DatabaseConfig
import com.reactiveandroid.query.Delete
import com.reactiveandroid.query.Select
import com.talrivo.newdb.FontTable
import com.talrivo.newdb.FontTypeTable
import com.talrivo.newdb.StickerCategoryTable
import com.talrivo.newdb.StickersTable
import com.talrivo.pojos.CategoryItem
import com.talrivo.pojos.LanguageItem
import com.talrivo.pojos.PromoItem
import com.talrivo.pojos.Sale
import com.talrivo.pojos.SaleCountries
import com.talrivo.pojos.SettingContent
import com.talrivo.pojos.TemplateItem
import com.talrivo.pojos.dataTemplate
import com.talrivo.utils.CoroutineAsyncTask
import app.ads2.AdMobBannerAd
import app.ads.AdsHelper
import app.ads2.FacebookBannerAd
import app.base.BaseApplication
import app.base.LocaleHelper
import app.data.AppConstants
import app.data.EditorState
import app.data.FileStore
import app.db.StoryDatabaseHelper
import app.fonts.FontDao
import app.network.NetworkMonitor
import app.network2.Presenter
import app.notification.NotificationHandler
import database.Migration1To2
import database.Migration2To3
import app.startup.OnStartupDelay
import app.startup.StartupCallback
import app.util.BitmapUtils
import app.util.DeviceIdentifier
import database.AppDatabase
import e4.l_2
import e4.n
import org.json.JSONObject
import java.io.File
import java.io.FileWriter
import java.io.UnsupportedEncodingException
import java.io.Writer
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import kotlin.text.Regex

/**
 * The companion's instance points at this object only after onCreate starts, so reading it
 * earlier, for example from attachBaseContext, throws UninitializedPropertyAccessException.
 */
class MyApplication : BaseApplication() {
    var category: CategoryItem? = null
    /**
     * Backs getUserData and preferences. It is first built from the base context in
     * attachBaseContext and built again from applicationContext in StartupTask.onPreExecute. If
     * attachBaseContext got a null base, any getUserData call before onPreExecute throws.
     */
    private lateinit var storeUserData: NavDeepLinkRequest
    @get:JvmName("settingContentValue")
    var settingContent: SettingContent? = null
    @JvmField
    var context: Context? = null

    var calendar: Calendar? = null
    /**
     * Added to the stored LEFT_SERVER_TIME in getAdjustedTime.
     */
    var offsetMillis: Long = 0
    var flag = false

    /**
     * Assigned in StartupTask.onPreExecute. If FirebaseAnalytics.getInstance throws there, it
     * stays unset and getFirebaseAnalytics throws on first use.
     */
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    @get:JvmName("firebaseAnalyticsValue")
    val firebaseAnalytics: FirebaseAnalytics get() = mFirebaseAnalytics
    @get:JvmName("facebookAdUtilsValue")
    lateinit var facebookAdUtils: FacebookBannerAd
        private set
    @get:JvmName("admobUtilsValue")
    lateinit var admobUtils: AdMobBannerAd
        private set

    @get:JvmName("dbHelperValue")
    lateinit var dbHelper: StoryDatabaseHelper
        private set
    var adsHelper: AdsHelper? = null
    var template: TemplateItem? = null
    var previewTemplate: TemplateItem? = null
    var bitmap: Bitmap? = null
    var promo: PromoItem? = null
    /**
     * Cache filled by loadFontTables only while it is empty. Callers clear it to force a fresh
     * read from the database.
     */
    var fontTables: ArrayList<FontTable> = ArrayList()

    init {
        // Runs when the Application object is constructed, before attachBaseContext. A missing
        // library throws UnsatisfiedLinkError and the process cannot start.
        System.loadLibrary("native-lib")
    }

    /**
     * Registers the fonts used by a template's text layers. arrayString must be a JSON object
     * holding a data array. Each entry whose t contains "tx" names a font, which splitFontName
     * turns into a family and a type. The family row is reused or created. If that family lacks
     * the type, the font file is moved from the template's folder into the font dir and recorded.
     * Any exception, including malformed JSON, is printed and skips the remaining entries and the
     * cache reload.
     */
    fun importTemplateFonts(activity: Activity, arrayString: String?, templateName: String) {
        try {
            val jsonObject = JSONObject(arrayString)
            // An empty object such as {} does nothing, not even the cache reload.
            if (jsonObject.length() > 0) {
                val array = jsonObject.getJSONArray("data")
                for (i in 0 until array.length()) {
                    val obj = array.getJSONObject(i)
                    var idx: Long = -1
                    if (obj.getString("t").contains("tx")) {
                        val font = obj.getString("font")
                        val fontSplitPair = instance.splitFontName(font)
                        if (FontDao.isFontExist(fontSplitPair[0])) {
                            // A null lookup gives -1, which skips the type step below.
                            idx = FontDao.getFontByName(fontSplitPair[0])?.id ?: -1L
                        } else {
                            // Adding new font table
                            val fontTable = FontTable()
                            fontTable.fontName = fontSplitPair[0]
                            fontTable.save()
                            // Uses the id the new row holds after save, so the type rows below
                            // link to this family.
                            idx = fontTable.id!!
                        }
                        if (idx != -1L) {
                            if (!FontDao.isFontTypeExist(fontSplitPair[1], idx)) {
                                // Only the file name of the returned path is used. The file is
                                // then taken from imageDir/templateName/thatName.
                                val filepath = FileStore.findTemplateFontFile(activity, templateName, font)
                                val fontFile = File(filepath).name
                                // The move happens before the row is saved. If it throws, no type
                                // row exists, so a later import of the same template tries the
                                // move again.
                                FileStore.moveFile(
                                    File(FileStore.getImageDir(activity), "$templateName/$fontFile"),
                                    File(FileStore.getFontDir2(activity).absolutePath)
                                )
                                val fontType = FontTypeTable()
                                fontType.fontId = idx
                                fontType.typeName = fontSplitPair[1]
                                // The stored path points into the font dir under the same file
                                // name, which is where the move above put the file.
                                fontType.fontPath = File(
                                    FileStore.getFontDir2(activity).absolutePath,
                                    fontFile
                                ).absolutePath
                                fontType.save()
                            }
                        }
                    }
                }
                // Clearing comes first because loadFontTables only queries when the cache is
                // empty.
                instance.fontTables.clear()
                instance.loadFontTables()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        @get:JvmName("instanceValue")
        lateinit var instance: MyApplication

        /** The other names callers use for this companion and its singleton. */
        @JvmField
        val holder: Companion = this
        @JvmField
        val companion: Companion = this

        @JvmStatic
        fun getInstance(): MyApplication = instance
        fun getInstance2(): MyApplication = instance
        @get:JvmName("instance2Value")
        val instance2: MyApplication get() = instance
        fun instance(): MyApplication = instance
        fun get(): MyApplication = instance
        @JvmStatic
        fun getApp(): MyApplication = instance
        /**
         * Returns the instance's context field, not the application context, so it is null until
         * currentContext is set.
         */
        fun getContext(): Context? = instance.context
        val appContext: Context? get() = instance.context
    }

    /**
     * Runs before onCreate, so it reads the store through a storeUserData built here rather than
     * through the singleton. On first launch, marked by an empty stored language, it keeps the
     * device language if the supported list has it, and otherwise takes the list's first entry. It
     * saves both the code and the display name. The chosen code then becomes the JVM default
     * locale and the base resources' locale before super is called.
     */
    override fun attachBaseContext(base: Context?) {
        if (base != null) {
            val langList = LanguageItem().getLangauges(base)
            storeUserData = NavDeepLinkRequest(base)
            // A null stored value throws here. An empty string means no language has been chosen
            // yet.
            if (getUserData().getString(AppConstants.defaultLanguage)!!.isEmpty()) {
                var isLanguageMatched = false
                // Lowercased and trimmed, so a device language "EN" becomes "en". The loop
                // compares ignoring case.
                val locale = Locale.getDefault().language.toLowerCase().trim()
                for (i in langList.indices) {
                    if (langList[i].languageCode.equals(locale, true))
                        isLanguageMatched = true
                }

                if (isLanguageMatched) {
                    getUserData().putString(
                        AppConstants.defaultLanguage, Locale.getDefault().language.toLowerCase().trim()
                    )

                    // Each matching entry overwrites the saved name, so if several entries share
                    // the code, the last one wins.
                    for ((i, item) in langList.withIndex()) {
                        if (getUserData().getString(AppConstants.defaultLanguage)!!
                                .equals(item.languageCode, true)
                        )
                            getUserData().putString(
                                AppConstants.defaultLanguageName, item.languageName
                            )
                    }

                } else {
                    // Requires langList to be non-empty. An empty list throws
                    // IndexOutOfBoundsException, which nothing here catches.
                    getUserData().putString(
                        AppConstants.defaultLanguage, langList[0].languageCode
                    )

                    getUserData().putString(
                        AppConstants.defaultLanguageName, langList[0].languageName
                    )
                }
            }

            val selectedLang = getUserData().getString(AppConstants.defaultLanguage)
            val prefs = PreferenceManager.getDefaultSharedPreferences(base)
            prefs.edit().putString("Locale.Helper.Selected.Language.PostPlus", selectedLang).apply()
            val locale = Locale(selectedLang)
            Locale.setDefault(locale)
            // A fresh Configuration carrying only the locale is applied to the base resources.
            // This happens before super.attachBaseContext, so resources from this context resolve
            // in the chosen language.
            val config = Configuration()
            config.setLocale(locale)

            base.resources
                .updateConfiguration(config, base.resources.displayMetrics)

            super.attachBaseContext(base)

            LocaleHelper.onAttach(base)
        } else {
            // With a null base, no language is chosen or applied, and storeUserData stays unset
            // until StartupTask.onPreExecute.
            super.attachBaseContext(base)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Must come first: the ad helpers below and StartupTask reach this object through the
        // companion's instance.
        instance = this

        // Lifts every StrictMode thread check for the process, so disk and network work on the
        // main thread is not reported.
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)

        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()

        facebookAdUtils = FacebookBannerAd(instance)
        admobUtils = AdMobBannerAd(instance)
        Presenter.register(this)
        // Double-checked creation under NetworkMonitor.lock ensures only one monitor is built,
        // even if another thread races here.
        if (NetworkMonitor.instance == null) {
            synchronized(NetworkMonitor.lock) {
                if (NetworkMonitor.instance == null) {
                    NetworkMonitor.instance = NetworkMonitor(this)
                }
            }
        }
        // Analytics, dbHelper, ReActiveAndroid, fonts, push and ads are all set up by this task,
        // so none of them is ready for the lines of onCreate itself.
        StartupTask().execute()
        // The returned value is discarded.
        AppConstants.isNetworkAvailable(this)

    }

    /**
     * Splits startup into three overrides. The later two rely on the store and the ReActiveAndroid
     * setup made in onPreExecute.
     */
    inner class StartupTask : CoroutineAsyncTask<Void?, Void?, Void?>() {
        override fun onPreExecute() {
            try {
                instance.also {
                    it.mFirebaseAnalytics = FirebaseAnalytics.getInstance(instance.applicationContext)
                    it.getFirebaseAnalytics().setAnalyticsCollectionEnabled(true)
                }
            } catch (e: Exception) {
                try {
                    e.printStackTrace()
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }
            }

            // Replaces the store built from the base context in attachBaseContext with one built
            // from applicationContext.
            dbHelper = StoryDatabaseHelper(applicationContext)
            storeUserData = NavDeepLinkRequest(applicationContext)

            // Unlike the other steps here, a failure to get the device id is rethrown as
            // IllegalStateException and is not caught in this method.
            val deviceId = try {
                DeviceIdentifier.get(instance.applicationContext)
            } catch (e: UnsupportedEncodingException) {
                throw IllegalStateException("Could not determine device identifier", e)
            } catch (e: NoSuchAlgorithmException) {
                throw IllegalStateException("Could not determine device identifier", e)
            }
            // Written again on every launch.
            getUserData().putString(EditorState.ANDROID_DEVICE_TOKEN, deviceId)
            try {
                val migration1To2 = Migration1To2()
                val migration2To3 = Migration2To3()
                // Registers the four model tables and the 1→2 and 2→3 migrations on AppDatabase.
                // FontDao, Select and Delete in the later steps depend on this. A failure is only
                // printed, so later queries fail into their own catch blocks.
                val databaseConfig = DatabaseConfig.Builder(
                    AppDatabase::class.java
                ).addModelClasses(
                    FontTable::class.java, FontTypeTable::class.java, StickerCategoryTable::class.java,
                    StickersTable::class.java
                )
                    .addMigrations(migration1To2, migration2To3)
                    .build()

                val reActiveConfig = ReActiveConfig.Builder(this@MyApplication)
                    .addDatabaseConfigs(databaseConfig)
                    .build()
                ReActiveAndroid.init(reActiveConfig)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        override fun doInBackground(vararg params: Void?): Void? {
            try {
                // Wipes fonts while the stored counter is below 5. With a stored 3, the counter
                // becomes 0 and the font dir and both font tables are cleared. With a stored 5,
                // nothing is wiped.
                if (getUserData().getInt(EditorState.actionUpdateSticker) < 5) {
                    getUserData().putInt(EditorState.actionUpdateSticker, 0)
                    val fontFolderLocation = FileStore.getFontDir2(
                        instance.applicationContext
                    )
                    // The files go first. If the row deletes then fail, the error is only printed
                    // and the finally block still runs.
                    FileStore.deleteRecursive(fontFolderLocation)
                    try {
                        Delete.from(FontTable::class.java).execute()
                        Delete.from(FontTypeTable::class.java).execute()
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Extract the bundled fonts when the font folder is missing or nearly empty,
                // otherwise index the fonts already on disk
                try {
                    // listFiles gives null when the dir is missing or unreadable. Null, 0 or 1
                    // files all lead to extraction. With 2 or more files, importFontsFromDir runs
                    // and then loadFontTables. The extraction branches neither create font rows
                    // nor fill the cache here.
                    val files: Array<File>? = FileStore.getFontDir2(instance.applicationContext).listFiles()
                    if (files == null) {
                        FileStore.extractFonts(
                            instance.applicationContext, FileStore.getFontDir2(
                                instance.applicationContext
                            ).absolutePath
                        )
                    } else if (files.isEmpty()) {
                        FileStore.extractFonts(
                            instance.applicationContext, FileStore.getFontDir2(
                                instance.applicationContext
                            ).absolutePath
                        )
                    } else if (files.size == 1) {
                        FileStore.extractFonts(
                            instance.applicationContext, FileStore.getFontDir2(
                                instance.applicationContext
                            ).absolutePath
                        )
                    } else {

                        // importFontsFromDir computes its folder on its own, through getDir and
                        // "fonts", rather than through getFontDir2.
                        importFontsFromDir()
                        loadFontTables()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            return null
        }


        override fun onPostExecute(result: Void?) {

            // Android P and later forbid processes of one app from sharing a WebView data
            // directory, so every process except the main one gets its own suffix.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val processName = Application.getProcessName()
                if (packageName != processName) { // check if not the main process
                    WebView.setDataDirectorySuffix(processName)
                }
            }
            try {
                OneSignal.g = OneSignal.LOG_LEVEL.VERBOSE
                OneSignal.f = OneSignal.LOG_LEVEL.NONE

                OneSignal.E(this@MyApplication)

                OneSignal.U(getString(R.string.gcm_projet_id2))
                OneSignal.W(false)
                OneSignal.o = NotificationHandler(instance)
                if (OneSignal.p) {
                    OneSignal.h()
                }
                OneSignal.n = BitmapUtils(instance)
                OneSignal.a0(true)

                // Copies the push token and user id into the store when OneSignal reports them.
                // getPlayerId later falls back to OneSignal if the stored id is empty.
                if (OneSignal.getDeviceState() != null) {
                    if (OneSignal.getDeviceState()!!.pushToken != null) {
                        getUserData().putString(
                            EditorState.ANDROID_FCM_TOKEN, OneSignal.getDeviceState()!!.pushToken
                        )
                    }
                    if (OneSignal.getDeviceState()!!.userId != null) {
                        getUserData().putString(
                            EditorState.ANDROID_ONESIGNAL_PLAYERID, OneSignal.getDeviceState()!!.userId
                        )
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }


            try {
                AudienceNetworkAds.initialize(this@MyApplication)
                AdSettings.addTestDevice("TEST_DEVICE_ID")
                AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CRASH_DEBUG_MODE)
                // This call comes after the previous one, so callback mode is the setting that
                // stays in effect.
                AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE)
                getFacebookAdUtils().also {
                    try {
                        // The interstitial object is created only when isFirstRun() returns false.
                        // loadInterstitial below is still called in both cases.
                        if (!instance.isFirstRun()) {
                            it.interstitialAd = InterstitialAd(it.context, it.context.getString(R.string.ad_interestial))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    getFacebookAdUtils().loadInterstitial()
                }
                // Handler() binds to the calling thread's Looper. OnStartupDelay runs on that
                // thread 10,000 ms, or 10 s, later.
                val handlerStartup = Handler()

                handlerStartup.postDelayed(OnStartupDelay(this@MyApplication, 0), 10000)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

            try {
                val testDeviceIds = ArrayList<String>()
                l_2.b(n(testDeviceIds))
                l_2.a(instance, StartupCallback(this@MyApplication))
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Empties the reference collections of both Presenter and NetworkMonitor. Each element is
     * cleared, then removed through the iterator, which avoids ConcurrentModificationException.
     * cleanUp runs only when the collection is non-null. Presenter.getInstance()!! throws if
     * Presenter has no instance.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        // Drop the cached weak references of both registries
        val presenter = Presenter.getInstance()!!
        presenter.references?.let { references ->
            val iterator = references.iterator()
            while (iterator.hasNext()) {
                iterator.next().clear()
                iterator.remove()
            }
            presenter.cleanUp()
        }
        val networkMonitor = NetworkMonitor.getInstance()
        networkMonitor.references?.let { references ->
            val iterator = references.iterator()
            while (iterator.hasNext()) {
                iterator.next().clear()
                iterator.remove()
            }
            networkMonitor.cleanUp()
        }
    }


    /**
     * Indexes the font files in a private dir that getDir names, with Android's app_ prefix, after
     * the files dir. A "Roboto Bold.ttf" file becomes family "Roboto" with type "Bold" and that
     * file's absolute path. Existing families and types are reused, so running this again adds
     * only new files. Errors are printed and stop the scan.
     */
    fun importFontsFromDir() {
        try {
            val ctxWrapper = ContextWrapper(applicationContext)
            val path: File = ctxWrapper.getDir(applicationContext.filesDir.name, Context.MODE_PRIVATE)
            val fontFolder = File(path.absolutePath, "fonts")
            // A new folder gets an empty .nomedia file so that media scanners skip it. That file
            // is then listed like a font: its nameWithoutExtension is "", so it yields family ""
            // and type "".
            if (!fontFolder.exists()) {
                fontFolder.mkdirs()
                fontFolder.mkdir()
                val nomedia = File(fontFolder, ".nomedia")
                val writer: Writer =
                    FileWriter(nomedia)
                writer.flush()
                writer.close()
            }
            // If listFiles returns null, the non-null declaration throws and the catch ends the
            // scan.
            val fontsList: Array<File> = fontFolder.listFiles()
            for (i in fontsList.indices) {
                val fontName = fontsList[i].nameWithoutExtension
                val fontSplitPair = instance.splitFontName(fontName)

                // Compared ignoring case, so "Nunito_Bold" is skipped too and never gets a row.
                if (!fontName.equals("nunito_bold", true)
                ) {
                    var idx: Long = -1
                    if (FontDao.isFontExist(fontSplitPair[0])) {
                        idx = FontDao.getFontByName(fontSplitPair[0])?.id ?: -1L
                    } else {
                        // Adding new font table
                        val fontTable = FontTable()
                        fontTable.fontName = fontSplitPair[0]
                        fontTable.save()
                        idx = fontTable.id!!
                    }
                    if (idx != -1L) {
                        if (!FontDao.isFontTypeExist(fontSplitPair[1], idx)) {
                            val fontType = FontTypeTable()
                            fontType.fontId = idx
                            fontType.typeName = fontSplitPair[1]
                            fontType.fontPath = fontsList[i].absolutePath
                            fontType.save()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the cached list and queries only when it is empty. A list that is already filled
     * comes back unchanged even if the database has changed since. It loads every FontTable row
     * except nunito_bold, attaches each row's FontTypeTable rows by fontId, and builds a Typeface
     * from each stored path. A failing query yields an empty list, and zero rows make the next
     * call query again.
     */
    fun loadFontTables(): ArrayList<FontTable> {

        val collection = "fontName != 'nunito_bold'"
        if (fontTables.size == 0) {
            fontTables =
                try {
                    Select.from(FontTable::class.java).where(collection).fetch() as ArrayList<FontTable>
                } catch (e: Exception) {
                    e.printStackTrace()
                    ArrayList<FontTable>()
                }
            for (i in fontTables.indices) {

                val tableId = fontTables[i].id
                fontTables[i].fontTypesList =
                    try {
                        // fontId is compared as a quoted string value, so a tableId of 7 gives
                        // fontId='7'.
                        Select.from(FontTypeTable::class.java).where(
                            "fontId='" + tableId + "'").fetch() as ArrayList<FontTypeTable>
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ArrayList<FontTypeTable>()
                    }

                for (j in fontTables[i].fontTypesList.indices) {
                    val typeItem = fontTables[i].fontTypesList[j]
                    // Skips the .nomedia rows that importFontsFromDir records, and nunito_bold
                    // paths, case-insensitively. An exception from createFromFile is not caught
                    // here. It reaches the caller while fontTables already holds the fetched rows,
                    // so the next call returns them without retrying.
                    if (!typeItem.fontPath.contains(".nomedia", true) &&
                        (!typeItem.fontPath.contains("nunito_bold", true))) {
                        typeItem.mTypeface = Typeface.createFromFile(File(typeItem.fontPath))
                    }
                }
            }
        }
        return fontTables
    }


    fun getSettingContent(): SettingContent? {
        return settingContent
    }

    /**
     * Returns rate_app only when its status is 1. A status of 0, or a missing block, gives null.
     */
    fun getRateAppConfig(): dataTemplate? {
        try {
            if (settingContent != null && settingContent!!.data != null && settingContent!!.data.rate_app != null) {
                if (settingContent!!.data.rate_app!!.status == 1) {
                    return settingContent!!.data.rate_app
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return null
    }

    /**
     * Same rule as getRateAppConfig, applied to the appshare block.
     */
    fun getAppShareConfig(): dataTemplate? {
        try {
            if (settingContent != null && settingContent!!.data != null && settingContent!!.data.appshare != null) {
                if (settingContent!!.data.appshare!!.status == 1) {
                    return settingContent!!.data.appshare
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return null
    }

    /**
     * True when an updates block exists and checkAppVersion finds a newer server version, whatever
     * the force flag says. A non-numeric app_ver throws inside checkAppVersion, and the catch
     * turns that into false.
     */
    fun hasAppUpdate(): Boolean {
        try {

            if (settingContent != null && settingContent!!.data != null) {

                if (settingContent!!.data.updates != null) {
                    return checkAppVersion(false)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return false
    }




    fun getUpdateLink(): String? {
        try {
            if (settingContent != null && settingContent!!.data != null && settingContent!!.data.updates != null) {
                return settingContent!!.data.updates!!.link
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return null
    }

    /**
     * With offsetMillis 1500 and a stored 1,000,000, this returns 1,001,500.
     */
    fun getAdjustedTime(): Long {
        return offsetMillis + getUserData().getLong(
            EditorState.LEFT_SERVER_TIME
        )
    }

    /**
     * Always returns two elements. "Open Sans Bold" gives ["Open Sans", "Bold"], "Roboto Regular"
     * gives ["Roboto", "Regular"], and "Lato" gives ["Lato", ""]. Four or more parts fall to the
     * last branch, so "A B C D" gives ["A", ""]. A double space counts as an empty part.
     */
    fun splitFontName(fontName: String): Array<String> {
        var fontFamilyName = ""
        var fontFamilyType = ""
        try {
            val fontInfo: List<String> = Regex(" ").split(fontName, 0)
            if (fontInfo.size == 3) {
                fontFamilyName = fontInfo[0] + " " + fontInfo[1]
                fontFamilyType = fontInfo[2]
            } else if (fontInfo.size == 2) {
                fontFamilyName = fontInfo[0]
                fontFamilyType = fontInfo[1]
            } else {
                fontFamilyName = fontInfo[0]
                fontFamilyType = ""
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return arrayOf(fontFamilyName, fontFamilyType)
    }

    /**
     * These explicit getters can exist next to the properties only because the property getters
     * carry JvmName renames.
     */
    fun getAdmobUtils(): AdMobBannerAd {
        return admobUtils
    }

    fun getFirebaseAnalytics(): FirebaseAnalytics {
        return mFirebaseAnalytics
    }

    fun getFacebookAdUtils(): FacebookBannerAd {
        return facebookAdUtils
    }

    fun getAppContext(): Context? {
        return context
    }

    fun getDbHelper(): StoryDatabaseHelper {
        return dbHelper
    }

    /**
     * Throws if storeUserData has not been assigned yet.
     */
    fun getUserData(): NavDeepLinkRequest {
        return storeUserData
    }

    fun isForceUpdate(): Boolean {
        try {
            if (settingContent != null && settingContent!!.data != null) {
                // A null updates block throws here, and the catch returns false.
                if (settingContent!!.data.updates!!.force == 1) {
                    return checkAppVersion(false)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return false
    }

    /**
     * Returns the stored OneSignal player id if it is non-empty. Otherwise it copies a non-empty
     * id from OneSignal's device state into the store and returns it. If neither is available it
     * returns "". A null stored value throws, and the catch also leads to "".
     */
    fun getPlayerId(): String {


        try {
            if (getUserData().getString(EditorState.ANDROID_ONESIGNAL_PLAYERID)!!.isNotEmpty()) {
                return getUserData().getString(EditorState.ANDROID_ONESIGNAL_PLAYERID)!!
            } else {
                if (OneSignal.getDeviceState() != null) {

                    if (OneSignal.getDeviceState()!!.userId != null) {

                        if (OneSignal.getDeviceState()!!.userId.isNotEmpty()) {
                            getUserData().putString(
                                EditorState.ANDROID_ONESIGNAL_PLAYERID,
                                OneSignal.getDeviceState()!!.userId
                            )
                            return getUserData().getString(
                                EditorState.ANDROID_ONESIGNAL_PLAYERID
                            )!!
                        }
                    }
                }
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }

        return ""
    }

    fun isOptionalUpdate(): Boolean {
        try {
            if (settingContent != null && settingContent!!.data != null && settingContent!!.data.updates != null) {
                // Only force == 0 counts as optional. A value such as 2 makes both this and
                // isForceUpdate return false.
                if (settingContent!!.data.updates!!.force == 0) {
                    return checkAppVersion(false)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return false
    }

    /**
     * Requires settingContent, data, updates and app_ver to be non-null and app_ver to be numeric.
     * The callers above check some of these and catch the rest. An app_ver of "140" gives true and
     * "133" gives false. APP_UPDATE_COUNT is reset only when update_done is true and an update
     * exists, and every caller in this class passes false.
     */
    fun checkAppVersion(
        update_done: Boolean
    ): Boolean {
        var is_update = false
        // 133 is the version code of this build
        if (133 < settingContent!!.data.updates!!.app_ver!!.toInt()) {
            if (update_done) {
                getUserData().putInt("APP_UPDATE_COUNT", 0)
            }
            is_update = true
        }
        return is_update
    }

    fun getActiveSale(): Sale? {

        // Only the first sale in the list is ever considered.
        if (settingContent == null || settingContent!!.data == null || settingContent!!.data.sale == null || settingContent!!.data.sale!!.size == 0) {

            return null
        } else {
            // Returned unless the user's stored country is in that sale's country list.
            // isCountryBlocked can throw here, and nothing catches it.
            if (!isCountryBlocked(settingContent!!.data.sale!![0].countries)) {
                return settingContent!!.data.sale!![0]
            } else {
                return null
            }
        }
    }

    fun hasActiveSale(): Boolean {
        // Mirrors getActiveSale: true exactly when that method would return a sale.
        if (settingContent == null || settingContent!!.data == null || settingContent!!.data.sale == null || settingContent!!.data.sale!!.size == 0) {
            return false
        } else {
            if (isCountryBlocked(settingContent!!.data.sale!![0].countries)) {
                return false
            } else {
                return true
            }
        }
    }


    fun isFirstRun(): Boolean {
        // Reads the stored boolean under AppConstants.DEFAULT_LANGUAGE_PLACEHOLDER. The premium
        // aliases below return this same value.
        return getUserData().getBoolean(AppConstants.DEFAULT_LANGUAGE_PLACEHOLDER)
    }

    // Other names callers use for members above; each points at the one it stands for.
    @get:JvmName("isFirstRunValue")
    val isFirstRun: Boolean get() = isFirstRun()
    @get:JvmName("isPremiumValue")
    val isPremium: Boolean get() = isFirstRun()
    fun isPremium(): Boolean = isFirstRun()
    fun isPremiumUser(): Boolean = isFirstRun()
    fun isPurchased(): Boolean = isFirstRun()
    fun isPro(): Boolean = isFirstRun()
    fun isAdFree(): Boolean = isFirstRun()
    fun isPlusUser(): Boolean = isFirstRun()
    fun isSubscribed(): Boolean = isFirstRun()
    fun allAccess(): Boolean = isFirstRun()
    /** The opposite of the purchase flag. */
    fun isFreeUser(): Boolean = !isFirstRun()
    fun isSaleActive(): Boolean = hasActiveSale()
    @get:JvmName("activeSaleValue")
    val activeSale: Sale? get() = getActiveSale()
    @get:JvmName("adjustedTimeValue")
    val adjustedTime: Long get() = getAdjustedTime()
    @get:JvmName("appContextValue")
    val appContext: Context? get() = getAppContext()
    /**
     * The only way this class assigns the context field.
     */
    var currentContext: Context?
        get() = context
        set(value) {
            context = value
        }
    /**
     * The same store object that getUserData returns.
     */
    val preferences: NavDeepLinkRequest get() = storeUserData
    fun getComponent(): MyApplication = this
    fun getAnalytics(): FirebaseAnalytics = getFirebaseAnalytics()
    fun storyDatabase(): StoryDatabaseHelper = dbHelper
    fun getDatabaseHelper(): StoryDatabaseHelper = dbHelper
    fun databaseHelper(): StoryDatabaseHelper = dbHelper
    fun getDatabase(): StoryDatabaseHelper = dbHelper
    fun setupTemplate(activity: Activity, arrayString: String?, templateName: String) =
        importTemplateFonts(activity, arrayString, templateName)
    fun getPreviewBitmap(): Bitmap? = bitmap
    fun loadFonts() = importFontsFromDir()
    fun appManager(): MyApplication = this
    /** Drops the cached font tables and loads them again from the database. */
    fun refresh() {
        fontTables.clear()
        loadFontTables()
    }
    fun loadTypefaces(): ArrayList<FontTable> = loadFontTables()
    // Ad helpers: AD_STATUS 0 (facebook) is the primary/default network, 1 (admob) the alternate.
    fun adMobUtils(): AdMobBannerAd = admobUtils
    fun getAdMobAdsImpl(): AdMobBannerAd = admobUtils
    fun getSecondaryAd(): AdMobBannerAd = admobUtils
    fun getAlternateAdHelper(): AdMobBannerAd = admobUtils
    fun getFacebookAds(): FacebookBannerAd = facebookAdUtils
    fun getFacebookAdsImpl(): FacebookBannerAd = facebookAdUtils
    fun getPrimaryAd(): FacebookBannerAd = facebookAdUtils
    fun getDefaultAdHelper(): FacebookBannerAd = facebookAdUtils
    fun getAdManager(): FacebookBannerAd = facebookAdUtils
    fun adManager(): FacebookBannerAd = facebookAdUtils
    fun bannerAd(): FacebookBannerAd = facebookAdUtils

    /** Applies the stored language to the given context's resources, as attachBaseContext does. */
    fun updateLocale(context: Context) {
        val selectedLang = getUserData().getString(AppConstants.defaultLanguage)
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString("Locale.Helper.Selected.Language.PostPlus", selectedLang).apply()
        LocaleHelper.onAttach(context)
    }

    /**
     * Null or empty lists give false. Otherwise the stored COUNTRY_CODE is trimmed and compared,
     * ignoring case, with each code: a stored " in " matches "IN". A null stored code throws
     * NullPointerException, which this method does not catch.
     */
    fun isCountryBlocked(countryCodes: ArrayList<SaleCountries>?): Boolean {
        var isCountryBlocked = false
        if (countryCodes == null) {
            return false
        } else if (countryCodes.size > 0) {
            for (i in countryCodes.indices) {
                if (getUserData().getString(
                        EditorState.COUNTRY_CODE
                    )!!.trim().equals(countryCodes[i].code, true)
                ) {
                    return true
                }
            }
        }
        // Still false here, because every match returns true earlier.
        return isCountryBlocked
    }
}
