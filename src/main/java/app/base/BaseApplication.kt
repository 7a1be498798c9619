package app.base

import android.app.Application

/**
 * Base class of the app's Application. MyApplication does the start-up work; this only gives it
 * its place in the hierarchy.
 */
open class BaseApplication : Application()
