/*
 * Shows the note list. onCreate pairs each note colour with its text colour in
 * AppContext.colorMap, gives the list an adapter with no notes, and starts AlarmService. Each
 * onResume reloads every note from NoteDao into that adapter. COLORS and TEXT_COLORS are parallel
 * arrays, so they must keep the same length and order.
 */
package gov.obvovik.notexy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import gov.obvovik.notexy.AppContext;
import gov.obvovik.notexy.R;
import gov.obvovik.notexy.adapter.NoteListAdapter;
import gov.obvovik.notexy.db.NoteDao;
import gov.obvovik.notexy.service.AlarmService;

/**
 * 便签列表
 */
public class MainActivity extends BaseActivity {

    /**
     * 便签颜色，数据库中的noteColor是其下标
     */
    private static final int[] COLORS = {0xffF38181, 0xffD6F7AD, 0xffFCE38A, 0xff95E1D3};
    // 各便签颜色上的文字颜色
    private static final int[] TEXT_COLORS = {0xff4A1010, 0xff2E4A12, 0xff5A4500, 0xff12473D};

    private NoteDao dao;
    private NoteListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The map is filled before the adapter receives it.
        for (int i = 0; i < COLORS.length; i++) {
            AppContext.colorMap.put(COLORS[i], TEXT_COLORS[i]);
        }
        dao = new NoteDao(this);
        // The adapter starts with null notes; onResume always follows onCreate and supplies them.
        adapter = new NoteListAdapter(this, null, AppContext.colorMap);
        ((ListView) findViewById(R.id.note_list)).setAdapter(adapter);
        startService(new Intent(this, AlarmService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume shows notes changed elsewhere. COLORS is passed so each stored
        // colour index can become a colour.
        adapter.setNotes(dao.getAllNotes(COLORS));
        adapter.notifyDataSetChanged();
    }
}
