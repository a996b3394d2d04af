package com.greedygame.sdk.epicplay.external

import com.greedygame.sdk.epicplay.a_2

import kotlinx.coroutines.Dispatchers

internal object EpicPlayImpInstance : () -> IEpicPlay {

    /**
     * Returns the shared instance held in [a_2.f], creating it once with [Dispatchers.Default]
     * and storing it there if it is not set yet.
     * @return A singleton instance of [IEpicPlay].
     */
    override operator fun invoke(): IEpicPlay {
        var epicPlay: IEpicPlay? = a_2.f
        if (epicPlay == null) {
            epicPlay = a_2(Dispatchers.Default)
            // Storing it back makes later calls return this same object instead of building
            // another.
            a_2.f = epicPlay
        }
        return epicPlay
    }
}
