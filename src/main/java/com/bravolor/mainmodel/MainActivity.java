package com.bravolor.mainmodel;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.resources.R;

import com.bravolor.mainmodel.helper.AppSettings;

public class MainActivity extends AppCompatActivity {
    /** Told when the search page has finished a search. */
    public interface SearchListener {
        void onSearchFinished();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppSettings.applyTheme(AppSettings.getThemeMode(this) == 2, this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
