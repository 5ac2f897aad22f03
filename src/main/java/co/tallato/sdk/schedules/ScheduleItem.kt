package co.tallato.sdk.schedules

/** One departure of a schedule as SchedulesViewModel.loadScheduleItems hands it on. */
data class ScheduleItem(val departureTime: String?, val arrivalTime: String?)
