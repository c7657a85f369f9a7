/*
 * Declares one authenticate call returning a CompanyMenu for a user.
 */
package app.country2;

import app.company.menu.CompanyMenu;

public interface AuthGateway {

  CompanyMenu authenticate(String user, String arg1, String arg2);
}
