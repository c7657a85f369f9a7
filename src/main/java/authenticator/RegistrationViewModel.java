/*
 * Turns registration task results into LiveData for the fragment to observe, with one stream each
 * for the list, delete results and rename results.
 */
package authenticator;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dorrotro.android.client.appsdk.ResultType;

import org.json.JSONArray;

public class RegistrationViewModel extends ViewModel implements RegistrationCallback {
    final MutableLiveData<JSONArray> registrations;
    /**
     * Each pair holds the result type and a message, which is null on success.
     */
    final MutableLiveData<Pair<ResultType, String>> deleteResult;
    final MutableLiveData<Pair<ResultType, String>> renameResult;

    public RegistrationViewModel() {
        this.registrations = new MutableLiveData<>();
        this.deleteResult = new MutableLiveData<>();
        this.renameResult = new MutableLiveData<>();
    }

    @Override
    public void onDeleteResult(ResultType resultType, String message) {
        // postValue lets the background tasks call in from any thread. Observers get the value on
        // the main thread, and if several posts arrive before it runs, only the last is delivered.
        this.deleteResult.postValue(new Pair<>(resultType, message));
    }

    @Override
    public void onRenameResult(ResultType resultType, String message) {
        this.renameResult.postValue(new Pair<>(resultType, message));
    }

    @Override
    public void onRegistrationsLoaded(JSONArray registrations) {
        this.registrations.postValue(registrations);
    }

    public MutableLiveData<JSONArray> getRegistrations() {
        return this.registrations;
    }

    public MutableLiveData<Pair<ResultType, String>> getDeleteResult() {
        return this.deleteResult;
    }

    public MutableLiveData<Pair<ResultType, String>> getRenameResult() {
        return this.renameResult;
    }
}
