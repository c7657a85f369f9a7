/*
 * Creates view models through reflection and files each one in GlobalStore under a container id
 * and its session id. While FragmentCallbacks has marked a fragment as being created, components
 * belong to that fragment; otherwise they belong to the lifecycle owner found from the context.
 * The marked fragment is a single static slot that FragmentCallbacks sets and clears.
 */
package app.webview;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.Fragment;

import app.ui.style.ContextUtils;
import app.viewmodel.BaseViewModel;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ComponentFactory {
    private static Fragment currentFragment;

    @SuppressWarnings("unchecked")
    private static <T extends BaseViewModel> T newInstance(Application application, Class<T> model) {
        try {
            // Needs a public constructor that takes only an Application; any reflective failure is
            // rethrown as RuntimeException naming the class.
            Constructor<?> constructor = model.getConstructor(Application.class);
            return (T) constructor.newInstance(application);
        } catch (NoSuchMethodException nsm) {
            throw new RuntimeException("Cannot create an instance of " + model, nsm);
        } catch (IllegalAccessException iae) {
            throw new RuntimeException("Cannot create an instance of " + model, iae);
        } catch (InstantiationException ie) {
            throw new RuntimeException("Cannot create an instance of " + model, ie);
        } catch(InvocationTargetException ite) {
            throw new RuntimeException("Cannot create an instance of " + model, ite);
        }
    }

    public static <T extends BaseViewModel> T createComponent(int sessionId, Context context, Class<T> model) {
        // The container id is a hashCode, which matches the container ids page reactions receive
        // from activity or fragment hash codes.
        int containerId = currentFragment == null ? ContextUtils.findLifecycleOwner(context).hashCode()
                : currentFragment.hashCode();
        Application application = (Application) context.getApplicationContext();
        T component = newInstance(application, model);
        component.setSessionId(sessionId);
        // The int session id becomes a string key inside the container's scope, and the scope is
        // created if absent.
        GlobalStore.put(containerId, sessionId, component);
        return component;
    }

    static void setFragment(Fragment f) {
        currentFragment = f;
    }

    /**
     * Clears the slot only if it still holds this fragment, so a later fragment's mark survives.
     */
    static void clearFragment(Fragment f) {
        if (f == currentFragment) {
            currentFragment = null;
        }
    }
}
