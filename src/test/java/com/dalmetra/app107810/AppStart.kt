/*
 * Drives the app from its launcher entry through each screen it reaches and records those screens.
 * start prepares the device state and the server, then clears the output. follow builds each
 * activity and polls the main looper until the next one starts. write draws a screen or dialog to
 * a PNG and adds its line to screens, the list that both the final file and the printed output
 * come from. texts supplies the visible texts for that line.
 */
package com.dalmetra.app107810

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalmetra.app107810.Utils.wacApp
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.store.StoreServer
import java.io.File
import java.time.Duration

/**
 * The start (scripts/start.sh): the manifest's launcher activity, started as the launcher starts it (no client pair in
 * the intent: the app's built-in one, which the store stand-in answers to), runs its own flow; each activity it starts is followed, and each screen it reaches is
 * written to target/start as a PNG with a line in screens.txt. Options (system properties): start.launch=later
 * launches once before, so that the store is kept from then; start.demo=true is the demo build.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    private val out = File("target/start")
    private val screens = ArrayList<String>()

    @Test
    fun start() {
        wacApp.IS_DEMO = System.getProperty("start.demo") == "true"
        val context = RuntimeEnvironment.getApplication()
        asInstalledOnADevice(context)
        StoreServer.start()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // This unrecorded run happens before the output is cleared, and with record false nothing
        // is written.
        if (System.getProperty("start.launch") == "later") follow(launch, record = false)
        out.deleteRecursively()
        out.mkdirs()
        follow(launch, record = true)
        File(out, "screens.txt").writeText(screens.joinToString("\n", postfix = "\n"))
        println(screens.joinToString("\n"))
    }

    /** Runs the activity the intent names and each one it starts, until none starts another within 15 s. */
    private fun follow(first: Intent, record: Boolean) {
        var intent: Intent? = first
        var dialog: Dialog? = null
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            // Cleared so that the inner loop waits for this activity's own next start.
            intent = null
            val end = System.currentTimeMillis() + 15000
            while (intent == null && System.currentTimeMillis() < end) {
                // idleFor advances the looper clock, so delayed posts such as timers run. The
                // sleep gives background threads real time to work.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(20)
                intent = shadowOf(activity).nextStartedActivity
                val shown = ShadowDialog.getLatestDialog()
                // dialog outlives each activity, so a dialog is recorded only once, the first time
                // it is found showing.
                if (shown != null && shown !== dialog && shown.isShowing) {
                    dialog = shown
                    if (record) write(activity, "${type.simpleName} (dialog)", shown.window!!.decorView)
                }
            }
            // A screen is recorded once its wait ends, so the last screen is written only after
            // the full 15 s.
            if (record) write(activity, type.simpleName, activity.window.decorView)
        }
    }

    private fun write(activity: Activity, name: String, view: View) {
        val number = screens.size + 1
        // A view that hasn't been measured falls back to the screen size: 360dp by 640dp at xhdpi
        // is 720 by 1280 pixels.
        val width = if (view.width > 0) view.width else activity.resources.displayMetrics.widthPixels
        val height = if (view.height > 0) view.height else activity.resources.displayMetrics.heightPixels
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // substringBefore cuts off " (dialog)", so a dialog's file takes its activity's name but
        // keeps its own number, as in 3-Name.png.
        File(out, "$number-${name.substringBefore(' ')}.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        screens.add("$number $name: ${texts(view).take(5).joinToString(" | ")}")
    }

    /** The texts shown, in layout order. */
    private fun texts(view: View): List<String> = when {
        // A view that isn't VISIBLE hides its whole subtree. Blank texts are dropped, and children
        // are walked depth first in index order.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
