/*
 * Shows one add-on's details and lets the user download its files. The screen has three modes, set
 * by the "next" and "done" intent extras: a preview with a Next button, a download list, and a
 * done view that lists only files already on disk. onCreate fills the header from the intent's
 * Mod, then posts it to getPage and builds the image strip and download rows from the reply.
 * Tapping a row goes through install, then the rate dialog, then the permission check, then
 * DownloadService. A broadcast receiver registered in onCreate and removed in onDestroy moves the
 * row progress bars as download updates arrive.
 */
package com.solrovex.addons.all.pe.glgl;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.solrovex.addons.all.pe.glgl.mod.Download;
import com.solrovex.addons.all.pe.glgl.mod.Image;
import com.solrovex.addons.all.pe.glgl.mod.Mod;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ModActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.item_type)
    TextView textType;
    @BindView(R.id.item_mc_version)
    TextView textMcVersion;
    @BindView(R.id.item_image)
    ImageView imageView;
    @BindView(R.id.item_downloads)
    TextView textDownloads;
    @BindView(R.id.item_rating_count)
    TextView textRating;
    @BindView(R.id.item_text)
    TextView textText;
    @BindView(R.id.item_title)
    TextView textTitle;
    @BindView(R.id.item_ref)
    TextView textRef;
    @BindView(R.id.layout_images)
    LinearLayout layoutImages;
    @BindView(R.id.layout_downloads)
    LinearLayout layoutDownloads;
    @BindView(R.id.button_next)
    Button next;
    @BindView(R.id.textDone)
    TextView textDone;
    @BindView(R.id.my_template)
    TemplateView templateView;
    @BindView(R.id.my_template_2)
    TemplateView templateView2;
    @BindView(R.id.my_template_done)
    TemplateView templateViewDone;
    @BindView(R.id.layout_top)
    LinearLayout layoutTop;

    /**
     * Default shared preferences; only the "show_rate_key" flag is read and written here.
     */
    private SharedPreferences preferences;

    /**
     * The Mod whose download was last started, set only in enablePermissions and
     * onRestoreInstanceState; it differs from item and is what the progress receiver matches
     * against.
     */
    private Mod mod;
    /**
     * The Mod this screen was opened with, from the "mod" extra; it is also passed on when this
     * activity relaunches itself.
     */
    private Mod item;
    /**
     * Index of the download being installed, kept so a permission result or a recreation can retry
     * the same file.
     */
    private int position;
    private boolean mcInstalled = false;
    private String mcPackage = "com.mojang.minecraftpe";
    private List<String> permissionList;
    /**
     * Any int works, as long as onRequestPermissionsResult compares against the same value.
     */
    private final int PERMISSION_REQUEST_CODE = 155;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * From the "next" extra, default true: true shows only the Next button, false shows the
     * download list.
     */
    boolean typeNext = true;
    /**
     * From the "done" extra, default false; it hides the top, images and text, and filters the
     * download list to existing files.
     */
    private boolean done = false;
    private BroadcastReceiver receiver;
    /**
     * True between onResume and onPause, so a finished download calls showInter only while this
     * screen is in the foreground.
     */
    private boolean resume;

    /**
     * Passes only "mod", so the opened screen falls back to next=true and done=false, which is the
     * preview mode.
     */
    public static void showActivity(Context context, Mod mod) {
        Intent intent = new Intent(context, ModActivity.class);
        intent.putExtra("mod", mod);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().showInter();
        App.getInstance().loadInter();

        setContentView(R.layout.activity_mod);


        // Must follow setContentView, because binding looks the views up in the window that layout
        // has just filled.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        // Non-null here because setSupportActionBar has just installed the toolbar.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reopens this activity on the same item with next=false, which turns the preview
                // into the download list.
                Intent intent = new Intent(ModActivity.this, ModActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("mod", item);
                intent.putExtra("next", false);
                startActivity(intent);
                App.getInstance().showInter();
            }
        });
        // A missing "mod" extra leaves item null, and the header code below needs it.
        item = (Mod) getIntent().getSerializableExtra("mod");

        typeNext = getIntent().getBooleanExtra("next", true);

        done = getIntent().getBooleanExtra("done", false);
        // Example: next=false and done=true hides Next, the top block, the images and the text,
        // and shows textDone and the download list.
        if (typeNext) {
            next.setVisibility(View.VISIBLE);
            layoutDownloads.setVisibility(View.GONE);
        } else {

            next.setVisibility(View.GONE);
            if (!done) {
                layoutDownloads.setVisibility(View.VISIBLE);
            } else {
                textDone.setVisibility(View.VISIBLE);
                layoutTop.setVisibility(View.GONE);
                layoutDownloads.setVisibility(View.VISIBLE);
                layoutImages.setVisibility(View.GONE);
                textText.setVisibility(View.GONE);
            }
        }

        // getPackageInfo throws NameNotFoundException when the package is absent, which leaves
        // mcInstalled false.
        try {
            getPackageManager().getPackageInfo(mcPackage, 0);
            mcInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {

        }

        actionBar.setTitle(item.getTitle());

        textTitle.setText(item.getTitle());
        textMcVersion.setText(item.getSupport());
        textType.setText(item.getCategory());
        imageLoader.displayImage(item.getImage(), imageView);
        textDownloads.setText(item.getRates());

        // Posts the list item and gets back the full Mod with text, images and downloads; Retrofit
        // runs enqueue callbacks on the main thread on Android, so they can touch views directly.
        App.getRetrofitApi().getPage(item).enqueue(new Callback<Mod>() {
            @Override
            public void onResponse(@NonNull Call<Mod> call, @NonNull Response<Mod> response) {
                // An error response has no body; like onFailure, it leaves the static header as
                // the only content.
                final Mod mod = response.body();
                if (mod == null) {
                    return;
                }
                // The text is HTML and is rendered into styled text.
                textText.setText(Html.fromHtml(mod.getText()));

                // Cleared first so that a later reply replaces the image strip instead of adding
                // to it.
                layoutImages.removeAllViews();
                for (Image image : mod.getImages()) {
                    ImageView imageView = (ImageView) LayoutInflater.from(ModActivity.this)
                            .inflate(R.layout.item_image, layoutImages, false);

                    imageLoader.displayImage(image.getUrl(), imageView);

                    layoutImages.addView(imageView);
                }
                // Row i of this layout is built from download i; the progress receiver finds rows
                // with getChildAt(i).
                layoutDownloads.removeAllViews();
                Log.e("tr", "mod downloads " + mod.getDownloads().size());
                for (int i = 0; i < mod.getDownloads().size(); i++) {
                    final Download download = mod.getDownloads().get(i);


                    // Inflating against a parent without attaching gives the row its layout
                    // params; addView attaches it below.
                    View view = LayoutInflater.from(ModActivity.this)
                            .inflate(R.layout.item_download, layoutImages, false);
                    ProgressBar progressBar = view.findViewById(R.id.progress_bar);
                    TextView textName = view.findViewById(R.id.text_button_install);
                    TextView textView = view.findViewById(R.id.item_action);
                    textName.setText(download.getTitle());

                    // A file already on disk makes the row show full progress and a finish label
                    // instead of "DOWNLOAD".
                    File file = FileUtil.getFile(ModActivity.this, download.getFileName());

                    if (file.exists()) {

                        textName.setVisibility(View.GONE);

                        progressBar.setProgress(100);

                        if (!App.getInstance().isShowAd()) {

                            textView.setText("Back to Menu");
                        } else {
                            textView.setText("DONE!");
                        }


                    } else {

                        textView.setText("DOWNLOAD");

                    }

                    // The click listener needs an effectively final copy of the loop index.
                    final int finalI = i;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Passes the reply's Mod rather than item, since only the reply
                            // carries the download list.
                            install(mod, finalI);

                        }
                    });

                    // In "done" mode only already downloaded files are listed
                    if (done) {
                        if (file.exists()) {
                            layoutDownloads.addView(view);
                        }
                    } else {
                        layoutDownloads.addView(view);
                    }


                }

            }

            @Override
            public void onFailure(@NonNull Call<Mod> call, @NonNull Throwable t) {

            }
        });

        // With isShowAd, the list modes load two native ads and the done mode loads one; otherwise
        // all three ad views are hidden.
        if (App.getInstance().isShowAd()) {
            if (!done) {
                templateView2.setVisibility(View.VISIBLE);
                templateView.setVisibility(View.VISIBLE);
                // The ad unit id comes from the string resource R.string.nativ; the loaded ad
                // fills templateView and load errors are ignored.
                AdLoader adLoader = new AdLoader.Builder(this, getResources().getString(R.string.nativ))
                        .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {


                                templateView.setNativeAd(unifiedNativeAd);

                            }
                        }).withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {

                            }
                        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

                adLoader.loadAd(new AdRequest.Builder().build());

                AdLoader adLoader2 = new AdLoader.Builder(this, getResources().getString(R.string.nativ))
                        .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {


                                templateView2.setNativeAd(unifiedNativeAd);

                            }
                        }).withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {

                            }
                        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

                adLoader2.loadAd(new AdRequest.Builder().build());
            } else {
                templateViewDone.setVisibility(View.VISIBLE);
                AdLoader adLoaderDone = new AdLoader.Builder(this, getResources().getString(R.string.nativ))
                        .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {


                                templateViewDone.setNativeAd(unifiedNativeAd);

                            }
                        }).withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {

                            }
                        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

                adLoaderDone.loadAd(new AdRequest.Builder().build());
            }
        } else {
            templateView2.setVisibility(View.GONE);
            templateView.setVisibility(View.GONE);
            templateViewDone.setVisibility(View.GONE);
        }


        // Handles "message_progress" broadcasts and updates the row whose download file name
        // equals the broadcast id.
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {


                // This is the package-level Download (id and progress), not the mod.Download used
                // for the rows.
                final com.solrovex.addons.all.pe.glgl.Download update =
                        (com.solrovex.addons.all.pe.glgl.Download) intent.getSerializableExtra("item");

                if (update == null) {
                    return;
                }

                if (update.getId() == null) {
                    return;
                }

                // The mod field is set in enablePermissions (and kept across a recreation), so
                // broadcasts that arrive before any install attempt are ignored.
                if (mod == null) {
                    return;
                }

                if (mod.getDownloads() == null) {
                    return;
                }

                for (int i = 0; i < mod.getDownloads().size(); i++) {
                    Download download = mod.getDownloads().get(i);

                    // The broadcast id is the file name of the download.
                    if (update.getId().equals(download.getFileName())) {
                        // Takes the row at the same index as the matching entry in mod's download
                        // list.
                        View view = layoutDownloads.getChildAt(i);
                        ProgressBar progressBar = view.findViewById(R.id.progress_bar);
                        TextView textName = view.findViewById(R.id.text_button_install);
                        progressBar.setProgress(update.getProgress());
                        TextView textView = view.findViewById(R.id.item_action);
                        // For example, progress 42 gives the label "LOADING (42 %) "; at 100 the
                        // name is hidden and the label becomes the finish text.
                        textView.setText("LOADING (" + update.getProgress() + " %) ");
                        if (update.getProgress() == 100) {
                            if (resume) {
                                App.getInstance().showInter();
                            }

                            textName.setVisibility(View.GONE);



                            if (!App.getInstance().isShowAd()) {

                                textView.setText("Back to Menu");
                            } else {
                                textView.setText("DONE!");
                            }
                        }
                    }

                }

            }
        };

        // Registered in onCreate, so updates arrive while the activity exists, even when paused;
        // onDestroy unregisters it.
        registerReceiver(receiver, new IntentFilter("message_progress"));

    }

    @Override
    protected void onResume() {
        super.onResume();
        this.resume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.resume = false;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves mod and position so that a permission reply arriving after a recreation can still
        // retry the same download.
        outState.putSerializable("mod", mod);
        outState.putInt("position", position);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mod = (Mod) savedInstanceState.getSerializable("mod");
        position = savedInstanceState.getInt("position");
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that happens before onCreate reaches registration.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Asks for a rating at most once: the flag is cleared before the dialog shows, and without
     * isShowAd the dialog is never shown.
     */
    private void showRateDialog(final Mod mod, final int position) {

        boolean rate = preferences.getBoolean("show_rate_key", true);
        boolean show = App.getInstance().isShowAd();
        if (rate && show) {
            // Cleared before showing, so closing the dialog without rating still stops it from
            // coming back.
            preferences.edit().putBoolean("show_rate_key", false).apply();

            View view = LayoutInflater.from(ModActivity.this).inflate(R.layout.dialog_rate, null, false);
            RatingBar ratingBar = view.findViewById(R.id.rating_bar);
            final AlertDialog dialog = new AlertDialog.Builder(ModActivity.this)
                    .setTitle(R.string.rate_title)
                    .setView(view)
                    .show();

            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // A rating of 4 or more opens the store page and does not start the download;
                    // lower ratings go on to enablePermissions.
                    if (rating >= 4) {

                        final String appPackageName = getPackageName();
                        try {
                            // Tries the market: scheme first and falls back to the web store page
                            // when no app handles that scheme.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    } else {

                        enablePermissions(mod, position);
                    }
                    // Dismisses the dialog on the first rating change, whichever branch ran.
                    dialog.dismiss();
                }
            });
        } else {
            enablePermissions(mod, position);
        }


    }

    /**
     * Entry point for a row tap: a missing file goes to the rate dialog and then the download, and
     * an existing file closes this screen.
     */
    public void install(Mod mod, int position) {


        Log.e("tr", "install " + mod.getDownloads().size() + " mod " + mod.getTitle() + " position " + position);

        // The file path comes from the download's file name through FileUtil.getFile, the same
        // lookup the rows use.
        boolean exists = FileUtil.getFile(ModActivity.this,
                mod.getDownloads().get(position).getFileName()).exists();
        if (!exists) {
            showRateDialog(mod, position);
        } else {

            if (App.getInstance().isShowAd()) {
                // In done mode it stays on the done view; otherwise it opens a done=true copy of
                // this screen on item before this one finishes.
                if (done) {
                    App.getInstance().showInter();
                } else {
                    final Intent intent = new Intent(ModActivity.this, ModActivity.class);

                    // Keeps typeNext, so a download-list screen (next=false) opens the done view
                    // and not the preview.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("mod", item);
                    intent.putExtra("next", typeNext);
                    intent.putExtra("done", true);
                    startActivity(intent);
                }


                App.getInstance().showInter();
            }


            // Runs for every existing file, with or without ads.
            finish();
        }
    }


    /**
     * Returns true after starting DownloadService, or false after asking for missing storage
     * permissions. The arguments are stored first so onRequestPermissionsResult can call it again.
     */
    private boolean enablePermissions(Mod mod, int position) {
        this.mod = mod;
        this.position = position;
        permissionList = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // Only permissions not yet granted are requested, so an empty array means both are already
        // held.
        String[] permissions = new String[permissionList.size()];
        for (int i = 0; i < permissionList.size(); i++) {
            permissions[i] = permissionList.get(i);
        }

        if (permissions.length > 0) {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);

            return false;
        } else {
            Log.e("tr", "enablePermissions " + mod.getDownloads().size() + " mod " + mod.getTitle() + " position " + position);
            // DownloadService gets the whole Mod and the download index and chooses the file from
            // them.
            Intent intent = new Intent(this, DownloadService.class);
            intent.putExtra("mod", mod);
            intent.putExtra("position", position);
            startService(intent);
            App.getInstance().showInter();


            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Replies carrying other request codes are ignored here.
        if (requestCode == PERMISSION_REQUEST_CODE) {

            // Checks the live grant state instead of reading grantResults; if either permission is
            // still denied, nothing more happens.
            boolean read = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            boolean write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;


            if (read && write) {

                // With both granted, the retry finds nothing missing and starts DownloadService
                // for the stored mod and position.
                enablePermissions(mod, position);

            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The up arrow enabled in onCreate; it calls showInter, closes the screen and reports
            // the item as handled.
            case android.R.id.home:
                App.getInstance().showInter();
                finish();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

}
