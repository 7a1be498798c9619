package com.talrivo

import androidx.fragment.app.FragmentManager
import com.talrivo.activities.MainActivity
import com.talrivo.fragments.TemplatesFragment
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import talrivo.server.BackendStandIn

/** J3, J4: the home screen's template grid shows the templates the backend serves. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @Test
    fun templateGridShowsTheServedTemplates() {
        val server = BackendStandIn.startForApp()
        try {
            StartupTest.setOnline(RuntimeEnvironment.getApplication(), true)
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val grid = StartupTest.waitFor { templateGrids(main.supportFragmentManager).firstOrNull { it.stringsList.isNotEmpty() } }
            assertNotNull("no template grid filled", grid)
            assertTrue(server.requests.any { it.first == "contents" })
        } finally {
            server.stop()
        }
    }

    private fun templateGrids(fm: FragmentManager): List<TemplatesFragment> =
        fm.fragments.flatMap { listOfNotNull(it as? TemplatesFragment) + templateGrids(it.childFragmentManager) }
}
