/*
 * Saves rows in the app's local sessions: ad points, app run times, run-time thresholds and
 * install tasks. It then runs BackgroundWorker once through WorkManager's own worker factory. Each
 * test checks what the server recorded in user.reports, and that uploaded rows are cleared or
 * trimmed. The @Before method logs in and sets the user id in AppSession, because rows are saved
 * and queried by that id. The last test instead checks that LoginActivity, given a stored token,
 * enqueues the worker as unique work.
 */
package com.solnevo.money.duit.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;

import com.solnevo.money.duit.utils.db.dao.AppExtraBoundsRunningTimeDao;
import com.solnevo.money.duit.utils.db.dao.AppRunningTimeDao;
import com.solnevo.money.duit.utils.db.dao.InstallTaskInfoDao;
import com.solnevo.money.duit.utils.db.dao.SdkAdPointDao;
import com.solnevo.money.duit.utils.db.session.AppExtraBoundsRunningTimeSession;
import com.solnevo.money.duit.utils.db.session.AppRunningTimeSession;
import com.solnevo.money.duit.utils.db.session.InstallTaskInfoSession;
import com.solnevo.money.duit.utils.db.session.SdkAdPointSession;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import app.AppTest;
import app.config.AppSession;
import app.main.LoginActivity;
import app.util.PrefsHelper;
import backend.Server;

/** The periodic worker's uploads after log-in: rows the app stored go to the server and are cleared. */
public class BackgroundWorkerTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Server.User user;

    /**
     * Runs before each test, so every row saved below belongs to this user.
     */
    @Before
    public void user() {
        user = logIn();
        AppSession.getInstance().setUserId(user.id);
    }

    /** Runs the worker as WorkManager does: made by its worker factory from WorkerParameters. */
    private void runWorker() {
        // The parameters reuse the running WorkManager's executors and worker factory, so the
        // worker is built as WorkManager itself would build it.
        WorkManagerImpl wm = WorkManagerImpl.getInstance(app);
        Configuration conf = wm.getConfiguration();
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, conf.getExecutor(), wm.getWorkTaskExecutor(), conf.getWorkerFactory(), null, null);
        ListenableWorker w = conf.getWorkerFactory().createWorkerWithDefaultFallback(app, BackgroundWorker.class.getName(), params);
        // doWork is called directly on the test thread and must return success. The uploads it
        // starts are then awaited through the emptied sessions.
        assertEquals(ListenableWorker.Result.success(), ((Worker) w).doWork());
    }

    /**
     * Builds a threshold row: ranTime is in milliseconds and targets is a bracketed list of
     * seconds. Ad id 77 is the key under which the server stores the reached thresholds.
     */
    private AppExtraBoundsRunningTimeDao bounds(long ranTime, String targets) {
        AppExtraBoundsRunningTimeDao d = new AppExtraBoundsRunningTimeDao();
        d.setUserId(user.id);
        d.setPackageName("com.kopicepat.app");
        d.setRanTime(ranTime);
        d.setTargetTime(targets);
        d.setAdId(77);
        return d;
    }

    @Test
    public void adPointsAreCreditedAndCleared() {
        SdkAdPointDao d = new SdkAdPointDao();
        d.setAdId(9);
        d.setUid("group-1");
        d.setPoint(15);
        new SdkAdPointSession().save(d);
        runWorker();
        waitFor(() -> new SdkAdPointSession().getList().isEmpty());
        // The server keys each credited ad point by adId and uid, here 9/group-1.
        assertEquals(Integer.valueOf(15), user.reports.adPoints.get("9/group-1"));
        // The same ad point again is refused with -7009, and the reporter drops it.
        new SdkAdPointSession().save(d);
        runWorker();
        waitFor(() -> new SdkAdPointSession().getList().isEmpty());
        // Points stay at 15 after the second upload, so the duplicate was dropped without a second
        // credit.
        assertEquals(15, user.points);
    }

    @Test
    public void runTimeOfAnOpenedAppIsUploaded() {
        AppRunningTimeDao d = new AppRunningTimeDao();
        d.setUserId(user.id);
        d.setPackageName("com.kopicepat.app");
        d.setRanTime(95500);
        d.setTargetTime(60000);
        d.setReportId("kopi-501");
        new AppRunningTimeSession().save(d);
        runWorker();
        waitFor(() -> new AppRunningTimeSession().getList().isEmpty());
        // The 95500 ms ran is recorded as 95 whole seconds.
        assertEquals(Long.valueOf(95), user.reports.runTimes.get("kopi-501"));
    }

    @Test
    public void reachedThresholdIsUploaded() {
        // 31000 ms is 31 s, which reaches the single target of 30, so the row is sent and deleted.
        new AppExtraBoundsRunningTimeSession().save(bounds(31000, "[30]"));
        runWorker();
        waitFor(() -> new AppExtraBoundsRunningTimeSession().getList().isEmpty());
        assertEquals(Set.of(30L), user.reports.thresholds.get(77L));
    }

    @Test
    public void onlyReachedThresholdsAreSentAndTheRestKept() {
        AppExtraBoundsRunningTimeSession db = new AppExtraBoundsRunningTimeSession();
        // 45000 ms is 45 s, which reaches 30 but not 60. Only 30 is sent, and the row is kept with
        // [60] left.
        db.save(bounds(45000, "[30, 60]"));
        runWorker();
        waitFor(() -> "[60]".equals(db.query(user.id, "com.kopicepat.app").getTargetTime()));
        assertEquals(Set.of(30L), user.reports.thresholds.get(77L));
    }

    @Test
    public void installedTargetAppIsReportedAndCleared() {
        PackageInfo p = new PackageInfo();
        p.packageName = "com.kopicepat.app";
        // Installing the package makes the worker find the target app present when it checks the
        // install task.
        shadowOf(app.getPackageManager()).installPackage(p);
        InstallTaskInfoDao d = new InstallTaskInfoDao();
        d.setUserId(user.id);
        d.setPackageName("com.kopicepat.app");
        d.setReportId("kopi-501");
        d.setTaskId(501);
        d.setStepId(5011);
        d.setStep(1);
        new InstallTaskInfoSession().save(d);
        runWorker();
        // The install row is cleared, and the server records installed as 1 with the task id 501.
        waitFor(() -> new InstallTaskInfoSession().queryByUserId(user.id).isEmpty());
        assertEquals("1", user.reports.installs.get("com.kopicepat.app").get("installed").getAsString());
        assertEquals("501", user.reports.installs.get("com.kopicepat.app").get("task_id").getAsString());
    }

    @Test
    public void startWithSavedTokenSchedulesTheWorker() throws Exception {
        // A saved token is what makes LoginActivity schedule the worker.
        PrefsHelper.getInstance(app).putString("token", "seed-token-budi");
        Robolectric.buildActivity(LoginActivity.class).setup();
        // The work is registered under this unique name, so exactly one entry is expected,
        // enqueued and tagged with the worker's class name.
        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork("background_report_upload").get();
        assertEquals(1, infos.size());
        assertEquals(WorkInfo.State.ENQUEUED, infos.get(0).getState());
        assertTrue(infos.get(0).getTags().contains(BackgroundWorker.class.getName()));
    }
}
