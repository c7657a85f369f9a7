/*
 * Holds only constants: the private constructor blocks instances, and the ids are the same ones
 * the confirmation binding looks up.
 */
package ids;

import resources.R;

/** The buttons of the transaction confirmation screen. */
public final class ConfirmationViewIds {
    public static final int acceptButton = R.id.nnl_confirmation_positive_button;
    public static final int declineButton = R.id.nnl_confirmation_negative_button;

    private ConfirmationViewIds() {
    }
}
