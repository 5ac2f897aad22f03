/*
 * Shows one image, chosen by a file name passed in as a fragment argument, in a single bound image
 * view. newInstance stores the name under "FILENAME" and onCreate reads it back. onViewCreated
 * binds the view, and onStart hands whatever confHelper.getDrawableRes returns for the name to
 * Glide, which loads it into that view. Exceptions thrown while the load is being set up appear as
 * a short toast.
 */
package co.tallato.static_resource;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.tallato.CustomerMobileApp;
import co.tallato.helpers.ConfHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.ridemetro.qticketing.R;

public class ImageRendererFragment extends Fragment {
    @BindView(R.id.photoView)
    ImageView imageView;

    private String fileName;

    @Inject
    ConfHelper confHelper;

    /**
     * Injection runs in the constructor, so confHelper is set for every instance, including
     * instances the system recreates through this no-argument constructor.
     */
    public ImageRendererFragment() {
        CustomerMobileApp.Companion.getComponent().inject(this);
    }

    /**
     * The name travels in the arguments bundle, which the fragment keeps across recreation; the
     * key must match the one onCreate reads.
     */
    public static ImageRendererFragment newInstance(String fileName) {
        ImageRendererFragment fragment = new ImageRendererFragment();
        Bundle args = new Bundle();
        args.putString("FILENAME", fileName);
        fragment.setArguments(args);
        return fragment;
    }

    private void showImage(String filename) {
        // DiskCacheStrategy.ALL lets Glide keep both the source data and the transformed result in
        // its disk cache.
        Glide.with(getActivity())
                .load(confHelper.getDrawableRes(filename))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments fileName stays null, and showImage is then called with null.
        if (getArguments() != null) {
            fileName = getArguments().getString("FILENAME");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_renderer, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart follows onViewCreated, so imageView is already bound here; the catch only sees
        // errors thrown synchronously, not load failures that Glide reports later.
        try {
            showImage(fileName);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Error! " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }
}
