/*
 * Shows the activity__enter_password layout when created; the activity attaches no listeners and
 * holds no state.
 */
package com.calranex.driver;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Activity_EnterPassword extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__enter_password);
    }

}
