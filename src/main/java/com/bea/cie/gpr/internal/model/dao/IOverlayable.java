/*
 * Declares overlay, which may throw RegistryException, and a boolean check against an object.
 */
package com.bea.cie.gpr.internal.model.dao;

import com.bea.cie.gpr.model.RegistryException;

public interface IOverlayable {
    void overlay(Object overlayObj) throws RegistryException;

    boolean assignableAndEquals(Object obj);
}
