/*
 * Holds the bound activity until unbind clears it. A second unbind throws, so each binding is
 * released exactly once.
 */
package com.raldalin.jilibusiness.base;

import android.support.annotation.CallSuper;
import android.view.View;

import butterknife.Unbinder;

/**
 * The binding ButterKnife finds for a BaseActivity; subclasses' bindings extend it.
 */
public class BaseActivity_ViewBinding<T extends BaseActivity> implements Unbinder {
    protected T target;

    public BaseActivity_ViewBinding(T target, View source) {
        this.target = target;
    }

    /**
     * Subclass bindings override unbind and must call this version, which clears target.
     */
    @CallSuper
    @Override
    public void unbind() {
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;
    }
}
