/*
 * Stand-in for firebase-jobdispatcher (not served by the registries here), written from the app's
 * calls: scheduling starts the job's service at once, as the system scheduler would when the job
 * is due, and the service runs onStartJob with the job's parameters.
 */
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

/** Runs each job by starting its service with the job's tag. */
public class GooglePlayDriver implements Driver {
    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    @Override
    public int schedule(Job job) {
        context.startService(new Intent(context, job.getService()).putExtra(JobService.EXTRA_TAG, job.getTag()));
        return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
    }
}
