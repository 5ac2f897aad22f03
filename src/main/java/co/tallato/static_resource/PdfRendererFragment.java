/*
 * Shows a PDF bundled in the app's assets one page at a time in an image view, with previous and
 * next buttons. openRenderer copies the asset into the cache directory the first time, because
 * PdfRenderer works on a seekable file descriptor rather than an asset stream, and then opens that
 * copy read-only. The descriptor, the renderer and the open page are shared fields: onStart opens
 * them and shows pageIndex, and onStop closes all three. pageIndex carries the page across that
 * cycle and through saved state, and the buttons step one page at a time through showPage.
 */
package co.tallato.static_resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.ridemetro.qticketing.R;

public class PdfRendererFragment extends Fragment {
    @BindView(R.id.image)
    ImageView imageView;
    @BindView(R.id.previous)
    Button buttonPrevious;
    @BindView(R.id.next)
    Button buttonNext;

    private String fileName;
    private PdfRenderer pdfRenderer;
    private PdfRenderer.Page currentPage;
    private ParcelFileDescriptor fileDescriptor;
    private int pageIndex;

    /**
     * Closes in reverse order of opening, since a page must be closed before its renderer. Each
     * field is nulled, so a repeated call, or a call after a partial open, skips whatever is
     * already closed.
     */
    private void closeRenderer() throws IOException {
        if (null != currentPage) {
            currentPage.close();
            currentPage = null;
        }
        if (null != pdfRenderer) {
            pdfRenderer.close();
            pdfRenderer = null;
        }
        if (null != fileDescriptor) {
            fileDescriptor.close();
            fileDescriptor = null;
        }
    }

    public static PdfRendererFragment newInstance(String fileName) {
        PdfRendererFragment fragment = new PdfRendererFragment();
        Bundle args = new Bundle();
        args.putString("FILENAME", fileName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The cached copy is reused on later starts. If copying fails, the partial file is deleted so
     * the next start copies again instead of opening a truncated PDF.
     */
    private void openRenderer(Context context) throws IOException {
        File file = new File(context.getCacheDir(), fileName);
        if (!file.exists()) {
            try (InputStream asset = context.getAssets().open(fileName);
                 FileOutputStream output = new FileOutputStream(file)) {
                final byte[] buffer = new byte[1024];
                int size;
                // read returns -1 at end of stream, and only the size bytes actually read are
                // written.
                while ((size = asset.read(buffer)) != -1) {
                    output.write(buffer, 0, size);
                }
            } catch (IOException e) {
                file.delete();
                throw e;
            }
        }
        fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);

        if (fileDescriptor != null) {
            pdfRenderer = new PdfRenderer(fileDescriptor);
        }
    }

    private void showPage(int index) {
        // An index at or past the page count is ignored and the current display stays. A negative
        // index is not checked here; updateUi keeps the previous button disabled on page 0.
        if (pdfRenderer.getPageCount() <= index) {
            return;
        }
        // Close the current page before opening another one.
        if (currentPage != null) {
            currentPage.close();
        }
        currentPage = pdfRenderer.openPage(index);
        pageIndex = index;
        // Page width and height are in points, so the bitmap gets one pixel per point; for
        // example, a 595 x 842 point page gives a 595 x 842 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(currentPage.getWidth(), currentPage.getHeight(),
                Bitmap.Config.ARGB_8888);
        // With a null clip and a null transform, the whole page is scaled to fill the bitmap.
        currentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        imageView.setImageBitmap(bitmap);
        updateUi();
    }

    private void updateUi() {
        // With 3 pages, index 0 disables previous and index 2 disables next, because 2 + 1 is not
        // below 3.
        int index = currentPage.getIndex();
        int pageCount = pdfRenderer.getPageCount();
        buttonPrevious.setEnabled(0 != index);
        buttonNext.setEnabled(index + 1 < pageCount);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fileName = getArguments().getString("FILENAME");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pdf_renderer, container, false);
    }

    @OnClick(R.id.next)
    public void onNextButtonClick() {
        // Reads the index of the open page, so it depends on onStart having shown a page
        // successfully.
        showPage(currentPage.getIndex() + 1);
    }

    @OnClick(R.id.previous)
    public void onPreviousButtonClick() {
        showPage(currentPage.getIndex() - 1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // pageIndex holds the page last shown, so it is still valid after onStop closed the page.
        outState.putInt("current_page_index", pageIndex);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Everything is reopened here because onStop closed it all. An IOException from copying or
        // opening is logged and shown as a toast, and no page is rendered.
        try {
            openRenderer(getActivity());
            showPage(pageIndex);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error! " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStop() {
        try {
            // The renderer is released on every stop, before super.onStop.
            closeRenderer();
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Starting from 0 gives a fresh view the first page. onViewCreated runs before onStart, so
        // the restored index is in place when showPage(pageIndex) runs.
        pageIndex = 0;
        // If there is a savedInstanceState (screen orientations, etc.), restore the page shown.
        if (savedInstanceState != null) {
            pageIndex = savedInstanceState.getInt("current_page_index", 0);
        }
    }
}
