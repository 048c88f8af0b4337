/*
 * Both methods report success as a boolean and can also throw IchTransportException, so a caller
 * has to handle both kinds of outcome.
 */
package com.evsalor.reliant.customer.transport;

import com.evsalor.reliant.customer.exception.IchTransportException;

/**
 * The way the SDK reaches the camera. A session prepares it before use and destroys it after.
 */
public interface ICatchITransport {

    boolean prepareTransport() throws IchTransportException;

    boolean destroyTransport() throws IchTransportException;
}
