package com.talrivo.dradavex.main

/**
 * Where a crop output file is created: the app's private media folder, its external pictures
 * folder, or the cache folder.
 */
enum class StorageType {
    INTERNAL,
    EXTERNAL,
    CACHE
}
