/*
 * A small working replacement for the maker's com.bea.cie.common.dao library,
 * written from its callers in this project: the checked exception of the
 * data handlers.
 */
package com.bea.cie.common.dao;

/**
 * Thrown when a document cannot be read, parsed or written.
 */
public class DataHandlerException extends Exception {

    private static final long serialVersionUID = 1L;

    public DataHandlerException(String message) {
        super(message);
    }

    public DataHandlerException(String message, Throwable cause) {
        super(message, cause);
    }

    public DataHandlerException(Throwable cause) {
        super(cause);
    }
}
