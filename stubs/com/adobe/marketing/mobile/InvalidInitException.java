// Stand-in for the Adobe Mobile SDK (com.adobe.marketing.mobile is not served): only the members the app calls.
package com.adobe.marketing.mobile;

public class InvalidInitException extends Exception {
    InvalidInitException(String message) {
        super(message);
    }
}
