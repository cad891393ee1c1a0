/*
 * Callbacks for the start and the end of a Worker's work.
 */
package com.syviza.as.http.task;

public interface WorkerListener {
    void onWorkStart(Worker source);

    void onWorkFinished(Worker source);
}
