/*
 * A small working replacement for the maker's com.bea.cie.common.dao library,
 * written from its callers in this project: an object that wraps a data handler.
 */
package com.bea.cie.common.dao;

/**
 * An object whose state lives in an {@link IDataHandler}.
 */
public interface IDataHandlerWrapper {

    /** The wrapped data handler. */
    IDataHandler getDataHandler();
}
