/*
 * Scheduled job service that only logs on start and does no further work.
 */
package centra.com.bhaiharjinderssrinagar.fcm;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class MyJobService extends JobService {
    private static final String TAG = "MyJobService";

    @Override
    public boolean onStartJob(final JobParameters params) {
        Log.d(TAG, "Performing long running task in scheduled job");
        // False tells the dispatcher no work is still running, so the job ends here.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
