package app.time;

import android.content.Context;

import timesync.TimeRequest;

import fp.a0_2;

import fp.o_2;

import java.util.Date;

import qp.l_2;

/**
 * Gives the SDK a way to fetch the remote server time.
 */
public interface ServerTimeProvider {

  /**
   * Fetches the server time from a remote service.
   *
   * @param context               context provided from the service.
   * @param request               parameters used to request the server time.
   * @param callback              callback that receives the fetched server date.
   */
  void fetchServerTime(Context context, TimeRequest request,
                       l_2<? super o_2<? extends Date>, a0_2> callback);
}
