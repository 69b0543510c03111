/*
 * Binds one question and its answer per row and makes the final position a footer button, so the
 * last entry of the list is never drawn as a question. Row type comes from the position alone.
 */
package app.feedback.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solnevo.money.duit.R;

import java.util.ArrayList;

import app.feedback3.DetailActivity;
import app.quiz.QuizItem;

/**
 * The questions with their answers; the list's last item is the footer, which opens the user's
 * feedback page.
 */
public class FeedbackQaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private final Context mContext;
    private final ArrayList<QuizItem> mDataList;

    public FeedbackQaAdapter(Context context, ArrayList<QuizItem> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 4 entries, positions 0 to 2 are questions and position 3 is the
        // footer. With 1 entry there is only the footer, and with an empty list there are no rows.
        return position == mDataList.size() - 1 ? TYPE_FOOTER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_feedback_qa_footer, parent, false);
            v.findViewById(R.id.btn_feedback_qa_footer).setOnClickListener(view ->
                    mContext.startActivity(new Intent(mContext, DetailActivity.class)));
            // The footer has no fields to bind, so a plain anonymous holder is enough, and the
            // instanceof check below skips it.
            return new RecyclerView.ViewHolder(v) {
            };
        }
        return new QaViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_feedback_qa, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof QaViewHolder) {
            // The position indexes the same list that getItemCount counts, so the list must not
            // change without a notify call.
            QuizItem item = mDataList.get(position);
            ((QaViewHolder) holder).question.setText(item.getQuestion());
            ((QaViewHolder) holder).answer.setText(item.getAnswer());
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    private static class QaViewHolder extends RecyclerView.ViewHolder {
        final TextView question;
        final TextView answer;

        QaViewHolder(View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.txt_feedback_qa_question);
            answer = itemView.findViewById(R.id.txt_feedback_qa_answer);
        }
    }
}
