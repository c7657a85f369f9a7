/*
 * Registers the share command factory under the name "share" when it is constructed.
 */
package app.share;

import commandfactory.CommandRegistry;

public final class ShareModule extends CommandRegistry {
    public ShareModule() {
        super();
        ShareProviderFactory factory = ShareProviderFactory.INSTANCE;
        this.register("share", factory);
    }
}
