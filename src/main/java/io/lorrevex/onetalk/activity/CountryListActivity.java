/*
 * Shows a single-choice list of countries and hands the tapped one back as the activity result.
 * start() puts the country list and a preselected index into the intent and launches this screen
 * for a result; onCreate reads both back, labels each row with the country's name and calling
 * code, checks the preselected row and finishes on the first tap.
 */
package io.lorrevex.onetalk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.model.response.CountriesItem;

/**
 * Lists the cached countries; the tapped one goes back to the caller under "kTAPCountryPick" for
 * request code 11.
 */
public final class CountryListActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_list);

        ArrayList<CountriesItem> countries = getIntent().getParcelableArrayListExtra("kExtrasCountries");
        // A missing extra gives an empty list, so the screen opens with no rows instead of
        // failing.
        if (null == countries) {
            countries = new ArrayList<>();
        }
        ArrayList<String> names = new ArrayList<>();
        for (CountriesItem country : countries) {
            names.add(getString(R.string.format_country_with_calling_code, country.getCommonName(), country.getCallingCode()));
        }
        ListView listView = findViewById(R.id.lv_country_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        int selectedIndex = getIntent().getIntExtra("kExtrasIndex", -1);
        // The default of -1, used when no index was passed, leaves every row unchecked.
        if (selectedIndex >= 0) {
            listView.setItemChecked(selectedIndex, true);
        }
        // The click lambda needs an effectively final variable, and countries may be reassigned
        // above, hence this copy; row positions match it one-to-one because names was filled in
        // the same order.
        ArrayList<CountriesItem> list = countries;
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent result = new Intent();
            result.putExtra("kTAPCountryPick", list.get(position));
            setResult(RESULT_OK, result);
            finish();
        });
    }

    public static void start(Activity activity, ArrayList<CountriesItem> countries, int selectedIndex) {
        Intent intent = new Intent(activity, CountryListActivity.class);
        intent.putParcelableArrayListExtra("kExtrasCountries", countries);
        intent.putExtra("kExtrasIndex", selectedIndex);
        activity.startActivityForResult(intent, 11);
    }
}
