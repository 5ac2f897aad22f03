package co.tallato.base;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import co.tallato.CustomerMobileApp;
import co.tallato.analytics.AnalyticsPlatformAdapter;
import co.tallato.helpers.ConfHelper;
import co.tallato.widgets.util.FragmentTransactionsKt;

/**
 * A screen with the action bar as its toolbar: it shows the layout of {@link #getLayoutRes()},
 * the title given by {@link #setToolbarTitle(String)} and an up arrow that goes back.
 */
public abstract class ToolbarActivity extends AppCompatActivity {
    private ConfHelper confHelper;
    protected AnalyticsPlatformAdapter analyticsPlatformAdapter;

    @LayoutRes
    protected abstract int getLayoutRes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        confHelper = CustomerMobileApp.Companion.getComponent().getConfHelper();
        analyticsPlatformAdapter = CustomerMobileApp.Companion.getComponent().getAnalyticsPlatformAdapter();
        setContentView(getLayoutRes());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public ConfHelper getConfHelper() {
        return confHelper;
    }

    public String getToolbarTitle() {
        CharSequence title = getTitle();
        return title != null ? title.toString() : null;
    }

    public void setToolbarTitle(String title) {
        setTitle(title);
    }

    /**
     * Replaces what the container holds with the fragment, without a back stack entry.
     */
    public void replaceFragment(Fragment fragment, int containerId) {
        FragmentTransactionsKt.replaceFragment(this, fragment, containerId, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
