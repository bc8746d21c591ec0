/*
 * Renders notes as list rows. A note whose done value is "1" is shown grey with struck-through
 * text. Any other note uses its color as the background and the colorMap entry for that color as
 * the text color, with a span that keeps the strike-through off. The reminder time and clock icon
 * appear unless remindDate is "0". setNotes swaps the list without notifying the view, so the
 * caller must request a refresh.
 */
package gov.obvovik.notexy.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gov.obvovik.notexy.R;
import gov.obvovik.notexy.model.Note;

import java.util.List;
import java.util.Map;

/**
 * 笔记列表适配器
 */
public class NoteListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Note> notes;
    /**
     * Maps a note's background color to its text color; every color of a not-done note must be a
     * key, because the looked-up Integer is unboxed for setTextColor.
     */
    private Map<Integer, Integer> colorMap;

    public NoteListAdapter(Context context, List<Note> notes, Map<Integer, Integer> colorMap) {
        this.notes = notes;
        this.context = context;
        this.colorMap = colorMap;
        inflater = LayoutInflater.from(this.context);
    }

    public void setNotes(List<Note> notes) {
        this.notes = notes;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows empty instead of throwing.
        return notes == null ? 0 : notes.size();
    }

    @Override
    public Object getItem(int position) {
        return notes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoteViewHolder viewHodler = null;
        if (convertView == null) {
            viewHodler = new NoteViewHolder();
            convertView = inflater.inflate(R.layout.item_note_list, null);
            viewHodler.contentTv = (TextView) convertView.findViewById(R.id.note_content_tv);
            viewHodler.timeTv = (TextView) convertView.findViewById(R.id.clock_time_tv);
            viewHodler.bgLayout = (LinearLayout) convertView.findViewById(R.id.note_bg_ll);
            viewHodler.clockIcon = (ImageView) convertView.findViewById(R.id.clock_iv);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (NoteViewHolder) convertView.getTag();
        }

        final Note note = notes.get(position);

        // Comparing with the literal first keeps a null done value out of a NullPointerException;
        // null takes the not-done branch.
        if ("1".equals(note.getDone())) {
            // 灰色
            viewHodler.contentTv.setTextColor(0xffafafaf);
            viewHodler.timeTv.setTextColor(0xffafafaf);
            viewHodler.clockIcon.setBackgroundResource(R.mipmap.clock_af_icon);
            viewHodler.bgLayout.setBackgroundColor(0xff666666);

            // 加删除线
            viewHodler.contentTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置中划线
            viewHodler.contentTv.setText(note.getContent());
        } else {
            // colorMap.get returns an Integer that is unboxed here, so a color missing from the
            // map throws.
            viewHodler.contentTv.setTextColor(colorMap.get(note.getColor()));
            viewHodler.timeTv.setTextColor(colorMap.get(note.getColor()));
            // The note's color value itself is the background; only the text color goes through
            // the map.
            viewHodler.bgLayout.setBackgroundColor(note.getColor());
            viewHodler.clockIcon.setBackgroundResource(R.mipmap.clock_icon);
            SpannableString sp = new SpannableString(note.getContent());
            // super turns strike-through on and the override then clears it, so over the whole
            // text, from 0 to length, nothing is struck even though the paint flag may still be
            // set; empty content gives a span from 0 to 0.
            sp.setSpan(new StrikethroughSpan() {
                @Override
                public void updateDrawState(TextPaint tp) {
                    super.updateDrawState(tp);
                    tp.setStrikeThruText(false);
                }
            }, 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHodler.contentTv.setText(sp);
        }

        // Only the exact string "0" hides the reminder; null or any other value shows clockTime.
        if ("0".equals(note.getRemindDate())) {
            viewHodler.timeTv.setVisibility(View.GONE);
            viewHodler.clockIcon.setVisibility(View.GONE);
        } else {
            // Visibility is set in both branches because the recycled row may have had its
            // reminder views hidden.
            viewHodler.timeTv.setText(note.getClockTime());
            viewHodler.timeTv.setVisibility(View.VISIBLE);
            viewHodler.clockIcon.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private class NoteViewHolder {
        public TextView contentTv;
        public TextView timeTv;
        public LinearLayout bgLayout;
        public ImageView clockIcon;
    }

}
