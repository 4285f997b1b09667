/*
 * Shows product images full screen in a swipeable pager, starting at the image the caller picked.
 * onCreate styles and wires the close and arrow buttons, reads the position and URL list from the
 * intent, then setupGallery attaches a URL pager adapter. Any failure during setup is reported
 * through ErrorReportTask instead of crashing.
 */
package com.normevo.store60.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.normevo.store60.R;

import java.util.ArrayList;

import plobalapps.android.baselib.utils.ErrorReportTask;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;

public class ProductFullScreenActivity extends Activity {
  GalleryViewPager pager;
    ArrayList<String> imageUrls;
    private int startPosition;
    ImageView leftArrow;
    ImageView rightArrow;
    private ImageView closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_full_screen);
        try {
            imageUrls = new ArrayList<String>();
            pager = (GalleryViewPager)findViewById(R.id.product_fullscreen_pager);
            leftArrow = (ImageView)findViewById(R.id.product_fullscreen_pager_left_arrow);
            rightArrow = (ImageView)findViewById(R.id.product_fullscreen_pager_right_arrow);
            closeButton = (ImageView)findViewById(R.id.product_fullscreen_pager_close);
            closeButton.setColorFilter(Color.parseColor("#000000"));
            closeButton.bringToFront();
            closeButton.setOnClickListener(new FullScreenCloseClickListener(this));
            // Both arrows are tinted white at about half opacity, alpha 0x80.
            leftArrow.setColorFilter(Color.parseColor("#80FFFFFF"));
            rightArrow.setColorFilter(Color.parseColor("#80FFFFFF"));
            rightArrow.setOnClickListener(new FullScreenPageClickListener(this));

            pager.setOnPageChangeListener(new FullScreenPageChangeListener(this));

            Intent intent = getIntent();
            startPosition = intent.getIntExtra("position", 0);
            imageUrls = intent.getStringArrayListExtra("imageUrls");

            // With exactly one image there is no next page, so the right arrow is hidden; a
            // missing list throws here and is reported without a gallery.
            if(imageUrls.size()-1 == 0){
                rightArrow.setVisibility(View.GONE);
            }
            setupGallery();

            // setStatusBarColor exists only from Lollipop.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.setStatusBarColor(Color.BLACK);
            }

        }catch(Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }

    }
    /**
     * Does nothing for a null or empty list; otherwise keeps three pages loaded on each side and
     * moves to the start page only once the adapter is attached.
     */
    private void setupGallery() {
        if (imageUrls != null && imageUrls.size() > 0) {
            ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter galleryAdapter = new ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter(ProductFullScreenActivity.this, imageUrls);
            pager.setAdapter(galleryAdapter);
            pager.setOffscreenPageLimit(3);
            pager.setCurrentItem(startPosition);
        }
    }
}
