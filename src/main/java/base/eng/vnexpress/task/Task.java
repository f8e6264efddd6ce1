/*
 * Runs an Action on an AsyncTask. The onPrepared hook runs first on the main thread, then
 * onRunning runs in the background, and its result goes back to onResponse on the main thread.
 */
package base.eng.vnexpress.task;

import android.os.AsyncTask;

public class Task extends AsyncTask<String, Void, Object> {
    private Action action;

    private Task(Action action) {
        this.action = action;
    }

    private void run() {
        execute(new String[0]);
    }

    /**
     * The only way to start a Task; each call makes a new instance, because an AsyncTask executes
     * once.
     */
    public static void submit(Action action) {
        new Task(action).run();
    }

    @Override
    protected Object doInBackground(String... strArr) {
        return this.action.onRunning();
    }

    @Override
    protected void onPostExecute(Object obj) {
        super.onPostExecute(obj);
        this.action.onResponse(obj);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        onPrepared();
    }

    public void onPrepared() {
    }
}
