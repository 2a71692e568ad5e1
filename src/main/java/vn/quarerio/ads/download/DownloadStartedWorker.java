package vn.quarerio.ads.download;

/**
 * Reports that a download has started, through the task's AdClient.
 */
class DownloadStartedWorker implements Runnable {
    // Hidden report type, empty like the library's other strings.
    private static final String type = "";

    final DownloadTask task;

    DownloadStartedWorker(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The same fields as the completed report; only the type differs.
        task.adClient.sendReport(type, task.title, task.adTitle, task.adId);
    }
}
