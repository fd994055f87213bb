/*
 * A small working replacement for the maker's com.bea.cie.common.dao library,
 * written from its callers in this project: the base of every DAO wrapper.
 */
package com.bea.cie.common.dao;

/**
 * Base class of the DAO wrappers. Two wrappers are equal when they wrap the
 * same XML element.
 */
public abstract class AbstractDataHandlerWrapper implements IDataHandlerWrapper {

    private final IDataHandler _dataHandler;

    /**
     * @param dataHandler the data handler this object reads and writes
     */
    protected AbstractDataHandlerWrapper(IDataHandler dataHandler) {
        _dataHandler = dataHandler;
    }

    public IDataHandler getDataHandler() {
        return _dataHandler;
    }

    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof IDataHandlerWrapper) || _dataHandler == null)
            return false;
        IDataHandler other = ((IDataHandlerWrapper) o).getDataHandler();
        return other != null && other.getObject() == _dataHandler.getObject();
    }

    public int hashCode() {
        return _dataHandler == null ? 0 : System.identityHashCode(_dataHandler.getObject());
    }
}
