package com.solbebex.user_Nb4D15.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Configuration of the ActionBar.
 */
public interface ActionBarConfigurer {
    /**
     * Builds the view placed in the action bar for the given container.
     */
    View createActionBarView(LayoutInflater inflater, ViewGroup container);

    View createContentView(LayoutInflater inflater, ViewGroup container);

    /**
     * @return Whether the Action Bar should be visible or not.
     */
    boolean isActionBarVisible();

    /**
     * @return Whether home is shown as up.
     */
    boolean isHomeAsUpEnabled();

    String getTitle();

    interface ActionBarConfigurerFactory {
        /**
         * Returns the configurer that describes the implementer's action bar.
         */
        ActionBarConfigurer getActionBarConfigurer();
    }
}
