/*
 * Shows the agencies returned by GetAgenciesUseCase as a list, and a tap stores the chosen agency
 * and closes the hosting activity. The use case field is injected in onCreate and is then called
 * once the view exists, inside a main-thread scope that the fragment cancels in onDestroy.
 */
package co.tallato.select_agency

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.tallato.CustomerMobileApp
import co.tallato.domain.interactor.agency.GetAgenciesUseCase
import co.tallato.domain.model.agency.Agency
import co.tallato.domain.model.common.Result
import co.tallato.helpers.SharedPrefHelper
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.ridemetro.qticketing.R
import javax.inject.Inject

/**
 * The organization's agencies from the server; the one tapped is saved (SharedPrefHelper) as the
 * agency whose settings the ticket screens use, and the screen closes.
 */
class SelectAgencyFragment : Fragment() {

    /**
     * Filled by the app component in onCreate, so it must not be read before then.
     */
    @Inject
    lateinit var getAgencies: GetAgenciesUseCase

    /**
     * Owned by this fragment; onDestroy cancels it, which stops a load still in flight.
     */
    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs first, so the use case is ready before any later lifecycle step reads it.
        CustomerMobileApp.appComponent.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_select_agency, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.agencyRecyclerView)
        val message = view.findViewById<TextView>(R.id.agencyMessageTextView)
        list.layoutManager = LinearLayoutManager(requireContext())
        // Runs on the main thread, so the adapter and the message view can be set directly from
        // the result.
        scope.launch {
            // A success with null data shows an empty list. A failure shows only the first error's
            // message.
            when (val result = getAgencies(Unit)) {
                is Result.Success -> list.adapter = AgencyListAdapter(result.data?.agencies.orEmpty()) { onAgencySelected(it) }
                is Result.Failure -> {
                    message.text = result.bmError.first().message
                    message.visibility = View.VISIBLE
                }
                else -> Unit
            }
        }
    }

    /**
     * Both the uuid and the name are stored. Finishing the host activity is what returns the user
     * to the previous screen.
     */
    private fun onAgencySelected(agency: Agency) {
        SharedPrefHelper(requireContext()).setSelectedAgencyData(agency.uuid, agency.name)
        requireActivity().finish()
    }

    override fun onDestroy() {
        // Cancelling here ends a load that is still running.
        scope.cancel()
        super.onDestroy()
    }
}
