package co.tallato.use_tickets

/**
 * Which passes a paged request asks for.
 */
enum class PassType { ACTIVE, AVAILABLE }
