// Plain stand-in of the Godot engine, which is native and cannot run here: it does the engine's part for
// the plugins. It loads each plugin named by a manifest entry, makes the scripts' calls by name and keeps
// the signals that the scripts receive.
package org.godotengine.godot;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import org.godotengine.godot.plugin.GodotPlugin;
import org.godotengine.godot.plugin.UsedByGodot;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Godot {
    private static final String PLUGIN_ENTRY = "org.godotengine.plugin.v2.";

    private final Activity activity;
    private final Map<String, GodotPlugin> plugins = new HashMap<>();
    private final List<String> signals = new ArrayList<>();

    public Godot(Activity activity) throws Exception {
        this.activity = activity;
        Bundle metaData = activity.getPackageManager()
                .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
        if (metaData == null) return;
        for (String key : metaData.keySet()) {
            if (!key.startsWith(PLUGIN_ENTRY)) continue;
            GodotPlugin plugin = (GodotPlugin) Class.forName(metaData.getString(key))
                    .getConstructor(Godot.class).newInstance(this);
            plugins.put(plugin.getPluginName(), plugin);
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public GodotPlugin getPlugin(String name) {
        return plugins.get(name);
    }

    /** A script's Engine.get_singleton(plugin).method(args...). */
    public Object call(String plugin, String method, Object... args) throws ReflectiveOperationException {
        for (Method m : plugins.get(plugin).getClass().getDeclaredMethods()) {
            if (m.isAnnotationPresent(UsedByGodot.class) && m.getName().equals(method)
                    && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(plugins.get(plugin), args);
            }
        }
        throw new NoSuchMethodException(plugin + "." + method + " with " + args.length + " arguments");
    }

    /** The signals the scripts have received, in order. */
    public List<String> getSignals() {
        return signals;
    }

    public void onSignal(GodotPlugin plugin, String name, Object... args) {
        Log.i("Godot", plugin.getPluginName() + " emits " + name);
        // Arguments are dropped and only the name is kept, while Godot passes them on to the
        // script.
        signals.add(name);
    }
}
