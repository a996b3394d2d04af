/*
 * Immutable data class wrapping a list of GameItem values; equality compares the lists element by
 * element.
 */
package com.greedygame.sdk.epicplay.external.model

data class GameList(
    val games: List<GameItem>
)
