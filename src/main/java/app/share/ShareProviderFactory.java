/*
 * Shared factory whose create method returns a new ShareCommand on every call.
 */
package app.share;

import app.share2.ShareCommand;

import commandfactory.CommandFactory;

final class ShareProviderFactory implements CommandFactory {
    public static final ShareProviderFactory INSTANCE = new ShareProviderFactory();

    @Override
    public final ShareCommand create() {
        return new ShareCommand();
    }
}
