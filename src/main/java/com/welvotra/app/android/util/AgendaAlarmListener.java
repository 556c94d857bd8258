/*
 * A single callback with no arguments. What the alert does is left to the implementer.
 */
package com.welvotra.app.android.util;

/**
 * Told by the agenda adapter when a row of today's agenda is still to come.
 */
public interface AgendaAlarmListener {
    void onAlert();
}
