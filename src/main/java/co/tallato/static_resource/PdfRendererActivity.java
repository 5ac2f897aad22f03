/*
 * Hosts a PdfRendererFragment, with the screen title and file name taken from the launching
 * intent's "title" and "filename" extras, and turns the hamburger menu off.
 */
package co.tallato.static_resource;

import android.os.Bundle;

import co.tallato.base.MasterActivity;

import org.ridemetro.qticketing.R;

public class PdfRendererActivity extends MasterActivity {

    private String title;
    private String fileName;

    @Override
    protected boolean useHamburgerMenu() {
        return false;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_pdf_renderer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent() != null) {
            title = getIntent().getStringExtra("title");
            fileName = getIntent().getStringExtra("filename");
        }

        // Missing extras leave title and fileName null and pass them on as they are; replace keeps
        // one fragment in the container on each onCreate.
        setTitle(title);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, PdfRendererFragment.newInstance(fileName)).commit();
    }
}
