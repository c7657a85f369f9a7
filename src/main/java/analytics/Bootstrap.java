/*
 * Constructing it calls AnalyticsData.getInstance, which loads that class and, with it, its
 * eagerly created singleton.
 */
package analytics;

class Bootstrap {

    Bootstrap() {
        AnalyticsData.getInstance();
    }
}
