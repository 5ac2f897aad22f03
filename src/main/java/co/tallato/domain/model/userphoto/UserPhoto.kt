package co.tallato.domain.model.userphoto

/** The account photo: its review status (MISSING, PENDING, APPROVED, REJECTED) and its data. */
typealias UserPhoto = co.tallato.sdk.UserPhoto

/** What the photo calls answer with, as the account photo screen reads it. */
data class UserPhotoResponse(val userPhoto: UserPhoto?)
