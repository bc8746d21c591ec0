/*
 * Creates the note.db schema at version 1: the user_note table and four default notes, written in
 * one transaction so the table and rows are committed together. onUpgrade runs the same creation
 * steps as onCreate.
 */
package gov.obvovik.notexy.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NoteDatabaseHelper extends SQLiteOpenHelper {
    public NoteDatabaseHelper(Context context) {
        // Version 1 is fixed here, so onUpgrade runs only if an existing file has a lower version
        // than the number passed.
        super(context, "note.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        System.out.println("oncreate");
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        onCreate(sqLiteDatabase);//调用onCreate()方法创建新表
        System.out.println("onupdate");
    }

    /**
     * 建表方法
     */
    private void createTable(SQLiteDatabase db) {
        db.beginTransaction();
        // The unique noteId is what NoteDao's replace-on-conflict inserts match on. SQLite treats
        // the varchar lengths as type hints and does not enforce them, and noteSort is stored as
        // text.
        String sql_note = "create table user_note"
                + "(_id integer primary key autoincrement,"
                + "noteId varchar(20) unique,"
                + "noteContent varchar(1500),"
                + "noteColor integer,"
                + "isDel varchar(1),"
                + "isDaily varchar(1),"
                + "remindDate varchar (20),"
                + "noteSort varchar(15))";
        db.execSQL(sql_note);
        insertDefaultNotes(db);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 插入默认四个数据
     */
    private void insertDefaultNotes(SQLiteDatabase db) {
        // Values are given by position in column order: _id, noteId, noteContent, noteColor,
        // isDel, isDaily, remindDate, noteSort. All four rows share the sort key '1'.
        db.execSQL("insert into " + "user_note" + " values ('1','1483783575','1点击右下铅笔添加新便签','0xffF38181','0','0','0','1')");
        db.execSQL("insert into " + "user_note" + " values ('2','1483783574','按住便签左滑可以进行删除操作','0xffD6F7AD','0','0','0','1')");
        db.execSQL("insert into " + "user_note" + " values ('3','1483783573','按住便签拖动可以进行排序','0xffFCE38A','0','0','0','1')");
        db.execSQL("insert into " + "user_note" + " values ('4','1483783572','点击便签进入编辑页面','0xff95E1D3','0','0','0','1')");
    }

}
