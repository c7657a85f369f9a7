// Stand-in for the bank's FIDO UAF server (not available here): a small in-memory UAF 1.0 server.
package uafserver;

import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ServerSocketFactory;

/**
 * Issues UAF registration, authentication and deregistration requests (fresh challenges, a
 * policy of the given AAIDs) wrapped as the app's server messages (base64url JSON with
 * "operation" and "protocolMessage"), and checks the responses: a challenge it issued and not yet
 * used, the final challenge hash, the attestation or assertion signature against the registered
 * key, and a growing signature counter. Each check that fails throws SecurityException.
 * {@link #reply} is its endpoint for the app's operations as the page relays them: there an
 * authentication or signature request names the session user's keys, and an assertion signed with
 * another user's key is refused;
 * {@link #oobRegistrationQr} opens its HTTPS face for the out-of-band (QR) REST calls.
 */
public class LocalUafServer {
    private static final int REG_ASSERTION = 0x3E01, AUTH_ASSERTION = 0x3E02, KRD = 0x3E03, SIGNED_DATA = 0x3E04,
            SIGNATURE = 0x2E06, SURROGATE = 0x3E08, KEYID = 0x2E09, FC_HASH = 0x2E0A, AAID = 0x2E0B, PUB_KEY = 0x2E0C,
            COUNTERS = 0x2E0D, ASSERTION_INFO = 0x2E0E;

    private static final class Registration {
        String aaid;
        PublicKey key;
        int signAlgorithm;
        long counter;
        String user;
        String name;
        String device;
    }

    private final String appID;
    private final SecureRandom random = new SecureRandom();
    private final Set<String> openChallenges = new HashSet<>();
    private final Map<String, Registration> registrations = new HashMap<>();
    private final String[] policy;

    /** @param policy the AAIDs its requests accept */
    public LocalUafServer(String appID, String... policy) {
        this.appID = appID;
        this.policy = policy;
    }

    /**
     * Answers one operation of the app (its FidoRequestType name) with the next message: a UAF
     * request, a closing message, or for the list the user's devices as JSON.
     *
     * @param handle the authorization handle of the request's additional data: the authenticator
     *               handle (base64 of ["keyID","aaid"]) a deletion of one key names, or the device
     *               whose keys a deletion from a device forgets
     * @param transaction the text a signature request shows, or null
     * @param deviceId the UAF client's device id that the request carries (its attributes' externalDeviceId)
     */
    public String reply(String operation, String message, String userId, String handle, String transaction, String deviceId) throws Exception {
        switch (operation) {
            case "initRegistration":
                return registrationRequest(userId, policy);
            case "finishRegistration":
                Registration registered = registrations.get(finishRegistration(message));
                registered.user = userId;
                registered.device = deviceId;
                return closing("FINISH_REG");
            case "initAuthentication":
                return wrap("INIT_AUTH", userRequest(userId, null));
            case "initSign":
                return wrap("INIT_AUTH", userRequest(userId, transaction));
            case "finishAuthentication":
            case "finishSign":
                if (!registrations.get(finishAuthentication(message)).user.equals(userId)) {
                    throw new SecurityException("Signed with a key of another user than " + userId);
                }
                return closing("FINISH_AUTH");
            case "listRegisteredAuthenticators":
                JsonArray authenticators = new JsonArray();
                for (Map.Entry<String, Registration> entry : registrations.entrySet()) {
                    if (entry.getValue().user.equals(userId)) {
                        JsonArray ids = new JsonArray();
                        ids.add(entry.getKey());
                        ids.add(entry.getValue().aaid);
                        JsonObject authenticator = new JsonObject();
                        authenticator.addProperty("handle", Base64.encodeToString(ids.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
                        authenticator.addProperty("name", entry.getValue().aaid);
                        authenticators.add(authenticator);
                    }
                }
                JsonObject device = new JsonObject();
                device.add("info", new JsonObject());
                device.add("authenticators", authenticators);
                JsonArray devices = new JsonArray();
                devices.add(device);
                return devices.toString();
            case "deleteAuthenticator":
                String keyID = JsonParser.parseString(new String(Base64.decode(handle, Base64.DEFAULT), StandardCharsets.UTF_8)).getAsJsonArray().get(0).getAsString();
                return deregistrationRequest(keyID);
            case "deleteAllAuthenticators":
            case "deleteAllAuthenticatorsFromDevice":
                boolean fromDevice = operation.endsWith("FromDevice");
                List<String> keyIDs = new ArrayList<>();
                for (Map.Entry<String, Registration> entry : registrations.entrySet()) {
                    if (entry.getValue().user.equals(userId) && (!fromDevice || handle.equals(entry.getValue().device))) {
                        keyIDs.add(entry.getKey());
                    }
                }
                if (keyIDs.isEmpty()) {
                    throw new SecurityException("No registration of " + userId + (fromDevice ? " on " + handle : ""));
                }
                return deregistrationRequest(keyIDs.toArray(new String[0]));
            default:
                throw new SecurityException("Unknown operation " + operation);
        }
    }

    /**
     * Opens its HTTPS face on this machine for the user's out-of-band registration and returns the
     * QR text that starts it ("url|r|session"). It answers the app's INIT_OOB_REG, FINISH_OOB_REG
     * and LIST_REG REST calls with {statusCode, message or registrations} ("4000" on success).
     */
    public String oobRegistrationQr(ServerSocketFactory sockets, String userId) throws IOException {
        ServerSocket socket = sockets.createServerSocket(0, 50, InetAddress.getLoopbackAddress());
        String session = b64(nonce());
        Thread server = new Thread(() -> {
            while (!socket.isClosed()) {
                // One call a connection, which the answer closes.
                try (Socket client = socket.accept()) {
                    serveRest(client, session, userId);
                } catch (IOException ignored) {
                    // The app dropped the connection.
                }
            }
        });
        server.setDaemon(true);
        server.start();
        return "https://" + socket.getInetAddress().getHostAddress() + ":" + socket.getLocalPort() + "/oob|r|" + session;
    }

    /** Answers one REST call. */
    private void serveRest(Socket client, String session, String userId) throws IOException {
        DataInputStream input = new DataInputStream(client.getInputStream());
        int length = 0;
        for (String line = readLine(input); !line.isEmpty(); line = readLine(input)) {
            if (line.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        byte[] body = new byte[length];
        input.readFully(body);
        JsonObject answer = new JsonObject();
        try {
            JsonObject call = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            switch (call.get("operation").getAsString()) {
                case "INIT_OOB_REG":
                    String oobData = JsonParser.parseString(new String(Base64.decode(call.get("request").getAsString(), Base64.URL_SAFE),
                            StandardCharsets.UTF_8)).getAsJsonObject().get("oobData").getAsString();
                    if (!oobData.endsWith("|" + session)) {
                        throw new SecurityException("Unknown out-of-band session");
                    }
                    answer.addProperty("message", registrationRequest(userId, policy));
                    break;
                case "FINISH_OOB_REG":
                    Registration registration = registrations.get(finishRegistration(call.get("request").getAsString()));
                    registration.user = userId;
                    registration.name = call.get("authenticatorName").getAsString();
                    answer.addProperty("message", closing("FINISH_REG"));
                    break;
                case "LIST_REG":
                    // Its registrations are UAF ones: another protocol family has none.
                    JsonArray authenticators = new JsonArray();
                    for (Map.Entry<String, Registration> entry : registrations.entrySet()) {
                        if (userId.equals(entry.getValue().user) && "uaf".equals(call.get("protocolFamily").getAsString())) {
                            JsonObject authenticator = new JsonObject();
                            authenticator.addProperty("handle", entry.getKey());
                            authenticator.addProperty("authenticatorName", entry.getValue().name);
                            authenticators.add(authenticator);
                        }
                    }
                    JsonObject device = new JsonObject();
                    device.add("device", new JsonObject());
                    device.add("authenticators", authenticators);
                    answer.add("registrations", new JsonArray());
                    answer.getAsJsonArray("registrations").add(device);
                    break;
                default:
                    throw new SecurityException("Unknown operation");
            }
            answer.addProperty("statusCode", "4000");
        } catch (Exception e) {
            answer.addProperty("statusCode", "4400");
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        OutputStream output = client.getOutputStream();
        output.write(("HTTP/1.1 " + ("4000".equals(answer.get("statusCode").getAsString()) ? "200 OK" : "400 Bad Request")
                + "\r\nContent-Type: application/json\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        output.write(bytes);
        output.flush();
    }

    private static String readLine(InputStream input) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = input.read(); c != -1 && c != '\n'; c = input.read()) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    public String registrationRequest(String username, String... aaids) {
        JsonObject request = request("Reg");
        request.addProperty("username", username);
        request.add("policy", policy(aaids));
        return wrap("INIT_REG", request);
    }

    public String authenticationRequest(String... aaids) {
        JsonObject request = request("Auth");
        request.add("policy", policy(aaids));
        return wrap("INIT_AUTH", request);
    }

    public String deregistrationRequest(String... keyIDs) {
        JsonArray authenticators = new JsonArray();
        for (String keyID : keyIDs) {
            Registration registration = registrations.remove(keyID);
            if (registration == null) {
                throw new SecurityException("Unknown registration " + keyID);
            }
            JsonObject authenticator = new JsonObject();
            authenticator.addProperty("aaid", registration.aaid);
            authenticator.addProperty("keyID", keyID);
            authenticators.add(authenticator);
        }
        JsonObject request = new JsonObject();
        request.add("header", header("Dereg"));
        request.add("authenticators", authenticators);
        return wrap("DELETE_REG", request);
    }

    /** @return the key ID registered */
    public String finishRegistration(String message) throws Exception {
        JsonObject response = unwrap(message);
        byte[] fcHash = checkFinalChallenge(response);
        JsonObject assertion = response.getAsJsonArray("assertions").get(0).getAsJsonObject();
        Map<Integer, byte[]> reg = parse(b64(assertion.get("assertion").getAsString()), REG_ASSERTION);
        byte[] krd = reg.get(KRD);
        Map<Integer, byte[]> items = parse(krd, -1);
        if (!Arrays.equals(fcHash, items.get(FC_HASH))) {
            throw new SecurityException("Final challenge hash mismatch");
        }
        byte[] info = items.get(ASSERTION_INFO);
        Registration registration = new Registration();
        registration.aaid = new String(items.get(AAID), StandardCharsets.US_ASCII);
        registration.signAlgorithm = le(info, 3, 2);
        registration.key = publicKey(items.get(PUB_KEY), le(info, 5, 2));
        byte[] attestation = parse(reg.get(SURROGATE), -1).get(SIGNATURE);
        if (!verifies(registration, tlv(KRD, krd), attestation)) {
            throw new SecurityException("Attestation signature does not verify");
        }
        String keyID = b64(items.get(KEYID));
        registrations.put(keyID, registration);
        return keyID;
    }

    /** @return the key ID that signed */
    public String finishAuthentication(String message) throws Exception {
        JsonObject response = unwrap(message);
        byte[] fcHash = checkFinalChallenge(response);
        JsonObject assertion = response.getAsJsonArray("assertions").get(0).getAsJsonObject();
        Map<Integer, byte[]> auth = parse(b64(assertion.get("assertion").getAsString()), AUTH_ASSERTION);
        byte[] signedData = auth.get(SIGNED_DATA);
        Map<Integer, byte[]> items = parse(signedData, -1);
        String keyID = b64(items.get(KEYID));
        Registration registration = registrations.get(keyID);
        if (registration == null) {
            throw new SecurityException("Unknown registration " + keyID);
        }
        if (!Arrays.equals(fcHash, items.get(FC_HASH))) {
            throw new SecurityException("Final challenge hash mismatch");
        }
        if (!verifies(registration, tlv(SIGNED_DATA, signedData), auth.get(SIGNATURE))) {
            throw new SecurityException("Assertion signature does not verify");
        }
        long counter = le(items.get(COUNTERS), 0, 4);
        if (counter != 0 && counter <= registration.counter) {
            throw new SecurityException("Signature counter did not grow");
        }
        registration.counter = counter;
        return keyID;
    }

    /** An authentication request whose policy names the user's keys, showing the text when one is given. */
    private JsonObject userRequest(String userId, String text) {
        JsonArray accepted = new JsonArray();
        for (Map.Entry<String, Registration> entry : registrations.entrySet()) {
            if (entry.getValue().user.equals(userId)) {
                JsonArray aaid = new JsonArray();
                aaid.add(entry.getValue().aaid);
                JsonArray keyIDs = new JsonArray();
                keyIDs.add(entry.getKey());
                JsonObject criteria = new JsonObject();
                criteria.add("aaid", aaid);
                criteria.add("keyIDs", keyIDs);
                JsonArray set = new JsonArray();
                set.add(criteria);
                accepted.add(set);
            }
        }
        if (accepted.size() == 0) {
            throw new SecurityException("No registration of " + userId);
        }
        JsonObject request = request("Auth");
        JsonObject policy = new JsonObject();
        policy.add("accepted", accepted);
        request.add("policy", policy);
        if (text != null) {
            JsonObject transaction = new JsonObject();
            transaction.addProperty("contentType", "text/plain");
            transaction.addProperty("content", b64(text.getBytes(StandardCharsets.UTF_8)));
            JsonArray transactions = new JsonArray();
            transactions.add(transaction);
            request.add("transaction", transactions);
        }
        return request;
    }

    /** The server's last message of a registration or authentication (UAF has none of its own). */
    private static String closing(String operation) {
        JsonObject message = new JsonObject();
        message.addProperty("version", "1.0");
        message.addProperty("operation", operation);
        message.addProperty("protocol", "uaf_1.0");
        return Base64.encodeToString(message.toString().getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    private JsonObject header(String op) {
        JsonObject upv = new JsonObject();
        upv.addProperty("major", 1);
        upv.addProperty("minor", 0);
        JsonObject header = new JsonObject();
        header.add("upv", upv);
        header.addProperty("op", op);
        header.addProperty("appID", appID);
        header.addProperty("serverData", b64(nonce()));
        return header;
    }

    private JsonObject request(String op) {
        String challenge = b64(nonce());
        openChallenges.add(challenge);
        JsonObject request = new JsonObject();
        request.add("header", header(op));
        request.addProperty("challenge", challenge);
        return request;
    }

    private static JsonObject policy(String... aaids) {
        JsonArray accepted = new JsonArray();
        for (String aaid : aaids) {
            JsonObject criteria = new JsonObject();
            JsonArray aaidList = new JsonArray();
            aaidList.add(aaid);
            criteria.add("aaid", aaidList);
            JsonArray set = new JsonArray();
            set.add(criteria);
            accepted.add(set);
        }
        JsonObject policy = new JsonObject();
        policy.add("accepted", accepted);
        return policy;
    }

    private static String wrap(String operation, JsonObject request) {
        JsonArray protocolMessage = new JsonArray();
        protocolMessage.add(request);
        JsonObject message = new JsonObject();
        message.addProperty("version", "1.0");
        message.addProperty("operation", operation);
        message.addProperty("protocol", "uaf_1.0");
        message.addProperty("protocolMessage", protocolMessage.toString());
        if (operation.equals("DELETE_REG")) {
            JsonObject one = new JsonObject();
            one.addProperty("protocol", "uaf_1.0");
            one.addProperty("protocolMessage", protocolMessage.toString());
            JsonArray protocolMessages = new JsonArray();
            protocolMessages.add(one);
            message.add("protocolMessages", protocolMessages);
        }
        return Base64.encodeToString(message.toString().getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    private static JsonObject unwrap(String message) {
        JsonObject outer = JsonParser.parseString(new String(Base64.decode(message, Base64.URL_SAFE), StandardCharsets.UTF_8)).getAsJsonObject();
        return JsonParser.parseString(outer.get("protocolMessage").getAsString()).getAsJsonArray().get(0).getAsJsonObject();
    }

    /** Checks the final challenge parameters against an open challenge and this app ID; returns their hash. */
    private byte[] checkFinalChallenge(JsonObject response) throws Exception {
        String fcParams = response.get("fcParams").getAsString();
        JsonObject fc = JsonParser.parseString(new String(b64(fcParams), StandardCharsets.UTF_8)).getAsJsonObject();
        if (!openChallenges.remove(fc.get("challenge").getAsString())) {
            throw new SecurityException("Challenge not issued or already used");
        }
        if (!appID.isEmpty() && !appID.equals(fc.get("appID").getAsString())) {
            throw new SecurityException("Wrong app ID");
        }
        return MessageDigest.getInstance("SHA-256").digest(fcParams.getBytes(StandardCharsets.US_ASCII));
    }

    private static PublicKey publicKey(byte[] encoded, int encoding) throws Exception {
        if (encoding == 0x101) {
            return KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(encoded));
        }
        AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
        parameters.init(new ECGenParameterSpec("secp256r1"));
        ECPoint point = new ECPoint(new BigInteger(1, Arrays.copyOfRange(encoded, 1, 33)), new BigInteger(1, Arrays.copyOfRange(encoded, 33, 65)));
        return KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(point, parameters.getParameterSpec(ECParameterSpec.class)));
    }

    private static boolean verifies(Registration registration, byte[] data, byte[] signature) throws Exception {
        Signature verifier = Signature.getInstance(registration.signAlgorithm == 1 ? "SHA256withECDSAinP1363Format" : "SHA256withECDSA");
        verifier.initVerify(registration.key);
        verifier.update(data);
        return verifier.verify(signature);
    }

    /** The first value of each tag inside a TLV (inside the outer tag when one is given). */
    private static Map<Integer, byte[]> parse(byte[] data, int outerTag) {
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        if (outerTag >= 0) {
            if ((buffer.getShort() & 0xFFFF) != outerTag) {
                throw new SecurityException("Unexpected assertion tag");
            }
            buffer.getShort();
        }
        Map<Integer, byte[]> items = new HashMap<>();
        while (buffer.remaining() >= 4) {
            int tag = buffer.getShort() & 0xFFFF;
            byte[] value = new byte[buffer.getShort() & 0xFFFF];
            buffer.get(value);
            items.putIfAbsent(tag, value);
        }
        return items;
    }

    private static byte[] tlv(int tag, byte[] value) {
        return ByteBuffer.allocate(4 + value.length).order(ByteOrder.LITTLE_ENDIAN).putShort((short) tag).putShort((short) value.length).put(value).array();
    }

    private static int le(byte[] data, int offset, int length) {
        int value = 0;
        for (int i = length - 1; i >= 0; i--) {
            value = value << 8 | data[offset + i] & 0xFF;
        }
        return value;
    }

    private byte[] nonce() {
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        return bytes;
    }

    private static String b64(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    private static byte[] b64(String data) {
        return Base64.decode(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
