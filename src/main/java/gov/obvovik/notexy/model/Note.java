package gov.obvovik.notexy.model;

/**
 * Plain data holder. Unset fields stay null or 0.
 */
public class Note {

    private String content;
    private String noteId;
    private int position;
    private String createTime;
    /**
     * An ARGB colour. The list uses it directly as the row background and as the key into colorMap
     * for the text colour.
     */
    private int color;
    /**
     * A string flag. The list treats only "1" as done; null or any other value counts as not done.
     */
    private String done;
    private String updateTime;
    private int remindMode;
    private String category;
    private int priority;
    /**
     * A string flag. Only "0" hides the reminder in the list; null or any other value shows
     * clockTime.
     */
    private String remindEnabled;
    /**
     * Shown as stored, with no parsing.
     */
    private String clockTime;

    /**
     * @return 笔记内容
     */
    public String getContent() {
        return content;
    }

    /**
     * @param content 笔记内容
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @return 笔记顺序
     */
    public int getPosition() {
        return position;
    }

    /**
     * @param position 笔记顺序
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * @return 提醒方式
     */
    public int getRemindMode() {
        return remindMode;
    }

    /**
     * @param remindMode 提醒方式
     */
    public void setRemindMode(int remindMode) {
        this.remindMode = remindMode;
    }

    /**
     * @return 笔记种类
     */
    public String getCategory() {
        return category;
    }

    /**
     * @param category 笔记种类
     */
    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * @return 笔记重要程度
     */
    public int getPriority() {
        return priority;
    }

    /**
     * @param priority 笔记重要程度
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * @return 这条笔记是否开启提醒
     */
    public String getRemindEnabled() {
        return remindEnabled;
    }

    /**
     * @param remindEnabled 这条笔记是否开启提醒
     */
    public void setRemindEnabled(String remindEnabled) {
        this.remindEnabled = remindEnabled;
    }

    /**
     * @return 提醒时间
     */
    public String getClockTime() {
        return clockTime;
    }

    /**
     * @param clockTime 提醒时间
     */
    public void setClockTime(String clockTime) {
        this.clockTime = clockTime;
    }

    /**
     * @return 笔记主键
     */
    public String getNoteId() {
        return noteId;
    }

    /**
     * @return 笔记生成时间
     */
    public String getCreateTime() {
        return createTime;
    }

    /**
     * @param noteId 笔记主键
     */
    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    /**
     * @param createTime 笔记生成时间
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * @param color 笔记颜色
     */
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * @param done 是否完成
     */
    public void setDone(String done) {
        this.done = done;
    }

    /**
     * @param updateTime 更新时间
     */
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * @return 笔记颜色
     */
    public int getColor() {
        return color;
    }

    /**
     * @return 是否完成
     */
    public String getDone() {
        return done;
    }

    /**
     * @return 更新时间
     */
    public String getUpdateTime() {
        return updateTime;
    }
}
