/*
 * Exposes adding, lookup by id, listing and removal of one message's extensions.
 */
package com.dorrotro.android.client.extension;

import java.util.List;

/** The extensions of one message, at most one per id, as the extension processors see them. */
public interface IExtensionList {
    /**
     * Empty subclass that reuses the ASM JSON Extension under this interface's name.
     */
    class Extension extends com.dorrotro.android.client.asm.api.uaf.json.Extension {
    }

    void addExtension(String id, String data, boolean fail_if_unknown);

    IExtension getExtension(String id);

    List<? extends IExtension> getExtensions();

    void removeExtension(String id);
}
