/*
 * Builds, once when the companion object initialises, the SQL that creates the reminders table: an
 * autoincrementing _id and seventeen more columns, each typed TEXT or INTEGER, joined with the
 * separator and type fragments below.
 */
package com.talrivo.db

import java.io.Serializable

/**
 * Holds SQL text for the reminders table. Rows are written with ContentValues by the save screen
 * and the saved list, read back by StoryDatabaseHelper and re-armed by BootNotifyMe.
 */
class ReminderStructure : Serializable {

    companion object {

        /**
         * The separator goes between column definitions only; the last column is closed with ")"
         * instead, so the statement has no trailing comma.
         */
        private const val COMMA_SEP: String = ","
        /**
         * The type fragments start with a space, so "title" + TEXT_TYPE reads "title TEXT".
         */
        private const val TEXT_TYPE: String = " TEXT"
        private const val INTEGER_TYPE: String = " INTEGER"

        var TABLE_NAME_REMINDER: String = "tb_reminders"
        /**
         * This string reads TABLE_NAME_REMINDER once, when it is initialised, so assigning a new
         * table name later leaves this statement unchanged; IF NOT EXISTS makes running it on a
         * database that already has the table do nothing.
         */
        var CREATE_TABLE_REMINDER: String =
            ("CREATE TABLE IF NOT EXISTS " + TABLE_NAME_REMINDER + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT" + COMMA_SEP
                    + "title" + TEXT_TYPE + COMMA_SEP
                    + "imagepath" + TEXT_TYPE + COMMA_SEP
                    + "content" + TEXT_TYPE + COMMA_SEP
                    + "rrule" + TEXT_TYPE + COMMA_SEP
                    + "time" + INTEGER_TYPE + COMMA_SEP
                    + "dstart" + INTEGER_TYPE + COMMA_SEP
                    + "actions" + TEXT_TYPE + COMMA_SEP
                    + "actions_text" + TEXT_TYPE + COMMA_SEP
                    + "actions_dismiss" + TEXT_TYPE + COMMA_SEP
                    + "actions_collapse" + TEXT_TYPE + COMMA_SEP
                    + "custom_id" + TEXT_TYPE + COMMA_SEP
                    + "led_color" + TEXT_TYPE + COMMA_SEP
                    + "image_width" + INTEGER_TYPE + COMMA_SEP
                    + "image_height" + INTEGER_TYPE + COMMA_SEP
                    + "color" + INTEGER_TYPE + COMMA_SEP
                    + "small_icon" + INTEGER_TYPE + COMMA_SEP
                    + "large_icon" + INTEGER_TYPE + ")")
    }
}
