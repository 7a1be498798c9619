package database

import com.reactiveandroid.annotation.Database

/**
 * The app's ReActiveAndroid database: fonts, font types, sticker categories and stickers. Version 3,
 * reached from older installs through Migration1To2 and Migration2To3.
 */
@Database(name = "app_database", version = 3)
class AppDatabase
