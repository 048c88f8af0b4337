/*
 * Runs posted Runnables in posting order on one daemon thread fed by an unbounded queue; post
 * never blocks and may be called from any thread.
 */
package com.hznovi.camera.basic.helper.tools;

import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A named thread that runs posted tasks one after another.
 */
public class WorkerThread {
    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    private final Thread thread;

    public WorkerThread(String name) {
        thread = new Thread(this::loop, name);
        thread.setDaemon(true);
        thread.start();
    }

    public void post(Runnable task) {
        tasks.add(task);
    }

    public boolean isRunning() {
        return thread.isAlive();
    }

    private void loop() {
        while (true) {
            Runnable task;
            try {
                task = tasks.take();
            } catch (InterruptedException e) {
                // An interrupt while waiting ends the thread, after which isRunning is false and
                // queued tasks never run.
                return;
            }
            try {
                // A task that throws a RuntimeException is logged, and the loop goes on with the
                // next one.
                task.run();
            } catch (RuntimeException e) {
                Log.e(thread.getName(), "Task failed", e);
            }
        }
    }
}
