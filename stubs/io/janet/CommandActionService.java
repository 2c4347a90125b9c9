// Stand-in for Janet's io.janet.CommandActionService (Janet is not served by any registry): runs each
// @CommandAction command and turns its callback into the action's states.
package io.janet;

import io.janet.command.annotations.CommandAction;

public class CommandActionService extends ActionService {

    @Override
    protected Class getSupportedAnnotationType() {
        return CommandAction.class;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected <A> void sendInternal(ActionHolder<A> holder) throws JanetException {
        Command command = (Command) holder.action();
        callback.onStart(holder);
        try {
            command.run(new Command.CommandCallback() {
                @Override
                public void onProgress(int progress) {
                    callback.onProgress(holder, progress);
                }

                @Override
                public void onSuccess(Object result) {
                    command.setResult(result);
                    callback.onSuccess(holder);
                }

                @Override
                public void onFail(Throwable throwable) {
                    callback.onFail(holder, new JanetException("Command failed", throwable));
                }
            });
        } catch (Throwable throwable) {
            throw new JanetException("Command failed", throwable);
        }
    }

    @Override
    protected <A> void cancel(ActionHolder<A> holder) {
        ((Command) holder.action()).cancel();
    }
}
