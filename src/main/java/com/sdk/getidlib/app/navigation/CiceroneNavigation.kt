package com.sdk.getidlib.app.navigation

import com.github.terrakok.cicerone.Cicerone

/**
 * The router the presenters navigate with and the holder the activity's navigator joins.
 */
internal class CiceroneNavigation {
    /**
     * The router and the holder come from one Cicerone, so the router's commands reach the
     * navigator that joins the holder.
     */
    private val cicerone = Cicerone.create()

    val router = cicerone.router
    val navigatorHolder = cicerone.getNavigatorHolder()
}
