/*
 * Wraps a new android.os.AsyncTask on each execute() and forwards its four callbacks to the
 * subclass's abstract methods. status turns RUNNING as soon as execute() is called, before
 * onPreExecute. It turns FINISHED after either onPostExecute or onCancelled.
 */
package com.wellaren.util;

import android.os.AsyncTask;

/**
 * Runs doInBackground() off the main thread between onPreExecute() and onPostExecute(result) on it.
 * status is FINISHED once onPostExecute has run.
 */
public abstract class BaseAsyncTask {
    public enum TaskStatus { PENDING, RUNNING, FINISHED }

    public TaskStatus status = TaskStatus.PENDING;

    protected abstract void onPreExecute();

    protected abstract Object doInBackground();

    protected abstract void onPostExecute(Object result);

    protected abstract void onCancelled();

    /**
     * Each call starts a separate AsyncTask, all writing the same status field. As with AsyncTask,
     * call it on the main thread.
     */
    public final void execute() {
        status = TaskStatus.RUNNING;
        // Runs on AsyncTask's default executor; the tests swap that executor to hold the work
        // until they run it.
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected void onPreExecute() {
                BaseAsyncTask.this.onPreExecute();
            }

            @Override
            protected Object doInBackground(Void... p) {
                return BaseAsyncTask.this.doInBackground();
            }

            @Override
            protected void onPostExecute(Object result) {
                BaseAsyncTask.this.onPostExecute(result);
                // Set after the subclass callback, so code inside onPostExecute still sees
                // RUNNING.
                status = TaskStatus.FINISHED;
            }

            @Override
            protected void onCancelled() {
                BaseAsyncTask.this.onCancelled();
                // Set after onCancelled too, so a cancelled task also ends as FINISHED.
                status = TaskStatus.FINISHED;
            }
        }.execute();
    }
}
