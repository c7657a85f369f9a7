/*
 * Session contract: prepare, start, stop and the session-id query return an ApiResult directly,
 * while initialize is a Kotlin suspend function as Java sees it.
 */
package app.sdk3;

import android.app.Activity;
import android.app.Application;

import com.rensatec.meltatec.data.domain.InitEntity;
import com.rensatec.meltatec.data.domain.StartEntity;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import app.result.ApiResult;

public interface BiometricFacade {

    ApiResult<Unit> prepare(String i);

    ApiResult<Unit> start(Application application, StartEntity startEntity, Activity activity);

    ApiResult<Unit> stop(String i);

    ApiResult<String> getSessionId();

    /**
     * Returns the result or a suspension marker; in the latter case the continuation receives the
     * result later.
     */
    Object initialize(InitEntity id, Continuation<? super ApiResult<Unit>> continuation);
}
