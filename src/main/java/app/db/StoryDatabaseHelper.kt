/*
 * Keeps the app's local SQLite data: saved templates, favourites that map template ids to server
 * ids, and image reminders tied to posted notifications. Every public method opens the readable or
 * writable database itself, runs one query or write, and closes the database before returning.
 * Errors are printed and swallowed, so callers get an empty list, an empty string, false or zero
 * instead of an exception. Reminder rows share their `_id` with the notification id, so deleting
 * reminders also cancels the matching notifications. Schema creation and stepwise upgrades are
 * driven by SQLiteOpenHelper from the version passed to the constructor.
 */
package app.db

import android.app.NotificationManager
import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavDeepLinkRequest
import app.data.AppConstants
import com.talrivo.MyApplication
import com.talrivo.db.FontStructure
import com.talrivo.db.ReminderStructure
import com.talrivo.db.TemplateStructure
import com.talrivo.pojos.Data
import com.talrivo.pojos.FavouriteItem
import com.talrivo.pojos.ReminderItem
import java.io.File
import mapper.DataFieldsMapper

/**
 * The database name and schema version both come from AppConstants; raising the version makes
 * SQLiteOpenHelper call onUpgrade with the stored and new numbers.
 */
class StoryDatabaseHelper(context: Context) : SQLiteOpenHelper(
    context, AppConstants.databaseName, null, AppConstants.defaultCountFive
) {
    init {
        NavDeepLinkRequest(context)
    }

    /**
     * Returns reminders whose image file still exists on disk, with the highest `custom_id` first;
     * rows whose image is missing are removed during the scan instead of returned.
     */
    fun getReminders(context: AppCompatActivity?): ArrayList<ReminderItem> {
        val arrayList = ArrayList<ReminderItem>()
        try {
            val readableDatabase = this.readableDatabase
            val rawQuery = readableDatabase.rawQuery(
                "SELECT * FROM " + ReminderStructure.TABLE_NAME_REMINDER + " ORDER BY " + "custom_id" + " DESC",
                null
            )
            // The result stays empty when the table has no rows, because the loop is entered only
            // after the cursor moves to a first row.
            if (rawQuery != null && rawQuery.count > 0 && rawQuery.moveToFirst()) {
                while (true) {
                    // The stored `imagepath` is checked as a file path, so a reminder is kept only
                    // while its image file is present.
                    if (File(
                            rawQuery.getString(
                                rawQuery.getColumnIndex(
                                    "imagepath"
                                )
                            )
                        ).exists()
                    ) {
                        arrayList.add(
                            ReminderItem(
                                rawQuery.getLong(rawQuery.getColumnIndex("_id")).toString(),
                                rawQuery.getString(rawQuery.getColumnIndex("imagepath")),
                                rawQuery.getInt(rawQuery.getColumnIndex("image_width")),
                                rawQuery.getInt(rawQuery.getColumnIndex("image_height")),
                                rawQuery.getLong(rawQuery.getColumnIndex("time")),
                                rawQuery.getString(rawQuery.getColumnIndex("custom_id"))
                            )
                        )
                    } else {
                        // The reminder's image is gone, so its reminders are removed
                        deleteReminderByImagePath(
                            context, rawQuery.getString(
                                rawQuery.getColumnIndex(
                                    "imagepath"
                                )
                            )
                        )
                    }
                    // The loop ends when the cursor has no further row, so each row is visited
                    // once.
                    if (!rawQuery.moveToNext()) {
                        break
                    }
                }
            }
            rawQuery.close()
            readableDatabase.close()
        } catch (e: Exception) {
            // Any failure leaves whatever reminders were collected before it in the returned list.
            e.printStackTrace()
        }
        return arrayList
    }

    /**
     * Runs only when the database file is first created and builds all seven tables at the current
     * schema, so onUpgrade steps do not run on a fresh install.
     */
    override fun onCreate(sqLiteDatabase: SQLiteDatabase) {
        sqLiteDatabase.execSQL(FontStructure.CREATE_TABLE_FONT)
        sqLiteDatabase.execSQL(FontStructure.CREATE_TABLE_TYPE)
        sqLiteDatabase.execSQL(FontStructure.CREATE_TABLE_FRAMES)
        sqLiteDatabase.execSQL(FontStructure.CREATE_TABLE_FRAMES_UN)
        sqLiteDatabase.execSQL(TemplateStructure.CREATE_TABLE_TEMPLATE)
        sqLiteDatabase.execSQL(TemplateStructure.CREATE_TABLE_FAVOURITE)
        sqLiteDatabase.execSQL(ReminderStructure.CREATE_TABLE_REMINDER)
    }

    /**
     * Serializes the whole template to JSON and inserts it as one template row inside a
     * transaction, together with a few fields copied out for lookups.
     */
    fun saveTemplate(dataBean: Data) {
        try {
            val fromJson =
                AppConstants.jsonSerializer().toJson(dataBean, Data::class.java)
            val writableDatabase = this.writableDatabase
            writableDatabase.beginTransaction()
            val compileStatement =
                writableDatabase.compileStatement(TemplateStructure.INSERT_TABLE_TEMPLATE)
            try {
                // The nine bind positions follow the placeholder order of `INSERT_TABLE_TEMPLATE`;
                // changing the order here or there alone would put values in the wrong columns.
                compileStatement.bindString(1, dataBean.id.toString())
                compileStatement.bindString(2, dataBean.name )
                // The preview location is the folder path joined directly to the file name, and an
                // empty string when the template has no preview image.
                compileStatement.bindString(
                    3,
                    dataBean.preview_image?.let { it.folder_path + it.name } ?: ""
                )

                compileStatement.bindString(4, dataBean.updated_at)
                // Position 5 is always stored as an empty string.
                compileStatement.bindString(5, "")

                compileStatement.bindString(
                    6,
                    DataFieldsMapper.instance.toUrl(dataBean)
                )

                // The full JSON copy is what getTemplates later returns as the template's data.
                compileStatement.bindString(7, fromJson)
                compileStatement.bindLong(8, dataBean.lock.toLong())
                compileStatement.bindLong(9, dataBean.paid.toLong())
                compileStatement.execute()
                compileStatement.clearBindings()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            writableDatabase.setTransactionSuccessful()
            writableDatabase.endTransaction()
            writableDatabase.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Lists every favourite row, newest `_id` first, as items holding the row id, server id,
     * template id and stored favourite JSON.
     */
    fun getFavourites(): ArrayList<FavouriteItem> {
        val arrayList = ArrayList<FavouriteItem>()
        try {
            val readableDatabase = this.readableDatabase
            val rawQuery = readableDatabase.rawQuery(
                "SELECT * FROM " + TemplateStructure.TABLE_NAME_FAVOURITE + " ORDER BY " + "_id" + " DESC",
                null
            )
            if (rawQuery != null && rawQuery.count > 0 && rawQuery.moveToFirst()) {
                do {
                    arrayList.add(
                        FavouriteItem(
                            rawQuery.getLong(rawQuery.getColumnIndex("_id")).toString(),
                            rawQuery.getString(rawQuery.getColumnIndex("server_id")),
                            rawQuery.getString(rawQuery.getColumnIndex("template_id")),
                            rawQuery.getString(rawQuery.getColumnIndex("fav_template_JSON"))
                        )
                    )
                } while (rawQuery.moveToNext())
            }
            rawQuery.close()
            readableDatabase.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return arrayList
    }

    /**
     * Forwards to onUpgrade with the same versions; since onUpgrade acts only when the old version
     * is lower, a downgrade runs none of its steps.
     */
    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        super.onDowngrade(db, oldVersion, newVersion)
        onUpgrade(db, oldVersion, newVersion)
    }

    /**
     * Each step runs for every stored version below its threshold, so migrations accumulate: a
     * database at version 2 opened at version 5 runs all three statements, one at version 4 runs
     * only the template upgrade.
     */
    override fun onUpgrade(sqLiteDatabase: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (oldVersion < newVersion) {
            if (oldVersion < 3) {
                sqLiteDatabase.execSQL(TemplateStructure.UPGRADE_FAVORITE_V2_TABLE)
            }
            if (oldVersion < 4) {
                sqLiteDatabase.execSQL(ReminderStructure.CREATE_TABLE_REMINDER)
            }
            if (oldVersion < 5) {
                sqLiteDatabase.execSQL(TemplateStructure.UPGRADE_TEMPLATE_V2_TABLE)
            }
        }
    }

    /**
     * Removes every favourite row with this template id; no match leaves the table unchanged.
     */
    fun deleteFavourite(tempId: String) {
        try {
            val writableDatabase = this.writableDatabase
            writableDatabase.delete(
                TemplateStructure.TABLE_NAME_FAVOURITE,
                "template_id" + "=?",
                arrayOf(tempId)
            )
            writableDatabase.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Removes every saved template row with this template id.
     */
    fun deleteTemplate(tempId: String) {
        try {
            val writableDatabase = this.writableDatabase
            writableDatabase.delete(
                TemplateStructure.TABLE_NAME_TEMPLATE,
                "template_id" + "=?",
                arrayOf(tempId)
            )
            writableDatabase.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * True when at least one favourite row has this template id; a failed query also yields false.
     */
    fun isFavourite(tempId: String): Boolean {
        try {
            val readableDatabase = this.readableDatabase
            val rawQuery = readableDatabase.rawQuery(
                "SELECT * FROM " + TemplateStructure.TABLE_NAME_FAVOURITE + " WHERE " + "template_id" + "=?",
                arrayOf(tempId)
            )
            if (rawQuery != null && rawQuery.count > 0) {
                rawQuery.close()
                readableDatabase.close()
                return true
            }
            rawQuery.close()
            readableDatabase.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Looks up a saved template by template id and returns the server id of the first match, or an
     * empty string when none is found.
     */
    fun getServerId(template_id: String?): String {
        var server_id: String = ""
        try {
            val readableDatabase = this.readableDatabase
            val rawQuery = readableDatabase.rawQuery(
                "SELECT * FROM " + TemplateStructure.TABLE_NAME_TEMPLATE + " WHERE " + "template_id" + "=?",
                arrayOf(template_id.toString())
            )
            if (rawQuery != null && rawQuery.count > 0 && rawQuery.moveToFirst()) {
                server_id =
                    rawQuery.getString(rawQuery.getColumnIndex("server_id"))
            }
            rawQuery.close()
            readableDatabase.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return server_id
    }

    /**
     * Inserts one favourite row linking a template id to its server id, stamped with the current
     * time in milliseconds and the template's update time.
     */
    fun saveServerMapping(tempId: String, serverId: String, template_updated_at: String?) {
        try {
            val writableDatabase = this.writableDatabase
            writableDatabase.beginTransaction()
            val compileStatement =
                writableDatabase.compileStatement(TemplateStructure.INSERT_TABLE_FAVOURITE)
            try {
                compileStatement.bindString(1, serverId)
                compileStatement.bindString(2, tempId)
                compileStatement.bindLong(3, System.currentTimeMillis())
                // Android's bindString does not accept null, so a null update time makes this call
                // throw; the inner catch prints it and no row is inserted.
                compileStatement.bindString(4, template_updated_at)
                compileStatement.execute()
                compileStatement.clearBindings()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            writableDatabase.setTransactionSuccessful()
            writableDatabase.endTransaction()
            writableDatabase.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The argument is matched against the `server_id` column of the template table, not
     * `template_id`, and the first match's `template_updated_at` is returned, or an empty string.
     */
    fun getTemplateUpdatedAt(templateId: String): String {
        var template_updated_at: String = ""
        try {
            val readableDatabase = this.readableDatabase
            val rawQuery = readableDatabase.rawQuery(
                "SELECT * FROM " + TemplateStructure.TABLE_NAME_TEMPLATE + " WHERE " + "server_id" + "=?",
                arrayOf(templateId)
            )
            if (rawQuery != null && rawQuery.count > 0 && rawQuery.moveToFirst()) {
                template_updated_at =
                    rawQuery.getString(rawQuery.getColumnIndex("template_updated_at"))
            }
            rawQuery.close()
            readableDatabase.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return template_updated_at
    }

    /**
     * Lists saved templates, newest `_id` first, in the same item type as favourites, with the
     * template JSON in the last field.
     */
    fun getTemplates(): ArrayList<FavouriteItem> {
        val arrayList = ArrayList<FavouriteItem>()
        try {
            val readableDatabase = this.readableDatabase
            val rawQuery = readableDatabase.rawQuery(
                "SELECT * FROM " + TemplateStructure.TABLE_NAME_TEMPLATE + " ORDER BY " + "_id" + " DESC",
                null
            )
            if (rawQuery != null && rawQuery.count > 0 && rawQuery.moveToFirst()) {
                do {
                    arrayList.add(
                        FavouriteItem(
                            rawQuery.getLong(rawQuery.getColumnIndex("_id")).toString(),
                            rawQuery.getString(rawQuery.getColumnIndex("server_id")),
                            rawQuery.getString(rawQuery.getColumnIndex("template_id")),
                            rawQuery.getString(rawQuery.getColumnIndex("template_JSON"))
                        )
                    )
                } while (rawQuery.moveToNext())
            }
            rawQuery.close()
            readableDatabase.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return arrayList
    }

    /**
     * Counts reminder rows by reading every row into a list and returning its size; unlike
     * getReminders, it neither checks image files nor deletes anything, and any error gives zero.
     */
    fun getReminderCount(): Int {
        val arrayList = ArrayList<ReminderItem>()
        try {
            val readableDatabase = this.readableDatabase
            val rawQuery =
                readableDatabase.rawQuery("SELECT * FROM " + ReminderStructure.TABLE_NAME_REMINDER, null)
            if (rawQuery != null && rawQuery.count > 0 && rawQuery.moveToFirst()) {
                do {
                    arrayList.add(
                        ReminderItem(
                            rawQuery.getLong(rawQuery.getColumnIndex("_id")).toString(),
                            rawQuery.getString(rawQuery.getColumnIndex("imagepath")),
                            rawQuery.getInt(rawQuery.getColumnIndex("image_width")),
                            rawQuery.getInt(rawQuery.getColumnIndex("image_height")),
                            rawQuery.getLong(rawQuery.getColumnIndex("time")),
                            rawQuery.getString(rawQuery.getColumnIndex("custom_id"))
                        )
                    )
                } while (rawQuery.moveToNext())
            }
            rawQuery.close()
            readableDatabase.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return arrayList.size
    }

    /**
     * Removes all reminders for one image path and cancels each one's notification, using the row
     * `_id` as the notification id.
     */
    fun deleteReminderByImagePath(mContext: AppCompatActivity?, imagePath: String?) {
        try {
            val readableDatabase = this.readableDatabase
            val rawQuery = readableDatabase.rawQuery(
                "SELECT * FROM " + ReminderStructure.TABLE_NAME_REMINDER + " WHERE " + "imagepath" + "=?",
                arrayOf(imagePath.toString())
            )
            if (rawQuery != null && rawQuery.count > 0 && rawQuery.moveToFirst()) {
                do {
                    // Each row is also deleted by id through the application's shared helper, so
                    // this works through that helper instance, not only through this one.
                    MyApplication.Companion.instance().databaseHelper().deleteReminder(
                        rawQuery.getLong(rawQuery.getColumnIndex("_id")).toString()
                    )
                    // A null activity throws here; the outer catch prints it, which also skips the
                    // bulk delete below.
                    val systemService =
                        mContext!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // Example: a reminder row with `_id` 12 cancels notification 12; an id beyond
                    // the Int range would make toInt throw.
                    systemService.cancel(
                        rawQuery.getLong(rawQuery.getColumnIndex("_id")).toString().toInt()
                    )
                } while (rawQuery.moveToNext())
            }
            rawQuery.close()
            readableDatabase.close()
            // After the scan, one delete clears every row with this image path, whether or not the
            // per-row deletes above succeeded.
            val writableDatabase = this.writableDatabase
            writableDatabase.delete(
                ReminderStructure.TABLE_NAME_REMINDER,
                "imagepath" + "=?",
                arrayOf(imagePath.toString())
            )
            writableDatabase.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The argument is the reminder's `_id` as text, which is also the id its notification was
     * posted with.
     */
    fun deleteReminder(notificationId: String) {
        try {
            val writableDatabase = this.writableDatabase
            writableDatabase.delete(
                ReminderStructure.TABLE_NAME_REMINDER,
                "_id" + "=?",
                arrayOf(notificationId)
            )
            writableDatabase.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reschedules a reminder by its `_id`, storing the new time and replacing `custom_id` with the
     * current time in milliseconds as text.
     */
    fun updateReminderTime(notificationId: String, time: Long) {
        try {
            val writableDatabase = this.writableDatabase
            val contentValues = ContentValues()
            contentValues.put("time", java.lang.Long.valueOf(time))
            // Because getReminders sorts by `custom_id` descending, a reminder updated now sorts
            // ahead of ones updated earlier while these timestamps have the same number of digits.
            contentValues.put("custom_id", System.currentTimeMillis().toString())
            // An id that matches no row updates nothing and raises no error.
            writableDatabase.update(ReminderStructure.TABLE_NAME_REMINDER, contentValues, "_id = ?", arrayOf(notificationId))
            writableDatabase.close()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns every reminder stored for one image path in query order, without checking whether
     * the file exists and without deleting anything.
     */
    fun getRemindersByImagePath(imagePath: String): java.util.ArrayList<ReminderItem> {
        val arrayList: java.util.ArrayList<ReminderItem> = java.util.ArrayList<ReminderItem>()
        try {
            val readableDatabase: SQLiteDatabase = readableDatabase
            val rawQuery = readableDatabase.rawQuery(
                "SELECT * FROM " + ReminderStructure.TABLE_NAME_REMINDER + " WHERE " + "imagepath" + "=?",
                arrayOf(imagePath)
            )
            // No match or any query error yields an empty list rather than null.
            if (rawQuery != null && rawQuery.count > 0 && rawQuery.moveToFirst()) {
                do {
                    arrayList.add(
                        ReminderItem(
                            rawQuery.getLong(rawQuery.getColumnIndex("_id")).toString(),
                            rawQuery.getString(rawQuery.getColumnIndex("imagepath")),
                            rawQuery.getInt(rawQuery.getColumnIndex("image_width")),
                            rawQuery.getInt(rawQuery.getColumnIndex("image_height")),
                            rawQuery.getLong(rawQuery.getColumnIndex("time")),
                            rawQuery.getString(rawQuery.getColumnIndex("custom_id"))
                        )
                    )
                } while (rawQuery.moveToNext())
            }
            rawQuery.close()
            readableDatabase.close()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return arrayList
    }
}
