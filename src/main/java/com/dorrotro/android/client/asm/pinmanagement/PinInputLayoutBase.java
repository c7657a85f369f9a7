package com.dorrotro.android.client.asm.pinmanagement;

/**
 * The PIN being typed, within its allowed length. Subclasses draw it (masked); listeners learn
 * whether its length is valid.
 */
public abstract class PinInputLayoutBase {
    public interface PinStateChangeListener {
        void onPinStateChange(boolean validLength);
    }

    private final StringBuilder pin = new StringBuilder();
    private int minLength = 4;
    private int maxLength = 8;
    private PinStateChangeListener listener;
    /** True while draw runs, so that a watcher of the drawn field can tell its own changes. */
    protected boolean drawing;

    public PinInputLayoutBase setPinStateChangeListener(PinStateChangeListener listener) {
        this.listener = listener;
        return this;
    }

    public PinInputLayoutBase setRange(int minLength, int maxLength) {
        this.minLength = minLength;
        this.maxLength = maxLength;
        return this;
    }

    public boolean isDrawing() {
        return drawing;
    }

    public String getPin() {
        return pin.toString();
    }

    public void append(String digits) {
        for (char c : digits.toCharArray()) {
            if (Character.isDigit(c) && pin.length() < maxLength) {
                pin.append(c);
            }
        }
        changed();
    }

    public void removeLastDigit() {
        if (pin.length() > 0) {
            pin.setLength(pin.length() - 1);
        }
        changed();
    }

    public void reset(boolean redraw) {
        pin.setLength(0);
        if (redraw) {
            changed();
        }
    }

    private void changed() {
        boolean valid = pin.length() >= minLength && pin.length() <= maxLength;
        drawing = true;
        try {
            StringBuilder masked = new StringBuilder();
            for (int i = 0; i < pin.length(); i++) {
                masked.append('\u2022');
            }
            draw(null, masked.toString(), null, valid);
        } finally {
            drawing = false;
        }
        if (listener != null) {
            listener.onPinStateChange(valid);
        }
    }

    protected abstract void draw(String minLengthMsg, String pinDisplay, String info, boolean hasLength);
}
