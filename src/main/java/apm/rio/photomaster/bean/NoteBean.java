/*
 * LitePal stores the four fields as columns of this model's table; the getters read them back, and
 * only the title has a setter.
 */
package apm.rio.photomaster.bean;

import org.litepal.crud.LitePalSupport;

/**
 * 私密笔记：所属用户、标题、内容、创建时间（LitePal 表 notebean）
 */
public class NoteBean extends LitePalSupport {

    private String user;
    private String title;
    private String content;
    private long time;

    /**
     * LitePal needs a no-argument constructor to build objects from query rows.
     */
    public NoteBean() {
    }

    public NoteBean(String user, String title, String content, long time) {
        this.user = user;
        this.title = title;
        this.content = content;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }
}
