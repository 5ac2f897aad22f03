/*
 * Runs the use-tickets screen. After dependency injection and a login check, it shows either one
 * fare-medium fragment or a view pager whose pages the code addresses at positions 0 (active
 * passes), 1 (available tickets) and 2 (ticket history). Many public methods route data or
 * commands to one page. They find that page by its "android:switcher:<pager id>:<position>"
 * fragment tag, working out the position from which page type is currently showing. Config flags
 * and the stored unread-notification count build the toolbar menu, which is rebuilt through
 * invalidateOptionsMenu.
 */
package co.tallato.use_tickets;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import javax.inject.Inject;

import butterknife.BindView;

import co.tallato.CustomerMobileApp;
import co.tallato.analytics.AnalyticsPlatformAdapter;
import co.tallato.appnotification.NotificationsActivity;
import co.tallato.authentication.AuthenticationActivity;
import co.tallato.base.MasterActivity;
import co.tallato.helpers.ConfHelper;
import co.tallato.helpers.RatingAndFeedBackHelper;
import co.tallato.helpers.RxEventBus;
import co.tallato.helpers.SharedPrefHelper;
import co.tallato.sdk.TallatoSDK;
import co.tallato.select_agency.SelectAgencyActivity;
import co.tallato.sdk.Pass;
import co.tallato.use_tickets.adapter.UseTicketsViewPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import java.util.List;
import java.util.Set;

import org.ridemetro.qticketing.R;

/**
 * Implements the navigate-away callback of both the available and active pages, so either page can
 * hand its reason here to be spread to both. Also receives unread-notification counts for the
 * toolbar badge.
 */
public class UseTicketsActivity extends MasterActivity implements UseTicketsAvailableFragment.NavigateAwayReason, UseTicketsActiveFragment.NavigateAwayReason, UseTicketsUIComponent.NotificationsListener {
    private String className = this.getClass().getSimpleName();
    /**
     * Starts true and is changed only through the setter below.
     */
    private boolean deviceStolenFlag = true;

    public ViewPager viewPager;
    private TabLayout viewPagerTabs;
    private UseTicketsViewPagerAdapter viewPagerAdapter;
    private boolean unusedFlag = true;
    /**
     * Last value given to onUnreadNotificationsCountChanged; 0 hides the toolbar badge in
     * onPrepareOptionsMenu.
     */
    private int unreadNotificationsCount;

    /**
     * Parsed in onCreate from the "deepLinkUrl" string extra and passed on to the login screen
     * when nobody is logged in.
     */
    public Uri deepLinkUri = null;

    @Inject
    AnalyticsPlatformAdapter analyticsPlatformAdapter;

    @Inject
    ConfHelper confHelper;

    @Inject
    public RxEventBus eventBus;

    @BindView(R.id.fragment)
    FrameLayout fragment;

    @BindView(R.id.tabs)
    TabLayout tabLayout;

    @BindView(R.id.elertsBottomSheet)
    ImageButton bottomSheetBtn;

    /**
     * Uses the organization UUID by default. For a multi-agency organisation with an agency
     * already chosen, the selected agency UUID replaces it, so the flag can differ per agency.
     */
    private Boolean isShowVisualValidationOnUseScreenEnabled() {
        String orgUUID = confHelper.getOrganizationUuid();

        if (confHelper.isMultiAgencyOrganisation()) {
            SharedPrefHelper sharedPrefHelper = new SharedPrefHelper(this);
            if (sharedPrefHelper.getSelectedAgencyUUID() != null) {
                orgUUID = sharedPrefHelper.getSelectedAgencyUUID();
            }
        }
        return confHelper.isShowVisualValidationOnUseScreenEnabled(orgUUID);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_use_tickets_new;
    }

    /**
     * Passes the "use_tickets" origin and, if one arrived, the deep link string to the login
     * screen, then finishes so this screen is not left in the back stack.
     */
    private void launchLoginScreen() {
        Intent intent = new Intent(UseTicketsActivity.this, AuthenticationActivity.class);
        intent.putExtra("origin", "use_tickets");
        if (deepLinkUri != null) {
            intent.putExtra("deepLinkUrl", deepLinkUri.toString());
        }
        startActivity(intent);
        finish();
    }

    /**
     * A BackHandler in the fragment container decides the outcome. Returning true lets the
     * activity handle back normally, while false only pops the fragment back stack. Any other
     * fragment gets the default behaviour.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (fragment instanceof BackHandler) {
            if (((BackHandler) fragment).onBackPressed()) {
                super.onBackPressed();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before injection because it needs only the intent; a missing extra leaves
        // deepLinkUri null.
        if (getIntent().getStringExtra("deepLinkUrl") != null) {
            deepLinkUri = Uri.parse(getIntent().getStringExtra("deepLinkUrl"));
        }

        // Must come before the first confHelper use below, since the injected fields are null
        // until then.
        CustomerMobileApp.Companion.getComponent().inject(this);

        // Reader mode is turned on only when the config asks for it and host card emulation is
        // off.
        if (confHelper.getEnableNFCReaderMode()) if (!confHelper.isHostCardEmulationEnabled()) {
            enableNFCReaderMode();
        }

        // finish() inside launchLoginScreen does not stop this method, so the layout setup and
        // analytics call below still run for a logged-out user.
        if (!TallatoSDK.isLoggedIn()) {
            launchLoginScreen();
        } else {
            setNavigationViewCheckedItem("use_tickets");
            setToolbarTitle(confHelper.getNavigationMenuScreenTitleFromTheConfig("use_tickets"));
            // A multi-agency organisation with no chosen agency opens the agency picker on top of
            // this screen, asking it to show the hamburger menu.
            if (confHelper.isMultiAgencyOrganisation() && new SharedPrefHelper(this).getSelectedAgencyUUID() == null) {
                startActivity(new Intent(this, SelectAgencyActivity.class).putExtra("INTENT_KEY_EXTRA_SHOW_HAMBURGER_MENU", true));
            }

            // The rating prompt is shown at most once per set flag, because the flag is cleared
            // right after showing it.
            if (CustomerMobileApp.Companion.getIsRatingPopUPRequired()) {
                new RatingAndFeedBackHelper(UseTicketsActivity.this).showRatingPopUP();
                CustomerMobileApp.Companion.setRatingPopUpRequired(false);
            }
        }

        // A non-empty fare-medium config list replaces the tabbed pager with a single
        // FareMediumFragment and hides the tabs. In that case setupViewPager never runs and
        // viewPager stays unassigned.
        if (confHelper.getOrganizationFareMediumConfigs() != null
                && !confHelper.getOrganizationFareMediumConfigs().isEmpty()) {
            fragment.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
            FareMediumFragment frag = new FareMediumFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, frag).commit();
        } else {
            // The incomm extra defaults to false and is handed to the pager adapter as its
            // background flag.
            boolean incommUseTickets = getIntent().getBooleanExtra("INTENT_INCOMM_USE_TICKET", false);
            setupViewPager(incommUseTickets);
            // The alerts button becomes visible only when the alerts SDK is also enabled for the
            // tickets screen. The tint and click listener are set whenever the SDK is enabled.
            if (confHelper.isElertSdkEnabled()) {
                if (confHelper.isElertSdkEnabledOnTicketsScreen()) {
                    bottomSheetBtn.setVisibility(View.VISIBLE);
                }
                Drawable wrappedDrawable = DrawableCompat.wrap(bottomSheetBtn.getDrawable());

                DrawableCompat.setTint(
                        wrappedDrawable,
                        ContextCompat.getColor(this, R.color.orgBackgroundAccentColor)
                );
                bottomSheetBtn.setOnClickListener((View v) -> {
                    showElertsBottomSheet();
                });

            }
        }

        // Reached on every path, including the logged-out one.
        analyticsPlatformAdapter.useTicketsScreenDisplayed();

    }

    /**
     * The only place viewPager and the adapter are assigned; every tag-based lookup below depends
     * on it having run.
     */
    private void setupViewPager(boolean inTheBackGround) {
        viewPager = findViewById(R.id.viewPager);
        viewPager.setVisibility(View.VISIBLE);
        viewPagerTabs = findViewById(R.id.tabs);
        viewPagerAdapter = new UseTicketsViewPagerAdapter(getSupportFragmentManager(), this, inTheBackGround);
        // A limit of 2 keeps pages up to two positions from the current one created. From any of
        // positions 0 to 2 this covers the other two, which the sibling lookups rely on.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(viewPagerAdapter);
        // Opens on position 1, the available-tickets page.
        viewPager.setCurrentItem(1);
        viewPagerTabs.setupWithViewPager(viewPager);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 120 with RESULT_OK and non-null data. The error message
        // decides success: a null message means success. All other results go straight to super.
        if (requestCode == 120) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String errorMessage = data.getExtras().getString("elert_error_message", null);
                    int errorCode = data.getExtras().getInt("elert_error_code");
                    // Finds the page currently showing; if it is not attached, nothing is shown.
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + viewPager.getCurrentItem());
                    if (fragment == null) return;
                    if (fragment instanceof TicketHistoryFragment) {
                        TicketHistoryFragment ticketHistoryFragment = (TicketHistoryFragment) fragment;
                        ticketHistoryFragment.showElertsDialog(errorMessage == null, errorMessage, errorCode);
                        // On the history page (2), the dialog is shown there, and the cloud error
                        // dialog of the available page at 2 - 1 = 1 is put on hold.
                        ticketHistoryFragment.putErrorDialogOnHold();
                        UseTicketsAvailableFragment useTicketsAvailableFragment =
                                (UseTicketsAvailableFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + (viewPager.getCurrentItem() - 1));
                        if (useTicketsAvailableFragment != null) {
                            useTicketsAvailableFragment.putHoldonCloudErrorDialog();
                        }
                    } else if (fragment instanceof UseTicketsAvailableFragment) {
                        UseTicketsAvailableFragment useTicketsAvailableFragment = (UseTicketsAvailableFragment) fragment;
                        useTicketsAvailableFragment.showElertsDialog(errorMessage == null, errorMessage, errorCode);
                        useTicketsAvailableFragment.putHoldonCloudErrorDialog();

                    } else {
                        // Any page other than history or available is treated as the active page
                        // (0). Its available sibling is at 0 + 1 = 1.
                        UseTicketsActiveFragment useTicketsActiveFragment = (UseTicketsActiveFragment) fragment;
                        useTicketsActiveFragment.showElertsDialog(errorMessage == null, errorMessage, errorCode);
                        UseTicketsAvailableFragment useTicketsAvailableFragment =
                                (UseTicketsAvailableFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + (viewPager.getCurrentItem() + 1));
                        if (useTicketsAvailableFragment != null) {
                            useTicketsAvailableFragment.putHoldonCloudErrorDialog();
                        }
                    }
                }
            }
        }
        // Runs for every request code, after any handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on every invalidateOptionsMenu call. It relies on onCreateOptionsMenu having inflated
     * the menu under the same config checks, so the items it looks up exist.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (confHelper.isNotificationEnabled()) {
            final MenuItem alertMenuItem = menu.findItem(R.id.action_notifications);
            // Replaces the action view on each pass, so the badge and icon below are rebuilt from
            // current values every time.
            alertMenuItem.setActionView(R.layout.menu_item_notifications_layout);
            TextView tvNotifCount = alertMenuItem.getActionView().findViewById(R.id.tv_notifications_count);
            tvNotifCount.setBackgroundTintList(ColorStateList.valueOf(confHelper.getHeaderThemeAccentColor()));
            tvNotifCount.setTextColor(confHelper.getHeaderThemeSecondaryTextColor());
            // A non-zero count shows the number and a plural content description, for example 3
            // gives the text "3" with the "3 notifications" plural form. A count of 0 hides the
            // badge.
            if (unreadNotificationsCount != 0) {
                String text = String.valueOf(unreadNotificationsCount);
                tvNotifCount.setVisibility(View.VISIBLE);
                tvNotifCount.setContentDescription(getResources().getQuantityString(R.plurals.notifications_count, unreadNotificationsCount, unreadNotificationsCount));
                tvNotifCount.setText(text);
            } else {
                tvNotifCount.setVisibility(View.GONE);
            }
            ImageView ivNotifIcon = alertMenuItem.getActionView().findViewById(R.id.iv_notifications);
            ivNotifIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_bell_filled));
            ivNotifIcon.setImageTintList(ColorStateList.valueOf(confHelper.getHeaderThemePrimaryTextColor()));
            ivNotifIcon.setContentDescription(getResources().getString(R.string.screen_title_notification));
            // Tapping the bell opens the notifications screen.
            alertMenuItem.getActionView().setOnClickListener((View v) -> {
                startActivity(new Intent(this, NotificationsActivity.class));
            });
        }
        // The refresh item is hidden in the menu resource unless this flag, resolved per agency,
        // is on.
        if (isShowVisualValidationOnUseScreenEnabled()) {
            final MenuItem forceRefreshMenuItem = menu.findItem(R.id.action_refresh_use_screen);
            forceRefreshMenuItem.setVisible(true);
            forceRefreshMenuItem.setIconTintList(ColorStateList.valueOf(confHelper.getHeaderThemePrimaryTextColor()));
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated when notifications or the force-refresh item are enabled; the
        // notifications item shows only with notifications.
        if (confHelper.isNotificationEnabled() || isShowVisualValidationOnUseScreenEnabled()) {
            getMenuInflater().inflate(R.menu.menu_use_tickets, menu);
            menu.findItem(R.id.action_notifications).setVisible(confHelper.isNotificationEnabled());
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.action_refresh_use_screen) {
            // Publishes a ForceReload event on the shared bus instead of calling pages directly.
            // Whatever subscribes to it does the reload.
            eventBus.postEvent(new UseTicketsEvents.ForceReload());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean getDeviceStolenFlag() {
        return deviceStolenFlag;
    }

    public void setDeviceStolenFlag(boolean deviceStolenFlag) {
        this.deviceStolenFlag = deviceStolenFlag;
    }

    /**
     * Clears the unlimited-callback flag on the active page (0), reaching it from the current
     * position. From history (2) it is at 2 - 2 = 0, from available (1) at 1 - 1 = 0, and from
     * active it is the current page itself. Nothing happens if the current page is not attached.
     */
    public void notifyRefreshToActiveFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + viewPager.getCurrentItem());
        if (fragment == null) return;
        if (fragment instanceof TicketHistoryFragment) {
            UseTicketsActiveFragment useTicketsActiveFragment = (UseTicketsActiveFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + (viewPager.getCurrentItem() - 2));
            if (useTicketsActiveFragment != null) {
                useTicketsActiveFragment.setUnlimitedCallbackCalled(false);
            }
        } else if (fragment instanceof UseTicketsActiveFragment) {
            UseTicketsActiveFragment ticketHistoryFragment = (UseTicketsActiveFragment) fragment;
            ticketHistoryFragment.setUnlimitedCallbackCalled(false);
        } else if (fragment instanceof UseTicketsAvailableFragment) {
            UseTicketsActiveFragment useTicketsActiveFragment = (UseTicketsActiveFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + (viewPager.getCurrentItem() - 1));
            if (useTicketsActiveFragment != null) {
                useTicketsActiveFragment.setUnlimitedCallbackCalled(false);
            }
        }
    }

    /**
     * Uses the same routing to the active page at position 0 to stop its swipe-refresh indicator.
     */
    public void CloudPassesLoaded() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + viewPager.getCurrentItem());
        if (fragment == null) return;
        if (fragment instanceof TicketHistoryFragment) {
            UseTicketsActiveFragment useTicketsActiveFragment = (UseTicketsActiveFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + (viewPager.getCurrentItem() - 2));
            if (useTicketsActiveFragment != null) {
                useTicketsActiveFragment.setSwipeRefreshingToFalse();
            }
        } else if (fragment instanceof UseTicketsActiveFragment) {
            UseTicketsActiveFragment ticketHistoryFragment = (UseTicketsActiveFragment) fragment;
            ticketHistoryFragment.setSwipeRefreshingToFalse();
        } else if (fragment instanceof UseTicketsAvailableFragment) {
            UseTicketsActiveFragment useTicketsActiveFragment = (UseTicketsActiveFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + (viewPager.getCurrentItem() - 1));
            if (useTicketsActiveFragment != null) {
                useTicketsActiveFragment.setSwipeRefreshingToFalse();
            }
        }
    }

    /**
     * Sends one reason to both the available and active pages. The tab argument names the page
     * that is current, and the other position is worked out from it. For "active" at position 0,
     * available is 0 + 1 = 1. For "available" at 1, active is 1 - 1 = 0. Any other tab is treated
     * as history at 2, giving 1 and 0.
     */
    @Override
    public void setNavigateAwayReason(int navigateAwayReason, String tab) {
        try {
            if (tab.equalsIgnoreCase("available")) {
                UseTicketsAvailableFragment useTicketsAvailableFragment = (UseTicketsAvailableFragment) getSupportFragmentManager().
                        findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + viewPager.getCurrentItem());
                if (useTicketsAvailableFragment != null) {
                    useTicketsAvailableFragment.setNavigateAwayReason(navigateAwayReason);
                }
                UseTicketsActiveFragment activeFragment = (UseTicketsActiveFragment) getSupportFragmentManager().
                        findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + (viewPager.getCurrentItem() - 1));
                if (activeFragment != null) {
                    activeFragment.setNavigateAwayReason(navigateAwayReason);
                }

            } else if (tab.equalsIgnoreCase("active")) {
                UseTicketsAvailableFragment useTicketsAvailableFragment = (UseTicketsAvailableFragment) getSupportFragmentManager().
                        findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + (viewPager.getCurrentItem() + 1));
                if (useTicketsAvailableFragment != null) {
                    useTicketsAvailableFragment.setNavigateAwayReason(navigateAwayReason);
                }
                UseTicketsActiveFragment activeFragment = (UseTicketsActiveFragment) getSupportFragmentManager().
                        findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + viewPager.getCurrentItem());
                if (activeFragment != null) {
                    activeFragment.setNavigateAwayReason(navigateAwayReason);
                }

            } else {
                UseTicketsAvailableFragment useTicketsAvailableFragment = (UseTicketsAvailableFragment) getSupportFragmentManager().
                        findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + (viewPager.getCurrentItem() - 1));
                if (useTicketsAvailableFragment != null) {
                    useTicketsAvailableFragment.setNavigateAwayReason(navigateAwayReason);
                }
                UseTicketsActiveFragment activeFragment = (UseTicketsActiveFragment) getSupportFragmentManager().
                        findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + (viewPager.getCurrentItem() - 2));
                if (activeFragment != null) {
                    activeFragment.setNavigateAwayReason(navigateAwayReason);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Delivers the unlimited passes to the active page at position 0, using the same offsets as
     * notifyRefreshToActiveFragment.
     */
    public void setUnlimitedPasses(Set<Pass> unlimitedPasses) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + viewPager.getCurrentItem());
        if (fragment == null) return;
        if (fragment instanceof TicketHistoryFragment) {
            UseTicketsActiveFragment useTicketsActiveFragment = (UseTicketsActiveFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + (viewPager.getCurrentItem() - 2));
            if (useTicketsActiveFragment != null) {
                useTicketsActiveFragment.setUnlimitedPasses(unlimitedPasses);
            }
        } else if (fragment instanceof UseTicketsActiveFragment) {
            UseTicketsActiveFragment ticketHistoryFragment = (UseTicketsActiveFragment) fragment;
            ticketHistoryFragment.setUnlimitedPasses(unlimitedPasses);
        } else if (fragment instanceof UseTicketsAvailableFragment) {
            UseTicketsActiveFragment useTicketsActiveFragment = (UseTicketsActiveFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + (viewPager.getCurrentItem() - 1));
            if (useTicketsActiveFragment != null) {
                useTicketsActiveFragment.setUnlimitedPasses(unlimitedPasses);
            }
        }
    }

    /**
     * Delivers the active-pass list to the active page at position 0, using the same offsets as
     * notifyRefreshToActiveFragment.
     */
    public void setActivePasses(List<Pass> activePasses) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + viewPager.getCurrentItem());
        if (fragment == null) return;
        if (fragment instanceof TicketHistoryFragment) {
            UseTicketsActiveFragment useTicketsActiveFragment = (UseTicketsActiveFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + (viewPager.getCurrentItem() - 2));
            if (useTicketsActiveFragment != null) {
                useTicketsActiveFragment.setActivePasses(activePasses);
            }
        } else if (fragment instanceof UseTicketsActiveFragment) {
            UseTicketsActiveFragment ticketHistoryFragment = (UseTicketsActiveFragment) fragment;
            ticketHistoryFragment.setActivePasses(activePasses);
        } else if (fragment instanceof UseTicketsAvailableFragment) {
            UseTicketsActiveFragment useTicketsActiveFragment = (UseTicketsActiveFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + (viewPager.getCurrentItem() - 1));
            if (useTicketsActiveFragment != null) {
                useTicketsActiveFragment.setActivePasses(activePasses);
            }
        }
    }

    /**
     * Targets the available page at position 1. From active (0) that is 0 + 1, and from any other
     * page, meaning history (2), it is 2 - 1.
     */
    public void clearEnablerAndSelectedTicketsList() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + viewPager.getCurrentItem());
        if (fragment == null) return;
        if (fragment instanceof UseTicketsAvailableFragment) {
            UseTicketsAvailableFragment ticketHistoryFragment = (UseTicketsAvailableFragment) fragment;
            ticketHistoryFragment.clearEnablerAndSelectedTicketsList();
        } else if (fragment instanceof UseTicketsActiveFragment) {
            UseTicketsAvailableFragment useTicketsAvailableFragment = (UseTicketsAvailableFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + (viewPager.getCurrentItem() + 1));
            if (useTicketsAvailableFragment != null) {
                useTicketsAvailableFragment.clearEnablerAndSelectedTicketsList();
            }
        } else {
            UseTicketsAvailableFragment useTicketsAvailableFragment = (UseTicketsAvailableFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + (viewPager.getCurrentItem() - 1));
            if (useTicketsAvailableFragment != null) {
                useTicketsAvailableFragment.clearEnablerAndSelectedTicketsList();
            }
        }
    }

    /**
     * True switches to the active page unless it is already showing. False always returns to the
     * available page, even from history.
     */
    public void moveToActiveTabsIfActivePassesAreAvailable(boolean isActivePassAvailable) {
        if (isActivePassAvailable && viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
        } else if (!isActivePassAvailable) {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Opens the alerts bottom sheet on whichever page is showing. Any page that is neither history
     * nor available is cast to the active page.
     */
    private void showElertsBottomSheet() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + viewPager.getCurrentItem());
        if (fragment == null) return;
        if (fragment instanceof TicketHistoryFragment) {
            ((TicketHistoryFragment) fragment).showElertsBottomSheet();
        } else if (fragment instanceof UseTicketsAvailableFragment) {
            ((UseTicketsAvailableFragment) fragment).showElertsBottomSheet();
        } else {
            ((UseTicketsActiveFragment) fragment).showElertsBottomSheet();
        }
    }

    /**
     * Forwards to the available page at position 1, reached from history (2 - 1) or active (0 +
     * 1). When the available page itself is showing, neither branch matches and no dialog is shown
     * here.
     */
    public void showCloudPassErrorDialog() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + viewPager.getCurrentItem());
        if (fragment == null) return;
        if (fragment instanceof TicketHistoryFragment) {
            UseTicketsAvailableFragment useTicketsAvailableFragment =
                    (UseTicketsAvailableFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + (viewPager.getCurrentItem() - 1));
            if (useTicketsAvailableFragment != null) {
                useTicketsAvailableFragment.showCloudPassesErrorDialog();
            }
        } else if (fragment instanceof UseTicketsActiveFragment) {
            UseTicketsAvailableFragment useTicketsAvailableFragment =
                    (UseTicketsAvailableFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + (viewPager.getCurrentItem() + 1));
            if (useTicketsAvailableFragment != null) {
                useTicketsAvailableFragment.showCloudPassesErrorDialog();
            }
        }
    }

    /**
     * Stores the count and invalidates the menu, which triggers onPrepareOptionsMenu to redraw the
     * badge.
     */
    @Override
    public void onUnreadNotificationsCountChanged(int count) {
        unreadNotificationsCount = count;
        invalidateOptionsMenu();
    }
}
