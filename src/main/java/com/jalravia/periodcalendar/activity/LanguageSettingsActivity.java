package com.jalravia.periodcalendar.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalravia.periodcalendar.R;
import com.jalravia.periodcalendar.util.PrefsHelper;

import java.util.Arrays;
import java.util.Locale;

/**
 * Chooses the app's language among the system default and the languages its resources hold
 * (R.array.language_codes). The choice is kept under APP_LANGUAGE ("" is the system default),
 * applied at once and at every start, and SettingsActivity is opened again with "isLocaleChanged".
 */
public class LanguageSettingsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_black_back);
        setTitle(getString(R.string.language));

        final String[] codes = getResources().getStringArray(R.array.language_codes);
        String[] names = new String[codes.length];
        for (int i = 0; i < codes.length; i++) {
            // Each language is named in itself, e.g. "English", "Deutsch".
            Locale locale = new Locale(codes[i]);
            names[i] = codes[i].isEmpty() ? getString(R.string.system_default) : locale.getDisplayName(locale);
        }
        final String current = PrefsHelper.getString(this, "APP_LANGUAGE");
        ListView list = (ListView) findViewById(R.id.language_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
        list.setItemChecked(Arrays.asList(codes).indexOf(current), true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (codes[position].equals(current)) {
                    finish();
                    return;
                }
                PrefsHelper.putString(LanguageSettingsActivity.this, "APP_LANGUAGE", codes[position]);
                applyLocale(LanguageSettingsActivity.this);
                // CLEAR_TOP closes the settings screen below and opens it anew in the new language.
                Intent intent = new Intent(LanguageSettingsActivity.this, SettingsActivity.class);
                intent.putExtra("isLocaleChanged", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Puts the stored language into the configuration of the context's and the application's
     * resources; BaseApplication calls it at start.
     */
    public static void applyLocale(Context context) {
        String code = PrefsHelper.getString(context, "APP_LANGUAGE");
        Locale locale = code.isEmpty() ? Resources.getSystem().getConfiguration().locale
                : new Locale(code);
        Locale.setDefault(locale);
        for (Resources res : new Resources[]{context.getResources(),
                context.getApplicationContext().getResources()}) {
            Configuration config = res.getConfiguration();
            config.locale = locale;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }
}
