package co.tallato.mvp

/**
 * The view side of a presenter: a fragment or activity.
 */
interface MvpView
