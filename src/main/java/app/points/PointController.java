/*
 * Sends each points request through a PointRequestImpl and turns the reply into a call on the
 * view. Every request gets a new callback object. A callback casts the payload to the response
 * type it expects and hands it to the view. If the cast or the view's handler throws, the error
 * goes to the view's exception method with the fixed message "data convert exception.". For
 * failures, the server code or the thrown error goes to the view. The list callbacks keep the page
 * and pageSize of their own request, so on failure the view learns which page failed even when
 * several requests are in flight.
 */
package app.points;

import app.api.ResultCallback;
import app.ellatia.PointActivityView;
import app.ellatia.PointExchangeListView;
import app.ellatia.PointInviteView;
import app.ellatia.PointTaskView;
import app.ellatia.PointsView;
import app.request.PointRequest;
import app.request.PointRequestImpl;
import app.rewards.BetRecordResponse;
import app.rewards.ItemListResponse;
import app.rewards.RewardRecordResponse;
import app.rewards.TaskListResponse;
import app.user.PointsSummary;

public class PointController implements PointService {

	/** List UI接口 */
	private PointsView view;
	/** Intf. */
	private PointRequest api;

	public PointController(PointsView view) {

		this.view = view;
        // The request object is built here and kept for the controller's lifetime. All six request
        // methods share it.
        api = new PointRequestImpl();
	}

	@Override
	public void requestUserPoints() {
		
		// The summary request has no paging, so its callback carries no state.
		api.getUserPoints(new UserPointsCallback());
	}

	@Override
	public void requestPointExchangeList(int page, int pageSize, int status) {
		
		// The status filter goes only to the request. The callback keeps page and pageSize so that
		// a failure can be reported for that page.
		api.getPointExchangeList(page, pageSize, status,
				new ExchangeListCallback(page, pageSize));
	}

	@Override
	public void requestPointActivityList(int latest, int page, int pageSize) {
		
		// The latest flag is passed on unchanged. Only page and pageSize are remembered for error
		// reporting.
		api.getPointActivityList(latest, page, pageSize, new ActivityListCallback(page, pageSize));
	}

	@Override
	public void requestPointInviteList(int page, int pageSize) {
		
        api.getPointInviteList(page, pageSize, new InviteListCallback(page, pageSize));
	}

	@Override
	public void requestPointTaskList(int page, int pageSize) {
		
		api.getPointTaskList(page, pageSize, new TaskListCallback(page, pageSize));
	}

	@Override
	public void requestShare(int shareType) {
		
		// The share outcome is sent to the exchange-list view, so requestShare works only when the
		// view also implements PointExchangeListView.
		api.share(shareType, new ShareCallback());
	}

	/**
	 * 我的积分概览
	 *
	 */
	private class UserPointsCallback implements ResultCallback {

		public UserPointsCallback() {

		}

		public void onSuccess(int code, Object p) {
			try {
				// If p is not a PointsSummary, the cast throws and the catch reports it as an
				// exception rather than passing it on. An exception thrown inside
				// view.getUserPoints lands in the same catch.
				PointsSummary res = (PointsSummary) p;
				view.getUserPoints(res);
			}
			catch (Exception e) {
				view.getUserPointsException("data convert exception.", e);
			}
		}

		public void onError(int code, Object p) {
			// Only the code reaches the view; the error payload p is dropped.
			view.getUserPointsErr(code);
		}

		public void onException(String msg, Throwable t) {
			view.getUserPointsException(msg, t);
		}

	}

	private class ExchangeListCallback implements ResultCallback {

		/**
		 * These are copied at request time so that later requests for other pages cannot change
		 * what this callback reports.
		 */
		private int page;
		private int pageSize;

		public ExchangeListCallback(int page, int pageSize) {

			this.page = page;
			this.pageSize = pageSize;
		};

		public void onSuccess(int code, Object p) {
			try {
				// On success only the response is passed. page and pageSize reach the view only on
				// the error and exception paths.
				ItemListResponse res = (ItemListResponse) p;
				((PointExchangeListView) view).getPointExchangeList(res);
			}
			catch (Exception e) {
				((PointExchangeListView) view).getPointExchangeListException(page, pageSize,
						"data convert exception.", e);
			}
		}

		public void onError(int code, Object p) {
			((PointExchangeListView) view).getPointExchangeListErr(page, pageSize, code);
		}

		public void onException(String msg, Throwable t) {
			((PointExchangeListView) view).getPointExchangeListException(page, pageSize, msg, t);
		}

	}

	private class ActivityListCallback implements ResultCallback {

		private int page;
		private int pageSize;

		public ActivityListCallback(int page, int pageSize) {

			this.page = page;
			this.pageSize = pageSize;
		};

		public void onSuccess(int code, Object p) {
			try {
				// The activity list arrives as a BetRecordResponse. Any other payload type falls
				// into the catch below.
				BetRecordResponse res = (BetRecordResponse) p;
				((PointActivityView) view).getPointActivityList(res);
			}
			catch (Exception e) {
				((PointActivityView) view).getPointActivityListException(page, pageSize,
						"data convert exception.", e);
			}
		}

		public void onError(int code, Object p) {
			((PointActivityView) view).getPointActivityListErr(page, pageSize, code);
		}

		public void onException(String msg, Throwable t) {
			((PointActivityView) view).getPointActivityListException(page, pageSize, msg, t);
		}

	}

	private class InviteListCallback implements ResultCallback {

		private int page;
		private int pageSize;

		public InviteListCallback(int page, int pageSize) {

			this.page = page;
			this.pageSize = pageSize;
		};

		public void onSuccess(int code, Object p) {
			try {
				// The invite list is expected as a RewardRecordResponse and is handled in the same
				// way as the other list callbacks.
				RewardRecordResponse res = (RewardRecordResponse) p;
				((PointInviteView) view).getPointInviteList(res);
			}
			catch (Exception e) {
				((PointInviteView) view).getPointInviteListException(page, pageSize,
						"data convert exception.", e);
			}
		}

		public void onError(int code, Object p) {
			((PointInviteView) view).getPointInviteListErr(page, pageSize, code);
		}

		public void onException(String msg, Throwable t) {
			((PointInviteView) view).getPointInviteListException(page, pageSize, msg, t);
		}

	}

	private class TaskListCallback implements ResultCallback {

		private int page;
		private int pageSize;

		public TaskListCallback(int page, int pageSize) {

			this.page = page;
			this.pageSize = pageSize;
		};

		public void onSuccess(int code, Object p) {
			try {
				// The task list is expected as a TaskListResponse. page and pageSize appear only
				// in the failure reports.
				TaskListResponse res = (TaskListResponse) p;
				((PointTaskView) view).getPointTaskList(res);
			}
			catch (Exception e) {
				((PointTaskView) view).getPointTaskListException(page, pageSize,
						"data convert exception.", e);
			}
		}

		public void onError(int code, Object p) {
			((PointTaskView) view).getPointTaskListErr(page, pageSize, code);
		}

		public void onException(String msg, Throwable t) {
			((PointTaskView) view).getPointTaskListException(page, pageSize, msg, t);
		}

	}

	private class ShareCallback implements ResultCallback {

		public ShareCallback() {
			
		};

		/**
		 * Success ignores both the code and the payload; the view is only told that sharing
		 * succeeded.
		 */
		@Override
		public void onSuccess(int code, Object p) {

			((PointExchangeListView) view).shareSuccess();
		}

		@Override
		public void onError(int code, Object p) {

			((PointExchangeListView) view).shareSuccessErr(code);
		}

		@Override
		public void onException(String msg, Throwable t) {

			((PointExchangeListView) view).shareSuceessException(msg, t);
		}

	}

}
