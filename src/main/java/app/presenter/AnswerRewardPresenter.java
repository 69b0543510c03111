/*
 * Runs the quiz screen's requests through a QuizService and reports each outcome to the
 * AnswerRewardView. The banner and question list callbacks cast the reply payload to the type they
 * expect. The answer callback ignores the payload and reports only the stored position. A failed
 * cast on the banner reply is only printed; the other callbacks route failures to the view's
 * exception handlers.
 */
package app.presenter;

import app.api.ResultCallback;
import app.api.services.QuizService;
import app.api.services.QuizServiceImpl;
import app.model.FloatBannerWrapper;
import app.ellatia.AnswerRewardView;

import java.util.ArrayList;

public class AnswerRewardPresenter implements AnswerRewardApi {

    /**
     * Callbacks read this field whenever replies arrive.
     */
    private AnswerRewardView view;
    private QuizService model;

    public AnswerRewardPresenter(AnswerRewardView view) {
        this.view = view;
        // Each presenter creates its own QuizServiceImpl.
        model = new QuizServiceImpl();
    }


    @Override
    public void loadFloatBanner() {
        model.fetchFloatBanner(new FloatBannerCallback());
    }

    @Override
    public void answerQuestion(int questionId, int optionId, int position) {
        // Each answer gets its own callback with its own position, so overlapping answers keep
        // their own value.
        model.submitAnswer(questionId,optionId,position,new AnswerQuestionCallback(position));
    }

    @Override
    public void loadAnswerRewardList() {
        model.loadQuestions(new AnswerRewardListCallback());
    }

    private class FloatBannerCallback implements ResultCallback {
        @Override
        public void onSuccess(int code,Object o) {
            try {
                FloatBannerWrapper returnedType = (FloatBannerWrapper) o;
                view.getActivityFloatBanner(returnedType);
            } catch (Exception e) {
                // A failed cast is only printed, so the view gets no banner and no error for this
                // reply.
                e.printStackTrace();
            }
        }
        @Override
        public void onError(int code,Object o) {
            view.getActivityFloatBannerErr(code);
        }
        @Override
        public void onException(String s, Throwable t) {
            view.getActivityFloatBannerException(s,t);
        }
    }

    /**
     * Holds the position of the request so that success and error can report which answer
     * finished, while the exception path does not carry it.
     */
    private class AnswerQuestionCallback implements ResultCallback {

        /**
         * Set once in the constructor and read by onSuccess and onError.
         */
        int position;

        public AnswerQuestionCallback(int position) {
            this.position = position;
        }

        @Override
        public void onSuccess(int code,Object o) {
            try {
                // The success payload is ignored. The catch here can only trap exceptions thrown
                // by the view's own handler, which are still reported as a conversion exception.
                view.answerQuestion(position);
            } catch (Exception e) {
                view.answerQuestionException("data convert exception",e);
            }
        }
        @Override
        public void onError(int code,Object o) {
            // The error payload is dropped; only the code and the stored position are passed on.
            view.answerQuestionErr(code,position);
        }
        @Override
        public void onException(String s, Throwable t) {
            view.answerQuestionException(s,t);
        }
    }

    private class AnswerRewardListCallback implements ResultCallback {
        @Override
        public void onSuccess(int code,Object o) {
            try {
                // Only the list type is checked by this raw cast; its elements are not, so a wrong
                // element type surfaces later, in the view.
                ArrayList returnedType = (ArrayList) o;
                view.getAnswerRewardList(returnedType);
            } catch (Exception e) {
                view.getAnswerRewardListException("data convert exception", e);
            }
        }
        @Override
        public void onError(int code,Object o) {
            view.getAnswerRewardListErr(code);
        }
        @Override
        public void onException(String s, Throwable t) {
            view.getAnswerRewardListException(s,t);
        }
    }

}
