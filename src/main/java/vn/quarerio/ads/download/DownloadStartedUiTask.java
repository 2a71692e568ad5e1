package vn.quarerio.ads.download;

import android.widget.Toast;

/**
 * Tells the user on the main thread that the download of the task's title has started.
 */
class DownloadStartedUiTask implements Runnable {
    final DownloadTask task;

    DownloadStartedUiTask(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // A short toast with the title; the completed toast is long and shows the file name.
        Toast.makeText(task.context, task.title, Toast.LENGTH_SHORT).show();
    }
}
