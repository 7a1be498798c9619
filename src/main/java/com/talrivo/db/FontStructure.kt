/*
 * Holds the SQL that creates and drops four SQLite tables: fonts, font types, and two frame tables
 * with identical columns. Column names come from private nested holder classes, whose constants
 * are joined into the companion's strings when the companion initializes. Creates use IF NOT
 * EXISTS and drops use IF EXISTS, so each can run more than once without error; running a drop and
 * then its create rebuilds that table empty.
 */
package com.talrivo.db

import java.io.Serializable

class FontStructure : Serializable {

    companion object {
        private const val TEXT_TYPE: String = " TEXT"
        private const val INTEGER_TYPE: String = " INTEGER"

        /**
         * This is a var, but the create and drop statements below read it only once, when the
         * companion initializes. Reassigning it later leaves them naming "tb_fonts".
         */
        var TABLE_NAME_FONT: String = "tb_fonts"
        /**
         * Each default is written as the quoted text '0'. INTEGER affinity stores it as the
         * integer 0, so a row inserted without these columns gets 0 in each.
         */
        var CREATE_TABLE_FONT: String = ("CREATE TABLE IF NOT EXISTS " + TABLE_NAME_FONT + " ("
                + FontStructure.Font.COLUMN_NAME_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + FontStructure.Font.COLUMN_NAME_NAME
                + TEXT_TYPE + ","
                + FontStructure.Font.COLUMN_NAME_TYPE + " INTEGER DEFAULT '0',"
                + FontStructure.Font.COLUMN_NAME_PREMIUM
                + INTEGER_TYPE + " DEFAULT '0',"
                + FontStructure.Font.COLUMN_NAME_FONT_LOCK + " INTEGER DEFAULT '0',"
                + FontStructure.Font.COLUMN_NAME_FILE_PATH + TEXT_TYPE + ")")

        var DROP_TABLE_FONT: String = "DROP TABLE IF EXISTS $TABLE_NAME_FONT"


        var TABLE_NAME_TYPE: String = "tb_font_types"
        /**
         * font_id is declared TEXT, so a numeric value stored there is kept as text.
         */
        var CREATE_TABLE_TYPE: String =
            ("CREATE TABLE IF NOT EXISTS " + this.TABLE_NAME_TYPE + " ("
                    + FontStructure.FontType.COLUMN_NAME_ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + FontStructure.FontType.COLUMN_NAME_NAME
                    + TEXT_TYPE + ","
                    + FontStructure.FontType.COLUMN_NAME_FONT_ID + TEXT_TYPE + ","
                    + FontStructure.FontType.COLUMN_NAME_FILE_PATH + TEXT_TYPE + ")")


        var DROP_TABLE_TYPE: String = "DROP TABLE IF EXISTS $TABLE_NAME_TYPE"

        var TABLE_NAME_FRAMES: String = "tb_frames"
        var CREATE_TABLE_FRAMES: String =
            ("CREATE TABLE IF NOT EXISTS " + this.TABLE_NAME_FRAMES + " ("
                    + FontStructure.Frame.COLUMN_NAME_ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + FontStructure.Frame.COLUMN_NAME_NAME
                    + TEXT_TYPE + ","
                    + FontStructure.Frame.COLUMN_NAME_FRAME_LOCK + " INTEGER DEFAULT '0')")

        var DROP_TABLE_FRAME: String = "DROP TABLE IF EXISTS $TABLE_NAME_FRAMES"

        var TABLE_NAME_FRAMES_UN: String = "tb_frames_un"
        /**
         * Same columns as the frames table, built from Frame's names. Changing a Frame constant
         * changes both tables, and only the table name tells them apart.
         */
        var CREATE_TABLE_FRAMES_UN: String =
            ("CREATE TABLE IF NOT EXISTS " + this.TABLE_NAME_FRAMES_UN + " ("
                    + FontStructure.Frame.COLUMN_NAME_ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + FontStructure.Frame.COLUMN_NAME_NAME
                    + TEXT_TYPE + ","
                    + FontStructure.Frame.COLUMN_NAME_FRAME_LOCK + " INTEGER DEFAULT '0')")


        var DROP_TABLE_FRAME_UN: String = "DROP TABLE IF EXISTS $TABLE_NAME_FRAMES_UN"

    }

    /**
     * Private to FontStructure, so these column names can only be reached through the statements
     * built above.
     */
    private class Frame {
        companion object {
            const val COLUMN_NAME_ID: String = "_id"
            const val COLUMN_NAME_NAME: String = "name"
            const val COLUMN_NAME_FRAME_LOCK: String = "has_lock"

        }


    }

    private class FontType {

        companion object {
            const val COLUMN_NAME_ID: String = "_id"
            const val COLUMN_NAME_NAME: String = "name"
            const val COLUMN_NAME_FONT_ID: String = "font_id"
            const val COLUMN_NAME_FILE_PATH: String = "file_path"
        }


    }

    private class Font {

        companion object {
            const val COLUMN_NAME_ID: String = "_id"
            const val COLUMN_NAME_NAME: String = "name"
            const val COLUMN_NAME_TYPE: String = "has_type"
            const val COLUMN_NAME_PREMIUM: String = "has_premium"
            const val COLUMN_NAME_FONT_LOCK: String = "has_lock"
            const val COLUMN_NAME_FILE_PATH: String = "file_path"
        }


    }
}
