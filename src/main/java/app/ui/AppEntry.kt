package app.ui

/**
 * One app of the apps feed: its name, its store url and its icon url.
 */
class AppEntry(val name: String, @JvmField val url: String, val icon: String)
