/*
 * Loads schedule data for the screen through use cases and hands each result list to observers
 * through LiveData. Each loader launches a coroutine on uiScope, awaits its use case and writes
 * the list only when the result is a Result.Success. Origins and agencies need no input,
 * destinations are looked up from a chosen origin Stop, and stop times from an origin and
 * destination pair plus an optional date.
 */
package co.tallato.schedules

import androidx.lifecycle.MutableLiveData
import co.tallato.CustomerMobileApp
import co.tallato.base.BaseViewModel
import co.tallato.domain.interactor.UseCase
import co.tallato.domain.interactor.schedules.GTFSRequestValues
import co.tallato.domain.interactor.schedules.GetAgenciesUseCase
import co.tallato.domain.interactor.schedules.GetDestinationStops
import co.tallato.domain.interactor.schedules.GetOriginStops
import co.tallato.domain.interactor.schedules.GetSchedules
import co.tallato.domain.model.common.Result
import co.tallato.gtfs.Agency
import co.tallato.gtfs.DataObjects.Schedule
import co.tallato.gtfs.Stop
import co.tallato.sdk.schedules.ScheduleItem
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.Date

class SchedulesViewModel(
    private val getOriginStops: GetOriginStops,
    private val getDestinationStops: GetDestinationStops,
    private val getSchedules: GetSchedules,
    private val getAgenciesUseCase: GetAgenciesUseCase

) : BaseViewModel() {

    /**
     * Each LiveData is created on first access, so the UI can observe it before any loader has
     * run.
     */
    val originListLiveData: MutableLiveData<List<Stop>> by lazy { MutableLiveData<List<Stop>>() }
    /**
     * Despite its name, this holds the Schedule list returned by getStopTimes.
     */
    val stopListLiveData: MutableLiveData<List<Schedule>> by lazy { MutableLiveData<List<Schedule>>() }
    val agenciesLiveData: MutableLiveData<List<Agency>> by lazy { MutableLiveData<List<Agency>>() }
    val destinationsLiveData: MutableLiveData<List<Stop>> by lazy { MutableLiveData<List<Stop>>() }
    val scheduleLiveData: MutableLiveData<List<ScheduleItem>> by lazy { MutableLiveData<List<ScheduleItem>>() }

    /**
     * Injection runs here, alongside the use cases passed in through the constructor.
     */
    init {
        CustomerMobileApp.component.inject(this)
    }

    /**
     * The result is assigned with value rather than postValue, so this relies on uiScope running
     * on the main thread.
     */
    fun getAgencies() = uiScope.launch {
        when (val result = getAgenciesUseCase(UseCase.EmptyRequestValues())) {
            is Result.Success<List<Agency>> -> agenciesLiveData.value = result.data
            else -> Timber.d("UnImplemented else block: Schedules")
        }
    }

    /**
     * Only the stop's identifier is sent to the use case.
     */
    fun getDestinations(stop: Stop) = uiScope.launch {
        when (val result = getDestinationStops(GTFSRequestValues(stop.identifier))) {
            is Result.Success<List<Stop>> -> destinationsLiveData.value = result.data
            else -> Timber.d("UnImplemented else block: Schedules")
        }
    }

    fun getOriginList() = uiScope.launch {
        when (val result = getOriginStops(UseCase.EmptyRequestValues())) {
            is Result.Success<List<Stop>> -> originListLiveData.value = result.data
            else -> Timber.d("UnImplemented else block: Schedules")
        }
    }

    /**
     * A null selectedDate is passed through to the use case as is.
     */
    fun getStopTimes(origin: String, destination: String, selectedDate: Date?) = uiScope.launch {
        when (val result = getSchedules(GTFSRequestValues(origin, destination, selectedDate))) {
            is Result.Success<List<Schedule>> -> stopListLiveData.value = result.data
            else -> Timber.d("UnImplemented else block: Schedules")
        }
    }

    /**
     * Publishes an already built list directly, without calling any use case.
     */
    fun loadScheduleItems(scheduleItem: List<ScheduleItem>) = uiScope.launch {
        scheduleLiveData.value = scheduleItem
    }
}
