/*
 * Small working replacement for the maker's com.bea.plateng.common library
 * (not available here), written from its callers in com.bea.cie.gpr.internal.
 */
package com.bea.plateng.common.util.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A named logger on java.util.logging: debug is FINE, info INFO, warn WARNING
 * and error SEVERE. Get one from {@link LogFactory}.
 */
public class Log {

    private Logger _logger;

    Log(String name) {
        _logger = Logger.getLogger(name);
    }

    public boolean isDebugEnabled() {
        return _logger.isLoggable(Level.FINE);
    }

    public boolean isInfoEnabled() {
        return _logger.isLoggable(Level.INFO);
    }

    public void debug(Object message) {
        log(Level.FINE, message, null);
    }

    public void debug(Object message, Throwable t) {
        log(Level.FINE, message, t);
    }

    public void info(Object message) {
        log(Level.INFO, message, null);
    }

    public void info(Object message, Throwable t) {
        log(Level.INFO, message, t);
    }

    public void warn(Object message) {
        log(Level.WARNING, message, null);
    }

    public void warn(Object message, Throwable t) {
        log(Level.WARNING, message, t);
    }

    public void error(Object message) {
        log(Level.SEVERE, message, null);
    }

    public void error(Object message, Throwable t) {
        log(Level.SEVERE, message, t);
    }

    private void log(Level level, Object message, Throwable t) {
        if (_logger.isLoggable(level)) {
            _logger.logp(level, _logger.getName(), null, String.valueOf(message), t);
        }
    }
}
