/*
 * Callback interface with two methods: one receives an Intent, the other takes no arguments.
 */
package app.intent;

import android.content.Intent;

public interface ChannelListener {
  void onIntent(Intent intent);
  void onStart();
}
