/*
 * Shows a screen with a vertically scrolling list and builds seven sections of generated items in
 * memory. onCreate sets the layout, creates the section list and fills it through createDummyData.
 * It then configures the RecyclerView with a fixed size and a vertical LinearLayoutManager. Each
 * section holds six item lists whose entries carry "Item k" names and "URL k" labels.
 */
package com.dalmetra.app107810.dummyDashboard

import android.os.Bundle
import android.view.View
import android.widget.Toolbar
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.R
import com.dalmetra.app107810.dummyDashboard.dummyModel.CartModel
import com.dalmetra.app107810.dummyDashboard.dummyModel.CatModel
import com.dalmetra.app107810.dummyDashboard.dummyModel.FeatureModel
import com.dalmetra.app107810.dummyDashboard.dummyModel.NewlyModel
import com.dalmetra.app107810.dummyDashboard.dummyModel.RecentlyModelDb
import com.dalmetra.app107810.dummyDashboard.dummyModel.SaleModel
import com.dalmetra.app107810.dummyDashboard.dummyModel.SectionDataModel

class DummyDashboardActivity : AppCompatActivity() {
    private var toolbar: Toolbar? = null
    /**
     * Declared lateinit, so it must be assigned before createDummyData reads it; otherwise access
     * throws UninitializedPropertyAccessException.
     */
    internal lateinit var allSampleData: ArrayList<SectionDataModel>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dummy_dashboard_activity)
        // Must come before createDummyData, which only appends to this list.
        allSampleData = ArrayList()
        createDummyData()

        val my_recycler_view = findViewById<View>(R.id.my_recycler_view) as RecyclerView
        // Tells RecyclerView that changes to its content do not change the view's own size, so it
        // can skip re-measuring itself.
        my_recycler_view.setHasFixedSize(true)

        my_recycler_view.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    /**
     * Appends one SectionDataModel per pass to allSampleData; a second call adds seven more
     * sections rather than replacing them.
     */
    fun createDummyData() {
        // The range is inclusive, so sections are titled "Section 1" through "Section 7".
        for (i in 1..7) {

            val dm = SectionDataModel()
            dm.headerTitle = "Section " + i
            val catItemsSection = ArrayList<CatModel>()

            // 0..5 is inclusive and gives six items, "Item 0" to "Item 5" with matching URL
            // labels; the 0..3 loops give four items and 0..2 gives three.
            for (k in 0..5) {
                val singleItemC = CatModel("Item " + k, "URL " + k)
                catItemsSection.add(singleItemC)
            }
            val saleitemsSection = ArrayList<SaleModel>()
            for (k in 0..3) {
                val singleItem = SaleModel("Item " + k, "URL " + k)
                saleitemsSection.add(singleItem)
            }
            val recentlyModelsSection = ArrayList<RecentlyModelDb>()
            for (k in 0..5) {
                val singleItemRecently = RecentlyModelDb("Item " + k, "URL " + k)
                recentlyModelsSection.add(singleItemRecently)
            }
            val featureModelsSection = ArrayList<FeatureModel>()
            for (k in 0..3) {
                val singleItemF = FeatureModel("Item " + k, "URL " + k)
                featureModelsSection.add(singleItemF)
            }
            val cartModelsSection = ArrayList<CartModel>()
            for (k in 0..5) {
                val singleItemCart = CartModel("Item " + k, "URL " + k)
                cartModelsSection.add(singleItemCart)
            }
            val newlyModelsSection = ArrayList<NewlyModel>()
            for (k in 0..2) {
                val singleItemN = NewlyModel("Item " + k, "URL " + k)
                newlyModelsSection.add(singleItemN)

            }



            // Each list goes to its own property, so a section holds 6 cat, 4 sale, 6 recently, 4
            // feature, 6 cart and 3 newly items.
            dm.catItemsSection = catItemsSection

            dm.saletemsSection = saleitemsSection

            dm.recentlytemsSection = recentlyModelsSection

            dm.featuretemsSection = featureModelsSection
            dm.carttemsSection = cartModelsSection

            dm.newlytemsSection = newlyModelsSection




            allSampleData.add(dm)

        }


    }
}
