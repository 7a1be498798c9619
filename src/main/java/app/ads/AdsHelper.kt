package app.ads

/**
 * The application's ad helper slot (MyApplication.adsHelper); nothing reads or sets members of it.
 */
class AdsHelper
