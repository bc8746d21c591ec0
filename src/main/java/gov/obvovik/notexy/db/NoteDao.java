/*
 * Stores and reads sticky notes in the user_note table of note.db. insertNote and insertNotes use
 * replace-on-conflict, so writing a note whose noteId already exists (noteId is a unique column)
 * deletes the old row and inserts a new one with a fresh _id. The update and delete methods find
 * rows by noteId, except restoreNotes, which finds them by their isDel value. getAllNotes builds
 * display-ready notes from a colour table the caller passes in. getNextReminder walks the rows by
 * reminder date to find the first one still in the future.
 */
package gov.obvovik.notexy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import gov.obvovik.notexy.util.CommonUtil;
import gov.obvovik.notexy.util.TextUtil;
import gov.obvovik.notexy.model.Note;

import java.util.ArrayList;
import java.util.List;

/**
 * Each method opens note.db by path, does its work and closes it. Opening this way bypasses
 * helper, so the constructor has helper create the file and run onCreate first. On failure the
 * exception is printed and the method returns its starting value (0 or null).
 */
public class NoteDao {
    /**
     * Only the constructor uses helper; every other method opens the file at dbPath directly.
     */
    private NoteDatabaseHelper helper;
    private String dbPath;

    public NoteDao(Context context) {
        helper = new NoteDatabaseHelper(context);
        helper.getWritableDatabase().close();
        // getDatabasePath resolves the same note.db name the helper gives its superclass, so both
        // refer to one file.
        dbPath = context.getDatabasePath("note.db").toString();
    }

    /**
     * 增加数据
     *
     * @param note
     * @return
     */
    public long insertNote(Note note) {
        // insertWithOnConflict returns the new row id, or -1 on a database error; 0 is left only
        // when an exception is thrown.
        long rowId = 0L;
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
            ContentValues values = new ContentValues();
            values.put("noteId", note.getNoteId());
            values.put("noteContent", note.getNoteContent());
            values.put("noteColor", note.getColorIndex());
            // The note's done flag is kept in the isDel column, the same column updateDeleted and
            // restoreNotes write.
            values.put("isDel", note.getDone());
            values.put("isDaily", note.getDaily());
            values.put("remindDate", note.getRemindDate());
            values.put("noteSort", note.getSort());
            rowId = db.insertWithOnConflict("user_note", "_id", values, SQLiteDatabase.CONFLICT_REPLACE);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId;
    }

    /**
     * 增加数据集合
     *
     * @param noteList
     * @return
     */
    public long insertNotes(List<Note> noteList) {
        // Holds the row id of the last note inserted; an empty list skips the loop and returns 0.
        long rowId = 0;
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
            // A single transaction around the loop commits all rows together instead of one commit
            // per row.
            db.beginTransaction();
            for (int i = 0; i < noteList.size(); i++) {
                Note note = noteList.get(i);
                ContentValues values = new ContentValues();
                values.put("noteId", note.getNoteId());
                values.put("noteContent", note.getNoteContent());
                values.put("noteColor", note.getColorIndex());
                values.put("isDel", note.getDone());
                values.put("isDaily", note.getDaily());
                values.put("remindDate", note.getRemindDate());
                // Sort keys count down from the list size, so for three notes the keys are "3",
                // "2", "1" and getAllNotes' descending order gives back the list's order.
                values.put("noteSort", String.valueOf(noteList.size() - i));
                rowId = db.insertWithOnConflict("user_note", "_id", values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId;
    }

    /**
     * 查询所有note
     *
     * @param colors
     */
    public List<Note> getAllNotes(int[] colors) {
        // Stays null if opening or querying fails; once the list exists, a later exception returns
        // the rows read so far, unsorted.
        List<Note> noteList = null;
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
            Cursor cursor = db.query("user_note", null, null, null, null, null, "noteSort desc");//按照sort降序
            noteList = new ArrayList<>();
            while (cursor.moveToNext()) {
                Note note = new Note();
                note.setNoteId(cursor.getString(cursor.getColumnIndex("noteId")));
                String content = cursor.getString(cursor.getColumnIndex("noteContent"));
                note.setNoteContent(content);
                int colorIndex = cursor.getInt(cursor.getColumnIndex("noteColor"));
                // The stored noteColor is used as an index into colors, so it must lie within
                // 0..colors.length-1. The default rows store the colour itself, which becomes its
                // index here.
                for (int i = 0; i < colors.length; i++) if (colors[i] == colorIndex) colorIndex = i;
                note.setColorIndex(colorIndex);
                note.setColor(colors[colorIndex]);
                note.setDone(cursor.getString(cursor.getColumnIndex("isDel")));
                note.setDaily(cursor.getString(cursor.getColumnIndex("isDaily")));
                String remindDate = cursor.getString(cursor.getColumnIndex("remindDate"));
                note.setRemindDate(remindDate);
                note.setClockTime(CommonUtil.toClockTime(remindDate));
                // The text column is read as an int by SQLite's conversion, so a non-numeric value
                // becomes 0.
                note.setSort(cursor.getInt(cursor.getColumnIndex("noteSort")));
                note.setContent(TextUtil.toDisplayContent(content));
                noteList.add(note);
            }
            // noteSort is text, so "9" comes before "10" in the query; the keys are ordered as
            // numbers here, and equal keys keep the query's order.
            noteList.sort((a, b) -> Integer.compare(b.getSort(), a.getSort()));
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return noteList;
    }

    /**
     * 获取距离当前时间最近的提醒
     *
     * @return
     */
    public Note getNextReminder() {
        // Stays null when no stored reminder lies after the current time, or on failure.
        Note note = null;
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
            // remindDate is text, so this is string order; each value is then formatted and
            // converted to milliseconds before it is compared with now.
            Cursor cursor = db.query("user_note", null, null, null, null, null, "remindDate asc");//remind的时间升序
            while (cursor.moveToNext()) {
                // String.valueOf turns a null column value into the text "null" before it is
                // formatted.
                String remindDate = String.valueOf(cursor.getString(cursor.getColumnIndex("remindDate")));
                remindDate = CommonUtil.formatDate(remindDate);//格式化
                System.out.println("-------" + remindDate);
                // The current time is read again for each row, so a long scan compares later rows
                // against a later clock.
                long now = System.currentTimeMillis();
                long remindDateMillis = CommonUtil.toMillis(remindDate);
                // Reminders at or before the current time are passed over.
                if (remindDateMillis <= now) {
                    System.out.println("跳过");
                    continue;//如果不是大于当前时间，继续
                }
                // The first remaining row in query order is returned, with only noteId, the
                // formatted remindDate and _id filled in.
                note = new Note();
                note.setNoteId(cursor.getString(cursor.getColumnIndex("noteId")));
                note.setRemindDate(remindDate);
                note.setRowId(cursor.getInt(cursor.getColumnIndex("_id")));
                System.out.println("..." + cursor.getString(cursor.getColumnIndex("noteContent")));
                System.out.println("找到了");
                break;
            }
            System.out.println("结果");
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return note;
    }

    /**
     * 根据noteId更新便签的内容、颜色和提醒日期
     *
     * @param noteId
     * @param noteContent
     * @param noteColor   为-1时不更新颜色
     * @param remindDate
     */
    public int updateNote(String noteId, String noteContent, int noteColor, String remindDate) {
        int count = 0;
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
            ContentValues values = new ContentValues();
            values.put("noteContent", noteContent);
            values.put("remindDate", remindDate);
            // -1 leaves the stored colour unchanged; any other value is written as given.
            if (noteColor == -1) {
                //do nothing
            } else {
                values.put("noteColor", noteColor);
            }
            // Returns the number of rows changed: 0 when no row has this noteId, and at most 1
            // because noteId is unique.
            count = db.update("user_note", values, "noteId=?", new String[]{noteId});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 根据noteId更改提醒的日期
     *
     * @return
     */
    public int updateRemindDate(String noteId, String remindDate) {
        int count = 0;
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
            ContentValues values = new ContentValues();
            values.put("remindDate", remindDate);
            // Returns 1 when the noteId exists and 0 otherwise; only the reminder date changes.
            count = db.update("user_note", values, "noteId=?", new String[]{noteId});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }
    
    /**
     * 根据数据表中的noteId,将isDel的值变为传入的值
     *
     * @param noteId
     * @param isDel
     * @return
     */
    public int updateDeleted(String noteId, String isDel) {
        int count = 0;
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
            ContentValues values = new ContentValues();
            // The given value is written unchanged, so the caller decides which flag value marks a
            // note.
            values.put("isDel", isDel);
            count = db.update("user_note", values, "noteId=?", new String[]{noteId});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }
    
    /**
     * 将isDel为传入值的便签全部恢复为0
     * 
     * @param isDel
     * @return
     */
    public int restoreNotes(String isDel) {
        int count = 0;
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
            ContentValues values = new ContentValues();
            values.put("isDel", "0");
            // For example, restoreNotes("1") sets every row whose isDel is "1" back to "0" and
            // returns how many rows changed.
            count = db.update("user_note", values, "isDel=?", new String[]{isDel});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 根据id得到内容
     *
     * @param noteId
     * @return
     */
    public String getNoteContent(String noteId) {
        String content = null;
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
            Cursor cursor = db.query("user_note", null, "noteId=?", new String[]{noteId}, null, null, null);
            // Only the first matching row is read; null comes back when noteId matches nothing.
            if (cursor.moveToNext()) {
                content = cursor.getString(cursor.getColumnIndex("noteContent"));
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 物理删除数据
     *
     * @param note
     */
    public void deleteNote(Note note) {
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
            // Removes the row for good, unlike updateDeleted; the number of rows removed is not
            // returned.
            db.delete("user_note", "noteId=?", new String[]{note.getNoteId()}); // 删除数据
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
