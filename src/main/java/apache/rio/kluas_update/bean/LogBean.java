package apache.rio.kluas_update.bean;

/**
 * The log server's answer to an uploaded log: code 200 is success.
 */
public class LogBean<T> {
    private int code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        // A missing code parses as 0, which counts as failure.
        return code == 200;
    }
}
