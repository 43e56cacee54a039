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

/**
 * Country list adapter. A letter header shows only on the first row of each sortLetter group, and
 * sections are the char codes of sortLetter's first character.
 */
public class CountrySortAdapter extends BaseAdapter implements SectionIndexer {
    private Context context;
    private List<CountrySortModel> models;
    LayoutInflater inflater;

    public CountrySortAdapter(Context context, List<CountrySortModel> list) {
        this.context = context;
        // A null list becomes an empty one so that getCount and getView never see null.
        if (list == null) {
            this.models = new ArrayList();
        } else {
            this.models = list;
        }
    }

    /**
     * The list is kept by reference, so changes to it only show after notifyDataSetChanged runs.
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
    public Object getItem(int i) {
        return this.models.get(i);
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public int getPositionForSection(int i) {
        // Section 42 always maps to the top of the list.
        if (i == 42) {
            return 0;
        }
        // Returns the first row whose upper-cased first letter equals the section, or -1 when no
        // row matches.
        for (int i2 = 0; i2 < getCount(); i2++) {
            if (this.models.get(i2).sortLetter.toUpperCase(Locale.CHINESE).charAt(0) == i) {
                return i2;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int i) {
        // An empty sortLetter throws here.
        return this.models.get(i).sortLetter.charAt(0);
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        View view2;
        CountrySortModel countrySortModel = this.models.get(i);
        if (view == null) {
            viewHolder = new ViewHolder();
            view2 = LayoutInflater.from(this.context).inflate(R.layout.coogame_country_item, (ViewGroup) null);
            viewHolder.catalogView = (TextView) view2.findViewById(R.id.country_catalog);
            viewHolder.nameView = (TextView) view2.findViewById(R.id.country_name);
            viewHolder.numberView = (TextView) view2.findViewById(R.id.country_number);
            view2.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
            view2 = view;
        }
        // The header appears only on a group's first row. This relies on the list being sorted so
        // that equal letters are adjacent.
        if (i == getPositionForSection(getSectionForPosition(i))) {
            viewHolder.catalogView.setVisibility(0);
            viewHolder.catalogView.setText(countrySortModel.sortLetter);
        } else {
            // GONE collapses the header rather than leaving blank space in recycled rows.
            viewHolder.catalogView.setVisibility(8);
        }
        viewHolder.nameView.setText(this.models.get(i).name);
        viewHolder.numberView.setText(this.models.get(i).dialCode);
        return view2;
    }

    public static class ViewHolder {
        public TextView catalogView;
        public TextView nameView;
        public TextView numberView;
    }
}
