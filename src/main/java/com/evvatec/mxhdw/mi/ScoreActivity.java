/*
 * Trampoline activity: it asks the given market app to show this app's details page and finishes
 * at once, so it never shows a layout of its own.
 */
package com.evvatec.mxhdw.mi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evvatec.mxhdw.mi.utils.CheckPag;

/**
 * 商店评价页：打开小米应用商店中本应用的详情页
 */
public class ScoreActivity extends Activity {

    public static void open(Context context) {
        context.startActivity(new Intent(context, ScoreActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If that market app is absent, openMarket returns false and nothing opens; the result is
        // ignored.
        CheckPag.openMarket(this, "com.xiaomi.market", getPackageName());
        finish();
    }
}
