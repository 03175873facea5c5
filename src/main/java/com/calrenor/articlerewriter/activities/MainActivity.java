/*
 * Provides the entry screen where a user types text, or imports it from a Word or PDF file, and
 * sends it to a paraphrase web service. File text is read on background threads and posted back to
 * the editor with runOnUiThread. A successful reply replaces the word and suggestion tables of
 * WriterDatabase, and then ResultActivity is opened in place of this screen. A four-step indicator
 * (content, processing, edit, done) tracks the flow through callActiveProcessingStates. The screen
 * also runs the side drawer menu, a flexible in-app update check on create and resume, the in-app
 * review prompt and an adaptive banner ad.
 */
package com.calrenor.articlerewriter.activities;

import android.Manifest;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.calrenor.articlerewriter.R;
import com.calrenor.articlerewriter.database.WriterDatabase;
import com.calrenor.articlerewriter.models.NetworkModel;
import com.calrenor.articlerewriter.models.SuggestionModel;
import com.calrenor.articlerewriter.models.UtilModel;
import com.calrenor.articlerewriter.models.WordModel;
import com.calrenor.articlerewriter.models.retrofit.ApiClient;
import com.calrenor.articlerewriter.models.retrofit.HomeModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener for both floating buttons and its own drawer menu
 * listener, so onClick and onNavigationItemSelected tell the sources apart by view id or menu item
 * id.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {

    static {
        /*Word File Reader*/
        System.setProperty("org.apache.poi.javax.xml.stream.XMLInputFactory", "com.fasterxml.aalto.stax.InputFactoryImpl");
        System.setProperty("org.apache.poi.javax.xml.stream.XMLOutputFactory", "com.fasterxml.aalto.stax.OutputFactoryImpl");
        System.setProperty("org.apache.poi.javax.xml.stream.XMLEventFactory", "com.fasterxml.aalto.stax.EventFactoryImpl");
    }

    /**
     * Tag for the Log.d calls made when the update flow fails or PDF extraction throws.
     */
    private static final String TAG = "HomeActivity2";
    /**
     * onActivityResult and onRequestPermissionsResult branch on these request codes, so they must
     * stay distinct from each other and from UPDATE_REQUEST_CODE. mNoColor and mRedColor are the
     * only idx values that callSetWidgetColorFilter acts on.
     */
    private final int WordChooseCode = 101, WordChoosePermissionCode = 103, PdfChoosePermissionCode = 105, PdfChooseCode = 106, mNoColor = 0, mRedColor = 1;
    ProgressBar mLoading_pb;
    private EditText mContent_et;
    private TextView mContent_tv, mDone_tv, mEdit_tv, mProcess_tv, mTotalWords_tv;
    private ImageView mContent_iv, mEdit_iv, mDone_iv, mProcessing_iv;
    private ExtendedFloatingActionButton mParaphraseFAB;
    private SharedPreferences mContent_sp;
    private DrawerLayout drawerLayout;
    private FrameLayout adContainerView;
    /**
     * Created in callInit and used for every toast, so no toast path may run before callInit.
     */
    UtilModel utilModel;
    /**
     * Passed to the update flow so that its result comes back to onActivityResult under this code.
     */
    private final int UPDATE_REQUEST_CODE = 1612;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // callInAppUpdate touches no views, so it can run first. loadAds needs the layout from
        // setContentView. callInit must come before the stage reset and the listeners below,
        // because they use the view fields it assigns.
        callInAppUpdate();
        loadAds();
        callInit();

        // Stage 1 lights only the content step and leaves the editor editable at text size 14.
        callActiveProcessingStates(1);

        mContent_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Worked example: "  hello   world " trims to "hello world", and splitting on
                // whitespace runs gives 2, so the label reads "Total Words: 2".
                String etText = charSequence.toString().trim();
                mTotalWords_tv.setText("Total Words: " + etText.split("\\s+").length);
                // Splitting an empty string still yields one empty element, so the count would
                // read 1; this branch replaces the label with "0" in that case.
                if (etText.isEmpty()) {
                    mTotalWords_tv.setText("0");
                }
            }

            @Override
            public void afterTextChanged(Editable text) {
            }
        });

        // View.setOnScrollChangeListener exists only from API 23, hence the guard; on older
        // devices the button simply stays visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mContent_et.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                // Scrolling down hides the rewrite button so it does not cover text; any other
                // scroll change, including a purely horizontal one, shows it again.
                if (scrollY > oldScrollY) {
                    mParaphraseFAB.hide();
                } else {
                    mParaphraseFAB.show();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, as well as right after onCreate on first start, so a
        // pending flexible update is offered again each time.
        callInAppUpdate();
    }

    /**
     * Binds every view field and listener used elsewhere; until it runs, those fields are null.
     */
    private void callInit() {
        utilModel = new UtilModel(this);
        drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView mNavigationView = findViewById(R.id.main_nav_view);
        mNavigationView.setNavigationItemSelectedListener(this);
        // Only attaches the toggle listener to the menu icon; the drawer itself stays closed.
        openDrawer();

        mParaphraseFAB = findViewById(R.id.main_rewrite_fab);
        mParaphraseFAB.setOnClickListener(this);

        // App-private preferences file; callDoParaphrase stores the last submitted text here under
        // "sp_value".
        mContent_sp = getSharedPreferences("content_sp", MODE_PRIVATE);

        mTotalWords_tv = findViewById(R.id.main_tWords_tv);
        mLoading_pb = findViewById(R.id.main_loading_pb);
        mContent_et = findViewById(R.id.main_content_et);

        mContent_iv = findViewById(R.id.main_content_iv);
        mProcessing_iv = findViewById(R.id.main_processing_iv);
        mEdit_iv = findViewById(R.id.main_edit_iv);
        mDone_iv = findViewById(R.id.main_done_iv);

        FloatingActionButton mChooseFileFAB = findViewById(R.id.main_choose_file_fab);
        mChooseFileFAB.setOnClickListener(this);

        mContent_tv = findViewById(R.id.main_content_tv);
        mProcess_tv = findViewById(R.id.main_process_text_tv);
        mEdit_tv = findViewById(R.id.main_edit_text_tv);
        mDone_tv = findViewById(R.id.main_done_text_tv);
    }

    private void openDrawer() {
        ImageView mNav_iv = findViewById(R.id.main_nav_iv);
        // Toggles the start-side drawer: it opens when closed and closes when open.
        mNav_iv.setOnClickListener(v -> {
            if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.openDrawer(GravityCompat.START);
            } else {
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // With no result intent, nothing below runs, so a cancelled picker leaves the editor
        // untouched and an update result without data shows no toast.
        if (resultData == null) {
            return;
        }

        // The toast is shown whenever the update flow returns data; a non-OK result code is also
        // logged.
        if (requestCode == UPDATE_REQUEST_CODE) {
            utilModel.callShortToast("Downloading started");

            if (resultCode != RESULT_OK) {
                Log.d(TAG, "onActivityResult: Update flow failed" + resultCode);
            }
        }

        // Any result that carries data, including an update result, clears the editor and resets
        // to stage 1 before the picker codes are checked. The extraction methods refill the editor
        // later, from their own threads.
        this.mContent_et.setText("");
        callActiveProcessingStates(1);
        if (requestCode == WordChooseCode && resultCode == RESULT_OK) {
            extractTextFromWordFile(resultData.getData());
        }
        if (requestCode == PdfChooseCode && resultCode == RESULT_OK) {
            extractTextFromPDFFile(resultData.getData());
        }
    }

    @Override
    public void onClick(View v) {
        // Both floating buttons route here; other views are never registered with this listener.
        switch (v.getId()) {
            case R.id.main_choose_file_fab:
                callChooseWordOrPdfDialog();
                break;
            case R.id.main_rewrite_fab:
                // The connectivity check comes first, so offline users get the no-connection toast
                // whatever the text length.
                if (NetworkModel.isConnected(MainActivity.this)) {
                    // Only text longer than 20 characters, spaces included, is sent. For example,
                    // a 20-character entry shows the small_content toast instead.
                    if (!mContent_et.getText().toString().isEmpty() && mContent_et.getText().toString().length() > 20) {
                        callDoParaphrase(mContent_et.getText().toString());
                    } else {
                        utilModel.callLongToast(getString(R.string.small_content));
                    }
                } else {
                    utilModel.callLongToast(getString(R.string.no_internet_connection));
                }
                break;
        }
    }

    /**
     * Locks the editor, saves the text, requests paraphrases, then either stores the reply and
     * moves on to ResultActivity or reverts to stage 1 with an error toast.
     */
    private void callDoParaphrase(String content) {
        mLoading_pb.setVisibility(View.VISIBLE);
        // Stage 2 marks processing and makes the editor non-focusable while the request is in
        // flight.
        callActiveProcessingStates(2);
        // Save data to sp
        mContent_sp.edit().putString("sp_value", content).apply();

        new Thread(() -> {
            // Sends the content with language "en". The reply is a list of HomeModel entries, each
            // holding a word and, optionally, its suggestions.
            Call<List<HomeModel>> call = ApiClient.getInstance().getApi().getParaphrase(content, "en");
            call.enqueue(new Callback<List<HomeModel>>() {
                @Override
                public void onResponse(Call<List<HomeModel>> call, Response<List<HomeModel>> response) {
                    List<HomeModel> homeModel = response.body();
                    // An error status carries no body, so it is handled as a failed call.
                    if (homeModel == null) {
                        // Calling onFailure directly gives HTTP error replies the same toast and
                        // stage reset as a network failure.
                        onFailure(call, new IOException("HTTP " + response.code()));
                        return;
                    }

                    // Both tables are emptied first, so the database holds only this reply; the
                    // drawer's previous-results item relies on the word table being non-empty.
                    WriterDatabase.getInstance(MainActivity.this).suggestionDAO().deleteAllSuggestions();
                    WriterDatabase.getInstance(MainActivity.this).wordDAO().deleteAllWords();
                    for (HomeModel home : homeModel) {
                        // A word with no suggestion list is stored with flag false and 0, and gets
                        // no suggestion rows.
                        if (home.getSuggestions() == null) {
                            WriterDatabase.getInstance(MainActivity.this).wordDAO().insert(new WordModel(home.getWord(), false, 0));
                            continue;
                        }

                        // A word with suggestions is stored with flag true and 1. The returned row
                        // id, narrowed to int, becomes the key that links each of its suggestion
                        // rows.
                        long id = WriterDatabase.getInstance(MainActivity.this).wordDAO().insert(new WordModel(home.getWord(), true, 1));

                        // The original word is stored first, followed by its suggestions
                        for (int i = 0; i < home.getSuggestions().size() + 1; i++) {
                            if (i == 0) {
                                WriterDatabase.getInstance(MainActivity.this).suggestionDAO().insert(new SuggestionModel((int) id, home.getWord()));
                            } else {
                                WriterDatabase.getInstance(MainActivity.this).suggestionDAO().insert(new SuggestionModel((int) id, home.getSuggestions().get(i - 1)));
                            }
                        }
                    }

                    // UI changes are posted to the main thread. Stages 3 and 4 are applied back to
                    // back, so the indicator ends at stage 4 before ResultActivity starts.
                    runOnUiThread(() -> {
                        utilModel.callShortToast("Report has been created");
                        mLoading_pb.setVisibility(View.INVISIBLE);
                        callActiveProcessingStates(3);
                        callActiveProcessingStates(4);
                        startActivity(new Intent(MainActivity.this, ResultActivity.class));

                        // Finishing removes this screen from the back stack, so leaving
                        // ResultActivity does not come back to the locked editor.
                        finish();
                    });
                }

                @Override
                public void onFailure(Call<List<HomeModel>> call, Throwable t) {
                    runOnUiThread(() -> {
                        utilModel.callShortToast(getString(R.string.something_wrong));
                        // Returning to stage 1 makes the editor focusable and editable again, so
                        // the user can retry.
                        callActiveProcessingStates(1);
                        mLoading_pb.setVisibility(View.INVISIBLE);
                    });
                }
            });
        }).start();
    }

    /**
     * Values 1 to 4 light the first N step indicators with their stage colours and grey the rest;
     * any other value changes nothing. Stage 2 keeps whatever text size the editor already had.
     */
    final void callActiveProcessingStates(int activeWidget) {
        if (activeWidget == 1) {
            callSetWidgetColorFilter(mContent_iv, mContent_tv, mRedColor, R.color.colorStageOneDark);
            callSetWidgetColorFilter(mProcessing_iv, mProcess_tv, mNoColor, R.color.colorImage);
            callSetWidgetColorFilter(mEdit_iv, mEdit_tv, mNoColor, R.color.colorImage);
            callSetWidgetColorFilter(mDone_iv, mDone_tv, mNoColor, R.color.colorImage);
            // Making the editor focusable in touch mode also makes it focusable again, which
            // undoes the setFocusable(false) of stages 2 and 4.
            mContent_et.setFocusableInTouchMode(true);
            mContent_et.setTextSize(14);
        }

        if (activeWidget == 2) {
            callSetWidgetColorFilter(mContent_iv, mContent_tv, mRedColor, R.color.colorStageOneDark);
            callSetWidgetColorFilter(mProcessing_iv, mProcess_tv, mRedColor, R.color.colorStageTwoDark);
            callSetWidgetColorFilter(mEdit_iv, mEdit_tv, mNoColor, R.color.colorImage);
            callSetWidgetColorFilter(mDone_iv, mDone_tv, mNoColor, R.color.colorImage);
            mContent_et.setFocusable(false);
        }

        if (activeWidget == 3) {
            callSetWidgetColorFilter(mContent_iv, mContent_tv, mRedColor, R.color.colorStageOneDark);
            callSetWidgetColorFilter(mProcessing_iv, mProcess_tv, mRedColor, R.color.colorStageTwoDark);
            callSetWidgetColorFilter(mEdit_iv, mEdit_tv, mRedColor, R.color.colorStageThreeDark);
            callSetWidgetColorFilter(mDone_iv, mDone_tv, mNoColor, R.color.colorImage);
            mContent_et.setFocusableInTouchMode(true);
            // Stage 3 enlarges the text to 18, and stage 4 puts it back to 14 straight after, as
            // the paraphrase success path shows.
            mContent_et.setTextSize(18);
        }

        if (activeWidget == 4) {
            callSetWidgetColorFilter(mContent_iv, mContent_tv, mRedColor, R.color.colorStageOneDark);
            callSetWidgetColorFilter(mProcessing_iv, mProcess_tv, mRedColor, R.color.colorStageTwoDark);
            callSetWidgetColorFilter(mEdit_iv, mEdit_tv, mRedColor, R.color.colorStageThreeDark);
            callSetWidgetColorFilter(mDone_iv, mDone_tv, mRedColor, R.color.colorStageFourDark);
            mContent_et.setFocusable(false);
            mContent_et.setTextSize(14);
        }
    }

    /**
     * An idx of mRedColor tints with colorID. An idx of mNoColor ignores colorID and uses
     * colorImage. Any other idx leaves the widgets unchanged.
     */
    private void callSetWidgetColorFilter(ImageView icon, TextView text, int idx, int colorID) {
        if (idx == mRedColor) {
            // SRC_IN keeps the icon's shape from its alpha and fills it with the single tint
            // colour.
            icon.setColorFilter(ContextCompat.getColor(this, colorID), PorterDuff.Mode.SRC_IN);
            text.setTextColor(ContextCompat.getColor(this, colorID));
        }

        if (idx == mNoColor) {
            icon.setColorFilter(ContextCompat.getColor(this, R.color.colorImage), PorterDuff.Mode.SRC_IN);
            text.setTextColor(ContextCompat.getColor(this, R.color.colorImage));
        }
    }

    /**
     * Shows a two-option dialog. Each option dismisses it and then goes through its own permission
     * check before a file picker opens.
     */
    private void callChooseWordOrPdfDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.diag_choose_word_or_pdf, null);
        builder.setView(dialogView);

        LinearLayout makeWordChooser = dialogView.findViewById(R.id.diag_choose_word_ll);
        LinearLayout makePdfChooser = dialogView.findViewById(R.id.diag_choose_pdf_ll);

        AlertDialog dialog = builder.create();
        // A transparent window background lets the inflated layout's own background and shape show
        // through.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        makeWordChooser.setOnClickListener(v -> {
            dialog.dismiss();
            isWordPermissionGranted();
        });

        makePdfChooser.setOnClickListener(v -> {
            dialog.dismiss();
            isPdfPermissionGranted();
        });

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Otherwise it asks for confirmation, and Cancel just
        // dismisses the dialog.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            AlertDialog.Builder mAlert = new AlertDialog.Builder(this);
            mAlert.setTitle(R.string.confirmation);
            mAlert.setMessage(R.string.do_you_want_to_exist);
            mAlert.setPositiveButton("Yes", (dialog, which) -> {
                // Inside the lambda, super still refers to the activity's default back handling,
                // which runs before finish.
                super.onBackPressed();
                finish();
            }).setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
            mAlert.show();
        }
    }

    /**
     * Asks Play for a ReviewInfo and, on success, launches the review flow over this activity. A
     * failed request shows the generic error toast.
     */
    private void callInAppReview() {
        ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(MainActivity.this, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    // Nothing to do once the review flow has finished
                });
            } else {
                utilModel.callShortToast(getString(R.string.something_wrong));
            }
        });
    }

    /**
     * Queries Play for update info. Only when an update is available and the flexible type is
     * allowed is the update flow started, with its result sent to onActivityResult under
     * UPDATE_REQUEST_CODE.
     */
    private void callInAppUpdate() {
        AppUpdateManager updateManager = AppUpdateManagerFactory.create(MainActivity.this);
        //Return a task that is used to check for an update.
        Task<AppUpdateInfo> appUpdateInfoTask = updateManager.getAppUpdateInfo();
        //Check whether an update is available and a flexible update is allowed.
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {

                try {
                    updateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE,
                            MainActivity.this, UPDATE_REQUEST_CODE);

                } catch (IntentSender.SendIntentException e) {
                    // A failure to start the update intent is only logged, and the screen carries
                    // on without an update prompt.
                    Log.d(TAG, "callInAppUpdate: " + e.getMessage());
                }
            }
        });
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        int id = menuItem.getItemId();
        switch (id) {
            case R.id.nav_previous:
                // Previous results count as existing only when the word table has at least one
                // row, which is what a successful paraphrase leaves behind.
                if (WriterDatabase.getInstance(this).wordDAO().getAllWords().size() > 0) {
                    startActivity(new Intent(this, ResultActivity.class));
                    finish();
                } else {
                    utilModel.callShortToast("No previous data exist");
                }
                break;
            case R.id.nav_policy:
                String url = "https://www.rewriter-app.example/privacy-policy";
                Uri uri = Uri.parse(url);
                // Opens the privacy policy page in whatever app handles web links.
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            case R.id.nav_feedback:
                feedbackDialog();
                break;
            case R.id.nav_our_site:
                ourSite();
                break;
            case R.id.nav_share:
                shareApps();
                break;
        }
        // The drawer closes after any item; returning true marks the item as handled.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * A thumbs-up starts the in-app review flow, and a thumbs-down opens UserFeedbackActivity.
     * Both dismiss the dialog.
     */
    private void feedbackDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_feedback_thumb, null);
        builder.setView(dialogView);

        ImageView like = dialogView.findViewById(R.id.dig_feedback_like_iv);
        ImageView disLike = dialogView.findViewById(R.id.dig_feedback_dislike_iv);

        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        like.setOnClickListener(v -> {
            callInAppReview();
            dialog.dismiss();
        });

        disLike.setOnClickListener(v -> {
            startActivity(new Intent(this, UserFeedbackActivity.class));
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Opens the app's web page in whatever app handles web links.
     */
    private void ourSite() {
        // Site url
        String url = "https://www.rewriter-app.example/article-rewriter";
        Uri uri = Uri.parse(url);
        Intent visit = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(visit);
    }

    /**
     * Shares the store developer link as plain text through the system chooser.
     */
    private void shareApps() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "App link");
        String shareMessage = "https://play.google.com/store/apps/developer?id=rewriter-app.example";
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        startActivity(Intent.createChooser(shareIntent, "Share using"));
    }

    /**
     * Initialization is started but not awaited; the empty callback means banner loading does not
     * depend on it finishing.
     */
    private void loadAds() {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(MainActivity.this, initializationStatus -> {
        });
        // Gets a reference to the containing view.
        adContainerView = findViewById(R.id.main_ad_container);
        // Load the banner once the container view has been laid out.
        adContainerView.post(this::loadBanner);
    }

    private void loadBanner() {
        // A new AdView is built on every call and replaces whatever the container held.
        AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.app_banner_id));
        // Replace ad container with new ad view.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        // The size is set after the view is attached and before loadAd, using the screen width
        // worked out in getAdSize.
        adView.setAdSize(getAdSize());
        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent units and truncates. For example, 1080 px at
        // density 2.75 gives 392.7, which becomes 392.
        int adWidth = (int) (widthPixels / density);

        // Asks for an anchored adaptive banner for that width in the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /*----------------------------------Word File------------------------------------------------*/

    private void isWordPermissionGranted() {
        // On API levels above 23, a denied read permission triggers a request with
        // WordChoosePermissionCode, and the picker then opens only from
        // onRequestPermissionsResult. Otherwise the picker opens at once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, WordChoosePermissionCode);
            } else {
                chooseWordFileFromMobile();
            }
        } else {
            chooseWordFileFromMobile();
        }
    }

    private void chooseWordFileFromMobile() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The broad type is narrowed by EXTRA_MIME_TYPES to the .docx and .doc types; the picked
        // URI comes back to onActivityResult under WordChooseCode.
        intent.setType("*/*");
        String[] mimeTypes = new String[]{"application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/msword"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(intent, WordChooseCode);
    }

    /*----------------------------------PDF File------------------------------------------------*/

    private void isPdfPermissionGranted() {
        // When the read permission is denied, a request goes out with PdfChoosePermissionCode and
        // the picker opens only after a grant. Otherwise the picker opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PdfChoosePermissionCode);
            } else {
                choosePdfFileFromMobile();
            }
        } else {
            choosePdfFileFromMobile();
        }
    }

    private void choosePdfFileFromMobile() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Limits the picker to PDF documents; the picked URI returns under PdfChooseCode.
        intent.setType("application/pdf");
        startActivityForResult(intent, PdfChooseCode);
    }

    /*----------------------------------Permission------------------------------------------------*/

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == WordChoosePermissionCode) {
            // Only the first grant result is checked. An empty array, as from an interrupted
            // request, counts as denied.
            if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                chooseWordFileFromMobile();
            } else {
                utilModel.callShortToast(getString(R.string.permission_denied));
            }
        } else {
            // Request codes other than the two picker codes are ignored here.
            if (requestCode == PdfChoosePermissionCode) {
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    choosePdfFileFromMobile();
                } else {
                    utilModel.callShortToast(getString(R.string.permission_denied));
                }
            }
        }
    }

    /**
     * Shows the progress bar, then parses the document on a new thread and posts the full text to
     * the editor. Any exception during opening or parsing ends in the generic error toast.
     */
    public void extractTextFromWordFile(Uri uri) {
        mLoading_pb.setVisibility(View.VISIBLE);
        new Thread(() -> {
            // Each extraction reads its own stream, which is closed however the reading ends.
            try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
                // When the resolver returns no stream, the thread ends without touching the
                // editor.
                if (inputStream == null) {
                    return;
                }
                StringBuilder mContent_sb = new StringBuilder();
                XWPFDocument document = new XWPFDocument(inputStream);

                // The extractor returns the whole document's text as one string.
                XWPFWordExtractor extractor = new XWPFWordExtractor(document);
                mContent_sb.append(extractor.getText());

                runOnUiThread(() -> {
                    // Setting the text fires the TextWatcher, so the word count label updates too.
                    mContent_et.setText(mContent_sb);
                    mLoading_pb.setVisibility(View.INVISIBLE);
                });
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    utilModel.callShortToast(getString(R.string.something_wrong));
                    mLoading_pb.setVisibility(View.INVISIBLE);
                });
            }
        }).start();
    }

    /**
     * Same threading and error handling as the Word path, but the text is gathered page by page
     * with iText.
     */
    public void extractTextFromPDFFile(Uri uri) {
        mLoading_pb.setVisibility(View.VISIBLE);
        new Thread(() -> {
            try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
                if (inputStream == null) {
                    return;
                }
                StringBuilder mContent_sb = new StringBuilder();
                PdfReader pdfReader = new PdfReader(inputStream);
                int pages = pdfReader.getNumberOfPages();
                // Pages are numbered from 1, so the loop runs from 1 up to and including the page
                // count. For example, a three-page file appends pages 1, 2 and 3 in order, with no
                // separator added between them.
                for (int i = 1; i <= pages; i++) {
                    String pageText = PdfTextExtractor.getTextFromPage(pdfReader, i);
                    mContent_sb.append(pageText);
                }
                // The reader is closed before the UI update; the stream itself is closed by the
                // try-with-resources block.
                pdfReader.close();
                runOnUiThread(() -> {
                    mContent_et.setText(mContent_sb);
                    mLoading_pb.setVisibility(View.INVISIBLE);
                });
            } catch (Exception e) {
                Log.d(TAG, "extractPdfFile: " + e.getMessage());
                runOnUiThread(() -> {
                    utilModel.callShortToast(getString(R.string.something_wrong));
                    mLoading_pb.setVisibility(View.INVISIBLE);
                });
            }
        }).start();
    }
}
