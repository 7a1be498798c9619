package app.data

import app.sticker.Sticker
import app.talletor.TalleTorView
import com.talrivo.pojos.Data
import com.talrivo.pojos.DataBean
import com.talrivo.pojos.ElementType

/**
 * Process-wide mutable state shared by every caller; nothing here is synchronised.
 */
object EditorState {
    var currentTemplate: TalleTorView? = null

    fun clearCurrentTemplate() {
        currentTemplate = null
    }

    /**
     * Both scales start at 0, so multiplying by them before they are set gives 0.
     */
    var scaleX = 0f

    var scaleY = 0f

    var pendingRequest: Sticker? = null

    var pendingCount = 0

    /**
     * Reading this before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var elementType: ElementType


    var updateFontAction = "UPDATE_FONT"


    val BLANK_CANVAS_SAVE_COUNT = "BLANK_CANVAS_SAVE_COUNT"

    /**
     * Holds one %s placeholder, filled with the SKU via String.format.
     */
    val SUBSCRIPTION_URL = "https://play.google.com/store/account/subscriptions?sku=%s&package=com.post.maker.for.instagram.socialmedia.creator.postplus"

    val ANDROID_DEVICE_TOKEN = "ANDROID_DEVICE_TOKEN"

    val PREMIUM_SKUID = "PREMIUM_SKUID"


    val RATED_APP = "RATED_APP"
    val FAV_CLICK = "FAV_CLICK"


    val STORE_PREMIUM_AD_RESPONSE = "STORE_PREMIUM_AD_RESPONSE"
    val STORE_CATEGORY_RESPONSE = "STORE_CATEGORY_RESPONSE"
    val RESPONSE_TAGS = "RESPONSE_TAGS"
    val RESPONSE_FEATURED_TAGS = "RESPONSE_FEATURED_TAGS"

    val KILL_ACTIVITY = "KILL_ACTIVITY"
    val ACTION_UPDATE_FOLDER_COUNT = "ACTION_UPDATE_FOLDER_COUNT"
    val CHANGE_SPAN_SIZE = "CHANGE_SPAN_SIZE"
    val SHOW_BLANK_CANVAS_TOOLTIP = "SHOW_BLANK_CANVAS_TOOLTIP"
    val SHOW_DAYS_TOOLTIP = "SHOW_DAYS_TOOLTIP"
    val IS_SPAN_CHANGE = "IS_SPAN_CHANGE"

    var currentElementType = ElementType.NONE


    /**
     * A var, unlike the sizes below, so it can change at runtime.
     */
    var MAX_COUNT = 10
    /**
     * Width and height are equal, so the target is square at 1080 by 1080.
     */
    val TARGET_WIDTH = 1080
    val TARGET_HEIGHT = 1080
    val SMALL_SPAN_COUNT = 4
    val LARGE_SPAN_COUNT = 5

    // Constructed but not kept.
    init {
        // Initializers and init blocks run in declaration order on first access to EditorState, so
        // these run before DEFAULT_DATA_BEAN.
        Data(7)
        Data(6)
        Data(4)
    }

    /**
     * Created once and shared, so changes to it are seen everywhere.
     */
    val DEFAULT_DATA_BEAN = DataBean(4)

    // Constructed but not kept.
    init {
        // Runs after DEFAULT_DATA_BEAN is built.
        DataBean(5)
    }

    val ACTION_UPDATE_STICKER = "ACTION_UPDATE_STICKER"
    val ACTION_STICKER_PURCHASED = "ACTION_STICKER_PURCHASED"

    val ANDROID_FCM_TOKEN = "ANDROID_FCM_TOKEN"
    val ANDROID_ONESIGNAL_PLAYERID = "ANDROID_ONESIGNAL_PLAYERID"

    val TYPE_ONE = 1
    val TYPE_TWO = 2
    val LEFT_SERVER_TIME = "LEFT_SERVER_TIME"
    val CURRENT_STORE_SERVER_TIME = "CURRENT_STORE_SERVER_TIME"
    val PREV_STORE_SERVER_TIME = "PREV_STORE_SERVER_TIME"
    val IS_SERVER_TIME_SET = "IS_SERVER_TIME_SET"
    val IS_SPECIAL_OFFER_SHOWN = "IS_SPECIAL_OFFER_SHOWN"
    val SPECIAL_OFFER_OPEN_COUNT = "SPECIAL_OFFER_OPEN_COUNT"
    val SPECIAL_OFFER_END_OPEN_COUNT = "SPECIAL_OFFER_END_OPEN_COUNT"
    val ACTION_OFFER_TIME_OVER = "ACTION_OFFER_TIME_OVER"
    val ACTION_OFFER_TIME_START = "ACTION_OFFER_TIME_START"
    val ACTION_SPECIAL_OFFER = "ACTION_SPECIAL_OFFER"
    val IS_SPECIAL_OFFER_SHOWN_AND_EXIT = "IS_SPECIAL_OFFER_SHOWN_AND_EXIT"
    val ACTION_CHECK_RESTORE_PURCHASE = "ACTION_CHECK_RESTORE_PURCHASE"

    val COUNTRY_CODE = "COUNTRY_CODE"
    val SALE_END_TIME = "SALE_END_TIME"
    val SALE_START_TIME = "SALE_START_TIME"
    val COUNTRY_NAME = "com.post.maker.for.instagram.socialmedia.creator.postplus.COUNTRY_NAME"
    val SYNC_TIMESTAMP = "SYNC_TIMESTAMP"
    val ACTUAL_SERVER_TIMESTAMP = "ACTUAL_SERVER_TIMESTAMP"
    val STATE_NAME = "com.post.maker.for.instagram.socialmedia.creator.postplus.STATE_NAME"
    val STATE_CODE = "com.post.maker.for.instagram.socialmedia.creator.postplus.STATE_CODE"
    val CITY_NAME = "com.post.maker.for.instagram.socialmedia.creator.postplus.CITY_NAME"
    val USER_DETAILS_JSON = "com.post.maker.for.instagram.socialmedia.creator.postplus.USER_DETAILS_JSON"
    val OLD_PLAYER_ID = "com.post.maker.for.instagram.socialmedia.creator.postplus.OLD_PLAYER_ID"
    val SAVED_VERSION_CODE = "com.post.maker.for.instagram.socialmedia.creator.postplus.SAVED_VERSION_CODE"
}
