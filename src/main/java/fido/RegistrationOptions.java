/*
 * Plain holder for one authenticator choice; a non-null attachment selects the attachment-based
 * paths.
 */
package fido;

public class RegistrationOptions {

    public String aaid;
    public boolean allowed;
    public String description;
    public String icon;
    public String attachment;
    public String handle;

    public boolean hasAttachment() {
        return attachment != null;
    }
}
