/*
 * The list and the operation outcome are separate LiveData, so a screen observes them apart; each
 * outcome is a pair of the result type and its message, which is null on success.
 */
package fido;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dorrotro.android.client.appsdk.ResultType;

import java.util.List;

/**
 * Acts as the listener of the background tasks; postValue delivers their updates on the main
 * thread.
 */
public class FidoMethodsViewModel extends ViewModel implements MethodsListener {
    final MutableLiveData<List<RegistrationOptions>> methods = new MutableLiveData<>();
    final MutableLiveData<Pair<ResultType, String>> result = new MutableLiveData<>();

    @Override
    public void onMethodsLoaded(List<RegistrationOptions> methods) {
        // postValue may run on a background thread; if several posts arrive before the main thread
        // runs, only the last value is delivered.
        this.methods.postValue(methods);
    }

    @Override
    public void onOperationResult(ResultType resultType, String message) {
        this.result.postValue(new Pair<>(resultType, message));
    }

    public MutableLiveData<List<RegistrationOptions>> getMethods() {
        return methods;
    }

    public MutableLiveData<Pair<ResultType, String>> getResult() {
        return result;
    }
}
