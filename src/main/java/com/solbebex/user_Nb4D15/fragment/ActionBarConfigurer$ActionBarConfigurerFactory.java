package com.solbebex.user_Nb4D15.fragment;

public interface ActionBarConfigurer$ActionBarConfigurerFactory {
    /**
     * Returns the configurer that describes the implementer's action bar.
     */
    ActionBarConfigurer getActionBarConfigurer();
}
