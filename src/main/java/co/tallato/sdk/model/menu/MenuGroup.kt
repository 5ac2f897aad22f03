/*
 * Moves a menu group through a Parcel: first the header string, then the items as a typed list,
 * each item written and read by MenuItem's own parceling. createFromParcel reads them back in that
 * order.
 */
package co.tallato.sdk.model.menu

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * A titled group of [MenuItem]s, as the menus, settings and card actions are configured.
 */
data class MenuGroup(
    @SerializedName("header") val header: String? = null,
    @SerializedName("menu_items") val menuItems: List<MenuItem> = ArrayList()
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(header)
        parcel.writeTypedList(menuItems)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MenuGroup> {
        override fun createFromParcel(parcel: Parcel): MenuGroup {
            // A null list read back becomes an empty ArrayList, so menuItems is not null after
            // unparceling.
            return MenuGroup(parcel.readString(), parcel.createTypedArrayList(MenuItem.CREATOR) ?: ArrayList())
        }

        override fun newArray(size: Int): Array<MenuGroup?> {
            return arrayOfNulls(size)
        }
    }
}
