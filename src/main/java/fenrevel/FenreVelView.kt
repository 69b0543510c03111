package fenrevel

import app.reward2.FenreVel

/**
 * The three outcomes of a cash-prize detail request: data, error code or thrown exception.
 */
interface FenreVelView {
    fun getFenreVelDetail(responseEntity: FenreVel)

    fun getFenreVelDetailErr(errCode: Int)

    fun getFenreVelDetailException(errMsg: String, e: Throwable)
}
