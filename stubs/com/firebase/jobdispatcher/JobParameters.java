/*
 * Stand-in for firebase-jobdispatcher (not served by the registries here), written from the app's
 * calls: scheduling starts the job's service at once, as the system scheduler would when the job
 * is due, and the service runs onStartJob with the job's parameters.
 */
package com.firebase.jobdispatcher;

public class JobParameters {
    private final String tag;

    JobParameters(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
