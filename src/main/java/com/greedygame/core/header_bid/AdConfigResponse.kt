/*
 * Holds the ad units from a config payload and sorts them by their exact type string into
 * header-bidding units. Each getter builds a new list in the original order, and units with any
 * other type appear in none of them.
 */
package com.greedygame.core.header_bid

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AdConfigResponse(
    val units: List<FirebaseUnit>
) {

    fun getInterstitials(): List<HeaderBiddingUnit.Interstitial> {
        return units.filter { it.type == "interstitial" }
            .map { HeaderBiddingUnit.Interstitial(it.id, it.floor) }
            .toList()
    }

    fun getRewarded(): List<HeaderBiddingUnit.Rewarded<*>> {
        val list = arrayListOf<HeaderBiddingUnit.Rewarded<*>>()
        // A "rewarded_inter" unit becomes Rewarded.Interstitial and a "rewarded_video" unit
        // becomes Rewarded.Video.
        units.filter { it.type == "rewarded_inter" || it.type == "rewarded_video" }.forEach {
            if (it.type == "rewarded_inter")
                list.add(HeaderBiddingUnit.Rewarded.Interstitial(it.id, it.floor))
            if (it.type == "rewarded_video")
                list.add(HeaderBiddingUnit.Rewarded.Video(it.id, it.floor))
        }
        return list
    }

    fun getBanners(): List<HeaderBiddingUnit.Banner> {
        return units.filter { it.type == "banner" }
            .map {
                // A missing btype is passed on as 0.
                HeaderBiddingUnit.Banner(it.id, it.floor, it.btype ?: 0)
            }
            .toList()
    }
}
