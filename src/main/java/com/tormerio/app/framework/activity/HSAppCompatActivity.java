package com.tormerio.app.framework.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the quiz screens. */
public class HSAppCompatActivity extends AppCompatActivity {
}
