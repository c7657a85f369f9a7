/*
 * Plain holder whose package-private fields are updated directly by code in this package.
 */
package com.dorrotro.android.client.metrics;

/** The samples of one metric period: how many and their sum. */
class Metric {
    long count;
    long total;
}
