/*
 * Builds a new RegistrationsFragment on each call and returns what setController returns for the
 * given controller.
 */
package registration;

import androidx.fragment.app.Fragment;

import authenticator.AuthController;
import authenticator.RegistrationsFragment;

/**
 * Creates the registrations screen over a controller.
 */
public class RegistrationFragmentProvider {
    public Fragment create(AuthController controller) {
        return new RegistrationsFragment().setController(controller);
    }
}
