/*
 * Stand-in for firebase-jobdispatcher (not served by the registries here), written from the app's
 * calls: scheduling starts the job's service at once, as the system scheduler would when the job
 * is due, and the service runs onStartJob with the job's parameters.
 */
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {
    public static final int SCHEDULE_RESULT_SUCCESS = 0;
    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public int schedule(Job job) {
        return driver.schedule(job);
    }
}
