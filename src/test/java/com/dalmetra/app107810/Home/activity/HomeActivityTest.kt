/*
 * Tests HomeActivity under Robolectric once a store from StoreServer is selected: bottom tabs
 * swapping screens in homeContainer, the drawer and SideMenuActivity menus, the categories tree
 * and the header search. Each test builds a fresh HomeActivity through home() and then reads what
 * it started from the shadow's started-activity queue. Helpers turn views into lists of shown
 * texts, so assertions compare what a user would see. tab and cartTab wait through idleUntil until
 * a screen or its requests settle, and lists are laid out on a tall 720 × 6000 screen so every row
 * exists before it is read or tapped.
 */
package com.dalmetra.app107810.Home.activity

import android.content.Intent
import android.graphics.PixelFormat
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.core.view.GravityCompat
import com.dalmetra.app107810.NewScreens.CustomWebviewActivity
import com.dalmetra.app107810.NewScreens.SideMenuActivity
import com.dalmetra.app107810.R
import com.dalmetra.app107810.RoomDatabase.AppDataBase
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants
import com.dalmetra.app107810.structure.MultiLevelListView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.koushikdutta.ion.Ion
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.store.StoreServer
import java.util.concurrent.Executors

/** HomeActivity as the start reaches it, the stand-in's store chosen: its tabs, its side menu and its header search. */
@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    /**
     * home() hands this server to the store selection before each HomeActivity is built.
     */
    private val server = StoreServer.start()

    private fun home(): HomeActivity {
        // The store is chosen before the activity is built, since setup() runs create, start and
        // resume at once.
        selectStandInStore(server)
        val intent = Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java)
        return Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
    }

    /** Chooses the bottom tab that the store names so, and waits until its screen tops the container. */
    private fun tab(home: HomeActivity, name: String): View {
        val menu = home.findViewById<BottomNavigationView>(R.id.navigation)
        val container = home.findViewById<ViewGroup>(R.id.homeContainer)
        // The current top screen is remembered by identity, and the wait ends once a different
        // view is on top. With an empty container, getChildAt(-1) gives null, so any first screen
        // counts.
        val before = container.getChildAt(container.childCount - 1)
        // The tab is found by the title the store gives it, so the names passed in are the store's
        // labels; first() throws if none matches.
        menu.selectedItemId = (0 until menu.menu.size()).map { menu.menu.getItem(it) }.first { it.title == name }.itemId
        assertTrue(idleUntil { container.getChildAt(container.childCount - 1) !== before })
        return container.getChildAt(container.childCount - 1)
    }

    /**
     * The Cart tab once the customer's details it asks for are answered (a guest's with an error toast), and every
     * request of the screen with them (Ion's pending requests for it), so no answer reaches a later test.
     */
    private fun cartTab(home: HomeActivity): View {
        val cart = tab(home, "Cart")
        // A guest's details request ends in an error toast, so a toast marks that answer. The
        // pending count reaching 0 then covers the screen's remaining Ion requests.
        assertTrue(idleUntil { ShadowToast.getLatestToast() != null })
        assertTrue(idleUntil { Ion.getDefault(home).getPendingRequestCount(home) == 0 })
        return cart
    }

    /** The texts of the TextViews shown in and below the view. */
    private fun shownTexts(view: View): List<String> =
        views(view).filterIsInstance<TextView>().filter { it.isShown && it.text.isNotEmpty() }.map { it.text.toString() }

    /** What the container shows: its screens drawn in order, one with an opaque background hiding those before it. */
    private fun seenTexts(container: ViewGroup): List<String> {
        val screens = (0 until container.childCount).map { container.getChildAt(it) }
        // The last screen with an opaque background hides everything drawn before it, so only it
        // and later screens count. For example, three screens with only the middle one opaque give
        // the texts of the second and third. With none opaque, indexOfLast is -1 and maxOf keeps
        // them all.
        return screens.drop(maxOf(0, screens.indexOfLast { it.background?.opacity == PixelFormat.OPAQUE })).flatMap { shownTexts(it) }
    }

    /** The list laid out on a tall screen, its rows bound; each row with the texts it shows. */
    private fun rows(list: MultiLevelListView): List<Pair<View, List<String>>> {
        val root = list.rootView
        // An exact 720 × 6000 measure and layout make the ListView create and bind a view for
        // every row, since only laid-out rows are its children.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 720, 6000)
        // The MultiLevelListView's first child is the ListView holding the rows.
        val rows = list.getChildAt(0) as ListView
        return (0 until rows.childCount).map { rows.getChildAt(it) }.map { it to shownTexts(it) }
    }

    private fun tap(list: MultiLevelListView, name: String) {
        // A row matches only when its whole text list is just the name; the click then uses that
        // row's own position.
        val row = rows(list).first { it.second == listOf(name) }.first
        val rows = list.getChildAt(0) as ListView
        rows.performItemClick(row, rows.getPositionForView(row), 0)
    }

    @Test
    fun aTabChosenAfterAnotherShowsOnlyItsOwnScreen() {
        val home = home()
        val container = home.findViewById<ViewGroup>(R.id.homeContainer)
        // The cart tab is opened first and left to finish its requests, so the later tabs replace
        // a screen that is done loading.
        cartTab(home)
        val orders = tab(home, "Orders")
        assertTrue(shownTexts(orders).contains("My Orders"))
        // Equal texts mean no earlier screen shows through the new one.
        assertEquals(shownTexts(orders), seenTexts(container))
        val settings = tab(home, "Settings")
        assertTrue(shownTexts(settings).contains("Settings"))
        assertEquals(shownTexts(settings), seenTexts(container))
        // After three tabs the container holds one screen, so earlier screens are removed rather
        // than covered.
        assertEquals(1, container.childCount)
    }

    @Test
    fun theEmptyCartTabSaysSo() {
        // Room refuses queries on the main thread, which is the test's thread.
        Executors.newSingleThreadExecutor().submit { AppDataBase.getAppDatabase(RuntimeEnvironment.getApplication()).roomDao().deleteTableCart() }.get()
        // The table is emptied before HomeActivity is built, so the Cart tab reads an empty cart.
        val cart = cartTab(home())
        assertTrue(idleUntil { shownTexts(cart).contains("Your cart is empty") })
    }

    @Test
    fun theCustomLinkOpensItsUrlOnceFromTheDrawerAndFromTheSideMenu() {
        val home = home()
        // The menu is tapped only once the drawer items have been stored.
        assertTrue(idleUntil { SharedPreference.getInstance().drawerItems != null })
        // The drawer is opened without animation, so the menu shows at once.
        home.drawer.openDrawer(GravityCompat.START, false)
        tap(home.findViewById(R.id.multiLevelMenu), "Visit our site")
        val link = shadowOf(home).nextStartedActivity
        assertEquals(CustomWebviewActivity::class.java.name, link.component!!.className)
        assertEquals("https://wordpress.api.platform.example/", link.getBundleExtra("extra")!!.getString("link"))
        // A second read finds nothing, so the tap started exactly one screen.
        assertNull(shadowOf(home).nextStartedActivity)

        home.findViewById<View>(R.id.hamburger).performClick()
        // The side menu is built from the intent the hamburger started, so it gets the same
        // extras.
        val menu = Robolectric.buildActivity(SideMenuActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // The store's colours are all set: the close mark's round back, set last, is faint.
        assertEquals(61, menu.findViewById<View>(R.id._relateSkip).background.alpha)
        // The same row in the side menu gives the same link.
        tap(menu.findViewById(R.id.multiLevelMenu), "Visit our site")
        assertEquals("https://wordpress.api.platform.example/", shadowOf(menu).nextStartedActivity.getBundleExtra("extra")!!.getString("link"))
    }

    @Test
    fun theCategoriesTabListsTheStoresCategoriesAndALeafOpensItsProducts() {
        val home = home()
        val tree = tab(home, "Categories").findViewById<MultiLevelListView>(R.id.lv_categories)
        // The tree's adapter fills from the categories answer, so rows are read only once it has
        // items.
        assertTrue(idleUntil { ((tree.getChildAt(0) as ListView).adapter?.count ?: 0) > 0 })
        assertEquals(listOf("Clothing", "Accessories"), rows(tree).flatMap { it.second })
        tap(tree, "Clothing")
        // Tapping a parent shows its children in place of the top level.
        assertEquals(listOf("T-shirts", "Hoodies"), rows(tree).flatMap { it.second })
        tap(tree, "Hoodies")
        // A leaf starts ProductsActivity with category id 12 in its "extra" bundle.
        val next = shadowOf(home).nextStartedActivity
        assertEquals(ProductsActivity::class.java.name, next.component!!.className)
        assertEquals(12, next.getBundleExtra("extra")!!.getInt(Constants.CATEGORY_ID))
    }

    @Test
    fun theSideMenuListsTheStoresMenuAndItsContactRowsUseTheStoresDetails() {
        val home = home()
        val store = SharedPreference.getInstance().selectedStore!!
        // The share URL is written into the stored store before the side menu opens, so the menu
        // finds it there.
        store.theme!!.app_settings!!.general_settings!!.app_share_url = "https://wordpress.api.platform.example/app/"
        SharedPreference.getInstance().selectedStore = store
        assertTrue(idleUntil { SharedPreference.getInstance().drawerItems != null })
        home.findViewById<View>(R.id.hamburger).performClick()
        val menu = Robolectric.buildActivity(SideMenuActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val list = menu.findViewById<MultiLevelListView>(R.id.multiLevelMenu)

        val storeMenu = listOf("Clothing", "Accessories", "Logo Hoodie", "News", "About us", "Size guide", "Visit our site")
        // The store's menu items come first, followed by the fixed rows.
        assertEquals(storeMenu + listOf("Blogs", "Call Us", "Email Us", "Share App", "About Us"), rows(list).flatMap { it.second })
        tap(list, "Call Us")
        // Call Us and Email Us start intents whose data are tel: and mailto: addresses taken from
        // the store's details.
        assertEquals("tel:+15550100", shadowOf(menu).nextStartedActivity.data.toString())
        tap(list, "Email Us")
        assertEquals("mailto:help@example.com", shadowOf(menu).nextStartedActivity.data.toString())
        tap(list, "Share App")
        // Share App starts a chooser that wraps the send intent in EXTRA_INTENT, and that intent's
        // text is the share URL set above.
        val share = shadowOf(menu).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("https://wordpress.api.platform.example/app/", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun theHeaderSearchOpensTheProductsForTheTypedKeyword() {
        val home = home()
        home.findViewById<View>(R.id.searchProductsLay).performClick()
        val field = home.findViewById<EditText>(R.id.searchEditText)
        // The click on the search area shows the field.
        assertTrue(field.isShown)
        field.setText(" hoodie ")
        // The search action starts ProductsActivity, and the keyword reaches it trimmed.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val next = shadowOf(home).nextStartedActivity
        assertEquals(ProductsActivity::class.java.name, next.component!!.className)
        assertEquals("hoodie", next.getStringExtra("searchKeyword"))
    }
}
