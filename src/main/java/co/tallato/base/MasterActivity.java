package co.tallato.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import co.tallato.sdk.DialogExtensionsKt;
import co.tallato.sdk.model.config.Conf;
import co.tallato.widgets.dynamicmenu.MenuClickManager;
import co.tallato.widgets.util.ExtensionsKtKt;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import org.ridemetro.qticketing.R;

/**
 * A top-level screen: the toolbar of {@link ToolbarActivity} plus, when
 * {@link #useHamburgerMenu()} is true, a navigation drawer opened from the toolbar's menu button,
 * listing the configured navigation menu (conf.json navigation_menu); this screen handles its taps.
 * Subclass views are bound with ButterKnife after the layout is set.
 */
public abstract class MasterActivity extends ToolbarActivity implements MenuClickManager {
    /** Reader mode keeps other NFC tags and cards from being handled while a screen asks for it. */
    private static final int NFC_READER_FLAGS = NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B
            | NfcAdapter.FLAG_READER_NFC_F | NfcAdapter.FLAG_READER_NFC_V | NfcAdapter.FLAG_READER_NFC_BARCODE
            | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK | NfcAdapter.FLAG_READER_NO_PLATFORM_SOUNDS;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    private Unbinder unbinder;
    private ActionBarDrawerToggle drawerToggle;
    private String navigationViewCheckedItem;
    private boolean nfcReaderModeRequested;
    private NavigationMenuAdapter navigationMenuAdapter;

    /**
     * Whether this screen has the navigation drawer; otherwise the toolbar shows an up arrow.
     * Read once, in onCreate.
     */
    protected boolean useHamburgerMenu() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unbinder = ButterKnife.bind(this);
        View drawer = findViewById(R.id.nav_view);
        ViewGroup.LayoutParams params = drawer.getLayoutParams();
        params.width = ExtensionsKtKt.navigationDrawerWidth(this, ExtensionsKtKt.getActionBarHeight(this));
        drawer.setLayoutParams(params);
        if (useHamburgerMenu()) {
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                    R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawerLayout.addDrawerListener(drawerToggle);
            drawerToggle.syncState();
            Conf conf = getConfHelper().getConf();
            List<co.tallato.sdk.model.menu.MenuItem> menu = conf != null && conf.getClients() != null
                    ? conf.getClients().getCustomerMobile().getNavigationMenu() : null;
            navigationMenuAdapter = new NavigationMenuAdapter(getConfHelper(), this,
                    menu != null ? menu : Collections.emptyList(), this, analyticsPlatformAdapter);
            navigationMenuAdapter.setSelectionItem(navigationViewCheckedItem);
            RecyclerView navigationList = findViewById(R.id.navigation_recycler_view);
            navigationList.setLayoutManager(new LinearLayoutManager(this));
            navigationList.setAdapter(navigationMenuAdapter);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * The screen's layout goes into the content area of the drawer layout.
     */
    @Override
    public void setContentView(int layoutResID) {
        View root = getLayoutInflater().inflate(R.layout.activity_main, null);
        getLayoutInflater().inflate(layoutResID, root.findViewById(R.id.main_content), true);
        super.setContentView(root);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcReaderModeRequested && nfcAdapter != null) {
            nfcAdapter.enableReaderMode(this, tag -> { }, NFC_READER_FLAGS, null);
        }
    }

    @Override
    protected void onPause() {
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcReaderModeRequested && nfcAdapter != null) {
            nfcAdapter.disableReaderMode(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }

    /**
     * Keeps NFC reader mode on while this screen is in the foreground (a device without NFC is
     * left as it is).
     */
    public void enableNFCReaderMode() {
        nfcReaderModeRequested = true;
    }

    /**
     * Marks the drawer entry of the given screen (e.g. "settings") as the current one.
     */
    public void setNavigationViewCheckedItem(String item) {
        navigationViewCheckedItem = item;
        if (navigationMenuAdapter != null) {
            navigationMenuAdapter.setSelectionItem(item);
        }
    }

    public String getNavigationViewCheckedItem() {
        return navigationViewCheckedItem;
    }

    /**
     * Asks whether to leave the app; Exit closes every screen of the task.
     */
    public void showExitDialog() {
        DialogExtensionsKt.showMaterialDialog(this, R.string.exit_dialog_title, R.string.exit_dialog_message,
                R.string.exit, R.string.popup_cancel, 0, 0, true,
                (dialog, which) -> {
                    finishAffinity();
                    return Unit.INSTANCE;
                },
                (dialog, which) -> {
                    dialog.dismiss();
                    return Unit.INSTANCE;
                });
    }

    @Override
    public Activity getAttachedActivity() {
        return this;
    }

    @Override
    public void onActionSheetClicked(String actionSheetType) {
    }

    @Override
    public void onLogInInitiated() {
    }

    @Override
    public void onLogOutInitiated() {
    }

    /** A drawer tap closes the drawer; the item's screen then opens. */
    @Override
    public boolean onMenuItemClicked(co.tallato.sdk.model.menu.MenuItem item) {
        drawerLayout.closeDrawer(GravityCompat.START);
        return false;
    }

    @Override
    public boolean onWebViewItemRequiresConnection() {
        ExtensionsKtKt.connectionErrorDialog(this);
        return true;
    }

    @Override
    public boolean shouldUseTaskStack() {
        return false;
    }

    @Override
    public boolean shouldClearStack() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
