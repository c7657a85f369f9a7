/*
 * Receives each key press and the finished PIN from PinScreen.
 */
package ui.pin;

public interface PinCallback
{
    void onKeyPressed();

    void onPinEntered(String pin);
}
