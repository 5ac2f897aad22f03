package co.tallato.domain.interactor.fare_medium

/** Moves the passes [passUuids] from the card [fromFareMediumId] to the card [toFareMediumId]. */
class TransferPassUseCaseValue(
    val fromFareMediumId: String?,
    val passUuids: List<String>,
    val toFareMediumId: String?
)
