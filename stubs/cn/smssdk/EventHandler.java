package cn.smssdk;

/**
 * Stand-in for the SMS SDK's event handler; afterEvent is called on a worker thread.
 */
public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
