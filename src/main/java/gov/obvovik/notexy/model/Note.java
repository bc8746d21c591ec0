package gov.obvovik.notexy.model;

/**
 * Plain data holder. Unset fields stay null or 0.
 */
public class Note {

    private String content;
    private String noteContent;
    private int rowId;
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
    private String daily;
    private int colorIndex;
    private String noteId;
    private int sort;
    /**
     * The reminder date as stored. Only "0" hides the reminder in the list; null or any other
     * value shows clockTime.
     */
    private String remindDate;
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
     * @return 数据表中的_id
     */
    public int getRowId() {
        return rowId;
    }

    /**
     * @param rowId 数据表中的_id
     */
    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    /**
     * @return 笔记颜色的下标
     */
    public int getColorIndex() {
        return colorIndex;
    }

    /**
     * @param colorIndex 笔记颜色的下标
     */
    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    /**
     * @return 笔记主键
     */
    public String getNoteId() {
        return noteId;
    }

    /**
     * @param noteId 笔记主键
     */
    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    /**
     * @return 排序键
     */
    public int getSort() {
        return sort;
    }

    /**
     * @param sort 排序键
     */
    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * @return 提醒日期，"0"为没有提醒
     */
    public String getRemindDate() {
        return remindDate;
    }

    /**
     * @param remindDate 提醒日期，"0"为没有提醒
     */
    public void setRemindDate(String remindDate) {
        this.remindDate = remindDate;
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
     * @return 笔记存储的内容
     */
    public String getNoteContent() {
        return noteContent;
    }

    /**
     * @return 笔记生成时间
     */
    public String getCreateTime() {
        return createTime;
    }

    /**
     * @param noteContent 笔记存储的内容
     */
    public void setNoteContent(String noteContent) {
        this.noteContent = noteContent;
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
     * @param daily 是否每日
     */
    public void setDaily(String daily) {
        this.daily = daily;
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
     * @return 是否每日
     */
    public String getDaily() {
        return daily;
    }
}
