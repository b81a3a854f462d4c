/*
 * Schedules jobs by numeric id with a callback and extra string, and exposes its job store.
 */
package app.jobstore;

import app.job.JobBackend;
import app.job.JobStore;

public interface Scheduler {
    void flush();
    void schedule(long JobID, JobBackend.JobCallback jobAction, String extra);
    JobStore getStore();
}
