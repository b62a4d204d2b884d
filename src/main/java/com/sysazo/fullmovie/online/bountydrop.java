/*
 * Main screen of the app, which also holds the ad state used by its static ad helpers. onCreate
 * reads ad switches from the launch intent and ad unit ids from LocalDb into static fields, and
 * starts the SDKs. It then either shows a delayed rate dialog built from the first AppInfo, or
 * builds the toolbar, the drawer and a ten-tab pager titled from tags. The tabs come up after a
 * consent dialog when consent was not yet saved. loadBannerAds and loadInterstitial take only a
 * Context and read those static fields, so they depend on onCreate having filled them. adStatus
 * "0" gives the Facebook network first try, and any other value gives AdMob first try.
 */
package com.sysazo.fullmovie.online;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import apk.tool.patcher.RemoveAds;

import app.movie.data.LocalDb;
import app.movie.model.AppInfo;
import app.movie.model.Tag;

import app.movie.list.HomeFragment;
import app.movie.list.HomeFragment2;
import app.movie.list.MovieListFragment;
import app.movie.list.MovieListFragment2;
import app.movie.list.MovieListFragment3;
import app.movie.list.MovieListFragment4;
import app.movie.list.MovieListFragment5;
import app.movie.list.MovieListFragment6;
import app.movie.list.MovieListFragment7;
import app.movie.list.MovieListFragment8;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Only one screen's state lives in the instance fields. The ad fields are static, so values
 * written by one onCreate stay visible to later instances and to the static helpers.
 */
public class bountydrop extends AppCompatActivity {
    /**
     * Created in onCreate when AdMob is enabled. loadInterstitial replaces it only when it is null
     * or has no loaded ad, so a ready ad is kept across calls.
     */
    public static InterstitialAd admobInterstitial;
    @SuppressLint("StaticFieldLeak")
    public static com.facebook.ads.InterstitialAd fbInterstitial;
    /**
     * The static banner views hold the Context that was passed to loadBannerAds. onDestroy
     * releases only the Facebook one.
     */
    public static AdView admobBanner;
    public static com.facebook.ads.AdView fbBanner;
    public static AdRequest bannerRequest, interstitialRequest;
    /**
     * Filled in onCreate from the LocalDb keys IDS, INTERSTITIAL, INTERSTITIALFB, STATUS, BANNER
     * and BANNERFB. adStatus picks which network is tried first.
     */
    public static String interstitialId, interstitialFbId, adStatus, bannerId, adIds, bannerFbId;
    /**
     * showCount is how many counted calls it takes to reach the show point, parsed from the IDS
     * value. adCount is the running count; it goes back to 0 only when a loaded interstitial is
     * found at that point.
     */
    public static int showCount, adCount;
    public static String appId;
    /**
     * Both stay false unless the launch intent sets statusads or statusbanner, so the ad helpers
     * do nothing by default.
     */
    static Boolean adsEnabled = false, bannerEnabled = false;
    /**
     * Both default to true and are overwritten in onCreate from the admo and fbad extras, which
     * also default to true.
     */
    public static Boolean admobEnabled = true, fbEnabled = true;
    /**
     * Paired by position with the fragments in setupViewPager. They stay null unless
     * bountygreat.tags has at least ten entries.
     */
    public String tabTitle1, tabTitle2, tabTitle3, tabTitle4, tabTitle5, tabTitle6, tabTitle7, tabTitle8, tabTitle9, tabTitle10;
    public ArrayList<AppInfo> infoItems;
    public ArrayList<Tag> tabTags;
    /**
     * Read from the intrhome extra. When true, onCreate presets adCount to showCount so that the
     * very next counted loadInterstitial call goes straight to the show branch.
     */
    boolean showIntro = false;
    SharedPreferences prefs;
    String rateUrl, dialogMessage, dialogTitle;
    LocalDb dbHelper;
    /**
     * Loaded from the agreed key of the prefs file. It decides whether onCreate builds the tabs at
     * once or shows the consent dialog first.
     */
    boolean agreed;
    private DrawerLayout drawer;
    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * termsText and indexText back the term.html and index.html links inside the consent dialog.
     * They come from the first AppInfo or from string resources.
     */
    private String termsText;
    private String indexText;
    private String packageName;
    private String gdprText;

    /**
     * Builds a listener that moves the pager to the tapped tab's index. Reselecting and
     * unselecting a tab do nothing, so this listener alone drives pager moves from tab taps.
     */
    private TabLayout.OnTabSelectedListener createTabListener(final ViewPager viewPager) {

        return new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab index and page index are the same number because each page adds exactly one
                // tab.
                viewPager.setCurrentItem(tab.getPosition());
            }
        };
    }

    /**
     * Does nothing unless bannerEnabled. Each enabled network gets a fresh banner view added to
     * its own container. The ad listeners are then chained so that the second network's listener
     * is attached only after the first network reports a failure. Callers pass two distinct
     * containers, because each one is hidden or shown on its own network's result.
     */
    public static void loadBannerAds(final Context context, LinearLayout admobContainer, final LinearLayout fbContainer) {
        if (bannerEnabled) {
            if (fbEnabled) {
                // Facebook banner at the fixed 50dp height, created with the Facebook banner id
                // read from LocalDb.
                fbBanner = new com.facebook.ads.AdView(context, bannerFbId, AdSize.BANNER_HEIGHT_50);
                fbContainer.addView(fbBanner);
            }
            if (admobEnabled) {
                admobBanner = new AdView(context);
                admobBanner.setAdUnitId(bannerId);
                // The AdMob banner uses the smart size, which adapts its width to the screen.
                admobBanner.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                bannerRequest = new AdRequest.Builder().build();
                admobContainer.addView(admobBanner);
            }

            // Facebook first. adStatus is called directly here, so it must have been read as
            // non-null in onCreate whenever banners are enabled.
            if (adStatus.equals("0") && fbEnabled) {
                RemoveAds.Zero();

                fbBanner.setAdListener(new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // GONE, not INVISIBLE, so a failed banner takes no layout space.
                        fbContainer.setVisibility(View.GONE);
                        if (admobEnabled) {
                            RemoveAds.Zero();
                            // This AdMob listener is set only inside the Facebook error callback.
                            // Until Facebook reports an error, the AdMob container's visibility is
                            // left as it was.
                            admobBanner.setAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    admobContainer.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAdLoaded() {
                                    admobContainer.setVisibility(View.VISIBLE);
                                }
                            });
                        }

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        fbContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
            } else if (admobEnabled) {
                RemoveAds.Zero();
                admobBanner.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        admobContainer.setVisibility(View.GONE);
                        // The fallback is attached only if Facebook is enabled. Otherwise a failed
                        // AdMob banner just leaves its container hidden.
                        if (fbEnabled) {
                            RemoveAds.Zero();
                            fbBanner.setAdListener(new com.facebook.ads.AdListener() {
                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    fbContainer.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    fbContainer.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                }
                            });
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        admobContainer.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    /**
     * Counts calls that have shows true while ads are enabled. One call before the threshold it
     * renews any interstitial that is not loaded, and from the threshold on it checks the
     * preferred network. For example, with showCount 3: the first call gives adCount 1; the second
     * gives 2, equal to 3 - 1, so the objects are renewed; the third gives 3 and enters the show
     * branch. If no ad is loaded there, adCount is not reset, so every later call re-enters that
     * branch. With showCount 0 every counted call enters the show branch and the renewal step
     * never matches.
     */
    public static void loadInterstitial(final Context context, Boolean shows) {
        Log.w("act", "adsforload: id interstitial " + interstitialId);
        Log.w("act", "adsforload: jumlah show " + showCount);
        Log.w("act", "adsforload: jumlah count" + adCount);

        // With shows false, or with ads disabled, the counter does not move, so that call does not
        // advance the schedule.
        if (adsEnabled && shows) {
            adCount++;
            if (adCount == showCount - 1) {
                if (admobEnabled) {
                    // The object is rebuilt only when missing or not loaded, so an ad already
                    // fetched survives until it is used.
                    if (admobInterstitial == null || !admobInterstitial.isLoaded()) {
                        admobInterstitial = new InterstitialAd(context);
                        admobInterstitial.setAdUnitId(interstitialId);
                        interstitialRequest = new AdRequest.Builder().build();
                        RemoveAds.Zero();
                        Log.w("act", "adsforload: req ulang interstitial admob");
                    }
                }

                if (fbEnabled) {
                    if (fbInterstitial == null || !fbInterstitial.isAdLoaded()) {
                        fbInterstitial = new com.facebook.ads.InterstitialAd(context, interstitialFbId);
                        RemoveAds.Zero();
                        Log.w("act", "adsforload: req ulang interstitial fb");
                    }
                }
            }

            // The check is >=, not ==, because a miss leaves adCount above showCount and later
            // calls must still reach this branch.
            if (adCount >= showCount) {
                Log.w("act", "adsforload: eksekusi");
                // Objects.equals lets a null adStatus through without throwing, and that case
                // falls to the AdMob branch.
                if (Objects.equals(adStatus, "0") && fbEnabled) {
                    //priority FB....
                    Log.w("act", "adsforload: priority FB");
                    // A loaded Facebook ad resets the count, which starts a new cycle of showCount
                    // calls.
                    if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                        RemoveAds.Zero_2();
                        adCount = 0;
                    } else {
                        if (fbEnabled) {
                            fbInterstitial = new com.facebook.ads.InterstitialAd(context, interstitialFbId);
                            RemoveAds.Zero();
                        }
                    }
                    // In this branch fbEnabled is true, so fbInterstitial is non-null here whether
                    // it was kept or just recreated.
                    fbInterstitial.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            // Interstitial ad displayed callback
                            Log.e("act", "Interstitial ad displayed.");
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // Interstitial dismissed callback
                            Log.e("act", "Interstitial ad dismissed.");
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Ad error callback
                            Log.e("act", "Interstitial FB ad failed to load: " + adError.getErrorMessage());
                            // The failed Facebook object is destroyed before AdMob is tried. The
                            // static field still points at it until the next renewal replaces it.
                            fbInterstitial.destroy();

                            if (admobEnabled) {
                                Log.w("act", "gagal admob, req FB");
                                // The AdMob fallback follows the same pattern: a loaded ad resets
                                // adCount, otherwise a new object with the AdMob interstitial id
                                // replaces it.
                                if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                                    RemoveAds.Zero();
                                    adCount = 0;
                                } else {
                                    admobInterstitial = new InterstitialAd(context);
                                    admobInterstitial.setAdUnitId(interstitialId);
                                    new AdRequest.Builder().build();
                                    RemoveAds.Zero();
                                    Log.w("act", "adsforload: req ulang lagi interstitial admob");
                                }

                                // admobInterstitial is non-null on both paths above, so
                                // requireNonNull passes. The listener's callbacks are all empty.
                                Objects.requireNonNull(admobInterstitial).setAdListener(new AdListener() {
                                    @Override
                                    public void onAdLoaded() {
                                    }

                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                    }

                                    @Override
                                    public void onAdOpened() {
                                    }

                                    @Override
                                    public void onAdClicked() {
                                    }

                                    @Override
                                    public void onAdLeftApplication() {
                                    }

                                    @Override
                                    public void onAdClosed() {
                                    }
                                });
                            }
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            Log.d("act", "Interstitial ad is loaded and ready to be displayedx`");


                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            // Ad clicked callback
                            Log.d("act", "Interstitial ad clicked!");
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            // Ad impression logged callback
                            Log.d("act", "Interstitial ad impression logged!");
                        }
                    });
                } else if (admobEnabled) {
                    //priority ADMOB
                    Log.w("act", "adsforload: priority ADMOB");
                    // AdMob first. admobInterstitial is used without a null check, so this relies
                    // on onCreate having created it while AdMob was enabled.
                    if (admobInterstitial.isLoaded()) {
                        RemoveAds.Zero();
                        adCount = 0;
                    } else {
                        if (admobEnabled) {
                            admobInterstitial = new InterstitialAd(context);
                            admobInterstitial.setAdUnitId(interstitialId);
                            new AdRequest.Builder().build();
                            RemoveAds.Zero();
                            Log.w("act", "adsforload: req ulang interstitial admob");
                        }
                    }

                    admobInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // On an AdMob load failure the Facebook interstitial is tried the same
                            // way: a loaded one resets adCount, otherwise it is recreated.
                            if (fbEnabled) {
                                Log.w("act", "gagal admob, req FB");
                                if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                                    RemoveAds.Zero_2();
                                    adCount = 0;
                                } else {
                                    fbInterstitial = new com.facebook.ads.InterstitialAd(context, interstitialFbId);
                                    RemoveAds.Zero();
                                    Log.w("act", "adsforload: req ulang lagi interstitial FB");
                                }

                                fbInterstitial.setAdListener(new InterstitialAdListener() {
                                    @Override
                                    public void onInterstitialDisplayed(Ad ad) {
                                    }

                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {
                                    }

                                    @Override
                                    public void onError(Ad ad, AdError adError) {
                                        Log.w("act", "Interstitial fb failed to load: " + adError.getErrorMessage());
                                        // Destroys the Facebook object after its error. A later
                                        // renewal creates a new one because this one reports no
                                        // loaded ad.
                                        fbInterstitial.destroy();
                                    }

                                    @Override
                                    public void onAdLoaded(Ad ad) {
                                    }

                                    @Override
                                    public void onAdClicked(Ad ad) {
                                    }

                                    @Override
                                    public void onLoggingImpression(Ad ad) {
                                    }
                                });
                            }
                        }

                        @Override
                        public void onAdOpened() {
                        }

                        @Override
                        public void onAdLeftApplication() {
                        }

                        @Override
                        public void onAdClicked() {
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                        }
                    });
                }
            }
        }
    }


    /**
     * Fragments are added in a fixed order and each one is paired with the tab title at the same
     * position. The tab order is therefore MovieListFragment, HomeFragment, MovieListFragment4 and
     * so on, not the numbering of the class names.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new MovieListFragment(), tabTitle1);
        adapter.addFragment(new HomeFragment(), tabTitle2);
        adapter.addFragment(new MovieListFragment4(), tabTitle3);
        adapter.addFragment(new MovieListFragment3(), tabTitle4);
        adapter.addFragment(new MovieListFragment6(), tabTitle5);
        adapter.addFragment(new MovieListFragment8(), tabTitle6);
        adapter.addFragment(new MovieListFragment2(), tabTitle7);
        adapter.addFragment(new HomeFragment2(), tabTitle8);
        adapter.addFragment(new MovieListFragment5(), tabTitle9);
        adapter.addFragment(new MovieListFragment7(), tabTitle10);

        viewPager.setAdapter(adapter);
        // Keeps the tab indicator in step when the user swipes between pages, the reverse
        // direction of createTabListener.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        createTabListener(viewPager);
    }

    /**
     * Runs only while consent is not saved. It shows a full-width, non-cancelable dialog whose
     * WebView holds the privacy text and handles its own links. Accept saves consent and closes
     * the dialog; decline closes it and finishes the activity.
     */
    private void showGdprDialog(int animStyle) {
        if (!agreed) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.gdpr);
            // Not cancelable, so back and outside taps cannot dismiss the dialog; one of its two
            // buttons must be used.
            dialog.setCancelable(false);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            // Copies the window's current attributes first, so that only width, height and the
            // animation are changed when they are set back.
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            Log.w("act", "showCustomDialog: " + gdprText);

            String content = getResources().getString(R.string.gdpr_privacy_policy);
            WebView webView = dialog.findViewById(R.id.zwebView);

            String mimetype = "text/html;charset=UTF-8";
            String encoding = "utf-8";
            // The privacy text is wrapped in a dark page that uses the bundled asset font. The
            // link color and style are set in the same style block.
            content = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/DesIcMat.ttf\")}body {font-family: MyFont;color: #ffffff;text-align:left;background: #101010} a{color:#1b20a5; text-decoration:none; font-weight:bold;}</style></head><body>" + gdprText + "</body></html>";


            // Every link inside the dialog goes through this client, so the WebView never
            // navigates on its own.
            webView.setWebViewClient(new WebViewClient() {
                @SuppressLint("NewApi")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Matching is by substring, so any URL containing /term.html shows the terms
                    // text in place, whatever its host.
                    if (url.contains("/term.html")) {
                        String pageHtml = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/DesIcMat.ttf\")}body{font-family: MyFont;color: #ffffff;text-align:justify;background: #101010} a{color:#1b20a5; text-decoration:none; font-weight:bold;</style></head><body>" + termsText + "</body></html>";
                        view.loadDataWithBaseURL(null, pageHtml, null, null, null);
                    } else if (url.contains("/index.html")) {
                        String pageHtml = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/DesIcMat.ttf\")}body{font-family: MyFont;color: #ffffff;text-align:justify;background: #101010} a{color:#1b20a5; text-decoration:none; font-weight:bold;</style></head><body>" + indexText + "</body></html>";
                        view.loadDataWithBaseURL(null, pageHtml, null, null, null);
                    } else if (url.contains("youtube.com")) {
                        String pageHtml = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/DesIcMat.ttf\")}body{font-family: MyFont;color: #ffffff;text-align:justify;background: #101010} a{color:#1b20a5; text-decoration:none; font-weight:bold;</style></head><body>" + gdprText + "</body></html>";
                        view.loadDataWithBaseURL(null, pageHtml, null, null, null);
                    } else {
                        // Any other link goes to an outside app through ACTION_VIEW, and the
                        // dialog stays open behind it.
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    }
                    return true;
                }
            });

            // The first page is loaded with an explicit HTML MIME type and UTF-8. The in-dialog
            // link pages pass null for both.
            webView.loadDataWithBaseURL(null, content, mimetype, encoding, null);
            dialog.findViewById(R.id.bt_accept).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the preference is written. The agreed field of this instance keeps its
                    // old value until the next onCreate reads it.
                    saveAgreement();
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.bt_decline).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });

            // The animation style comes from the caller. onCreate passes R.style.dialogstyle.
            lp.windowAnimations = animStyle;
            dialog.getWindow().setAttributes(lp);
            dialog.show();
        }
    }

    /**
     * Shown for the back key from onKeyDown. Yes finishes the activity. The positive button has an
     * empty label but still runs OpenLinkListener, which either dismisses or opens rateUrl.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        builder.setTitle(getString(R.string.exit));
        builder.setMessage(R.string.shaqshq);
        builder.setPositiveButton("", new OpenLinkListener());

        builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.dismiss();
            }
        });
        builder.show();

    }


    /**
     * Opens rateUrl with ACTION_VIEW. The drawer's rate item reaches this method, and the drawer
     * is built only when no rate dialog was shown.
     */
    private void openRateLink() {
        Uri uri = Uri.parse(rateUrl);
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }
    }

    private void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The shared text is a string resource with the package name appended. packageName is set
        // in the same onCreate branch that builds the drawer, which is the only path shown that
        // reaches this method.
        sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.inyodentapuak) + packageName);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * Non-cancelable, so OK is the only way out. OK goes through OpenLinkListener, where a rateUrl
     * of "*" just closes the dialog.
     */
    private void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        builder.setTitle(dialogTitle);
        builder.setMessage(dialogMessage);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new OpenLinkListener());
        // The Handler is bound to the main looper because onCreate runs on it. The dialog
        // therefore appears on the UI thread about one second after creation.
        new Handler().postDelayed(() -> builder.show(), 1000);

    }

    /**
     * Needs the layout from onCreate and the tab titles already set. setupWithViewPager builds one
     * tab per adapter page and takes each label from getPageTitle, so null titles give unlabeled
     * tabs.
     */
    private void initTabs() {
        viewPager = findViewById(R.id.view_pager);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        // The tap listener is installed here, after setupWithViewPager has created the tabs.
        tabLayout.setOnTabSelectedListener(createTabListener(viewPager));
    }

    /**
     * Links the drawer to the toolbar with a custom menu icon. syncState runs after the listener
     * is added so the icon matches the drawer's current state. Every navigation item closes the
     * drawer before acting.
     */
    private void initDrawer() {
        drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        // The two string resources are the accessibility descriptions for the open and close
        // states.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.bukodraw, R.string.drawttup) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        drawerToggle.setDrawerIndicatorEnabled(true);
        Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.menus_ci, getTheme());
        drawerToggle.setHomeAsUpIndicator(icon);

        drawer.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                drawer.closeDrawers();
                // Each handled item returns true. Unknown ids also return true, so they count as
                // handled without doing anything.
                switch (menuItem.getItemId()) {


                    case R.id.menu_go_rate:
                        openRateLink();
                        return true;

                    case R.id.kitapenga:
                        shareApp();
                        return true;

                    // Opens the bountyfavfav screen.
                    case R.id.urangjot:
                        Intent favIntent = new Intent(bountydrop.this, bountyfavfav.class);
                        startActivity(favIntent);
                        return true;


                    // Opens the bountygrid screen.
                    case R.id.kamusocanti:
                        Intent privacyIntent = new Intent(bountydrop.this, bountygrid.class);
                        startActivity(privacyIntent);
                        return true;

                    default:
                        return true;
                }
            }
        });

    }

    /**
     * Writes to the same prefs file and agreed key that onCreate reads. apply saves
     * asynchronously, so the method returns before the write reaches storage.
     */
    private void saveAgreement() {
        SharedPreferences prefs = this.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("agreed", true);
        editor.apply();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The body continues only when the package name length times 97 equals 2328, which means a
        // 24-character name. Any other length calls finishAffinity.
        if (getApplicationContext().getPackageName().length() * 97 == 2328) {
        } else {
            finishAffinity();
        }

        setContentView(R.layout.lay_home);

        OneSignal.Builder notificationBuilder = OneSignal.startInit(this);
        // Notifications that arrive while the app is in the foreground are shown as system
        // notifications.
        notificationBuilder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        notificationBuilder.init();
        Intent intent = getIntent();
        // Each switch comes from the launching intent. Missing extras leave the ads and the intro
        // off, and both networks on.
        adsEnabled = intent.getBooleanExtra("statusads", false);
        bannerEnabled = intent.getBooleanExtra("statusbanner", false);
        showIntro = intent.getBooleanExtra("intrhome", false);
        admobEnabled = intent.getBooleanExtra("admo", true);
        fbEnabled = intent.getBooleanExtra("fbad", true);


        dbHelper = new LocalDb(getBaseContext());
        adIds = dbHelper.getValue("IDS");
        bannerId = dbHelper.getValue("BANNER");
        bannerFbId = dbHelper.getValue("BANNERFB");
        appId = dbHelper.getValue("ID");
        interstitialId = dbHelper.getValue("INTERSTITIAL");
        interstitialFbId = dbHelper.getValue("INTERSTITIALFB");
        adStatus = dbHelper.getValue("STATUS");
        // A null or empty IDS value leaves showCount unchanged, which is 0 unless set earlier in
        // the process, and 0 makes every counted interstitial call enter the show branch.
        if (adIds != null && !adIds.equals("")) {
            showCount = Integer.parseInt(adIds);
        }


        if (admobEnabled) {
            MobileAds.initialize(this, appId);
            admobInterstitial = new InterstitialAd(this);
            admobInterstitial.setAdUnitId(interstitialId);
            interstitialRequest = new AdRequest.Builder().build();
            RemoveAds.Zero();
        }

        if (fbEnabled) {
            AudienceNetworkAds.initialize(this);
            fbInterstitial = new com.facebook.ads.InterstitialAd(this, interstitialFbId);
            RemoveAds.Zero();
        }
        // Presetting adCount to showCount puts the next counted call at showCount + 1, past the
        // threshold. That skips the renewal step and goes straight to the show check.
        if (showIntro) {
            adCount = showCount;
        }
        prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        agreed = prefs.getBoolean("agreed", false);

        // Only the first AppInfo is used. Its title decides whether the rate dialog replaces the
        // normal screen.
        if (bountygreat.infos != null && !bountygreat.infos.isEmpty()) {
            infoItems = bountygreat.infos;
            AppInfo info = infoItems.get(0);
            dialogTitle = info.getTitle();
            rateUrl = info.getUrl();
            dialogMessage = info.getMessage();
            gdprText = info.getPrivacyPolicy();
            termsText = info.getTerms();
            indexText = info.getIndexText();
        } else {
            // The fallback builds rateUrl from a string resource with the package name appended.
            // Both link texts use R.string.term. dialogTitle stays null here, so the main screen
            // branch below runs.
            rateUrl = getResources().getString(R.string.rate) + getPackageName();
            termsText = getResources().getString(R.string.term);
            indexText = getResources().getString(R.string.term);
            gdprText = getResources().getString(R.string.gdpr_privacy_policy);
        }
        Log.w("act", "onCreate: " + dialogTitle);
        // When a title exists, only the delayed rate dialog is shown. No toolbar, drawer or tabs
        // are set up for this instance, and packageName stays unset.
        if (dialogTitle != null && !dialogTitle.isEmpty()) {
            showRateDialog();
        } else {
            // Ten tags title the ten tabs; with fewer the titles stay null.
            if (bountygreat.tags != null && bountygreat.tags.size() >= 10) {
                tabTags = bountygreat.tags;
                Tag tag1 = tabTags.get(0);
                Tag tag2 = tabTags.get(1);
                Tag tag3 = tabTags.get(2);
                Tag tag4 = tabTags.get(3);
                Tag tag5 = tabTags.get(4);
                Tag tag6 = tabTags.get(5);
                Tag tag7 = tabTags.get(6);
                Tag tag8 = tabTags.get(7);
                Tag tag9 = tabTags.get(8);
                Tag tag10 = tabTags.get(9);
                tabTitle1 = tag1.getName();
                tabTitle2 = tag2.getName();
                tabTitle3 = tag3.getName();
                tabTitle4 = tag4.getName();
                tabTitle5 = tag5.getName();
                tabTitle6 = tag6.getName();
                tabTitle7 = tag7.getName();
                tabTitle8 = tag8.getName();
                tabTitle9 = tag9.getName();
                tabTitle10 = tag10.getName();
            }

            // finish activity if it was started with "LOGOUT"
            Intent launchIntent = getIntent();
            // finish() does not end onCreate, so the setup below still runs before the activity
            // closes.
            if (launchIntent.getBooleanExtra("LOGOUT", false)) {
                finish();
            }
            packageName = getPackageName();
            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitleTextColor(getResources().getColor(R.color.merah));
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.menus_ci);
            }

            initDrawer();
            // With consent already saved, the tabs are built now. Otherwise the dialog is posted
            // at 100 ms and the tabs at 500 ms, so the tabs load behind the dialog whatever the
            // user chooses.
            if (agreed) {
                initTabs();
            } else {
                new Handler().postDelayed(() -> showGdprDialog(R.style.dialogstyle), 100);
                new Handler().postDelayed(() -> initTabs(), 500);
            }
        }
    }

    /**
     * Fills the options menu and wires its search view. Losing focus collapses the search and
     * clears the text. Submitting opens bountytra with the query under the ibalpunsamo extra.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.manuutamo, menu);
        final MenuItem searchItem = menu.findItem(R.id.ibalpunsamo);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    MenuItemCompat.collapseActionView(searchItem);
                    searchView.setQuery("", false);
                }
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Intent intent = new Intent(bountydrop.this, bountytra.class);
                intent.putExtra("ibalpunsamo", query);
                startActivity(intent);
                searchView.clearFocus();
                // Returning false leaves the search view to apply its default submit handling as
                // well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // The Facebook objects are destroyed and the static fields cleared. A later
        // loadInterstitial then finds null and creates a fresh Facebook ad.
        if (fbBanner != null) {
            fbBanner.destroy();
            fbBanner = null;
        }
        if (fbInterstitial != null) {
            fbInterstitial.destroy();
            fbInterstitial = null;
        }
        // dbHelper is created in every onCreate that gets past setContentView, so it is normally
        // set by this point.
        dbHelper.close();
        super.onDestroy();
    }

    /**
     * Shared by the exit dialog's positive button and the rate dialog's OK button. A rateUrl of
     * exactly "*" means no link is opened and the dialog is only dismissed. Any other value is
     * opened with ACTION_VIEW.
     */
    class OpenLinkListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (rateUrl != null && rateUrl.equals("*")) {
                dialog.dismiss();
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(rateUrl));
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showExitDialog();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Keeps fragments and titles in two parallel lists, so index i in one list matches index i in
     * the other. Pages are kept in memory for the life of the adapter because the list owns them.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {


        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // May return null when fewer than ten tags were available, and the tab then shows no
            // label.
            return titles.get(position);
        }

        /**
         * Appends to both lists in one call, which keeps them the same length and aligned by
         * position.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
