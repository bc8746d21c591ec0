/*
 * Robolectric checks on the note list and its store. The first launch of MainActivity shows four
 * seeded notes. Added notes show their content, colour, reminder clock and done state. NoteDao
 * inserts, updates, restores, deletes and orders notes. The last test fixes how CommonUtil reads
 * reminder dates. note builds a Note from all its stored fields; ReminderTest imports it too.
 */
package gov.obvovik.notexy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import gov.obvovik.notexy.db.NoteDao;
import gov.obvovik.notexy.model.Note;
import gov.obvovik.notexy.service.AlarmService;
import gov.obvovik.notexy.ui.MainActivity;
import gov.obvovik.notexy.util.CommonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /**
     * Same values and order as MainActivity.COLORS, so an index names the same colour in both.
     */
    static final int[] COLORS = {0xffF38181, 0xffD6F7AD, 0xffFCE38A, 0xff95E1D3};

    /**
     * color is an index into COLORS, as the store keeps it.
     */
    public static Note note(String id, String content, int color, String done, String remindDate, int sort) {
        Note note = new Note();
        note.setNoteId(id);
        note.setNoteContent(content);
        note.setColorIndex(color);
        note.setDone(done);
        note.setRemindDate(remindDate);
        note.setSort(sort);
        return note;
    }

    /**
     * Launches MainActivity through resume, runs pending looper work so the list lays out, and
     * returns the laid-out rows in order. It also checks that the launch started AlarmService.
     */
    private View[] launchAndGetRows() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(R.id.note_list);
        View[] rows = new View[list.getChildCount()];
        for (int i = 0; i < rows.length; i++) rows[i] = list.getChildAt(i);
        assertEquals(AlarmService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        return rows;
    }

    private static TextView text(View row) {
        return row.findViewById(R.id.note_content_tv);
    }

    private static int background(View row) {
        return ((ColorDrawable) row.findViewById(R.id.note_bg_ll).getBackground()).getColor();
    }

    @Test
    public void firstLaunchListsTheFourDefaultNotesEachInItsColour() {
        View[] rows = launchAndGetRows();
        String[] texts = {"1点击右下铅笔添加新便签", "按住便签左滑可以进行删除操作", "按住便签拖动可以进行排序", "点击便签进入编辑页面"};
        // Each of the four seeded notes takes COLORS in turn, uses the text colour paired with it
        // in colorMap, and shows no clock.
        assertEquals(4, rows.length);
        for (int i = 0; i < 4; i++) {
            assertEquals(texts[i], text(rows[i]).getText().toString());
            assertEquals(COLORS[i], background(rows[i]));
            assertEquals((int) AppContext.colorMap.get(COLORS[i]), text(rows[i]).getCurrentTextColor());
            assertEquals(View.GONE, rows[i].findViewById(R.id.clock_time_tv).getVisibility());
        }
    }

    @Test
    public void addedNotesShowWithTheirReminderAndTheDoneOneGreyAndStruck() {
        NoteDao dao = new NoteDao(RuntimeEnvironment.getApplication());
        // Colour index 2, a reminder and an image part: the row should show "buy milk" and "[图片]"
        // on two lines and the clock "07:08".
        dao.insertNote(note("n1", "buy milk\u001aimg={/sdcard/p.jpg}", 2, "0", "2030-05-06 07:08", 9));
        dao.insertNote(note("n2", "call mom", 1, "0", "0", 8));
        // updateDeleted returns 1 for the one row it changes, and n2 then shows as done.
        assertEquals(1, dao.updateDeleted("n2", "1"));
        View[] rows = launchAndGetRows();
        // The four seeded notes plus the two added ones.
        assertEquals(6, rows.length);

        // The added notes come before the seeded ones, with n1 ahead of n2.
        assertEquals("buy milk\n[图片]", text(rows[0]).getText().toString());
        assertEquals(COLORS[2], background(rows[0]));
        TextView clock = rows[0].findViewById(R.id.clock_time_tv);
        assertEquals(View.VISIBLE, clock.getVisibility());
        assertEquals("07:08", clock.getText().toString());
        // No strike-through while done is "0".
        assertEquals(0, text(rows[0]).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);

        assertEquals("call mom", text(rows[1]).getText().toString());
        // A done note ignores its colour index 1 and takes fixed background and text colours, with
        // struck text.
        assertEquals(0xff666666, background(rows[1]));
        assertEquals(0xffafafaf, text(rows[1]).getCurrentTextColor());
        assertTrue((text(rows[1]).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }

    /**
     * Linear search by id; returns null when no note matches.
     */
    private static Note find(List<Note> notes, String id) {
        for (Note n : notes) if (id.equals(n.getNoteId())) return n;
        return null;
    }

    @Test
    public void storedNotesAreInsertedChangedRestoredAndDeleted() {
        NoteDao dao = new NoteDao(RuntimeEnvironment.getApplication());
        List<Note> notes = new ArrayList<>(Arrays.asList(
                note("a", "first", 1, "0", "0", 0), note("b", "second", 2, "0", "0", 0), note("c", "third", 3, "0", "0", 0)));
        // All three go in with sort 0, yet a and b read back first and c has sort 1, so
        // insertNotes does not keep the given sort values.
        dao.insertNotes(notes);
        List<Note> all = dao.getAllNotes(COLORS);
        // The four seeded notes plus the three inserted.
        assertEquals(7, all.size());
        assertEquals("a", all.get(0).getNoteId());
        assertEquals("b", all.get(1).getNoteId());
        assertEquals(1, find(all, "c").getSort());

        // Colour index -1 leaves b at index 2, as the checks below show, while its content and
        // reminder change. updateNote returns the number of rows changed.
        assertEquals(1, dao.updateNote("b", "changed", -1, "2031-01-02 03:04"));
        assertEquals(1, dao.updateRemindDate("c", "2032-01-01 00:00"));
        // An unknown id changes nothing and returns 0.
        assertEquals(0, dao.updateNote("nope", "x", 0, "0"));
        all = dao.getAllNotes(COLORS);
        assertEquals("changed", dao.getNoteContent("b"));
        assertEquals(COLORS[2], find(all, "b").getColor());
        // getClockTime is the HH:mm of the stored reminder.
        assertEquals("03:04", find(all, "b").getClockTime());
        assertEquals("2032-01-01 00:00", find(all, "c").getRemindDate());
        // A real index, 3, does replace the colour.
        dao.updateNote("b", "changed", 3, "0");
        assertEquals(COLORS[3], find(dao.getAllNotes(COLORS), "b").getColor());

        dao.updateDeleted("a", "1");
        dao.updateDeleted("c", "1");
        // Marking a and c and then restoring with "1" brings back both rows, and c reads back with
        // done "0".
        assertEquals(2, dao.restoreNotes("1"));
        assertEquals("0", find(dao.getAllNotes(COLORS), "c").getDone());

        // deleteNote removes the row itself: a's content reads back null, and the count drops from
        // seven to six.
        dao.deleteNote(notes.get(0));
        assertNull(dao.getNoteContent("a"));
        assertEquals(6, dao.getAllNotes(COLORS).size());
    }

    @Test
    public void aListOfTenOrMoreNotesReadsBackInItsOrder() {
        NoteDao dao = new NoteDao(RuntimeEnvironment.getApplication());
        List<Note> notes = new ArrayList<>();
        // Eleven notes with ids k0 to k10 go in together; the first ten must come back in
        // insertion order. An order that compared ids as text would put "k10" before "k2".
        for (int i = 0; i < 11; i++) notes.add(note("k" + i, "note " + i, 0, "0", "0", 0));
        dao.insertNotes(notes);
        List<Note> all = dao.getAllNotes(COLORS);
        for (int i = 0; i < 10; i++) assertEquals("k" + i, all.get(i).getNoteId());
    }

    @Test
    public void reminderDatesSortAsTextInTimeOrderAndNoneReadsAsPast() {
        // Stored dates are zero-padded, so text order matches time order: "09:05" sorts before
        // "10:00".
        assertTrue("2030-01-02 09:05".compareTo("2030-01-02 10:00") < 0);
        assertTrue(CommonUtil.toMillis("2030-01-02 09:05") < CommonUtil.toMillis("2030-01-02 10:00"));
        // The lenient parse accepts the unpadded hour, and formatDate writes it back padded.
        assertEquals("2030-01-02 09:05", CommonUtil.formatDate("2030-01-02 9:05"));
        // "0", "null" and null all mean no reminder: 0 millis and an empty clock time.
        for (String none : new String[]{"0", "null", null}) {
            assertEquals(0, CommonUtil.toMillis(none));
            assertEquals("", CommonUtil.toClockTime(none));
        }
        assertEquals("0", CommonUtil.formatDate("0"));
    }
}
