/*
 * Schedules a recurring background job and, on each run, hands new-mail checking to
 * NewMailWatcherIntentService unless the app is in the foreground or new-mail checks are turned
 * off. scheduleJob registers the job with Firebase JobDispatcher, which later calls onStartJob;
 * that method only enqueues work and finishes at once.
 */
package com.renlefen.fastemail.service;

import android.content.Intent;
import android.support.v4.app.JobIntentService;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.Trigger;
import com.renlefen.fastemail.BaseApplication;
import com.renlefen.fastemail.service.notifynewemail.NewMailWatcherIntentService;
import com.renlefen.fastemail.util.AccountManager2;
import com.renlefen.fastemail.util.Logger2;

public class EmailJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Logger2.logInfo("EmailJobService onStartJob");
        if (BaseApplication.isForeground) {
            Logger2.logInfoObjects("EmailJobService", "onStartJob: isAppRunning");
            // Returning false tells the dispatcher the job is done, with no work still running
            // elsewhere for it.
            return false;
        }
        if (AccountManager2.isNewMailCheckEnabled()) {
            // Job id 1 is used for every enqueue to NewMailWatcherIntentService, since
            // JobIntentService expects one id per service class.
            JobIntentService.enqueueWork(this, NewMailWatcherIntentService.class, 1, new Intent());
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning true asks the dispatcher to reschedule the job when it is stopped before it
        // finishes.
        return true;
    }

    public static void scheduleJob() {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(BaseApplication.getContext()));
        Job job = dispatcher.newJobBuilder()
                // the JobService that will be called
                .setService(EmailJobService.class)
                .setTag("EmailJobService")
                // recurring job
                .setRecurring(true)
                .setTrigger(Trigger.executionWindow(60, 70))
                .build();
        // mustSchedule throws when scheduling fails instead of returning a result code.
        dispatcher.mustSchedule(job);
        Logger2.logInfo("start EmailJobService");
    }
}
