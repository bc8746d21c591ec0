/*
 * Runs the app under Robolectric as it starts on a device. First it stores each note named in the
 * notes system property through NoteDao. Then it takes MainActivity through its full setup. It
 * prints a header with the title and note count, then one line per laid-out row with its
 * background colour, text, a done mark and any reminder time.
 */
package gov.obvovik.notexy;

import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import gov.obvovik.notexy.db.NoteDao;
import gov.obvovik.notexy.model.Note;
import gov.obvovik.notexy.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start in its host: launches the launcher activity, MainActivity, with AppContext as its
 * application, and prints the rows that its list shows. Notes given in -Dnotes="a|b" are first
 * added through NoteDao, as the editor would.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        String notes = System.getProperty("notes", "");
        NoteDao dao = new NoteDao(AppContext.getAppContext());
        // An empty property gives no notes; splitting "" would otherwise give one empty note.
        for (String text : notes.isEmpty() ? new String[0] : notes.split("\\|")) {
            Note note = new Note();
            // The current nanoTime serves as each note's id.
            note.setNoteId(String.valueOf(System.nanoTime()));
            note.setNoteContent(text);
            note.setDone("0");
            // Done "0" and reminder "0" mean not done and no reminder, so the row shows no
            // strike-through and no clock.
            note.setRemindDate("0");
            note.setSort(9);
            dao.insertNote(note);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs pending main-looper work so the list lays out its rows before they are read.
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(R.id.note_list);
        System.out.println("== " + activity.getTitle() + ": " + list.getCount() + " notes ==");
        // getChildCount counts only rows laid out on screen, which can be fewer than getCount.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView content = row.findViewById(R.id.note_content_tv);
            TextView clock = row.findViewById(R.id.clock_time_tv);
            boolean struck = (content.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
            // The row background is read as a ColorDrawable. %08X prints the int as unsigned hex
            // with alpha first, e.g. FFF38181.
            System.out.printf("[#%08X] %s%s%s%n", ((ColorDrawable) row.findViewById(R.id.note_bg_ll).getBackground()).getColor(),
                    content.getText(), struck ? " (done)" : "",
                    clock.getVisibility() == View.VISIBLE ? " ⏰" + clock.getText() : "");
        }
    }
}
