// Stand-in for Janet's io.janet.Janet (Janet is not served by any registry): hands each action to
// the service whose annotation its class carries, and publishes the states the service reports to
// every pipe.
package io.janet;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public final class Janet {
    private final List<ActionService> services;
    private final FlowableProcessor<ActionState> states = PublishProcessor.<ActionState>create().toSerialized();
    private final Map<Object, ActionHolder> running = new IdentityHashMap<>();

    private Janet(List<ActionService> services) {
        this.services = services;
        ActionService.Callback callback = new ActionService.Callback() {
            @Override
            public <A> void onStart(ActionHolder<A> holder) {
                publish(holder, ActionState.Status.START, null, 0);
            }

            @Override
            public <A> void onProgress(ActionHolder<A> holder, int progress) {
                publish(holder, ActionState.Status.PROGRESS, null, progress);
            }

            @Override
            public <A> void onSuccess(ActionHolder<A> holder) {
                finish(holder);
                publish(holder, ActionState.Status.SUCCESS, null, 100);
            }

            @Override
            public <A> void onFail(ActionHolder<A> holder, JanetException e) {
                // A cancelled action fails with the CancelException that cancel() publishes, not its own
                if (finish(holder)) {
                    publish(holder, ActionState.Status.FAIL, e, 0);
                }
            }
        };
        for (ActionService service : services) {
            service.setCallback(callback);
        }
    }

    public <A> ActionPipe<A> createPipe(Class<A> actionClass) {
        return createPipe(actionClass, null);
    }

    public <A> ActionPipe<A> createPipe(Class<A> actionClass, Scheduler scheduler) {
        return new ActionPipe<>(this, actionClass, scheduler);
    }

    Flowable<ActionState> states() {
        return states;
    }

    <A> void send(A action) {
        ActionService service = findService(action.getClass());
        ActionHolder<A> holder = ActionHolder.create(action);
        synchronized (running) {
            running.put(action, holder);
        }
        service.send(holder);
    }

    <A> void cancel(A action) {
        ActionHolder holder;
        synchronized (running) {
            holder = running.remove(action);
        }
        if (holder != null) {
            findService(action.getClass()).cancel(holder);
            publish(holder, ActionState.Status.FAIL, new CancelException(), 0);
        }
    }

    private boolean finish(ActionHolder holder) {
        synchronized (running) {
            return running.remove(holder.action()) != null;
        }
    }

    private void publish(ActionHolder holder, ActionState.Status status, JanetException e, int progress) {
        states.onNext(new ActionState<>(holder.action(), status, e, progress));
    }

    @SuppressWarnings("unchecked")
    private ActionService findService(Class actionClass) {
        for (ActionService service : services) {
            if (actionClass.isAnnotationPresent(service.getSupportedAnnotationType())) {
                return service;
            }
        }
        throw new IllegalArgumentException("No service for " + actionClass.getName());
    }

    public static final class Builder {
        private final List<ActionService> services = new ArrayList<>();

        public Builder addService(ActionService service) {
            services.add(service);
            return this;
        }

        public Janet build() {
            return new Janet(services);
        }
    }
}
