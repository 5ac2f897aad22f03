/*
 * Represents a store filter request: a return value, a client id, and lists of applied filters and
 * sorts, named for JSON by Gson. It parcels itself by writing each list as a count followed by its
 * elements, each element written through its own writeToParcel. CREATOR reads the same sequence
 * back: string, count, that many AppliedFilters, string, count, that many Sorts.
 */
package co.tallato.domain.model.store.filter

import android.os.Parcel
import android.os.Parcelable

import co.tallato.sdk.post_body.Sort

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class Filter (
        @SerializedName("return") val _return: String,
        @SerializedName("applied_filters") val appliedFilters: List<AppliedFilter> = ArrayList(),
        @SerializedName("client_id") val clientId: String,
        @SerializedName("sort") private var sort: List<Sort> = ArrayList()): Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(_return)
                // The count tells the reader how many AppliedFilter records follow; an empty list
                // writes 0 and nothing else.
                parcel.writeInt(appliedFilters.size)
                appliedFilters.forEach {
                        it.writeToParcel(parcel, flags)
                }
                parcel.writeString(clientId)
                parcel.writeInt(sort.size)
                sort.forEach {
                        it.writeToParcel(parcel, flags)
                }
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object CREATOR : Parcelable.Creator<Filter> {
                override fun createFromParcel(parcel: Parcel): Filter {
                        val returnValue = parcel.readString()!!
                        val appliedFilters: MutableList<AppliedFilter> = ArrayList(); run {
                                // For example, a stored count of 2 reads two AppliedFilters back
                                // to back before the client id string is read.
                                repeat(parcel.readInt()) {
                                        appliedFilters.add(AppliedFilter.createFromParcel(parcel))
                                }
                        }
                        val clientId = parcel.readString()!!
                        val sorts: MutableList<Sort> = ArrayList(); run {
                                repeat(parcel.readInt()) {
                                        sorts.add(Sort.createFromParcel(parcel))
                                }
                        }
                        return Filter(returnValue, appliedFilters, clientId, sorts)
                }

                override fun newArray(size: Int): Array<Filter?> {
                        return arrayOfNulls(size)
                }
        }
}
