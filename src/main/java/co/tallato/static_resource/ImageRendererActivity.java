/*
 * Shows one image screen without the hamburger menu. onCreate sets the title and places an
 * ImageRendererFragment, built from the filename extra, into the container.
 */
package co.tallato.static_resource;

import android.os.Bundle;

import co.tallato.base.MasterActivity;

import org.ridemetro.qticketing.R;

/**
 * A static image of the menu (extras "title" and "filename", the drawable's name): hosts
 * ImageRendererFragment.
 */
public class ImageRendererActivity extends MasterActivity {

    @Override
    protected boolean useHamburgerMenu() {
        return false;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_image_renderer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing title extra passes null to setTitle.
        setTitle(getIntent().getStringExtra("title"));
        // replace puts a fresh fragment in the container on every onCreate, including after the
        // activity is recreated.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, ImageRendererFragment.newInstance(getIntent().getStringExtra("filename")))
                .commit();
    }
}
