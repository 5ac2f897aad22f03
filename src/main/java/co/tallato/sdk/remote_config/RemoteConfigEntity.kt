/*
 * A key/value string for one organization UUID; id defaults to 0.
 */
package co.tallato.sdk.remote_config

data class RemoteConfigEntity(
  val id: Int = 0,
  val key: String,
  val value: String,
  val orgUuid: String
)
