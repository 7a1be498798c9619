/*
 * Runs onPreExecute on the caller's thread, then doInBackground on the Default dispatcher, and
 * hands its result to onPostExecute on the Main dispatcher.
 */
package com.talrivo.utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class CoroutineAsyncTask<Params, Progress, Result> {

    abstract fun doInBackground(vararg params: Params): Result

    open fun onPreExecute() {}

    open fun onPostExecute(result: Result) {}

    fun execute(vararg params: Params) {
        onPreExecute()
        // GlobalScope ties the job to no lifecycle, so it is not cancelled when the caller goes
        // away.
        GlobalScope.launch(Dispatchers.Default) {
            val result = doInBackground(*params)
            withContext(Dispatchers.Main) {
                onPostExecute(result)
            }
        }
    }
}
