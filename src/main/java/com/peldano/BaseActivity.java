/*
 * An abstract AppCompatActivity that adds no members of its own.
 */
package com.peldano;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
}
