/*
 * Stand-in for the SMS verification SDK's EventHandler (the real SDK is not served by any
 * registry). SMSSDK calls afterEvent on every registered handler with the outcome of a request.
 */
package cn.smssdk;

public class EventHandler {

	public void afterEvent(int event, int result, Object data) {
	}
}
