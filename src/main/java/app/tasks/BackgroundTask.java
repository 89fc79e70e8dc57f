package app.tasks;

import android.os.AsyncTask;

/** Runs doInBackground off the main thread and onPostExecute back on it. */
public abstract class BackgroundTask extends AsyncTask<String, Void, String> {
}
