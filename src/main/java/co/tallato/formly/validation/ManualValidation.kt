package co.tallato.formly.validation

/**
 * This class is for the use of some irregular patterns of validation.
 *
 * @param criteria the flags to check if the validation is met from a specific set of flags
 * @param whichKeys the list of keys to monitor if a value changes on a specific metadata
 */
class ManualValidation(
    val criteria: Int = 0x0,
    val whichKeys: List<String>
) {

    /**
     * Empty companion object lets extension members be declared on ManualValidation itself.
     */
    companion object
}
