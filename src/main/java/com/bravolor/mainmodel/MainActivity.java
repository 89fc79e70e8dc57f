package com.bravolor.mainmodel;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.resources.R;

public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
