package co.tallato.widgets

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

/** An ArrayAdapter whose selected view has no horizontal padding, so it lines up with the labels. */
class NoPaddingArrayAdapter<T>(context: Context, resource: Int, objects: List<T>) :
    ArrayAdapter<T>(context, resource, objects) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        super.getView(position, convertView, parent).apply { setPadding(0, paddingTop, 0, paddingBottom) }
}
