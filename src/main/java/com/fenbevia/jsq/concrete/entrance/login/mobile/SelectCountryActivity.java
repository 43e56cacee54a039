/*
 * Shows a country list for picking a dial code and returns the choice to the caller. Entries come
 * from the country_code_list_ch string array and take a sort letter from their spelling. They are
 * sorted with CountryComparator, and then ten fixed entries with sort letter "#" are inserted at
 * the top. The side bar jumps to the position the adapter gives for a touched letter. Tapping a
 * row finishes with RESULT_OK and the extras countryName and countryNumber, which
 * PhoneEditActivity reads.
 */
package com.fenbevia.jsq.concrete.entrance.login.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.entrance.login.mobile.country.CharacterParserUtil;
import com.fenbevia.jsq.concrete.entrance.login.mobile.country.CountryComparator;
import com.fenbevia.jsq.concrete.entrance.login.mobile.country.CountrySortAdapter;
import com.fenbevia.jsq.concrete.entrance.login.mobile.country.CountrySortModel;
import com.fenbevia.jsq.concrete.entrance.login.mobile.country.GetCountryNameSort;
import com.fenbevia.jsq.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@InitTitle(getTitle = R.string.require_select_country)
public class SelectCountryActivity extends LoadingActivity{
    private ListView countryListView;
    private SideBar sideBar;
    private TextView dialogText;
    private CountrySortAdapter countryAdapter;
    private List<CountrySortModel> countryList;
    private CountryComparator comparator;
    private CharacterParserUtil characterParser;
    private GetCountryNameSort nameSorter;

    @Override
    protected void initContent(Bundle bundle) {
        super.initContent(bundle);
        setContentView(R.layout.select_country_count_layout);
        // initViews must run first, because it creates the list, comparator and parsers that
        // loadCountries uses.
        initViews();
        setListeners();
        loadCountries();
    }
    private void loadCountries() {
        String[] countries = getResources().getStringArray(R.array.country_code_list_ch);

        for (int i = 0; i < countries.length; i++) {
            // Each entry is "name*code". The '*' is escaped because split takes a regex. An entry
            // without '*' throws when parts[1] is read.
            String[] parts = countries[i].split("\\*");
            String countryName = parts[0];
            String countryNumber = parts[1];
            String spelling = characterParser.getSpelling(countryName);
            CountrySortModel model = new CountrySortModel(countryName, countryNumber, spelling);
            String letter = nameSorter.getFirstLetter(spelling);
            // If no letter can be taken from the spelling, the country name itself is tried.
            model.sortLetter = letter == null ? nameSorter.getFirstLetter(countryName) : letter;
            countryList.add(model);
        }

        // Sorting happens before addDefaultCountries, so the fixed entries are not reordered by
        // the comparator and stay at the head.
        Collections.sort(countryList, comparator);
        addDefaultCountries();
        // The adapter was built over this same list object in initViews. updateList hands it the
        // filled list.
        countryAdapter.updateList(countryList);
    }

    private void initViews() {
        countryListView = (ListView) findViewById(R.id.country_lv_list);
        dialogText = (TextView) findViewById(R.id.country_dialog);
        sideBar = (SideBar) findViewById(R.id.country_sidebar);
        sideBar.setTextView(dialogText);

        countryList = new ArrayList<CountrySortModel>();
        comparator = new CountryComparator();
        nameSorter = new GetCountryNameSort();
        characterParser = new CharacterParserUtil();

        Collections.sort(countryList, comparator);
        countryAdapter = new CountrySortAdapter(this, countryList);
        countryListView.setAdapter(countryAdapter);
    }
    private void setListeners() {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // A result of -1 means the adapter has no row for that letter, and the list stays
                // where it is.
                int position = countryAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    countryListView.setSelection(position);
                }
            }
        });
        countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The clicked position indexes countryList directly. This holds only while the
                // adapter shows this same list in the same order.
                String countryName = countryList.get(position).name;
                String countryNumber = countryList.get(position).dialCode;
                Intent intent = new Intent();
                intent.setClass(SelectCountryActivity.this, PhoneEditActivity.class);
                intent.putExtra("countryName", countryName);
                intent.putExtra("countryNumber", countryNumber);
                // setResult carries the two extras back to the onActivityResult of the activity
                // that started this one, and finish then closes the picker.
                SelectCountryActivity.this.setResult(RESULT_OK, intent);
                SelectCountryActivity.this.finish();

            }
        });
    }

    /**
     * Uses "#" as both spelling and sort letter, and inserts at indexes 0 to 9, so these entries
     * appear in this order ahead of the sorted ones. Two of them share "+1".
     */
    public void addDefaultCountries() {
        CountrySortModel ch = new CountrySortModel("中国", "+86", "#", "#");
        CountrySortModel tw = new CountrySortModel("中国台湾","+886", "#","#");
        CountrySortModel hk = new CountrySortModel("中国香港", "+852", "#", "#");
        CountrySortModel mc = new CountrySortModel("中国澳门", "+853", "#", "#");
        CountrySortModel us = new CountrySortModel("美国", "+1", "#", "#");
        CountrySortModel ca = new CountrySortModel("加拿大", "+1", "#", "#");
        CountrySortModel au = new CountrySortModel("澳大利亚", "+61", "#", "#");
        CountrySortModel nz = new CountrySortModel("新西兰", "+64", "#", "#");
        CountrySortModel sg = new CountrySortModel("新加坡", "+65", "#", "#");
        CountrySortModel uk = new CountrySortModel("英国", "+44", "#", "#");
        countryList.add(0,ch);
        countryList.add(1,tw);
        countryList.add(2,hk);
        countryList.add(3,mc);
        countryList.add(4,us);
        countryList.add(5,ca);
        countryList.add(6,au);
        countryList.add(7,nz);
        countryList.add(8,sg);
        countryList.add(9,uk);
    }
}
