/*
 * Holds one dashboard section: an optional header title plus a separate nullable list for each
 * kind of content. A section may fill any subset of these lists. The no-argument constructor
 * leaves every field null so they can be set one by one later, while the full constructor assigns
 * all of them at once.
 */
package com.dalmetra.app107810.dummyDashboard.dummyModel

import com.dalmetra.app107810.dummyDashboard.SingleItemModel

class SectionDataModel {
    //Menu category
    var headerTitle: String? = null
    /**
     * Null until it is assigned, so readers must null-check it before iterating, as with every
     * list below.
     */
    var allItemsInSection: ArrayList<SingleItemModel>? = null

    //category
    var catItemsSection: ArrayList<CatModel>? = null
    //sale
    var saletemsSection: ArrayList<SaleModel>? = null
    //recent
    var recentlytemsSection: ArrayList<RecentlyModelDb>? = null
    //featured
    var featuretemsSection: ArrayList<FeatureModel>? = null
    //cart
    var carttemsSection: ArrayList<CartModel>? = null
    //newly
    var newlytemsSection: ArrayList<NewlyModel>? = null

    constructor() {}
    constructor(
        headerTitle: String,
        allItemsInSection: ArrayList<SingleItemModel>,
        catItemsSection: ArrayList<CatModel>,
        saletemsSection: ArrayList<SaleModel>,
        recentlytemsSection: ArrayList<RecentlyModelDb>,
        featuretemsSection: ArrayList<FeatureModel>,
        carttemsSection: ArrayList<CartModel>,
        newlytemsSection: ArrayList<NewlyModel>){
        // The list references are stored as given, not copied, so later changes the caller makes
        // to those lists show up in this section.
        this.headerTitle = headerTitle
        this.allItemsInSection = allItemsInSection
        this.catItemsSection=catItemsSection
        this.saletemsSection=saletemsSection
        this.recentlytemsSection=recentlytemsSection
        this.featuretemsSection=featuretemsSection
        this.carttemsSection=carttemsSection
        this.newlytemsSection=newlytemsSection
    }

}
