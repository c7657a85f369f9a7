/*
 * Registers three lowercase command names with the inherited registry at construction, each paired
 * with a constructor reference for the matching command class.
 */
package app.analytics;

import analyticsdata.command.GetMarketingCloudIdCommand;
import analyticsdata.command.GetPrivacyStatusCommand;
import analyticsdata.command.SetPrivacyStatusCommand;
import commandfactory.CommandRegistry;

public final class MarketingPlugin extends CommandRegistry {
    public MarketingPlugin() {
        register("getmarketingcloudid", GetMarketingCloudIdCommand::new);
        register("getprivacystatus", GetPrivacyStatusCommand::new);
        register("setprivacystatus", SetPrivacyStatusCommand::new);
    }
}
