/*
 * Shows a static screen whose content comes entirely from its layout.
 */
package me.galtevan.haohushi.patient;

import android.app.Activity;
import android.os.Bundle;

public class GetBillServiceActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_bill_service);
    }
}
