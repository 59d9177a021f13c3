package com.android.tolin.frame.manager;

import android.content.Context;

import io.reactivex.disposables.a_2;
import io.reactivex.disposables.b;
import io.reactivex.i;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Stores observers and their grouped b objects by key in concurrent maps. A null key throws
 * NullPointerException.
 */
public class RxJavaManager<T> {
    private final Context context;
    private ConcurrentHashMap<Object, i<T>> observerMaps;
    private ConcurrentHashMap<Object, a_2> disposableMaps;

    public RxJavaManager(Context context) {
        this.context = context;
        observerMaps = new ConcurrentHashMap<>();
        disposableMaps = new ConcurrentHashMap<>();
    }

    public void putObserver(i<T> observer, b... disposables) {
        if (observer == null) return;
        // The key is the boxed observer.hashCode(), so look it up with
        // getObserver(observer.hashCode()), not with the observer itself.
        observerMaps.put(observer.hashCode(), observer);
        if (disposables.length > 0) {
            a_2 compositeDisposable = new a_2(disposables);
            // Replaces any group already stored under this key.
            disposableMaps.put(observer.hashCode(), compositeDisposable);
        }
    }

    public void putObserver(Object object, i<T> observer, b... disposables) {
        if (observer == null) return;
        observerMaps.put(object, observer);
        if (disposables.length > 0) {
            a_2 compositeDisposable = new a_2(disposables);
            disposableMaps.put(object, compositeDisposable);
        }
    }

    public i<T> getObserver(Object object) {
        return observerMaps.get(object);
    }

    public a_2 getCompositeDisposable(Object object) {
        return disposableMaps.get(object);
    }

    public void putCompositeDisposable(Object object, b... disposables) {
        // With no arguments this returns early. Otherwise the arguments go to the existing group
        // for the key, or to a new one.
        if (disposables.length <= 0) return;
        a_2 compositeDisposable = disposableMaps.get(object);
        if (null == compositeDisposable) compositeDisposable = new a_2();
        compositeDisposable.a(disposables);
        disposableMaps.put(object, compositeDisposable);
    }

    public void removeObserver(Object object) {
        observerMaps.remove(object);
        a_2 compositeDisposable = getCompositeDisposable(object);
        // The group stays in disposableMaps after this call.
        if (null != compositeDisposable) compositeDisposable.a();
    }

    public static void dispose(b disposable) {
        // Null values and values already disposed are skipped.
        if (null != disposable && !disposable.isDisposed()) disposable.dispose();
    }
}
