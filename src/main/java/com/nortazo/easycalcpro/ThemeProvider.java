/*
 * Lookup contract with two getters, one for the shared StyleManager and one for the ButtonHandler.
 */
package com.nortazo.easycalcpro;

/**
 * Implemented by the activity so the views it inflates can reach the key styles and the button
 * handler through their context.
 */
public interface ThemeProvider {

    StyleManager getStyles();

    ButtonHandler getButtonHandler();
}
