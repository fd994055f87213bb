/*
 * Checked exception for registry parsing failures, carrying a message or a wrapped cause.
 */
package com.bea.cie.gpr.internal.registry.api;

public class RegistryParsingException extends Exception {


	public RegistryParsingException(String message) {
	        super(message);
	}

	/**
	 * Throwable derives this exception's message from the cause's toString.
	 */
	public RegistryParsingException(Exception e) {
	        super(e);
	}
}
