package app.files

import android.app.Application
import androidx.lifecycle.a_2
import androidx.lifecycle.q_2
import java.io.File

class FileViewModel(app: Application) : a_2(app) {
    val app = app
    val disposables = wc.a_2()
    val fileLiveData = q_2<File>()

    /**
     * dispose is called only while disposables.t is false.
     */
    override fun b() {
        if (!disposables.t) {
            disposables.dispose()
        }
    }
}
