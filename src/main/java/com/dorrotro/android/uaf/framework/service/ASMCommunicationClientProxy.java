/*
 * Merges several ASM communication clients, keyed by name, behind one set of calls. Module names
 * are prefixed with the client key. Request IDs carry the same prefix, so later calls route back
 * to the client that took the request.
 */
package com.dorrotro.android.uaf.framework.service;

import com.dorrotro.android.client.commlib.ICommunicationClient;
import com.dorrotro.android.client.commlib.ICommunicationClientResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One face for the ASM communication clients (local, service, intent): a module is named
 * "<client>|<module>", and requests go to the client that listed it.
 */
class ASMCommunicationClientProxy {
    /**
     * Keyed by client name and held as given, not copied.
     */
    private final Map<String, ICommunicationClient> clients;

    ASMCommunicationClientProxy(Map<String, ICommunicationClient> clients) {
        this.clients = clients;
    }

    String[] getServiceModuleList(String serviceDomain) {
        List<String> modules = new ArrayList<>();
        for (Map.Entry<String, ICommunicationClient> client : clients.entrySet()) {
            for (String module : client.getValue().getServiceModuleList(serviceDomain)) {
                // For example, client key "local" and module "pkg" give "local|pkg". Keys must not
                // contain "|", because later splits stop at the first one.
                modules.add(client.getKey() + "|" + module);
            }
        }
        return modules.toArray(new String[0]);
    }

    String sendRequest(String module, String serviceName, Object request, ICommunicationClientResponse response) {
        // Limit 2 splits only at the first "|", so a module name containing "|" stays whole in
        // parts[1]. A name with no "|" makes parts[1] throw ArrayIndexOutOfBoundsException, and an
        // unknown key gives a null client and a NullPointerException.
        String[] parts = module.split("\\|", 2);
        long id = clients.get(parts[0]).sendRequest(parts[1], serviceName, request, response);
        // The returned ID has the same "<client>|<number>" form, e.g. "local|0", which
        // waitForResponse expects.
        return parts[0] + "|" + id;
    }

    void waitForResponse(String requestId) {
        String[] parts = requestId.split("\\|", 2);
        // Parses the numeric part back into the long the client returned. A non-numeric part
        // throws NumberFormatException.
        clients.get(parts[0]).waitForResponse(Long.parseLong(parts[1]));
    }
}
