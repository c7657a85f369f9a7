/*
 * Four install states, declared in the order UNINSTALLED, DISABLED, UNSAFE, OK.
 */
package app.install;

public enum InstallStatus {
    UNINSTALLED,
    DISABLED,
    UNSAFE,
    OK
}
