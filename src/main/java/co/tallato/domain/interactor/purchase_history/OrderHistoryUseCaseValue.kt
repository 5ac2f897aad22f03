package co.tallato.domain.interactor.purchase_history

import co.tallato.domain.interactor.UseCase

/** One page (from 1) of the order history, sorted by sortBy in order "asc" or "desc". */
class OrderHistoryUseCaseValue(val perPage: Int, val pageNo: Int, val sortBy: String, val order: String) : UseCase.RequestValues
