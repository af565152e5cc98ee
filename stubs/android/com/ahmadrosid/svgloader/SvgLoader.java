// Stand-in for the SVG loader library, which no registry here serves: the members the app calls,
// fetching the SVG off the main thread and rendering it with androidsvg.
package com.ahmadrosid.svgloader;

import android.app.Activity;
import android.graphics.drawable.PictureDrawable;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shows the placeholder, fetches the URL with OkHttp on a new thread and renders it with
 * androidsvg, then sets the picture (or, on any failure, the error image) on the activity's UI
 * thread.
 */
public class SvgLoader {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private Activity activity;
    private int placeHolder;
    private int errorHolder;

    public static SvgLoader pluck() {
        return new SvgLoader();
    }

    public SvgLoader with(Activity activity) {
        this.activity = activity;
        return this;
    }

    public SvgLoader setPlaceHolder(int placeHolder, int errorHolder) {
        this.placeHolder = placeHolder;
        this.errorHolder = errorHolder;
        return this;
    }

    public void load(final String url, final ImageView target) {
        target.setImageResource(placeHolder);
        new Thread(new Runnable() {
            @Override
            public void run() {
                PictureDrawable drawable = null;
                try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (response.isSuccessful()) {
                        drawable = new PictureDrawable(SVG.getFromString(response.body().string()).renderToPicture());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final PictureDrawable result = drawable;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            target.setImageDrawable(result);
                        } else {
                            target.setImageResource(errorHolder);
                        }
                    }
                });
            }
        }).start();
    }
}
