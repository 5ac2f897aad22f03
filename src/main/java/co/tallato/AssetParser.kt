package co.tallato

import android.app.Application
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import javax.inject.Inject

/**
 * Reads the lists that ship in the app's assets: the countries and the US states of the billing
 * form, each as a name and its code.
 */
class AssetParser @Inject constructor(private val application: Application) {

    data class Region(val name: String, val code: String)

    fun loadCountries(): List<Region> = load("countries.json")

    fun loadStates(): List<Region> = load("states.json")

    private fun load(fileName: String): List<Region> =
        application.assets.open(fileName).bufferedReader().use {
            Gson().fromJson(it, object : TypeToken<List<Region>>() {}.type)
        }
}
