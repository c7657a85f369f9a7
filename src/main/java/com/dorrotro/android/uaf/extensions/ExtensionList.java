/*
 * Wraps a message's extension list and edits it in place; adding through addExtension keeps at
 * most one extension per ID.
 */
package com.dorrotro.android.uaf.extensions;

import com.dorrotro.android.client.extension.IExtensionList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The extensions of a UAF or ASM message, worked on in place: changes go to the list given, so
 * the message sees them. A null list stands for an empty one.
 */
public class ExtensionList implements IExtensionList {
    private final List<com.dorrotro.android.client.asm.api.uaf.json.Extension> extensions;

    public ExtensionList(List<com.dorrotro.android.client.asm.api.uaf.json.Extension> extensions) {
        this.extensions = extensions != null ? extensions : new ArrayList<>();
    }

    @Override
    public void addExtension(String id, String data, boolean fail_if_unknown) {
        // Removing first keeps one entry per ID, and a replaced extension moves to the end of the
        // list.
        removeExtension(id);
        extensions.add(new com.dorrotro.android.client.asm.api.uaf.json.Extension(id, data, fail_if_unknown));
    }

    @Override
    public com.dorrotro.android.client.asm.api.uaf.json.Extension getExtension(String id) {
        for (com.dorrotro.android.client.asm.api.uaf.json.Extension extension : extensions) {
            // equals is called on id, so id must not be null; the first match is returned.
            if (id.equals(extension.id)) {
                return extension;
            }
        }
        return null;
    }

    @Override
    public List<com.dorrotro.android.client.asm.api.uaf.json.Extension> getExtensions() {
        // This is the live list, not a copy, so changes made through it reach the message.
        return extensions;
    }

    @Override
    public void removeExtension(String id) {
        Iterator<com.dorrotro.android.client.asm.api.uaf.json.Extension> i = extensions.iterator();
        while (i.hasNext()) {
            // Removes every entry with this ID, not just the first.
            if (id.equals(i.next().id)) {
                i.remove();
            }
        }
    }
}
