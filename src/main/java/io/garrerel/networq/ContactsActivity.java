package io.garrerel.networq;

import android.support.v7.app.AppCompatActivity;

// SKELETON: to be filled by its issue.
public class ContactsActivity extends AppCompatActivity {
}
