package app.tab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solnevo.money.duit.R;
import com.solnevo.money.duit.ui.task.mtab.TaskActionCallback;
import com.solnevo.money.duit.ui.task.mtab.TaskMtabCallback;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import ad.callback.HomeActivity;
import app.AppTest;
import app.task2.TaskCategories;
import app.task2.TaskListResponse;
import app.task.ui.TaskNavigator;
import task.listener.TaskListPresenterImpl;
import task.listener.TaskPresenterImpl;

/** The task tab: its presenters (categories, a page of a category's tasks) and the tab on home opening a task. */
public class TaskTabTest extends AppTest {
    private final Map<String, Object> replies = new HashMap<>();

    @SuppressWarnings("unchecked")
    private <T> T view(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            replies.put(m.getName(), args == null ? null : args[0]);
            return null;
        });
    }

    @Test
    public void loadsCategoriesAndTasks() {
        logIn();
        new TaskPresenterImpl(view(TaskMtabCallback.class)).loadTaskCategory();
        waitFor(() -> !replies.isEmpty());
        TaskCategories categories = (TaskCategories) replies.get("getTaskCategory");
        assertEquals(-1, categories.getCategories().get(0).getId());
        assertEquals("Apps", categories.getCategories().get(1).getName());
        new TaskListPresenterImpl(view(TaskActionCallback.class)).loadTaskList(10, -666, -666, 1);
        waitFor(() -> replies.containsKey("getTaskList"));
        TaskListResponse page = (TaskListResponse) replies.get("getTaskList");
        assertEquals(2, page.getData().size());
        assertEquals(501, page.getData().get(0).getId());
        assertEquals(500, page.getData().get(0).getPoint());
    }

    @Test
    public void homeShowsTheTaskListAndATaskRowOpensItsDetail() {
        logIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pages = home.findViewById(R.id.vp_task_category);
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
        pages.setCurrentItem(1);
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            layOut(home);
            for (int i = 0; i < pages.getChildCount(); i++) {
                RecyclerView page = pages.getChildAt(i).findViewById(R.id.fragment_recycler_view);
                if (page.getAdapter().getItemCount() == 2 && page.findViewHolderForAdapterPosition(1) != null) list[0] = page;
            }
            return list[0] != null;
        });
        list[0].findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(TaskNavigator.class.getName(), detail.getComponent().getClassName());
        assertEquals(502, detail.getLongExtra("taskId", 0));
    }
}
