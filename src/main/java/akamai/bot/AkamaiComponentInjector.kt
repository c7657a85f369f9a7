/*
 * Each value the registered callback receives, a list of maps, replaces the component's whole
 * endpointsSecurity list.
 */
package akamai.bot

/** Joins the component's settings to it: the "endpointsAkamai" setting fills its endpoint list. */
object AkamaiComponentInjector {
    fun inject(component: AkamaiInterceptorComponent) {
        component.registerProperty<List<Map<String, Any?>>>("endpointsAkamai") { component.endpointsSecurity = it }
    }
}
