/*
 * Immutable once built: the constructor sets all six fields as strings, and the class has no
 * setters or getters.
 */
package apache.rio.kluas_update.bean;

/**
 * One daily-active entry: sent to the log server as encrypted JSON.
 */
public class LogParamsBean {
    private String appName;
    private String channel;
    private String version;
    private String userId;
    private String uuid;
    private String num;

    public LogParamsBean(String appName, String channel, String version, String userId, String uuid, String num) {
        this.appName = appName;
        this.channel = channel;
        this.version = version;
        this.userId = userId;
        this.uuid = uuid;
        this.num = num;
    }

    @Override
    public String toString() {
        // Lists every field in quotes, e.g. LogParamsBean{appName='a', channel='c', ...}; a null
        // field prints as 'null'.
        return "LogParamsBean{appName='" + appName + "', channel='" + channel + "', version='" + version
                + "', userId='" + userId + "', uuid='" + uuid + "', num='" + num + "'}";
    }
}
