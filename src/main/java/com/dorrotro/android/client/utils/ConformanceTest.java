/*
 * Writes paired request and response log lines for protocol messages when conformance testing is
 * enabled in AppSDKConfig. Each log*Request call builds a request ID from the module, the command
 * and a hex counter, logs the payload under a tag that contains the ID, and returns the ID. The
 * caller then passes that ID to logResponse so both lines share it. init must run first to read
 * the flag; until it does, enabled stays false and every call returns null or does nothing. Binary
 * payloads are logged as unpadded URL-safe Base64.
 */
package com.dorrotro.android.client.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class ConformanceTest {

  @SuppressLint("UseSparseArrays")
  private static final Map<Short, String> authnrNames = new HashMap<Short, String>();
  private enum Module {Uaf, Asm, Authnr}
  /**
   * Seeded from the clock when the class loads; incrementAndGet gives concurrent callers distinct
   * values.
   */
  private static final AtomicLong counter;
  private static boolean enabled;

  static {
    authnrNames.put((short)13313, "GetInfo");
    authnrNames.put((short)13314, "Register");
    authnrNames.put((short)13315, "Sign");
    authnrNames.put((short)13316, "Deregister");
    authnrNames.put((short)13318, "Settings");
    authnrNames.put((short)13319, "Manage");
    authnrNames.put((short)13320, "AddAuthnr");
    counter = new AtomicLong(System.currentTimeMillis());
  }

  private static enum  MessageType {Req,  Resp}

	private static String nextRequestId(Module module, String command) {
	  // For example, Module.Asm with command "Reg" and a counter value of 255 gives "Asm.Reg.ff".
	  return String.format("%s.%s.%x", module, command, counter.incrementAndGet());
  }

  private static String buildLogTag(String requestId, MessageType type) {
    // Continuing that example, a request tag is "ConformanceTest.Asm.Reg.ff.Req".
    return String.format("%s.%s.%s", ConformanceTest.class.getSimpleName(), requestId, type);
  }

	public static void init(Context ctx) {
	  enabled = AppSDKConfig.getInstance(ctx).get(AppSDKConfig.Key.conformanceTestEnabled)
        .getAsBoolean();
	}

	public static String logAsmRequest(String command, String message) {
    if(!enabled) return null;

		String requestId = nextRequestId(Module.Asm, command);
		Logger.v( buildLogTag(requestId, MessageType.Req), message );
		return requestId;
	}

  public static String logAuthnrRequest(short command, byte[] message) {
    if(!enabled) return null;
    Module module = Module.Authnr;
    String commandName = authnrNames.get(command);
    // Codes with no name fall back to four hex digits, so 255 becomes "00ff".
    if(commandName==null) commandName = String.format("%04x", command);

    String requestId = nextRequestId(module, commandName);
    Logger.v(buildLogTag(requestId, MessageType.Req), Base64.encodeToString(message, Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE));
    return requestId;
  }

	public static void logResponse(String requestId, String message) {
    if( !enabled) return;

		Logger.v( buildLogTag(requestId, MessageType.Resp), message );
	}

  /**
   * The bytes are encoded before the enabled check in the String overload is reached.
   */
  public static void logResponse(String requestId, byte[] message) {
    logResponse(requestId, Base64.encodeToString(message, Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE));
  }

  public static String logUafRequest(String command, String message) {
    if(!enabled) return null;

    String requestId = nextRequestId(Module.Uaf, command);
    Logger.v( buildLogTag(requestId, MessageType.Req), message );
    return requestId;
	}

}
