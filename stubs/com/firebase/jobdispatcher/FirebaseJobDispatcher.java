// Stand-in for com.firebase.jobdispatcher.FirebaseJobDispatcher (Firebase JobDispatcher, not
// served here), written from the app's calls: builds jobs and hands them to the driver, which
// schedules them with the platform's JobScheduler.
package com.firebase.jobdispatcher;

public final class FirebaseJobDispatcher {

    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /** Schedules job, replacing a job with the same tag; throws if the platform refuses it. */
    public void mustSchedule(Job job) {
        if (!driver.schedule(job)) {
            throw new RuntimeException("could not schedule job " + job.tag);
        }
    }
}
