/*
 * Requests a paged, status-filtered list of point tokens through TokenRequestImpl. The reply is
 * handed to a PointTokensView. A successful payload must be a ScratchListResponse, otherwise the
 * failure is reported as an exception. Errors and exceptions carry the page and pageSize of the
 * request that produced them.
 */
package app.points;

import app.api.ResultCallback;
import app.ellatia.PointTokensView;
import app.request.TokenRequest;
import app.request.TokenRequestImpl;
import app.rewards.ScratchListResponse;

public class TokenController implements TokenService {

	/** List UI接口 */
	private PointTokensView view;
	/** Intf. */
	private TokenRequest api;

	public TokenController(PointTokensView view) {

		this.view = view;
        api = new TokenRequestImpl();
	}

	@Override
	public void requestPointTokensList(int status, int page, int pageSize) {
		
		// Status goes only to the request; the new callback records page and pageSize for failure
		// reports.
		api.getPointTokensList(status, page, pageSize, new TokenListCallback(page, pageSize));
	}

	private class TokenListCallback implements ResultCallback {

		private int page;
		private int pageSize;

		public TokenListCallback(int page, int pageSize) {

			this.page = page;
			this.pageSize = pageSize;
		};

		public void onSuccess(int code, Object p) {
			try {
				// A wrong payload type, or an exception from the view's handler, ends in the catch
				// with the fixed message.
				ScratchListResponse res = (ScratchListResponse) p;
				view.getPointTokensList(res);
			}
			catch (Exception e) {
				view.getPointTokensListException(page, pageSize,
						"data convert exception.", e);
			}
		}

		public void onError(int code, Object p) {
			view.getPointTokensListErr(page, pageSize, code);
		}

		public void onException(String msg, Throwable t) {
			view.getPointTokensListException(page, pageSize, msg, t);
		}

	}
}
