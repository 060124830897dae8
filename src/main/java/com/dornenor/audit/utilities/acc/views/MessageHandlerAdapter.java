/*
 * Implements every IMessageHandler method with an empty body, so a subclass overrides only the
 * messages it wants and every other message is silently dropped.
 */
package com.dornenor.audit.utilities.acc.views;

public class MessageHandlerAdapter implements IMessageHandler {

    @Override
    public void showInfoMessage(String msg) {
    }

    @Override
    public void showWarningMessage(String msg) {
    }

    @Override
    public void showErrorMessage(String msg) {
    }

    @Override
    public void showError(Exception ex) {
    }

    @Override
    public void showError(String title, Exception ex) {
    }

    @Override
    public void showVetoResult(boolean isVetoed, String message) {
    }

    @Override
    public void showValidationResult(boolean isValidInput, String message) {
    }

}
