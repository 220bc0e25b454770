// Plain stand-in of the Godot engine's signal description (see Godot).
package org.godotengine.godot.plugin;

public class SignalInfo {
    private final String name;

    public SignalInfo(String name, Class<?>... paramTypes) {
        // The parameter types are dropped, unlike Godot's SignalInfo, which keeps them.
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
