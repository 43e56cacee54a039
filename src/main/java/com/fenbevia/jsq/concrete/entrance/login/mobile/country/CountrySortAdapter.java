/*
 * Supplies CountrySortModel rows to a list widget and indexes them by the first character of
 * sortLetter. getSectionForPosition turns a row's letter into a character code, and
 * getPositionForSection finds the first row with that code. getView compares the two so that a
 * letter header shows only on the first row of each group. Rows with the same letter must be next
 * to each other, for example sorted with CountryComparator, or a letter gets a header only at its
 * first occurrence.
 */
package com.fenbevia.jsq.concrete.entrance.login.mobile.country;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fenbevia.jsq.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountrySortAdapter extends BaseAdapter implements SectionIndexer {
    private Context context;
    private List<CountrySortModel> models;
    LayoutInflater inflater;

    public CountrySortAdapter(Context context, List<CountrySortModel> list) {
        this.context = context;
        // A null list becomes an empty one, so getCount and getView need no null check.
        if (list == null) {
            this.models = new ArrayList();
        } else {
            this.models = list;
        }
    }

    /**
     * Keeps a reference to the given list and redraws; null becomes an empty list, as in the
     * constructor.
     */
    public void updateList(List<CountrySortModel> list) {
        if (list == null) {
            this.models = new ArrayList();
        } else {
            this.models = list;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.models.size();
    }

    @Override
    public Object getItem(int position) {
        return this.models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public int getPositionForSection(int section) {
        // Section 42 always maps to the top of the list.
        if (section == 42) {
            return 0;
        }
        // Scans rows in order and returns -1 when no row's upper-cased first letter matches.
        for (int position = 0; position < getCount(); position++) {
            if (this.models.get(position).sortLetter.toUpperCase(Locale.CHINESE).charAt(0) == section) {
                return position;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the char as an int, e.g. "B" gives 66; getView passes this value back into
        // getPositionForSection.
        return this.models.get(position).sortLetter.charAt(0);
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View itemView;
        CountrySortModel countrySortModel = this.models.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            itemView = LayoutInflater.from(this.context).inflate(R.layout.coogame_country_item, (ViewGroup) null);
            viewHolder.catalogView = (TextView) itemView.findViewById(R.id.country_catalog);
            viewHolder.nameView = (TextView) itemView.findViewById(R.id.country_name);
            viewHolder.numberView = (TextView) itemView.findViewById(R.id.country_number);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            itemView = convertView;
        }
        // For rows "A","A","B": row 1 maps to section 65, whose first row is 0, so its header is
        // hidden; row 2 maps to 66, first found at row 2, so its header shows.
        if (position == getPositionForSection(getSectionForPosition(position))) {
            viewHolder.catalogView.setVisibility(View.VISIBLE);
            viewHolder.catalogView.setText(countrySortModel.sortLetter);
        } else {
            viewHolder.catalogView.setVisibility(View.GONE);
        }
        viewHolder.nameView.setText(this.models.get(position).name);
        viewHolder.numberView.setText(this.models.get(position).dialCode);
        return itemView;
    }

    public static class ViewHolder {
        public TextView catalogView;
        public TextView nameView;
        public TextView numberView;
    }
}
