// Stand-in launcher: Robolectric is the app's host here. It starts the stub backend, points the
// app at it, starts MainActivity, prints the texts of the first screen and saves a screenshot.
package com.example.puresectapp.stubs

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.hasAnyAncestor
import com.example.puresectapp.MainActivity
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp-xhdpi")
class AppLauncher {
    private lateinit var backend: StubBackend

    @get:Rule(order = 0)
    val server = object : ExternalResource() {
        override fun before() {
            backend = StubBackend.start()
            System.setProperty("puresect.baseUrl", backend.url)
            println("stub backend: ${backend.url} (user ${StubBackend.USERNAME} / ${StubBackend.PASSWORD})")
        }
        override fun after() = backend.stop()
    }

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun launch() {
        compose.waitForIdle()
        compose.onAllNodes(hasAnyAncestor(isRoot())).fetchSemanticsNodes().forEach { node ->
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { println("screen text: $it") }
        }
        val file = File(System.getProperty("user.dir"), "target/launch.png")
        file.parentFile!!.mkdirs()
        file.outputStream().use { compose.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: $file")
    }
}
