/*
 * Stand-in for the Mojito image viewer (net.mikaelzero.mojito.impl.DefaultPercentProgress): a white
 * percentage text over the page while the image loads (GalleryActivity.kt creates one per page).
 */
package net.mikaelzero.mojito.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import net.mikaelzero.mojito.interfaces.IProgress;

public class DefaultPercentProgress implements IProgress {

    private TextView text;

    @Override
    public View getProgressView(Context context) {
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(14);
        return text;
    }

    @Override
    public void onStart(int position) {
        if (text != null) text.setText("0%");
    }

    @Override
    public void onProgress(int position, int progress) {
        if (text != null) text.setText(Math.max(0, Math.min(100, progress)) + "%");
    }

    @Override
    public void onFailed(int position) {
        if (text != null) {
            text.setVisibility(View.VISIBLE);
            text.setText("加载失败");
        }
    }
}
