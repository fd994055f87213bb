/*
 * Declares validation results as shared constants obtained from GprModelFactory.getValidateError
 * by index, each able to carry a list of message arguments for its description.
 */
package com.bea.cie.gpr.model;

/**
 * Why a target can't be processed in its mode; the errors are the constants below, compared with ==.
 */
public interface ValidateError {
    /**
     * The indexes run from 0 to 12 but skip 1, 5, 8 and 11, and the constants are built once, when
     * the interface is first initialized.
     */
    ValidateError correct = GprModelFactory.getFactory().getValidateError(0);
    ValidateError not_installed = GprModelFactory.getFactory().getValidateError(2);
    ValidateError dir_not_found = GprModelFactory.getFactory().getValidateError(3);
    ValidateError install_ver_diff = GprModelFactory.getFactory().getValidateError(4);
    ValidateError upgrade_not_later = GprModelFactory.getFactory().getValidateError(6);
    ValidateError upgrade_unrollable = GprModelFactory.getFactory().getValidateError(7);
    ValidateError rollback_no_backup = GprModelFactory.getFactory().getValidateError(9);
    ValidateError required_product_not_installed = GprModelFactory.getFactory().getValidateError(10);
    ValidateError invalid_mode = GprModelFactory.getFactory().getValidateError(12);

    int getIndex();
    String getDescription();
    /**
     * Each constant is a single shared object, so any arguments stored by addMessageArgument are
     * seen by every holder of that constant until resetMessageArguments runs.
     */
    void resetMessageArguments();
    void addMessageArgument(Object desc);
    Object[] getMessageArguments();
}
