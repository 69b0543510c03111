package app.tab;

import static org.junit.Assert.assertEquals;

import com.solnevo.money.duit.ui.task.mtab.TaskActionCallback;
import com.solnevo.money.duit.ui.task.mtab.TaskMtabCallback;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import app.AppTest;
import app.config.AppSession;
import app.task2.TaskCategories;
import app.task2.TaskListResponse;
import backend.Server;
import task.listener.TaskListPresenterImpl;
import task.listener.TaskPresenterImpl;

/** The task tab's presenters: the categories and a page of a category's tasks from the server. */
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
        AppSession.getInstance().setContext(RuntimeEnvironment.getApplication());
        Server.User user = server.newUser("device-" + System.nanoTime(), null, null, null);
        AppSession.getInstance().setToken(server.issueToken(user));
        new TaskPresenterImpl(view(TaskMtabCallback.class)).loadTaskCategory();
        waitFor(() -> !replies.isEmpty());
        TaskCategories categories = (TaskCategories) replies.get("getTaskCategory");
        assertEquals("Apps", categories.getCategories().get(0).getName());
        new TaskListPresenterImpl(view(TaskActionCallback.class)).loadTaskList(10, -666, -666, 1);
        waitFor(() -> replies.containsKey("getTaskList"));
        TaskListResponse page = (TaskListResponse) replies.get("getTaskList");
        assertEquals(2, page.getData().size());
        assertEquals(501, page.getData().get(0).getId());
        assertEquals(500, page.getData().get(0).getPoint());
    }
}
