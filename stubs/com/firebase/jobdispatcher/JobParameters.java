// Stand-in for com.firebase.jobdispatcher.JobParameters (Firebase JobDispatcher, not served here):
// what a JobService is given about the job it runs.
package com.firebase.jobdispatcher;

public final class JobParameters {

    final String tag;

    JobParameters(String tag) {
        this.tag = tag;
    }
}
