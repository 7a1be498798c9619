/*
 * Android view model that holds the application, a shared disposable container and a live data
 * slot for a file, and disposes the container when the model is cleared.
 */
package app.files

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import io.reactivex.disposables.CompositeDisposable
import java.io.File

class FileViewModel(app: Application) : AndroidViewModel(app) {
    val app = app
    /**
     * Subscriptions added here end together in onCleared.
     */
    val disposables = CompositeDisposable()
    val fileLiveData = MutableLiveData<File>()

    /**
     * dispose is called only while disposables is not yet disposed.
     */
    override fun onCleared() {
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
    }
}
