package apache.rio.kluas_update.bean;

/**
 * The update server's answer: code 200 is success, data the payload.
 */
public class DataModel<T> {
    private int code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        // A missing code parses as 0, so it is not success.
        return code == 200;
    }

    public T getData() {
        return data;
    }
}
