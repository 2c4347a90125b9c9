// Stand-in for Janet's io.janet.Command (Janet is not served by any registry): an action that runs
// its own work and reports its result through the callback.
package io.janet;

public abstract class Command<R> {
    private R result;
    private volatile boolean canceled;

    protected abstract void run(CommandCallback<R> callback) throws Throwable;

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public R getResult() {
        return result;
    }

    void setResult(R result) {
        this.result = result;
    }

    public interface CommandCallback<R> {
        void onProgress(int progress);

        void onSuccess(R result);

        void onFail(Throwable throwable);
    }
}
