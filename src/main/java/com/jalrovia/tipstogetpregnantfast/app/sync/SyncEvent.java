/*
 * Carries a public, mutable flag for whether a sync succeeded.
 */
package com.jalrovia.tipstogetpregnantfast.app.sync;

public class SyncEvent {
    public Boolean success = false;

    /**
     * A null argument replaces the false default.
     */
    public SyncEvent(Boolean success) {
        this.success = success;
    }
}
