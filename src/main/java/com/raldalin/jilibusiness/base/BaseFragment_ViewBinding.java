/*
 * Keeps the bound fragment and clears it on unbind; source is not used.
 */
package com.raldalin.jilibusiness.base;

import android.support.annotation.CallSuper;
import android.view.View;

import butterknife.Unbinder;

/**
 * The binding ButterKnife finds for a BaseFragment; subclasses' bindings extend it.
 */
public class BaseFragment_ViewBinding<T extends BaseFragment> implements Unbinder {
    protected T target;

    public BaseFragment_ViewBinding(T target, View source) {
        this.target = target;
    }

    @CallSuper
    @Override
    public void unbind() {
        // A second unbind throws, because target is already null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;
    }
}
