package com.nornero.utils;

import android.view.View;

/**
 * Click on a list row: the row view and its position.
 */
public interface CustomItemClickListener {
    void onItemClick(View v, int position);
}
