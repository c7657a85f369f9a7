// Stand-in for the Adobe Mobile SDK (com.adobe.marketing.mobile is not served): only the members the app calls.
package com.adobe.marketing.mobile;

public interface AdobeCallback<T> {
    void call(T value);
}
