package app.dispatch

import app.coroutines.MainDispatcher

// Common base of the handler-backed main dispatchers
abstract class BaseDispatcher : MainDispatcher()
