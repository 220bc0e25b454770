package com.draredor.godot.library;

import java.util.TimerTask;

// Runs the given plugin action when the timer fires.
class DelayedTask extends TimerTask {
    private final Runnable action;

    DelayedTask(Runnable action) {
        this.action = action;
    }

    /**
     * Runs on the Timer's background thread, not the UI thread.
     */
    @Override
    public void run() {
        action.run();
    }
}
