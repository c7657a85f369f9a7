/*
 * Holds extensions keyed by id, each with string data and a fail_if_unknown flag. addExtension
 * removes any entry with the same id before appending, so ids added through it stay unique and a
 * re-added id moves to the end. The list can be built empty, from a JSON array or around an
 * existing list.
 */
package com.dorrotro.android.client.appsdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dorrotro.android.client.extension.IExtensionList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExtensionList implements IExtensionList {
    public final static String EXTENSION_ID_KEY = "id";
    public final static String EXTENSION_DATA_KEY = "data";
    public final static String EXTENSION_FAIL_IF_UNKNOWN_KEY = "fail_if_unknown";

    private final List<IExtensionList.Extension> extensions;

    public ExtensionList() {
        extensions = new ArrayList<>();
    }

    public ExtensionList(JsonArray extensions) {
        this.extensions = new ArrayList<>();
        for (JsonElement elem : extensions) {
            // Each element must be a JSON object with all three keys. A missing key makes get
            // return null, and the chained getter then throws.
            addExtension(elem.getAsJsonObject().get(EXTENSION_ID_KEY).getAsString(), elem.getAsJsonObject().get(EXTENSION_DATA_KEY).getAsString(), elem.getAsJsonObject().get(EXTENSION_FAIL_IF_UNKNOWN_KEY).getAsBoolean());
        }
    }

    public ExtensionList(List<IExtensionList.Extension> extensions) {
        // The caller's list is kept by reference, with no copy and no removal of duplicate ids.
        // getExtension and removeExtension tolerate a null list.
        this.extensions = extensions;
    }

    @Override
    public void addExtension(String id, String data, boolean fail_if_unknown) {
        removeExtension(id);

        final IExtensionList.Extension extension = new IExtensionList.Extension();
        extension.id = id;
        extension.data = data;
        extension.fail_if_unknown = fail_if_unknown;

        extensions.add(extension);
    }

    @Override
    public IExtensionList.Extension getExtension(String id) {
        if (extensions != null) {
            for (IExtensionList.Extension extension : extensions) {
                // Linear scan; the first entry with a matching id is returned.
                if (extension.getId().equals(id)) {
                    return extension;
                }
            }
        }
        return null;
    }

    /**
     * @return the extension list
     */
    @Override
    public List<IExtensionList.Extension> getExtensions() {
        // Returns the live list, so changes made through it show up in this object.
        return extensions;
    }

    @Override
    public void removeExtension(String id) {
        if (extensions != null) {
            Iterator<IExtensionList.Extension> i = extensions.iterator();
            while (i.hasNext()) {
                IExtensionList.Extension extn = i.next();
                if (extn.getId().equals(id)) {
                    // The loop breaks right after removing, so the iterator is not advanced over
                    // the changed list, and only the first match is removed.
                    extensions.remove(extn);
                    break;
                }
            }
        }
    }
}
