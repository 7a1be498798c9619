/*
 * Builds SQL for a templates table and a favourites table: create, positional insert, drop, and
 * version-2 ALTER statements that each add one column. Column names are private constants joined
 * into public statements when the companion initializes. Each insert lists its columns in the same
 * order as its ? placeholders, so callers bind by position: nine values for templates, four for
 * favourites. The ALTER statements add columns the create statements already include, so they
 * apply only to tables made without those columns. On a freshly created table, SQLite rejects them
 * as duplicate columns.
 */
package com.talrivo.db

import java.io.Serializable

class TemplateStructure : Serializable {

    companion object {

        private const val COMMA_SEP: String = ","
        private const val TEXT_TYPE: String = " TEXT"
        private const val INTEGER_TYPE: String = " INTEGER"

        /**
         * Both tables use this autoincrement primary key. Neither insert lists it, so SQLite
         * assigns it on each insert.
         */
        private const val _ID: String = "_id"
        private const val TEMPLATE_ID_FIELD_NAME: String = "server_id"
        private const val TEMPLATE_TEMPLATE_ID_FIELD_NAME: String = "template_id"
        private const val TEMPLATE_PREV_SERVER_FIELD_NAME: String = "prev_server"
        private const val TEMPLATE_UPDATED_TIME: String = "template_updated_at"
        private const val TEMPLATE_PREV_LOCAL_FIELD_NAME: String = "prev_local"
        private const val TEMPLATE_ZIP_FIELD_NAME: String = "template_zip"
        private const val TEMPLATE_JSON_FIELD_NAME: String = "template_JSON"
        private const val TEMPLATE_LOCK_FIELD_NAME: String = "template_lock"
        private const val TEMPLATE_PAID_FIELD_NAME: String = "template_paid"

        /**
         * These repeat the template table's server_id and template_id names, so both tables use
         * the same column names for those fields.
         */
        private const val FAV_TEMPLATE_ID_FIELD_NAME: String = "server_id"
        private const val FAV_TEMPLATE_TEMPLATE_ID_FIELD_NAME: String = "template_id"
        private const val FAV_TEMPLATE_TIMESTAMP_FIELD_NAME: String = "timestamp"
        private const val FAV_TEMPLATE_JSON_FIELD_NAME: String = "fav_template_JSON"

        var TABLE_NAME_TEMPLATE: String = "tb_templates"
        /**
         * TABLE_NAME_TEMPLATE is read once, at initialization. Reassigning it later does not
         * change this create, the insert, the drop or the upgrade statement.
         */
        var CREATE_TABLE_TEMPLATE: String =
            ("CREATE TABLE IF NOT EXISTS " + TABLE_NAME_TEMPLATE + " ("
                    + _ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + TEMPLATE_ID_FIELD_NAME
                    + TEXT_TYPE + COMMA_SEP
                    + TEMPLATE_TEMPLATE_ID_FIELD_NAME + TEXT_TYPE + COMMA_SEP
                    + TEMPLATE_PREV_SERVER_FIELD_NAME + TEXT_TYPE + COMMA_SEP
                    + TEMPLATE_UPDATED_TIME + TEXT_TYPE + COMMA_SEP
                    + TEMPLATE_PREV_LOCAL_FIELD_NAME + TEXT_TYPE + COMMA_SEP
                    + TEMPLATE_ZIP_FIELD_NAME + TEXT_TYPE + COMMA_SEP
                    + TEMPLATE_JSON_FIELD_NAME + TEXT_TYPE + COMMA_SEP
                    + TEMPLATE_LOCK_FIELD_NAME + INTEGER_TYPE + " DEFAULT '0'" + COMMA_SEP
                    + TEMPLATE_PAID_FIELD_NAME + INTEGER_TYPE + " DEFAULT '0')")

        /**
         * Bind order: 1 server_id, 2 template_id, 3 prev_server, 4 template_updated_at, 5
         * prev_local, 6 template_zip, 7 template_JSON, 8 template_lock, 9 template_paid. An
         * unbound placeholder inserts NULL, not the column's default of 0.
         */
        var INSERT_TABLE_TEMPLATE: String =
            ("INSERT INTO " + TABLE_NAME_TEMPLATE + " ("
                    + TEMPLATE_ID_FIELD_NAME
                    + COMMA_SEP + " "
                    + TEMPLATE_TEMPLATE_ID_FIELD_NAME
                    + COMMA_SEP + " "
                    + TEMPLATE_PREV_SERVER_FIELD_NAME
                    + COMMA_SEP + " "
                    + TEMPLATE_UPDATED_TIME
                    + COMMA_SEP + " "
                    + TEMPLATE_PREV_LOCAL_FIELD_NAME
                    + COMMA_SEP + " "
                    + TEMPLATE_ZIP_FIELD_NAME
                    + COMMA_SEP + " "
                    + TEMPLATE_JSON_FIELD_NAME
                    + COMMA_SEP + " "
                    + TEMPLATE_LOCK_FIELD_NAME + COMMA_SEP + " "
                    + TEMPLATE_PAID_FIELD_NAME + ") VALUES (?,?,?,?,?,?,?,?,?)")


        var DROP_TABLE_TEMPLATE: String = "DROP TABLE IF EXISTS $TABLE_NAME_TEMPLATE"


        var TABLE_NAME_FAVOURITE: String = "tb_favourites"
        /**
         * timestamp defaults to 0, so a row inserted without it gets 0.
         */
        var CREATE_TABLE_FAVOURITE: String =
            ("CREATE TABLE IF NOT EXISTS " + TABLE_NAME_FAVOURITE + " ("
                    + _ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + FAV_TEMPLATE_ID_FIELD_NAME + TEXT_TYPE + COMMA_SEP
                    + FAV_TEMPLATE_TEMPLATE_ID_FIELD_NAME + TEXT_TYPE + COMMA_SEP
                    + FAV_TEMPLATE_TIMESTAMP_FIELD_NAME + INTEGER_TYPE + " DEFAULT '0'" + COMMA_SEP
                    + FAV_TEMPLATE_JSON_FIELD_NAME + TEXT_TYPE + " )")


        /**
         * Bind order: 1 server_id, 2 template_id, 3 timestamp, 4 fav_template_JSON.
         */
        var INSERT_TABLE_FAVOURITE: String =
            ("INSERT INTO " + TABLE_NAME_FAVOURITE + " ("
                    + FAV_TEMPLATE_ID_FIELD_NAME
                    + COMMA_SEP + " "
                    + FAV_TEMPLATE_TEMPLATE_ID_FIELD_NAME
                    + COMMA_SEP + " "
                    + FAV_TEMPLATE_TIMESTAMP_FIELD_NAME
                    + COMMA_SEP + " "
                    + FAV_TEMPLATE_JSON_FIELD_NAME + ")VALUES (?,?,?,?)")

        var DROP_TABLE_FAVOURITE: String = "DROP TABLE IF EXISTS $TABLE_NAME_FAVOURITE"

        /**
         * Adding the column with DEFAULT '' gives every existing favourite row an empty text value
         * there instead of NULL.
         */
        var UPGRADE_FAVORITE_V2_TABLE: String =
            "ALTER TABLE " + TemplateStructure.TABLE_NAME_FAVOURITE + " ADD COLUMN " + TemplateStructure.FAV_TEMPLATE_JSON_FIELD_NAME + TemplateStructure.TEXT_TYPE + " DEFAULT ''"
        /**
         * Adds template_updated_at the same way, filling existing template rows with empty text.
         */
        var UPGRADE_TEMPLATE_V2_TABLE: String =
            "ALTER TABLE " + TemplateStructure.TABLE_NAME_TEMPLATE + " ADD COLUMN " + TemplateStructure.TEMPLATE_UPDATED_TIME + TemplateStructure.TEXT_TYPE + " DEFAULT ''"
    }
}
