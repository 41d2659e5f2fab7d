/*
 * Shows the launching intent's name extra as a long toast from the onCreate override that takes a
 * PersistableBundle.
 */
package com.calsavan.view;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class ResultActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        Toast.makeText(ResultActivity.this,getIntent().getStringExtra("name"),Toast.LENGTH_LONG).show();
    }
}
