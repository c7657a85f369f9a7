package app.time;

import android.content.Context;

import app.datepicker.DatePickerParams;

import kotlin.Unit;

import kotlin.Result;

import java.util.Date;

import kotlin.jvm.functions.Function1;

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
  void fetchServerTime(Context context, DatePickerParams request,
                       Function1<? super Result<? extends Date>, Unit> callback);
}
