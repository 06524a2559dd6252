// Stand-in for com.firebase.jobdispatcher.JobService (Firebase JobDispatcher, not served here).
// It is a platform JobService (API 21 and up): the platform's call is passed to the app's
// onStartJob / onStopJob, and a recurring job is scheduled again for its next window.
package com.firebase.jobdispatcher;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.PersistableBundle;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public abstract class JobService extends android.app.job.JobService {

    /** Runs the job; returns true while work goes on after the return. */
    public abstract boolean onStartJob(JobParameters job);

    /** The job was stopped early; returns true to have it run again. */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public final boolean onStartJob(android.app.job.JobParameters params) {
        PersistableBundle extras = params.getExtras();
        if (extras.getInt(GooglePlayDriver.EXTRA_RECURRING) == 1) {
            GooglePlayDriver.scheduleNext(this, getClass().getName(), params.getJobId(), extras);
        }
        return onStartJob(new JobParameters(extras.getString(GooglePlayDriver.EXTRA_TAG)));
    }

    /** A recurring job's next run is already scheduled, so it is not run again at once. */
    @Override
    public final boolean onStopJob(android.app.job.JobParameters params) {
        PersistableBundle extras = params.getExtras();
        boolean again = onStopJob(new JobParameters(extras.getString(GooglePlayDriver.EXTRA_TAG)));
        return again && extras.getInt(GooglePlayDriver.EXTRA_RECURRING) != 1;
    }
}
