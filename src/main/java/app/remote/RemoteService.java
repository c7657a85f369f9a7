package app.remote;

import fp.a0_2;

import jp.d_2;

public interface RemoteService {

    Object sendRequest(String request, d_2<? super a0_2> continuation);

    Object fetchValue(String arg, d_2<? super String> continuation);

    Object submitCode(String request, String code, d_2<? super a0_2> continuation);
}
