package com.belmerio.optsw.activity.options;

import android.support.v7.app.AppCompatActivity;

public class OptionsActivity extends AppCompatActivity
{
}
