// Stand-in for the host platform's foundation API: an exception whose message is meant for the user.
package com.lanvebex.enovia.e6wv2.foundation;

public class FoundationUserException extends FoundationException {

    public FoundationUserException(String message) {
        super(message);
    }
}
