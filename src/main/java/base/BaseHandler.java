/*
 * Subclasses add their subscriptions to the shared CompositeDisposable; after dispose, rx disposes
 * any disposable added later right away.
 */
package base;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Handles inputs of type I into results of type O on rx; dispose stops the work it still runs.
 */
public abstract class BaseHandler<I, O> {
    protected final CompositeDisposable disposables = new CompositeDisposable();

    public void dispose() {
        disposables.dispose();
    }
}
