package tn;

import resources.R;

/** Icons of the UAF client. */
public final class IconResources {
    /** Shown for an authenticator that brings no icon of its own. */
    public static final int defaultIcon = R.drawable.nnl_uaf_default_icon;

    private IconResources() {
    }
}
