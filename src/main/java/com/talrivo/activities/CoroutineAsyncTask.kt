/*
 * onPreExecute runs on the calling thread and doInBackground runs in a GlobalScope coroutine on
 * w_2.a. onPostExecute gets the result inside withContext(h_2.a).
 */
package com.talrivo.activities

import be.h_2
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import yd.w_2

abstract class CoroutineAsyncTask<Params, Progress, Result> {

    open fun onPreExecute(){}

    abstract fun doInBackground(vararg params: Params): Result

    open fun onPostExecute(result: Result){}

    fun execute(vararg params: Params) {
        onPreExecute()

        // GlobalScope is tied to no lifecycle, so the task continues after its caller finishes.
        GlobalScope.launch(w_2.a) {
            val result = doInBackground(*params)

            withContext(h_2.a){
                onPostExecute(result)
            }
        }
    }
}
