/*
 * Runs a share request with an Android context, shaped as a Kotlin suspend function whose result
 * is a CommandResult.
 */
package plugin.runner;

import android.content.Context;

import app.result2.CommandResult;
import app.share3.ShareRequest;

import kotlin.coroutines.Continuation;

public interface PluginRunner {
    Object run(Context context, ShareRequest shareRequest, Continuation<? super CommandResult> continuation);
}
