/*
 * Immutable data class holding one game's ID, text fields and icon URL; equality compares all five
 * fields.
 */
package com.greedygame.sdk.epicplay.external.model

data class GameItem(
    val gameId: String,
    val gameTitle: String,
    val gameDescription: String,
    val gameCategory: String,
    val gameIconUrl: String
)
