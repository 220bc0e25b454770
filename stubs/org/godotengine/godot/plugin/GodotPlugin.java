// Plain stand-in of the Godot engine's plugin base class (see Godot).
package org.godotengine.godot.plugin;

import android.app.Activity;

import org.godotengine.godot.Godot;

import java.util.Collections;
import java.util.Set;

public abstract class GodotPlugin {
    private final Godot godot;

    public GodotPlugin(Godot godot) {
        this.godot = godot;
    }

    protected Activity getActivity() {
        return godot.getActivity();
    }

    public abstract String getPluginName();

    public Set<SignalInfo> getPluginSignals() {
        return Collections.emptySet();
    }

    /** Refuses a signal that getPluginSignals does not list, as the engine does. */
    protected void emitSignal(String name, Object... args) {
        // Only the name is checked here; Godot also checks the arguments against the signal's
        // types.
        for (SignalInfo signal : getPluginSignals()) {
            if (signal.getName().equals(name)) {
                godot.onSignal(this, name, args);
                return;
            }
        }
        throw new IllegalArgumentException("Signal " + name + " is not registered by " + getPluginName());
    }
}
