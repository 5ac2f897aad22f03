package co.tallato.authentication.delete_account

/** The delete-account screen's organization list is the OrgAdapter (Dagger provides it). */
typealias TransferFundAdapter = OrgAdapter
