/*
 * Describes a navigation target: the Activity class plus flags, a transition id and a priority.
 * Routes come either from the public constructor, which sets only the activity and leaves the
 * numbers at 0, or from RouteBuilder, whose build copies the builder's fields into a new Route.
 */
package app.router;

import android.app.Activity;

import resourceids.AttrIds;

public class Route {
    private Class<? extends Activity> activity;
    private int flags;
    private int transition;
    private int priority;

    public Route(Class<? extends Activity> activity) {
        this.activity = activity;
    }

    /**
     * Builder fields are copied at build time, so later builder calls do not change a Route
     * already built.
     */
    private Route(RouteBuilder builder) {
        this.activity = builder.activity;
        this.flags = builder.flags;
        // Without an explicit transition the default one is used.
        this.transition = builder.transition != 0 ? builder.transition : AttrIds.ATTR_ID;
        this.priority = builder.priority;
    }

    public Class<? extends Activity> getActivity() {
        return activity;
    }

    public int getFlags() {
        return flags;
    }

    public int getTransition() {
        return transition;
    }

    public int getPriority() {
        return this.priority;
    }

    @Override
    public String toString() {
        // Only the activity is printed; flags, transition and priority are left out.
        return "Route{" +
                "activity=" + activity +
                '}';
    }

    public static final class RouteBuilder {
        private Class<? extends Activity> activity;
        private int flags;
        private int transition;
        private int priority;

        public RouteBuilder setActivity(Class<? extends Activity> activity) {
            this.activity = activity;
            return this;
        }

        public RouteBuilder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public RouteBuilder setTransition(int transition) {
            this.transition = transition;
            return this;
        }

        public Route build() {
            return new Route(this);
        }
    }
}
