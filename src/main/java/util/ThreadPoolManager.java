/*
 * Holds one fixed pool of four threads, created when the class loads and shared by all callers.
 */
package util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared pool for background work.
 */
public class ThreadPoolManager {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
