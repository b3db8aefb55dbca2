/*
 * Stand-in for firebase-jobdispatcher (not served by the registries here), written from the app's
 * calls: scheduling starts the job's service at once, as the system scheduler would when the job
 * is due, and the service runs onStartJob with the job's parameters.
 */
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** A service that runs scheduled jobs; it stops once onStartJob reports the job finished. */
public abstract class JobService extends Service {
    static final String EXTRA_TAG = "jobTag";

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean stillRunning = onStartJob(new JobParameters(intent.getStringExtra(EXTRA_TAG)));
        if (!stillRunning) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
