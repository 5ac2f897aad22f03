/*
 * Drives a chain through SchedulesViewModel. getOriginList fills the origin spinner; picking an
 * origin calls getDestinations, whose result fills the destination spinner and clears the trips;
 * picking a destination calls getStopTimes for the current date, and its result fills the trip
 * list. The origins and destinations fields are kept in the same order as the spinner entries, so
 * a spinner position indexes them directly.
 */
package co.tallato.schedules

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.tallato.CustomerMobileApp
import co.tallato.base.BaseMvvmFragment
import co.tallato.gtfs.Stop
import org.ridemetro.qticketing.R
import java.util.Date

/**
 * Today's trips between two stops of the timetable database: pick an origin, then one of the
 * stops its trips reach, and the departures and arrivals are listed.
 */
class SchedulesFragment : BaseMvvmFragment() {

    /**
     * Scoped to this fragment by ViewModelProvider, so it outlives a view recreation.
     */
    private lateinit var viewModel: SchedulesViewModel
    private val adapter = SchedulesAdapter()
    /**
     * Same order as the origin spinner's entries, so position i is origins[i].
     */
    private var origins: List<Stop> = emptyList()
    /**
     * Same order as the destination spinner's entries.
     */
    private var destinations: List<Stop> = emptyList()

    override fun onInject() = CustomerMobileApp.component.inject(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this, createViewModel<SchedulesViewModel>())[SchedulesViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_schedules, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val spinnerOrigin = view.findViewById<Spinner>(R.id.spinnerOrigin)
        val spinnerDestination = view.findViewById<Spinner>(R.id.spinnerDestination)
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@SchedulesFragment.adapter
        }

        // A Spinner reports its initial selection once an adapter is set, so the first origin's
        // destinations load without a tap.
        spinnerOrigin.onItemSelectedListener = onSelected { viewModel.getDestinations(origins[it]) }
        spinnerDestination.onItemSelectedListener = onSelected {
            // The origin comes from the origin spinner's current position. Date() is now, so the
            // trips shown are today's.
            viewModel.getStopTimes(origins[spinnerOrigin.selectedItemPosition].identifier, destinations[it].identifier, Date())
        }
        // Replaced before the adapter is set, so the selection listener indexes the new list.
        viewModel.originListLiveData.observe(viewLifecycleOwner) { stops ->
            origins = stops
            spinnerOrigin.adapter = stopAdapter(stops)
        }
        viewModel.destinationsLiveData.observe(viewLifecycleOwner) { stops ->
            destinations = stops
            // Clears the old trips, which belonged to the previous origin.
            adapter.submit(emptyList())
            spinnerDestination.adapter = stopAdapter(stops)
        }
        // Each result replaces the shown trips.
        viewModel.stopListLiveData.observe(viewLifecycleOwner) { adapter.submit(it) }
        // Starts the chain; the observers above receive each step.
        viewModel.getOriginList()
    }

    /**
     * The spinners show stop names only, and a chosen position maps back to the Stop lists.
     */
    private fun stopAdapter(stops: List<Stop>) =
        ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, stops.map { it.name })

    /**
     * Turns a position callback into a listener. Clearing the selection does nothing.
     */
    private fun onSelected(action: (Int) -> Unit) = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = action(position)

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }
}
