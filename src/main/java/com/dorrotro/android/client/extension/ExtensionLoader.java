/*
 * Builds the list of extension processors once per process: four built-in ones in fixed order,
 * then any classes named in the customExtensions config array. Each custom class is loaded by
 * reflection through a constructor that takes a Context. A class that cannot be found, is not an
 * IExtensionProcessor or lacks that constructor is logged and skipped.
 */
package com.dorrotro.android.client.extension;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dorrotro.android.client.utils.AppSDKConfig;
import com.dorrotro.android.client.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class ExtensionLoader {

    private final Context context;

    private ExtensionLoader(Context context) {
        this.context = context;
    }

    private static ExtensionLoader instance = null;

    /**
     * The first caller's context is stored and later contexts are ignored. The second null check
     * inside the lock stops two threads that both saw null from building two instances.
     */
    public static ExtensionLoader getInstance(Context context) {
        if (null == instance) {
            synchronized (ExtensionLoader.class) {
                if (null == instance) {
                    instance = new ExtensionLoader(context);
                }
            }
        }
        return instance;
    }

    private List<IExtensionProcessor> processors;

    public List<IExtensionProcessor> loadExtensions() {
        // The list is cached after the first call, so later config changes are not picked up and
        // the same processor objects come back each time.
        if (processors == null) {
            processors = new ArrayList<>();

            // SafetyNet
            processors.add(new SafetyNetHelper(context));

            // location
            processors.add(new LocationTracker(context));

            // Jail break risk
            processors.add(new JailBreakRiskSignal(context));

            // wi-fi name
            processors.add(new WifiNameExtProc(context));

            // add custom extensions listed in the config
            JsonElement element = AppSDKConfig.getInstance(context).get(AppSDKConfig.Key.customExtensions);
            if (element != null) {

                // The config value must be a JSON array, and each element is read as a fully
                // qualified class name.
                JsonArray jsonArray = element.getAsJsonArray();
                for (JsonElement elem : jsonArray) {
                    String className = elem.getAsString();
                    try {
                        Class<? extends IExtensionProcessor> cls = Class.forName(className).asSubclass(IExtensionProcessor.class);
                        IExtensionProcessor ext = cls.getConstructor(Context.class).newInstance(context);
                        processors.add(ext);

                    } catch (Exception ex) {
                        Logger.e("ExtensionLoader", "Unable to load extension class :" + className,ex);
                    }
                }
            }
        }

        return processors;
    }

}
