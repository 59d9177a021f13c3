/*
 * Each registration stores an observer, and an optional CompositeDisposable, under the same key.
 * The overload without a key uses observer.hashCode() boxed to Integer, so later lookups must pass
 * that Integer. removeObserver drops the observer and clears its group but leaves the emptied
 * composite in place for reuse.
 */
package com.android.tolin.frame.manager;

import android.content.Context;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Stores observers and their grouped Disposable objects by key in concurrent maps. A null key throws
 * NullPointerException.
 */
public class RxJavaManager<T> {
    private final Context context;
    private ConcurrentHashMap<Object, Observer<T>> observerMaps;
    private ConcurrentHashMap<Object, CompositeDisposable> disposableMaps;

    public RxJavaManager(Context context) {
        this.context = context;
        observerMaps = new ConcurrentHashMap<>();
        disposableMaps = new ConcurrentHashMap<>();
    }

    public void putObserver(Observer<T> observer, Disposable... disposables) {
        if (observer == null) return;
        observerMaps.put(observer.hashCode(), observer);
        if (disposables.length > 0) {
            CompositeDisposable compositeDisposable = new CompositeDisposable(disposables);
            // Replaces any composite already under this key; the earlier one is not disposed here.
            disposableMaps.put(observer.hashCode(), compositeDisposable);
        }
    }

    public void putObserver(Object object, Observer<T> observer, Disposable... disposables) {
        if (observer == null) return;
        observerMaps.put(object, observer);
        if (disposables.length > 0) {
            CompositeDisposable compositeDisposable = new CompositeDisposable(disposables);
            disposableMaps.put(object, compositeDisposable);
        }
    }

    public Observer<T> getObserver(Object object) {
        return observerMaps.get(object);
    }

    public CompositeDisposable getCompositeDisposable(Object object) {
        return disposableMaps.get(object);
    }

    public void putCompositeDisposable(Object object, Disposable... disposables) {
        // Calling with no disposables changes nothing.
        if (disposables.length <= 0) return;
        CompositeDisposable compositeDisposable = disposableMaps.get(object);
        if (null == compositeDisposable) {
            CompositeDisposable created = new CompositeDisposable();
            compositeDisposable = disposableMaps.putIfAbsent(object, created);
            // putIfAbsent settles a race: if another thread stored a composite first, that one is
            // used and created is discarded.
            if (null == compositeDisposable) compositeDisposable = created;
        }
        // If the composite was already disposed, addAll disposes the new items at once.
        compositeDisposable.addAll(disposables);
        disposableMaps.put(object, compositeDisposable);
    }

    public void removeObserver(Object object) {
        observerMaps.remove(object);
        CompositeDisposable compositeDisposable = getCompositeDisposable(object);
        // clear disposes the members but keeps the composite usable for later
        // putCompositeDisposable calls.
        if (null != compositeDisposable) compositeDisposable.clear();
    }

    public static void dispose(Disposable disposable) {
        // Null or already disposed values are ignored.
        if (null != disposable && !disposable.isDisposed()) disposable.dispose();
    }
}
