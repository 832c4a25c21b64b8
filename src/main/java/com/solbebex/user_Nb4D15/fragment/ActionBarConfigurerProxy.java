/*
 * Forwards every ActionBarConfigurer call unchanged to a wrapped delegate. Subclasses can override
 * single methods and inherit the rest.
 */
package com.solbebex.user_Nb4D15.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ActionBarConfigurerProxy implements ActionBarConfigurer {
    /**
     * Protected and non-final, so subclasses may read or replace it. A null delegate makes every
     * forwarded call throw NullPointerException.
     */
    protected ActionBarConfigurer delegate;

    public ActionBarConfigurerProxy(ActionBarConfigurer delegate) {
        this.delegate = delegate;
    }

    @Override
    public View createActionBarView(LayoutInflater inflater, ViewGroup container) {
        return delegate.createActionBarView(inflater, container);
    }

    @Override
    public boolean isActionBarVisible() {
        return delegate.isActionBarVisible();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return delegate.createContentView(inflater, container);
    }

    @Override
    public boolean isHomeAsUpEnabled() {
        return delegate.isHomeAsUpEnabled();
    }

    @Override
    public String getTitle() {
        return delegate.getTitle();
    }
}
