// Stand-in for the host platform's foundation API: its exception.
package com.lanvebex.enovia.e6wv2.foundation;

public class FoundationException extends Exception {

    public FoundationException(String message) {
        super(message);
    }
}
