/*
 * Holds process-wide editor state: the template view being edited, two scale factors, a pending
 * sticker with a count, and the current element type. It also holds the string keys and broadcast
 * action names shared across the app. Because this is a Kotlin object, every caller reads and
 * writes the same fields. elementType only forwards to currentElementType, so setting either one
 * changes both. The init blocks and field initializers run in source order the first time the
 * object is touched.
 */
package app.data

import app.sticker.Sticker
import app.talletor.TalleTorView
import com.talrivo.pojos.Data
import com.talrivo.pojos.DataBean
import com.talrivo.pojos.ElementType

object EditorState {
    /**
     * Exposed to Java as a static field with no accessors, and clearCurrentTemplate sets it back
     * to null.
     */
    @JvmField
    var currentTemplate: TalleTorView? = null

    /**
     * Releases this object's reference to the template view, so the object no longer keeps the
     * view alive.
     */
    fun clearCurrentTemplate() {
        currentTemplate = null
    }

    /**
     * Both scale factors start at 0 until a caller assigns them.
     */
    var scaleX = 0f

    var scaleY = 0f

    var pendingRequest: Sticker? = null

    var pendingCount = 0

    /**
     * The kind of element being edited: currentElementType, under the name its setters use.
     */
    var elementType: ElementType
        get() = currentElementType
        set(value) { currentElementType = value }


    /**
     * Declared as a var, so unlike the const keys it can be reassigned at runtime and is read
     * through a getter instead of being inlined at call sites.
     */
    var updateFontAction = "UPDATE_FONT"


    const val BLANK_CANVAS_SAVE_COUNT = "BLANK_CANVAS_SAVE_COUNT"

    /**
     * A format pattern whose %s must be filled, for example with String.format, before the link is
     * used.
     */
    const val SUBSCRIPTION_URL = "https://play.google.com/store/account/subscriptions?sku=%s&package=com.post.maker.for.instagram.socialmedia.creator.postplus"

    const val ANDROID_DEVICE_TOKEN = "ANDROID_DEVICE_TOKEN"

    const val PREMIUM_SKUID = "PREMIUM_SKUID"


    const val RATED_APP = "RATED_APP"
    const val FAV_CLICK = "FAV_CLICK"


    const val STORE_PREMIUM_AD_RESPONSE = "STORE_PREMIUM_AD_RESPONSE"
    const val STORE_CATEGORY_RESPONSE = "STORE_CATEGORY_RESPONSE"
    const val RESPONSE_TAGS = "RESPONSE_TAGS"
    const val RESPONSE_FEATURED_TAGS = "RESPONSE_FEATURED_TAGS"

    /**
     * MainActivity's main data is the featured tags: stored under this key and broadcast with it
     * as the action, which is the featured-tags action the template pages listen to.
     */
    val mainDataKey = RESPONSE_FEATURED_TAGS
    val responseFeaturedTagsAction = RESPONSE_FEATURED_TAGS
    /** MainActivity's extra data: all tags. */
    val extraDataKey = RESPONSE_TAGS

    const val KILL_ACTIVITY = "KILL_ACTIVITY"
    const val ACTION_UPDATE_FOLDER_COUNT = "ACTION_UPDATE_FOLDER_COUNT"
    const val CHANGE_SPAN_SIZE = "CHANGE_SPAN_SIZE"
    const val SHOW_BLANK_CANVAS_TOOLTIP = "SHOW_BLANK_CANVAS_TOOLTIP"
    const val SHOW_DAYS_TOOLTIP = "SHOW_DAYS_TOOLTIP"
    const val IS_SPAN_CHANGE = "IS_SPAN_CHANGE"

    @JvmField
    var currentElementType = ElementType.NONE


    /**
     * Despite its constant-style name this is a var, so the default of 10 can be changed at
     * runtime.
     */
    var MAX_COUNT = 10
    /**
     * Equal width and height give a square 1080 by 1080 target.
     */
    const val TARGET_WIDTH = 1080
    const val TARGET_HEIGHT = 1080
    const val SMALL_SPAN_COUNT = 4
    const val LARGE_SPAN_COUNT = 5

    // Constructed but not kept.
    init {
        // Runs before DEFAULT_DATA_BEAN is created, because object initializers execute in
        // declaration order.
        Data(7)
        Data(6)
        Data(4)
    }

    /**
     * Created once, between the two init blocks, and shared by every caller as a static field in
     * Java.
     */
    @JvmField
    val DEFAULT_DATA_BEAN = DataBean(4)

    // Constructed but not kept.
    init {
        DataBean(5)
    }

    const val ACTION_UPDATE_STICKER = "ACTION_UPDATE_STICKER"
    const val ACTION_STICKER_PURCHASED = "ACTION_STICKER_PURCHASED"

    const val ANDROID_FCM_TOKEN = "ANDROID_FCM_TOKEN"
    const val ANDROID_ONESIGNAL_PLAYERID = "ANDROID_ONESIGNAL_PLAYERID"

    const val TYPE_ONE = 1
    const val TYPE_TWO = 2
    const val LEFT_SERVER_TIME = "LEFT_SERVER_TIME"
    const val CURRENT_STORE_SERVER_TIME = "CURRENT_STORE_SERVER_TIME"
    const val PREV_STORE_SERVER_TIME = "PREV_STORE_SERVER_TIME"
    const val IS_SERVER_TIME_SET = "IS_SERVER_TIME_SET"
    const val IS_SPECIAL_OFFER_SHOWN = "IS_SPECIAL_OFFER_SHOWN"
    const val SPECIAL_OFFER_OPEN_COUNT = "SPECIAL_OFFER_OPEN_COUNT"
    const val SPECIAL_OFFER_END_OPEN_COUNT = "SPECIAL_OFFER_END_OPEN_COUNT"
    const val ACTION_OFFER_TIME_OVER = "ACTION_OFFER_TIME_OVER"
    const val ACTION_OFFER_TIME_START = "ACTION_OFFER_TIME_START"
    /**
     * Holds the same string as ACTION_OFFER_TIME_START, but as a plain val it is read through a
     * getter instead of being inlined.
     */
    val offerTimeStartAction = ACTION_OFFER_TIME_START
    const val ACTION_SPECIAL_OFFER = "ACTION_SPECIAL_OFFER"
    const val IS_SPECIAL_OFFER_SHOWN_AND_EXIT = "IS_SPECIAL_OFFER_SHOWN_AND_EXIT"
    const val ACTION_CHECK_RESTORE_PURCHASE = "ACTION_CHECK_RESTORE_PURCHASE"

    const val COUNTRY_CODE = "COUNTRY_CODE"
    const val SALE_END_TIME = "SALE_END_TIME"
    const val SALE_START_TIME = "SALE_START_TIME"
    /**
     * These keys carry a fully qualified prefix, so they differ from the bare-name keys declared
     * above.
     */
    const val COUNTRY_NAME = "com.post.maker.for.instagram.socialmedia.creator.postplus.COUNTRY_NAME"
    const val SYNC_TIMESTAMP = "SYNC_TIMESTAMP"
    const val ACTUAL_SERVER_TIMESTAMP = "ACTUAL_SERVER_TIMESTAMP"
    const val STATE_NAME = "com.post.maker.for.instagram.socialmedia.creator.postplus.STATE_NAME"
    const val STATE_CODE = "com.post.maker.for.instagram.socialmedia.creator.postplus.STATE_CODE"
    const val CITY_NAME = "com.post.maker.for.instagram.socialmedia.creator.postplus.CITY_NAME"
    const val USER_DETAILS_JSON = "com.post.maker.for.instagram.socialmedia.creator.postplus.USER_DETAILS_JSON"
    const val OLD_PLAYER_ID = "com.post.maker.for.instagram.socialmedia.creator.postplus.OLD_PLAYER_ID"
    const val SAVED_VERSION_CODE = "com.post.maker.for.instagram.socialmedia.creator.postplus.SAVED_VERSION_CODE"

    // Counters and the font-set version kept in the prefs (BaseActivity promo/rate sheets, MyApplication start-up).
    const val promoDialogShownCount = "PROMO_DIALOG_SHOWN_COUNT"
    const val rateDialogShownPromo = "RATE_DIALOG_SHOWN_PROMO"
    const val ratePromoDialogCount = "RATE_PROMO_DIALOG_COUNT"
    /** The bundled font set's version; FileStore stores 5 once fonts.zip is extracted. */
    const val actionUpdateSticker = "FONT_VERSION"

    /** The store's subscriptions page, opened by a user who already has Plus. */
    const val playStoreUrl = "https://play.google.com/store/account/subscriptions"
    const val premiumKey = "PREMIUM_KEY"
    const val keyTaskDone = "KEY_TASK_DONE"
    /**
     * Broadcast action names with a namespaced prefix, unlike the bare ACTION_ constants earlier
     * in this object.
     */
    const val closeBroadcastAction = "com.talrivo.action.CLOSE_OFFER"
    const val stateChangedAction = "com.talrivo.action.STATE_CHANGED"
    const val delayedTaskAction = "com.talrivo.action.DELAYED_TASK"
    const val ACTION_SELECTION_CHANGED = "com.talrivo.action.SELECTION_CHANGED"
    const val LINK_BROADCAST_ACTION = "com.talrivo.action.LINK_CLICKED"

    /** The tag of the selected slot (ImageFiles.selectedIndex), -1 when none is selected. */
    fun selectedTag(): Int = ImageFiles.selectedIndex
}
