/*
 * Moshi generates a JSON adapter for this ad unit.
 */
package com.greedygame.core.header_bid

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class FirebaseUnit(
    val id: String,
    val floor: Double,
    val type: String,
    val btype: Int? = 0,
) {

}
