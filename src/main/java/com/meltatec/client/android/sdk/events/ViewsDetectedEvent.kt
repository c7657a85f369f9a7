/*
 * Event that bundles a root View, a collection of views, Resources and a possibly null Activity.
 */
package com.meltatec.client.android.sdk.events

import android.app.Activity
import android.content.res.Resources
import android.view.View

class ViewsDetectedEvent(
    val activity: Activity?,
    val rootView: View,
    views: Collection<View>,
    val resources: Resources
) : IEvent {
    val views: Collection<View>

    init {
        this.views = views
    }
}
