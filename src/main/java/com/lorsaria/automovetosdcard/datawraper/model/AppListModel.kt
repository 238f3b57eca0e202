package com.lorsaria.automovetosdcard.datawraper.model

/**
 * An installed app in the move-apps lists.
 */
class AppListModel(val name: String, val packageName: String, var isSelected: Boolean = false)
