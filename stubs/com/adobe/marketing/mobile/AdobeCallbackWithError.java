// Stand-in for the Adobe Mobile SDK (com.adobe.marketing.mobile is not served): only the members the app calls.
package com.adobe.marketing.mobile;

/** A callback that is told when the answer can't be given. */
public interface AdobeCallbackWithError<T> extends AdobeCallback<T> {
    void fail(AdobeError error);
}
