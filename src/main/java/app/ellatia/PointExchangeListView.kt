/*
 * Callbacks that a presenter uses to deliver a page of point-exchange items and their errors, plus
 * the result of a share request.
 */
package app.ellatia

import app.rewards.ItemListResponse

interface PointExchangeListView: PointsView {
    fun getPointExchangeList(itemPageResopnse: ItemListResponse?)

    fun getPointExchangeListErr(err: Int, page: Int, pageSize: Int)

    fun getPointExchangeListException(err: Int, page: Int, errMsg: String?, e: Throwable?)

    fun shareSuccess()

    fun shareSuccessErr(err: Int)

    fun shareSuceessException(errMsg: String?, e: Throwable?)
}
