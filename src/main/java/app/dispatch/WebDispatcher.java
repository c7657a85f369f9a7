package app.dispatch;

import app.bridge4.WebViewBridge;
import app.model.Payload;
import com.rensatec.cellscore.web.model.from_web.payload.ChannelPayload;
import navigation.NavigationOptions;

import java.util.List;

/**
 * Sends native operations to the page through the bridge: navigation, channel values, back and
 * resume.
 */
public class WebDispatcher<T> {
    private final WebViewBridge<T> bridge;

    public WebDispatcher(WebViewBridge<T> bridge) {
        this.bridge = bridge;
    }

    public void navigate(String path, Object params, NavigationOptions options) {
        bridge.sendMessage("navigation", new NavigationPayload(path, params, options));
    }

    public void sendChannels(List<ChannelPayload> channels) {
        bridge.sendMessage("channels", new ChannelsPayload(channels));
    }

    public void goBack() {
        bridge.sendMessage("back", null);
    }

    public void goBackFlag() {
        bridge.sendMessage("resume", null);
    }

    static class NavigationPayload implements Payload {
        final String page;
        final Object params;
        final NavigationOptions options;

        NavigationPayload(String page, Object params, NavigationOptions options) {
            this.page = page;
            this.params = params;
            this.options = options;
        }
    }

    static class ChannelsPayload implements Payload {
        final List<ChannelPayload> channels;

        ChannelsPayload(List<ChannelPayload> channels) {
            this.channels = channels;
        }
    }
}
