/*
 * Declares how views report to the user: info, warning and error texts, exceptions with or without
 * a title, and veto and validation outcomes.
 */
package com.dornenor.audit.utilities.acc.views;

public interface IMessageHandler {
    void showInfoMessage(String msg);

    void showWarningMessage(String msg);

    void showErrorMessage(String msg);

    void showError(Exception ex);

    void showError(String title, Exception ex);

    void showVetoResult(boolean isVetoed, String message);

    void showValidationResult(boolean isValidInput, String message);
}
