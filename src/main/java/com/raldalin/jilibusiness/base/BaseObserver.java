package com.raldalin.jilibusiness.base;

import com.raldalin.jilibusiness.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * An Observer whose subclasses only handle onNext; errors are logged under the tag. The
 * subscription is kept under the tag (its screen's mTAG) until that screen ends: dispose(tag).
 */
public abstract class BaseObserver<T> implements Observer<T> {
    private static final Map<String, CompositeDisposable> subscriptions = new HashMap<>();
    private final String tag;

    public BaseObserver(String tag) {
        this.tag = tag;
    }

    @Override
    public void onSubscribe(Disposable d) {
        CompositeDisposable all = subscriptions.get(tag);
        if (all == null) {
            all = new CompositeDisposable();
            subscriptions.put(tag, all);
        }
        all.add(d);
    }

    public static void dispose(String tag) {
        CompositeDisposable all = subscriptions.remove(tag);
        if (all != null) {
            all.dispose();
        }
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.i(tag + " " + e);
    }

    @Override
    public void onComplete() {
    }
}
