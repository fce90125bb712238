/*
 * Callback that QuickActionDialog invokes, with the tapped item, after it has dismissed itself.
 */
package com.nortazo.easycalcpro;

/**
 * Told which item of a QuickActionDialog was tapped.
 */
public interface QuickActionListener {

    void onActionSelected(QuickActionItem item);
}
