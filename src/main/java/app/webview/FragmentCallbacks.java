/*
 * Tracks the fragments of one activity and gives each tagged fragment a page reaction. Fragments
 * are keyed by their own tag, and the activity's tag is kept for linking. The constructor
 * registers the object with EventBus, and unregister removes it. The owner calls
 * setDeactivatePageOnStop before registering it with the fragment manager. Between
 * onFragmentCreated and view or activity creation, the fragment is marked in ComponentFactory so
 * that components made meanwhile attach to it. EventBus events reach this object's stored
 * reactions, filtered by started state when deactivation is on.
 */
package app.webview;

import static cells.logging.ParamFactory.plainParam;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.chain.InterceptorChain;
import app.config3.RouteLoader;
import app.featureflags.FeatureFlagManager;
import app.logging.LoggerLevel;
import app.message.CellsPage;
import app.pubsub.PubSubController;
import app.reaction.ReactionMap;
import reactions.ReactionRegistry;
import app.router.Router;
import cells.logging.CellsLogger;
import cells.logging.LogModule;
import cells.logging.LogParam;
import com.rensatec.cellscore.reactor.JsonPageReaction;
import com.rensatec.cellscore.reactor.PageReaction;

public class FragmentCallbacks extends FragmentManager.FragmentLifecycleCallbacks implements EventListener {

    private final ReactionRegistry reactions;
    private final ReactionMap<PageReaction> pageReactions;
    private final PubSubController dispatcher;
    private final RouteLoader viewConfig;
    /**
     * The owning activity's tag, distinct from the fragment tags passed to createReaction.
     */
    private final String cellsTag;
    private final Router router;
    private final InterceptorChain interceptorChain;
    private final FeatureFlagManager featureFlags;
    private boolean deactivatePageOnStop;

    public FragmentCallbacks(
            ReactionRegistry reactions,
            PubSubController dispatcher,
            RouteLoader viewConfig,
            Router router,
            InterceptorChain interceptorChain,
            FeatureFlagManager featureFlags,
            String cellsTag) {
        this.reactions = reactions;
        this.pageReactions = new ReactionMap<>();
        this.dispatcher = dispatcher;
        this.viewConfig = viewConfig;
        this.cellsTag = cellsTag;
        this.router = router;
        this.interceptorChain = interceptorChain;
        this.featureFlags = featureFlags;

        EventBus.addListener(this);
    }

    private PageReaction createReaction(Activity activity, Fragment fragment, String cellsTag) {
        // Uses the same lookup order as the activity version: the registry first, then a JSON page
        // from the route config, and null with an error log when the tag has no route.
        PageReaction reaction = reactions.get(cellsTag);
        if (reaction == null) {
            CellsPage pageResult = viewConfig.getRoute(cellsTag);
            if (pageResult == CellsPage.EMPTY) {
                logError(LoggerLevel.ERROR, "Not page reaction for tag: [" + cellsTag + "]");
                return null;
            }
            reaction = new JsonPageReaction(pageResult, router);
        }

        reaction.initialize(dispatcher, viewConfig, interceptorChain, featureFlags);
        // The fragment's hashCode is the container id, so ComponentFactory components made while
        // this fragment was marked share its scope.
        reaction.setContainerId(fragment.hashCode());
        reaction.setPageName(cellsTag);
        // Links the activity under the activity's tag and the fragment under its own tag.
        reaction.attachComponent(this.cellsTag, activity);
        reaction.addComponent(cellsTag, fragment);
        reaction.attach(fragment);
        return reaction;
    }


    private void logError(LoggerLevel level, String message) {
        CellsLogger.INSTANCE.log(LogModule.AppLifecycle, level, message);
    }

    private void logLifecycle(String method, LogParam... args) {
        CellsLogger.INSTANCE.logMethodCall(LogModule.ActivityLifeCycle, method, args);
    }

    @Override
    public void publish(String cellsSource, String componentId, Object data) {
        logLifecycle("publish", plainParam("componentId", cellsSource),
                plainParam("action", componentId),
                plainParam("param", data));
        for (PageReaction reaction : pageReactions.values()) {
            // For example, with deactivation on, a reaction whose page is not started is skipped;
            // with deactivation off, every stored reaction receives the event.
            if (!deactivatePageOnStop || reaction.isStarted()) {
                reaction.publish(cellsSource, componentId, data);
            }
        }
    }

    @Override
    public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentActivityCreated(fm, f, savedInstanceState);
        // By this point the view stage is over, so the fragment's component mark is dropped.
        ComponentFactory.clearFragment(f);
        // The fragment's tag is its page tag; untagged fragments get no reaction.
        String cellsTag = f.getTag();
        logLifecycle("onFragmentActivityCreated",
                plainParam("fragment", f),
                plainParam("tag", cellsTag));
        if (cellsTag != null) {
            PageReaction reaction = createReaction(f.getActivity(), f, cellsTag);
            if (reaction != null) {
                pageReactions.put(cellsTag, f, reaction);
            }
        }
    }

    @Override
    public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentCreated(fm, f, savedInstanceState);
        logLifecycle("onFragmentCreated",
                plainParam("fragment", f),
                plainParam("detached", f.isDetached()),
                plainParam("savedInstanceState", savedInstanceState));
        // Marks only fresh, attached fragments; restored fragments, which have saved state, are
        // not marked.
        if (!f.isDetached() && savedInstanceState == null) {
            ComponentFactory.setFragment(f);
        }
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentDestroyed(fm, f);
        logLifecycle("onFragmentDestroyed",
                plainParam("fragment", f));
        String cellsTag = f.getTag();
        // Reactions are removed only for tagged fragments that have one stored.
        if (cellsTag != null && pageReactions.contains(cellsTag, f)) {
            pageReactions.remove(cellsTag, f);
        }
    }

    @Override
    public void onFragmentPreCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        logLifecycle("onFragmentPreCreated",
                plainParam("fragment", f));
        super.onFragmentPreCreated(fm, f, savedInstanceState);
    }

    @Override
    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
        logLifecycle("onFragmentViewCreated",
                plainParam("fragment", f));
        super.onFragmentViewCreated(fm, f, v, savedInstanceState);
        // Clears the mark once the view exists, which ends the window opened in onFragmentCreated.
        ComponentFactory.clearFragment(f);
    }

    void unregister() {
        logLifecycle("onUnregister");
        // Only leaves EventBus; detaching from the fragment manager is left to the caller.
        EventBus.removeListener(this);
    }

    public void setDeactivatePageOnStop(boolean deactivatePageOnStop) {
        logLifecycle("setDeactivatePageOnStop",
                plainParam("deactivatePageOnStop", deactivatePageOnStop));
        this.deactivatePageOnStop = deactivatePageOnStop;
    }
}
