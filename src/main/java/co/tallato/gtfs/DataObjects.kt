package co.tallato.gtfs

/** The rows GtfsDb reads out of the timetable database. */
object DataObjects {
    /** One trip from an origin stop to a destination stop, with its times (HH:mm:ss). */
    data class Schedule(
        val tripId: String?,
        val stopId: String?,
        val departureTime: String?,
        val arrivalTime: String?,
        val originStopId: String?,
        val destinationStopId: String?,
        val agencyId: String?
    )
}
