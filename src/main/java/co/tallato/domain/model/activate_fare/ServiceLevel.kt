/*
 * Holds the service level name and UUID, both nullable, nested in the fare activation body.
 */
package co.tallato.domain.model.activate_fare

import com.google.gson.annotations.SerializedName

data class ServiceLevel(@SerializedName("name") val name: String?, @SerializedName("uuid") val uuid: String?)
