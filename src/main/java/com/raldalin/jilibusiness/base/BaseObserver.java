package com.raldalin.jilibusiness.base;

import com.raldalin.jilibusiness.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Observer whose subclasses only handle onNext; errors are logged under the tag.
 */
public abstract class BaseObserver<T> implements Observer<T> {
    private final String tag;

    public BaseObserver(String tag) {
        this.tag = tag;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.i(tag + " " + e);
    }

    @Override
    public void onComplete() {
    }
}
