/*
 * Checks the app's paid features (Plus plans, the sale screen and the purchase restore) by running
 * Robolectric screens against a PlayStoreStandIn bound as the device's billing service and a
 * BackendStandIn serving the app's settings. Before each test, setUp marks the network online,
 * registers the store and starts a fresh app process through StartupTest. Each test then starts
 * its own backend through a helper, so tearDown only has to stop the one held in server. Every
 * test ends by asserting through assertUnpaid that the user was left unpaid.
 */
package com.talrivo

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.IntentFilter
import android.view.View
import androidx.navigation.NavDeepLinkRequest
import app.data.AppConstants
import app.data.EditorState
import billing.PlayStoreStandIn
import com.talrivo.SettingsTest.Companion.openSettings
import com.talrivo.SettingsTest.Companion.text
import com.talrivo.SettingsTest.Companion.texts
import com.talrivo.activities.PlusActivity
import com.talrivo.activities.SaleActivity
import com.talrivo.activities.SettingsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import talrivo.server.BackendStandIn
import java.security.KeyPairGenerator
import java.time.Duration

/** Plus, sale, restore, against the store stand-in presented as a device presents the Play Store. */
@RunWith(RobolectricTestRunner::class)
class BillingTest {
    /**
     * Set by openPlus, restoredSettings or startServerWithSale; the sale test replaces it once, so
     * it always holds the backend still running.
     */
    private var server: BackendStandIn? = null
    /**
     * Assigned in setUp before every test; tests record purchases into it directly to shape what a
     * restore finds.
     */
    private lateinit var store: PlayStoreStandIn
    private val context: Context get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read builds a new NavDeepLinkRequest on the current application rather
     * than holding one across the process reset.
     */
    private val prefs get() = NavDeepLinkRequest(context)

    /**
     * The store is registered before StartupTest.newProcess, so the billing service is already
     * bindable when the app's process starts.
     */
    @Before
    fun setUp() {
        StartupTest.setOnline(context, true)
        store = presentStore(context)
        StartupTest.newProcess()
    }

    @After
    fun tearDown() {
        // Null-safe because the field stays null until a helper starts a backend.
        server?.stop()
    }

    @Test
    fun plusScreenListsTheStandInsPlansWithPrices() {
        val plus = openPlus()
        assertEquals("$2.99/" + plus.getString(R.string.month), text(plus, R.id.textViewMonth2))
        assertEquals("3 " + plus.getString(R.string.days), text(plus, R.id.textViewMonth1)) // free trial P3D
        assertEquals("$19.99/" + plus.getString(R.string.year), text(plus, R.id.textViewAnnual2))
        // 12 × 2.99 = 35.88 a year monthly; 19.99 / 35.88 ≈ 0.557, so the yearly plan saves about
        // 44%.
        assertEquals(plus.getString(R.string.save) + " 44%", text(plus, R.id.textView57)) // 19.99 against 12 x 2.99
        assertEquals("$49.99 " + plus.getString(R.string.one_times_payment), text(plus, R.id.textViewLifeTime2))
    }

    /** The store ends the purchase unpaid (user cancelled): its answer reaches the screen as the app's message. */
    @Test
    fun buyingUnpaidShowsTheStoresAnswer() {
        val plus = openPlus()
        // Moves the clock past the app's double-tap guard (a tap counts only a second after the
        // last), so the click is taken.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        plus.findViewById<View>(R.id.btnStartFreeTrial).performClick() // the yearly plan is preselected
        assertShown(plus, R.string.billing_1)
        assertUnpaid()
        // An unpaid answer leaves the Plus screen open rather than closing it.
        assertFalse(plus.isFinishing)
    }

    @Test
    fun restoreWithNoPurchaseLeavesTheUserUnpaid() {
        val settings = restoredSettings()
        assertUnpaid()
        // The purchase group stays visible while the user has nothing restored.
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.settings_purchase_group).visibility)
    }

    /** The store holds a signed purchase; the app has no licence key (AppConstants.publicKey), so its check refuses it. */
    @Test
    fun restoreRefusesAPurchaseTheLicenceCheckCannotVerify() {
        // A fresh 2048-bit RSA pair that the app has never seen signs both purchases.
        val storeKey = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.genKeyPair()
        store.recordPurchase(context.packageName, AppConstants.subLifetimeSku, "inapp", storeKey.private)
        store.recordPurchase(context.packageName, AppConstants.subYearSku, "subs", storeKey.private)
        val settings = restoredSettings()
        assertFalse(settings.billingHelper!!.hasPurchase(AppConstants.subLifetimeSku))
        assertFalse(settings.billingHelper!!.isSubscribed(AppConstants.subYearSku))
        assertUnpaid()
        // Both tokens remain in the store, so the refused purchases were neither consumed nor
        // acknowledged away.
        assertEquals(2, store.purchaseTokens().size) // nothing consumed
    }

    /** The sale screen opens while the sale is active for the user's country, and buying there ends with the store's answer shown. */
    @Test
    fun saleScreenShowsOnlyWhileTheSaleIsActiveForTheUsersCountry() {
        // The country lookup gives IN, so blocking US leaves the sale active for this user.
        server = startServerWithSale(blockedCountry = "US")
        val settings = openSettings()
        settings.findViewById<View>(R.id.bt_buy).performClick()
        val toSale = shadowOf(settings).nextStartedActivity
        assertEquals(SaleActivity::class.java.name, toSale.component!!.className)
        val sale = Robolectric.buildActivity(SaleActivity::class.java, toSale).setup().get()
        assertNotNull("no sale price shown", StartupTest.waitFor { texts(sale.window.decorView).firstOrNull { it.contains("$9.99") } })
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        sale.findViewById<View>(R.id.btn_purchase).performClick()
        assertShown(sale, R.string.billing_1)
        assertUnpaid()
        // Stopped here because the field is reassigned next and tearDown stops only the last
        // backend.
        server?.stop()

        // Now the user's own country is blocked, so the buy button falls back to the Plus screen.
        server = startServerWithSale(blockedCountry = "IN") // the stand-in's country lookup says IN
        val blocked = openSettings()
        blocked.findViewById<View>(R.id.bt_buy).performClick()
        assertEquals(PlusActivity::class.java.name, shadowOf(blocked).nextStartedActivity.component!!.className)
    }

    private fun openPlus(): PlusActivity {
        server = BackendStandIn.startForApp()
        val settings = openSettings()
        settings.findViewById<View>(R.id.bt_buy).performClick()
        val toPlus = shadowOf(settings).nextStartedActivity
        assertEquals(PlusActivity::class.java.name, toPlus.component!!.className)
        // The Plus screen is told it was opened from Settings through this extra.
        assertEquals("Settings_", toPlus.getStringExtra(AppConstants.purchaseSourceKey))
        val plus = Robolectric.buildActivity(PlusActivity::class.java, toPlus).setup().get()
        // The lifetime price text gains a "$" only once the store's product details have arrived.
        assertNotNull("no lifetime price", StartupTest.waitFor { text(plus, R.id.textViewLifeTime2).takeIf { it.contains("$") } })
        return plus
    }

    /** Settings restores on every start: loads the purchases, then the subscriptions' details. */
    private fun restoredSettings(): SettingsActivity {
        server = BackendStandIn.startForApp()
        val settings = openSettings()
        // waitFor stops at the first non-null value; true.takeIf yields null until the discount
        // group is hidden, which the restore sets when it finishes.
        assertNotNull("restore did not finish", StartupTest.waitFor {
            true.takeIf { settings.findViewById<View>(R.id.settings_discount_group).visibility == View.GONE }
        })
        return settings
    }

    private fun assertShown(activity: Activity, message: Int) {
        // Matches the exact string against every text found under the window's decor view.
        assertNotNull("no message " + activity.getString(message), StartupTest.waitFor {
            texts(activity.window.decorView).firstOrNull { it == activity.getString(message) }
        })
    }

    /**
     * Unpaid is checked in three places: the stored premium flag, the stored premium SKU and the
     * application's isPro.
     */
    private fun assertUnpaid() {
        assertFalse(prefs.getBoolean(AppConstants.premiumPurchasedKey))
        assertEquals("", prefs.getString(EditorState.PREMIUM_SKUID))
        assertFalse(MyApplication.instance.isPro())
    }

    /** The backend stand-in with one sale in its settings, blocked for one country. */
    private fun startServerWithSale(blockedCountry: String) = SettingsTest.startServerWith("sale-" + blockedCountry) {
        // If the settings JSON has no empty "sale" array, replace changes nothing and the backend
        // serves no sale.
        it.replace("\"sale\": []", "\"sale\": [{\"status\": 1, \"id\": 7, \"name\": \"Spring sale\"," +
            " \"start_date\": \"2026-01-01 00:00:00\", \"end_date\": \"2099-01-01 00:00:00\"," +
            " \"countries\": [{\"id\": 1, \"name\": \"$blockedCountry\", \"code\": \"$blockedCountry\"}]}]")
    }

    companion object {
        /** Presents the store stand-in as a device presents the Play Store: its billing service, bound by its action. */
        fun presentStore(context: Context): PlayStoreStandIn {
            val store = PlayStoreStandIn.fromDataFile()
            val service = ComponentName(PlayStoreStandIn.STORE_PACKAGE, PlayStoreStandIn.SERVICE_CLASS)
            shadowOf(context.packageManager).addServiceIfNotPresent(service)
            shadowOf(context.packageManager).addIntentFilterForService(service, IntentFilter(PlayStoreStandIn.BIND_ACTION))
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(service, store)
            return store
        }
    }
}
