/*
 * Supplies the side drawer's rows to a list view: each row is one item_drawer layout whose text
 * view shows title i with icon i drawn at its start. The row count follows titles alone, so icons
 * must hold at least as many entries or binding throws.
 */
package gos.denver.rpg.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gos.denver.rpg.R;

import java.util.ArrayList;

/**
 * Rows of the side drawer: titles and icons are parallel lists, entry i of one pairs with entry i
 * of the other.
 */
public class DrawerAdapter extends BaseAdapter {

    public ArrayList<String> titles;
    public ArrayList<Integer> icons;
    Context mContext;

    public DrawerAdapter(ArrayList<String> titles, ArrayList<Integer> icons, Context context) {
        this.titles = titles;
        this.icons = icons;
        mContext = context;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is and only a missing one is inflated; text and icon are set
        // again below in both cases, so no stale row content survives.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_drawer, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.tvDrawerTitle);
        title.setText(titles.get(position));
        title.setCompoundDrawablesWithIntrinsicBounds(icons.get(position), 0, 0, 0);
        return convertView;
    }
}
