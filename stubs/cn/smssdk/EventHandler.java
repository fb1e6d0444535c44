/*
 * Stand-in for the SMS SDK's event handler; afterEvent is called on a worker thread.
 */
package cn.smssdk;

public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
