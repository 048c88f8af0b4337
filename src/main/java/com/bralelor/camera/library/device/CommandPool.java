/*
 * Tracks reply handlers for one connection. add registers handlers, ConnectTask's reader calls
 * dispatch for each parsed frame, and a daemon timer checks once a second for handlers whose last
 * activity is older than their timeout. Every list access is synchronized. Handlers are called
 * outside the lock, so a callback can add or remove entries without deadlocking.
 */
package com.bralelor.camera.library.device;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handlers waiting for replies. A handler added with a request gets the replies that carry that
 * request's message ID; it stays until its onRespond returns true, the connection is cleared, or
 * it times out (onTimeout with the command's name). A handler added without a request (an
 * observer) sees every reply and never times out.
 */
class CommandPool {
    /**
     * A timeout can fire up to one tick late. A 5000 ms interval ends somewhere between 5000 and
     * about 6000 ms after the last activity.
     */
    private static final long CHECK_INTERVAL_MS = 1000;

    private final List<DeviceConnector.CommandHandler> observers = new ArrayList<>();
    private final List<Pending> pending = new ArrayList<>();
    private Timer timer;

    private static class Pending {
        final Protocol.Request request;
        final DeviceConnector.CommandHandler handler;

        Pending(Protocol.Request request, DeviceConnector.CommandHandler handler) {
            this.request = request;
            this.handler = handler;
        }
    }

    synchronized void add(DeviceConnector.CommandHandler handler) {
        // An observer is kept only once even if added twice, with equality decided by the
        // handler's equals.
        if (!observers.contains(handler)) {
            observers.add(handler);
        }
    }

    synchronized void add(Protocol.Request request, DeviceConnector.CommandHandler handler) {
        // Starts the handler's timeout clock when the request is queued.
        handler.updateTimestamp();
        pending.add(new Pending(request, handler));
        // The timer starts with the first pending request. Because it runs as a daemon thread, it
        // does not keep the JVM alive.
        if (timer == null) {
            timer = new Timer("HZCommandTimeout", true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    checkTimeouts();
                }
            }, CHECK_INTERVAL_MS, CHECK_INTERVAL_MS);
        }
    }

    synchronized void remove(Protocol.Request request) {
        for (Iterator<Pending> it = pending.iterator(); it.hasNext(); ) {
            // Matches by identity, so only that exact request object is removed, and it gets no
            // timeout call.
            if (it.next().request == request) {
                it.remove();
            }
        }
    }

    /**
     * Drops every pending handler; observers stay.
     */
    synchronized void clear() {
        pending.clear();
    }

    void dispatch(Response response, String messageId) {
        List<DeviceConnector.CommandHandler> all;
        Pending target = null;
        synchronized (this) {
            // Observers are copied and the target is found under the lock, then called outside it,
            // so callbacks can change the pool without breaking iteration.
            all = new ArrayList<>(observers);
            for (Pending p : pending) {
                // Only the first pending entry with a matching message ID is served. A reply
                // without an ID reaches observers only.
                if (messageId != null && messageId.equals(p.request.getId())) {
                    target = p;
                    break;
                }
            }
        }
        for (DeviceConnector.CommandHandler observer : all) {
            observer.onRespond(response);
        }
        if (target != null) {
            // Observers run first, so they see a reply before its own handler does.
            boolean done = target.handler.onRespond(response);
            synchronized (this) {
                // A true result ends the request. A false result keeps it and restarts its clock,
                // so each reply that arrives extends the timeout.
                if (done) {
                    pending.remove(target);
                } else {
                    target.handler.updateTimestamp();
                }
            }
        }
    }

    void checkTimeouts() {
        List<Pending> expired = new ArrayList<>();
        long now = System.currentTimeMillis();
        synchronized (this) {
            for (Iterator<Pending> it = pending.iterator(); it.hasNext(); ) {
                Pending p = it.next();
                // The comparison is strictly greater: a handler exactly at its interval waits one
                // more tick.
                if (now - p.handler.getTimestamp() > p.handler.getTimeoutInterval()) {
                    it.remove();
                    expired.add(p);
                }
            }
        }
        // Expired entries are removed before onTimeout runs, so a late reply no longer reaches
        // that handler.
        for (Pending p : expired) {
            p.handler.onTimeout(p.request.getCommand());
        }
    }
}
