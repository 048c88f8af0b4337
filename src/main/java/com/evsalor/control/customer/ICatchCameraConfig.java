/*
 * Declares connection settings: PTP reconnection, connection-check timing and count, and switching
 * PTP/IP on or off.
 */
package com.evsalor.control.customer;

public interface ICatchCameraConfig {

	boolean enablePTPReconnection(boolean enabled);

	boolean setConnectionCheckParam(int gap);

	boolean setConnectionCheckParam(int count, double interval, int delay);

	int getPtpTimeoutCheckCount();

	double getPtpTimeoutCheckIntervalInSecs();

	boolean enablePTPIP();

	boolean disablePTPIP();
}
