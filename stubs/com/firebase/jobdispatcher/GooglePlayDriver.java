// Stand-in for com.firebase.jobdispatcher.GooglePlayDriver (Firebase JobDispatcher, not served
// here). Instead of Google Play services it uses the platform's JobScheduler (API 21 and up): a job
// runs once between the start and the end of its execution window; a recurring job is scheduled
// again for the next window each time it runs. The JobService must be declared in the manifest
// with android:permission="android.permission.BIND_JOB_SERVICE".
package com.firebase.jobdispatcher;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;
import android.util.Log;

public final class GooglePlayDriver {

    private static final String TAG = "GooglePlayDriver";
    static final String EXTRA_TAG = "jobdispatcher.tag";
    static final String EXTRA_RECURRING = "jobdispatcher.recurring";
    static final String EXTRA_WINDOW_START = "jobdispatcher.window_start";
    static final String EXTRA_WINDOW_END = "jobdispatcher.window_end";

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Cancels the job's earlier schedule, if any, and schedules its first run. */
    boolean schedule(Job job) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Log.w(TAG, "JobScheduler needs API 21; job " + job.tag + " not scheduled");
            return false;
        }
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        int first = firstJobId(job.tag);
        scheduler.cancel(first);
        scheduler.cancel(first + 1);
        return schedule(context, job.service.getName(), first, toExtras(job));
    }

    /**
     * Schedules the next run of a recurring job that is running now under jobId. It takes the
     * other one of the job's two ids, since scheduling a running job's own id would stop it.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    static void scheduleNext(Context context, String serviceClass, int jobId, PersistableBundle extras) {
        int first = firstJobId(extras.getString(EXTRA_TAG));
        schedule(context, serviceClass, jobId == first ? first + 1 : first, extras);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean schedule(Context context, String serviceClass, int jobId, PersistableBundle extras) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo info = new JobInfo.Builder(jobId, new ComponentName(context.getPackageName(), serviceClass))
                .setMinimumLatency(extras.getInt(EXTRA_WINDOW_START) * 1000L)
                .setOverrideDeadline(extras.getInt(EXTRA_WINDOW_END) * 1000L)
                .setExtras(extras)
                .build();
        return scheduler.schedule(info) == JobScheduler.RESULT_SUCCESS;
    }

    /** Each tag owns two ids, first and first + 1 (both at or above 2^30, apart from the small
     *  ids that callers give JobIntentService), which a recurring job takes in turn. */
    private static int firstJobId(String tag) {
        return ((tag == null ? 0 : tag.hashCode()) & 0x3ffffffe) | 0x40000000;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static PersistableBundle toExtras(Job job) {
        PersistableBundle extras = new PersistableBundle();
        extras.putString(EXTRA_TAG, job.tag);
        extras.putInt(EXTRA_RECURRING, job.recurring ? 1 : 0);
        extras.putInt(EXTRA_WINDOW_START, job.trigger.windowStart);
        extras.putInt(EXTRA_WINDOW_END, job.trigger.windowEnd);
        return extras;
    }
}
