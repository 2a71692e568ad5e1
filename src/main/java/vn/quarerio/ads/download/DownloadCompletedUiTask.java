package vn.quarerio.ads.download;

import android.widget.Toast;

/**
 * Tells the user on the main thread which file the download saved.
 */
class DownloadCompletedUiTask implements Runnable {
    final DownloadTask task;

    DownloadCompletedUiTask(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // downloadedFile must be set before this is posted.
        Toast.makeText(task.context, task.downloadedFile.getName(), Toast.LENGTH_LONG).show();
    }
}
