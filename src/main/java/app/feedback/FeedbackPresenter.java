/*
 * Connects a FeedbackView to a FeedbackModelImpl. The constructor creates the model with this
 * presenter, and each request hands the model a new callback that maps its success, error and
 * exception outcomes to matching view methods. Category results arrive as an untyped object and
 * are cast to a list before reaching the view.
 */
package app.feedback;

import java.io.File;
import java.util.ArrayList;

import app.api.ResultCallback;
import app.feedback.model.FeedbackModel;
import app.feedback.model.FeedbackModelImpl;
import app.feedback4.FeedbackView;

@SuppressWarnings("all")
public class FeedbackPresenter implements FeedbackSubmitter {
	private FeedbackView view;
	private FeedbackModel model;

	public FeedbackPresenter(FeedbackView view) {
		this.view = view;
		model = new FeedbackModelImpl(this);
	}

	@Override
	public void loadCategories() {
		model.loadCategories(new CategoryCallback());
	}

	@Override
	public void submitFeedback2(int categoryId, String content, ArrayList<File> images) {
		model.submitFeedback2(categoryId, content,images, new SubmitCallback());
	}

	private class CategoryCallback implements ResultCallback {

		@Override
		public void onSuccess(int status, Object data) {
			// Any exception from the cast or from view.getFeedbackCategory is reported through
			// getFeedbackCategoryException.
			try {
				ArrayList items = (ArrayList) data;
				view.getFeedbackCategory(items);
			} catch (Exception e) {
				view.getFeedbackCategoryException("data convert exception.", e);
			}
		}

		@Override
		public void onError(int status, Object data) {
			view.getFeedbackCategoryErr(status);
		}

		@Override
		public void onException(String msg, Throwable e) {
			view.getFeedbackCategoryException(msg, e);
		}
	}

	private class SubmitCallback implements ResultCallback {

		/**
		 * Success ignores status and data and only calls the view's submitFeedback.
		 */
		@Override
		public void onSuccess(int status, Object data) {
			view.submitFeedback();
		}

		@Override
		public void onError(int status, Object data) {
			view.submitFeedbackErr(status);
		}

		@Override
		public void onException(String msg, Throwable e) {
			view.submitFeedbackException(msg, e);
		}
	}
}
