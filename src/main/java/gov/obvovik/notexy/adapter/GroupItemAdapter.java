/*
 * List adapter that shows each string of a list as one text row, recycling rows by keeping their
 * text view in a holder stored as the view's tag.
 */
package gov.obvovik.notexy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gov.obvovik.notexy.R;

import java.util.ArrayList;

public class GroupItemAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<String> items;

    public GroupItemAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        // The list is kept by reference, so later getView calls read whatever it holds at that
        // time.
        this.items = items;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new GroupViewHolder();
            // With a null parent, layout parameters on the layout's root are not applied.
            convertView = inflater.inflate(R.layout.item_remind_date_pop, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_group_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        // The text is set on every call because a reused row still shows its previous item.
        viewHolder.title.setText(items.get(position));
        return convertView;
    }

    static class GroupViewHolder {
        TextView title;
    }

}
