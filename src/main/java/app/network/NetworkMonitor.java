/*
 * Single-method contract that reports whether a network connection is available.
 */
package app.network;

public interface NetworkMonitor {
   boolean isNetworkAvailable();
}
