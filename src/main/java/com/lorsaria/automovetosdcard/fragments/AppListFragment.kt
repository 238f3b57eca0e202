/*
 * Lists installed non-system apps, other than this one, whose kind matches the "type" argument,
 * sorted by name with a checkbox per row. Taps and selectAllItems flip each model's isSelected,
 * then updateHost pushes the count to the host when it is a MoveAppActivity. refresh rebuilds the
 * list from the package manager; the empty label only updates once the view exists.
 */
package com.lorsaria.automovetosdcard.fragments

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorsaria.automovetosdcard.R
import com.lorsaria.automovetosdcard.datawraper.model.AppListModel
import com.lorsaria.automovetosdcard.screens.MoveAppActivity

/**
 * The user's installed apps of one kind: "internal" (on the phone and movable), "sd" (on the SD
 * card) or "internalOnly" (on the phone, not movable). Tapping selects; the host's toolbar
 * follows the selection.
 */
class AppListFragment : Fragment() {

    private val apps = ArrayList<AppListModel>()
    private val adapter = AppAdapter()

    companion object {
        // Use this factory rather than the constructor, so the kind is kept in the arguments
        // Bundle and survives fragment recreation.
        fun newInstance(type: String): AppListFragment {
            val fragment = AppListFragment()
            fragment.arguments = Bundle().apply { putString("type", type) }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_app_list, container, false)
        val list = view.findViewById<RecyclerView>(R.id.rvApps)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refresh()
    }

    /**
     * Lists the apps again and drops the selection.
     */
    fun refresh() {
        // While detached, returns quietly and leaves the list as it was.
        val context = context ?: return
        val type = arguments?.getString("type")
        apps.clear()
        for (info in context.packageManager.getInstalledPackages(0)) {
            val app = info.applicationInfo ?: continue
            if (app.flags and ApplicationInfo.FLAG_SYSTEM != 0 || info.packageName == context.packageName) continue
            val onSdCard = app.flags and ApplicationInfo.FLAG_EXTERNAL_STORAGE != 0
            // An app counts as movable when its manifest asks for auto or preferExternal; with no
            // installLocation or internalOnly it falls under "internalOnly". Being on the SD card
            // wins over both, so an auto app that was already moved is "sd".
            val movable = info.installLocation != PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY &&
                info.installLocation != PackageInfo.INSTALL_LOCATION_UNSPECIFIED
            val kind = when {
                onSdCard -> "sd"
                movable -> "internal"
                else -> "internalOnly"
            }
            // A missing or unknown type matches no kind, so the list stays empty.
            if (kind == type)
                apps.add(AppListModel(app.loadLabel(context.packageManager).toString(), info.packageName))
        }
        // The sort ignores case, so "apple" comes before "Banana".
        apps.sortBy { it.name.lowercase() }
        // The rebuilt models all start unselected, which is why the host is reset to its default
        // toolbar below.
        adapter.notifyDataSetChanged()
        view?.findViewById<View>(R.id.tvEmpty)?.visibility = if (apps.isEmpty()) View.VISIBLE else View.GONE
        (activity as? MoveAppActivity)?.showDefaultUi()
    }

    /**
     * Returns the live list, so changes the caller makes show in the adapter after its next
     * notify.
     */
    fun getApps(): List<AppListModel>? = apps

    fun selectAllItems(select: Boolean) {
        apps.forEach { it.isSelected = select }
        adapter.notifyDataSetChanged()
        updateHost()
    }

    private fun updateHost() {
        val host = activity as? MoveAppActivity ?: return
        // For example, 3 of 5 selected shows the move options, turns off select-all and formats
        // apps_selected with 3. 5 of 5 turns select-all on, and 0 restores the default toolbar.
        val count = apps.count { it.isSelected }
        if (count == 0) {
            host.showDefaultUi()
        } else {
            host.showMoveOptions()
            host.setSelectAll(count == apps.size)
            host.setTitleText(getString(R.string.apps_selected, count))
        }
    }

    private inner class AppAdapter : RecyclerView.Adapter<AppAdapter.Holder>() {
        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val icon: ImageView = view.findViewById(R.id.ivAppIcon)
            val name: TextView = view.findViewById(R.id.tvAppName)
            val check: AppCompatCheckBox = view.findViewById(R.id.cbSelect)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_app, parent, false))

        override fun getItemCount() = apps.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val app = apps[position]
            holder.name.text = app.name
            holder.check.isChecked = app.isSelected
            holder.icon.setImageDrawable(
                try {
                    // getApplicationIcon throws NameNotFoundException when the package was removed
                    // after listing; the row then shows no icon.
                    holder.itemView.context.packageManager.getApplicationIcon(app.packageName)
                } catch (e: Exception) {
                    null
                }
            )
            holder.itemView.setOnClickListener {
                app.isSelected = !app.isSelected
                // The listener toggles the model captured at bind time, then refreshes the row at
                // its current adapter position.
                notifyItemChanged(holder.bindingAdapterPosition)
                updateHost()
            }
        }
    }
}
