/*
 * List adapter that draws one colored square per entry in a list of color values and shows a check
 * mark only on the row whose index was given at construction. getView recycles rows by caching
 * their two image views in a holder stored as the view's tag.
 */
package gov.obvovik.notexy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import gov.obvovik.notexy.R;

import java.util.ArrayList;

public class ColorChooseAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Integer> colors;
    /**
     * Nothing here changes it after construction; an index outside the list marks no row.
     */
    private int selectedIndex;

    public ColorChooseAdapter(Context context, ArrayList<Integer> colors, int selectedIndex) {
        this.context = context;
        this.colors = colors;
        this.selectedIndex = selectedIndex;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int position) {
        return colors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ColorViewHolder viewHolder = null;
        // A new row looks up its views once and caches them in the tag; a recycled row reuses
        // them.
        if (convertView == null) {
            viewHolder = new ColorViewHolder();
            convertView = inflater.inflate(R.layout.item_menu_color_choose, null);
            viewHolder.colorIcon = (ImageView) convertView.findViewById(R.id.item_color_icon_iv);
            viewHolder.checkedIcon = (ImageView) convertView.findViewById(R.id.item_checked_icon_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ColorViewHolder) convertView.getTag();
        }

        // Both branches set visibility because a recycled row may still carry the check mark of
        // the row it showed before.
        if (selectedIndex == position) {
            viewHolder.checkedIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkedIcon.setVisibility(View.GONE);
        }
        // Each entry is used directly as the background color int.
        viewHolder.colorIcon.setBackgroundColor(colors.get(position));
        return convertView;
    }

    static class ColorViewHolder {
        ImageView colorIcon;
        ImageView checkedIcon;
    }

}
