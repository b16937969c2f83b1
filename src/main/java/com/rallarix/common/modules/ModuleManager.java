/*
 * Holds a single instance of each module class for the process, built by reflection through a
 * no-argument constructor and started with one stored context. init first shuts down and drops
 * every existing module, then stores the new context; getModule creates modules lazily on demand.
 * All three entry points share the same lock, so creation, init and release never interleave.
 */
package com.rallarix.common.modules;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one initialised instance of each module class. Modules may have private constructors.
 */
public class ModuleManager {
    private static ModuleManager instance;
    private final Map<Class<? extends BaseModule>, BaseModule> modules = new HashMap<>();
    private Context context;

    public static synchronized ModuleManager getInstance() {
        if (instance == null) {
            instance = new ModuleManager();
        }
        return instance;
    }

    /**
     * Creates and initialises the given modules with the application context, releasing the
     * modules of an earlier context.
     */
    public synchronized void init(Context ctx, Class<? extends BaseModule>... classes) {
        // Releasing first means modules built for an earlier context never outlive the switch.
        // release leaves context set, so getModule keeps building with the old context until the
        // next line replaces it.
        release();
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        for (Class<? extends BaseModule> cls : classes) {
            getModule(cls);
        }
    }

    /**
     * Returns the module, creating and initialising it on first use; null before init or when it
     * can't be created.
     */
    public synchronized BaseModule getModule(Class<? extends BaseModule> cls) {
        BaseModule module = modules.get(cls);
        if (module == null && context != null) {
            try {
                Constructor<? extends BaseModule> constructor = cls.getDeclaredConstructor();
                constructor.setAccessible(true);
                module = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
                return null;
            }
            // Stored before init runs, so a module that looks itself up while initialising gets
            // this same instance instead of a second one.
            modules.put(cls, module);
            module.init(context);
        }
        return module;
    }

    public synchronized void release() {
        for (BaseModule module : modules.values()) {
            module.release();
        }
        modules.clear();
    }
}
