/*
 * Supplies the licensed libraries to an AdapterView. Rows come straight from the Library enum in
 * declaration order, and each row shows only the entry's libName.
 */
package de.ixnora.mifare.ui.information.licences

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import de.ixnora.mifare.databinding.LibraryItemBinding

class LibrariesAdapter : BaseAdapter() {
    private val libraries = LicencesPresenter.Library.values()

    override fun getCount(): Int {
        return libraries.size
    }

    override fun getItem(position: Int): LicencesPresenter.Library {
        return libraries[position]
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart; the click handler identifies rows by
     * position instead.
     */
    override fun getItemId(position: Int): Long {
        return 0L
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled convertView is rebound instead of inflating a new row, so scrolling reuses
        // existing row views.
        val binding = if(convertView == null) {
            LibraryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        } else {
            LibraryItemBinding.bind(convertView)
        }
        binding.textView.text = libraries[position].libName

        return binding.root
    }
}
