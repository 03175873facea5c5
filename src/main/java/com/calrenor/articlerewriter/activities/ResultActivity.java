/*
 * Shows a text as a list of stored words, where each word that has stored suggestions becomes a
 * coloured, clickable span. Tapping a span opens a single-choice list of that word's suggestions;
 * the choice is written back to the database, marked green, and the text is rebuilt. A switch
 * moves between that editable view and a read-only version in which a randomly picked suggestion
 * replaces each such word. The current text can be exported as a PDF (iText) or DOCX (Apache POI)
 * file on a worker thread, after the storage permission where one is needed, followed by a
 * notification that opens the file. The word loaders and the suggestion dialog share mWordsModels,
 * mOriginalWordsArray and ssb and read them by the same word index, while interstitial and banner
 * ads are loaded beside this.
 */
package com.calrenor.articlerewriter.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.calrenor.articlerewriter.R;
import com.calrenor.articlerewriter.database.WriterDatabase;
import com.calrenor.articlerewriter.models.SuggestionModel;
import com.calrenor.articlerewriter.models.UtilModel;
import com.calrenor.articlerewriter.models.WordModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;

/**
 * Implements View.OnClickListener so one onClick handles both the text field and the download
 * icon, telling them apart by view id.
 */
public class ResultActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * message_tv shows which mode the switch is in; totalWord_tv shows the whitespace-separated
     * word count.
     */
    private TextView message_tv, totalWord_tv;
    private EditText mContent_et;
    /**
     * Colour-state value stored on a WordModel once the user has picked a suggestion for it;
     * MyClickableSpan draws spans with this state green.
     */
    private final int mGreenColor = 2;
    private ProgressBar mLoading_pb;
    /**
     * Current text for each word, kept by the same index as mWordsModels; the suggestion dialog
     * replaces entries here and rebuilds the display from them.
     */
    private List<String> mOriginalWordsArray;
    private List<WordModel> mWordsModels;
    /**
     * Builder for the displayed text; each loader and each suggestion pick replaces it with a new
     * one before filling it.
     */
    private SpannableStringBuilder ssb;
    private UtilModel utilModel;
    /**
     * Request codes that tell onRequestPermissionsResult which export to run once the storage
     * permission is granted.
     */
    private static final int SAVE_PDF_TO_STORAGE_CODE = 100;
    private static final int SAVE_WORD_TO_STORAGE_CODE = 101;
    private static final String CHANNEL_ID = "file_save_notification";
    private static final String TAG = "ResultActivity";
    /**
     * Loaded in loadAds and read in onBackPressed to decide whether an ad is shown before leaving.
     */
    private InterstitialAd interstitialAd;

    static {
        // Points Apache POI's StAX lookups at the Aalto factories; as a static initializer it runs
        // once when the class loads, so before any XWPFDocument is written.
        System.setProperty("org.apache.poi.javax.xml.stream.XMLInputFactory", "com.fasterxml.aalto.stax.InputFactoryImpl");
        System.setProperty("org.apache.poi.javax.xml.stream.XMLOutputFactory", "com.fasterxml.aalto.stax.OutputFactoryImpl");
        System.setProperty("org.apache.poi.javax.xml.stream.XMLEventFactory", "com.fasterxml.aalto.stax.EventFactoryImpl");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        // callInit fills the text before the watcher below exists, so that first load does not
        // trigger it; callLoadDataFromDb sets the count itself for that reason.
        callInit();
        loadAds();

        mContent_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The count trims and splits on runs of whitespace, e.g. "a b  c" gives 3; a blank
                // text still splits into one empty token, so the empty case is overwritten with
                // "0".
                String wordsString = s.toString().trim();
                totalWord_tv.setText("Total Words: " + wordsString.split("\\s+").length);
                if (wordsString.isEmpty()) {
                    totalWord_tv.setText("0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Builds the editable view from every stored word in order: plain words get a trailing space,
     * words with suggestions become clickable spans showing their current text, and each word's
     * text is also added to mOriginalWordsArray.
     */
    private void callLoadDataFromDb() {
        mWordsModels = WriterDatabase.getInstance(this).wordDAO().getAllWords();
        ssb = new SpannableStringBuilder("");
        if (mWordsModels != null && !mWordsModels.isEmpty()) {
            for (int i = 0; i < mWordsModels.size(); i++) {
                // The two conditions are exact opposites, so each word goes through exactly one
                // branch; the span branch appends no trailing space.
                if (!mWordsModels.get(i).isSuggestionExist()) {
                    mOriginalWordsArray.add(mWordsModels.get(i).getWord());
                    try {
                        ssb.append(mWordsModels.get(i).getWord()).append(" ");
                    } catch (Exception e) {
                        Log.d(TAG, "PopulateDataFromDb: " + e.getMessage());
                    }
                }
                if (mWordsModels.get(i).isSuggestionExist()) {
                    mOriginalWordsArray.add(mWordsModels.get(i).getWord());

                    try {
                        // The span index i is the word's position in mWordsModels, which the
                        // dialog later uses to find both the model and its mOriginalWordsArray
                        // entry.
                        callAddClickableText(ssb, ssb.length(), mWordsModels.get(i).getWord(), i, mWordsModels.get(i).getId(), mWordsModels.get(i).getColorState());
                    } catch (Exception e) {
                        Log.d(TAG, "PopulateDataFromDb: " + e.getMessage());
                    }
                }
            }

            // ClickableSpan clicks are only delivered when the view uses LinkMovementMethod.
            mContent_et.setMovementMethod(LinkMovementMethod.getInstance());
            mContent_et.setText(ssb);
            mContent_et.setFocusable(true);
            mContent_et.setTextSize(18);

            String wordsString = String.valueOf(ssb).trim();
            totalWord_tv.setText("Total Words: " + wordsString.split("\\s+").length);
            if (wordsString.isEmpty()) {
                totalWord_tv.setText("0");
            }

        }
    }

    /**
     * Builds the read-only paraphrased view: plain words are appended as stored with no added
     * space, and each word that has suggestions is replaced by one of them picked at random.
     */
    private void callLoadParaPhrasedDataFromDb() {
        mWordsModels = WriterDatabase.getInstance(this).wordDAO().getAllWords();
        ssb = new SpannableStringBuilder("");
        if (mWordsModels != null && !mWordsModels.isEmpty()) {
            for (int i = 0; i < mWordsModels.size(); i++) {
                if (!mWordsModels.get(i).isSuggestionExist()) {
                    mOriginalWordsArray.add(mWordsModels.get(i).getWord());
                    try {
                        ssb.append(mWordsModels.get(i).getWord());
                        Log.d(TAG, "callLoadDataFromDb: " + mWordsModels.get(i).getWord());
                    } catch (Exception e) {
                        Log.d(TAG, "PopulateDataFromDb: " + e.getMessage());
                    }
                }
                if (mWordsModels.get(i).isSuggestionExist()) {
                    mOriginalWordsArray.add(mWordsModels.get(i).getWord());

                    List<SuggestionModel> suggestions = WriterDatabase.getInstance(this).suggestionDAO().getAllSuggestion(mWordsModels.get(i).getId());
                    Random ran = new Random();
                    // The word needs at least one suggestion, as nextInt requires a positive
                    // bound. When there are several, a 0 is moved to 1, so index 0 is never
                    // chosen; with 3 suggestions, index 1 comes up 2 times in 3 and index 2 comes
                    // up 1 time in 3.
                    int x = ran.nextInt(suggestions.size());
                    if (x == 0 && suggestions.size() > 1) {
                        x = x + 1;
                    }
                    try {
                        callAddClickableText(ssb, ssb.length(), suggestions.get(x).getSuggestion(), i, mWordsModels.get(i).getId(), mWordsModels.get(i).getColorState());
                    } catch (Exception e) {
                        Log.d(TAG, "PopulateDataFromDb: " + e.getMessage());
                    }
                }
            }
            mContent_et.setMovementMethod(LinkMovementMethod.getInstance());
            mContent_et.setText(ssb);
            // Setting the text from its String form drops all spans, so this view shows plain text
            // with nothing clickable.
            mContent_et.setText(mContent_et.getText().toString());
        }
    }

    /**
     * Finds the views and builds the first (editable) view. The notification channel is created
     * here, before any export can send a notification.
     */
    private void callInit() {
        utilModel = new UtilModel(this);
        message_tv = findViewById(R.id.result_message_tv);
        totalWord_tv = findViewById(R.id.result_tWords_tv);
        mOriginalWordsArray = new ArrayList<>();
        ssb = new SpannableStringBuilder("");
        mLoading_pb = findViewById(R.id.result_loading_pb);
        mContent_et = findViewById(R.id.result_content_et);
        mContent_et.setOnClickListener(this);
        ImageView mDownloadReport_iv = findViewById(R.id.result_download_report_iv);
        mDownloadReport_iv.setOnClickListener(this);
        SwitchCompat mSwitch = findViewById(R.id.result_switch);
        // The switch is checked before its listener is attached, so this does not fire the
        // listener; the initial load is the explicit call below.
        mSwitch.setChecked(true);
        message_tv.setText(getString(R.string.edit_message));

        callCreateNotificationChannel();
        callLoadDataFromDb();

        mSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                message_tv.setText(getString(R.string.edit_message));
                callLoadDataFromDb();
                // Turning the switch off calls setFocusable(false), which also clears
                // focusable-in-touch-mode, so both flags are set again here.
                mContent_et.setFocusableInTouchMode(true);
                mContent_et.setFocusable(true);
                mContent_et.setClickable(true);
            } else {
                message_tv.setText(R.string.paraphrase_done);
                callLoadParaPhrasedDataFromDb();
                mContent_et.setFocusable(false);
                mContent_et.setClickable(false);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.result_content_et: {
                // A span tap turns the on-screen keyboard off for this field; a plain tap on the
                // field turns it back on.
                mContent_et.setShowSoftInputOnFocus(true);
                break;
            }

            case R.id.result_download_report_iv: {
                callSaveWordOrPdfDialog();
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case SAVE_PDF_TO_STORAGE_CODE: {
                // Only one permission is requested, so only the first result is read. An
                // interrupted request delivers no results.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callSavePdfFile();
                } else {
                    utilModel.callShortToast(getString(R.string.permission_denied));
                }
                break;
            }

            // Same check as the PDF case, running the DOCX export once the permission is granted.
            case SAVE_WORD_TO_STORAGE_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        callSaveWordFile();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    utilModel.callShortToast(getString(R.string.permission_denied));
                }
                break;
            }

            default:
                break;
        }
    }


    /**
     * suggestionId is the word's database id, used to load its suggestions. arrayIndex is its
     * position in mWordsModels and mOriginalWordsArray, which is where the picked word is written.
     */
    private void callShowSuggestionDialog(String originalText, int arrayIndex, int suggestionId) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle(getString(R.string.suggested_word));
        List<SuggestionModel> suggestions = WriterDatabase.getInstance(this).suggestionDAO().getAllSuggestion(suggestionId);

        String[] tempList = new String[suggestions.size()];
        // Preselects the suggestion equal to the word's current text, or the first entry if none
        // matches; with duplicates the last match wins.
        int defaultItem = 0;
        for (int i = 0; i < suggestions.size(); i++) {
            tempList[i] = suggestions.get(i).getSuggestion();
            if (suggestions.get(i).getSuggestion().equals(originalText)) {
                defaultItem = i;
            }
        }

        alertBuilder.setSingleChoiceItems(tempList, defaultItem, (dialog, which) -> {
            dialog.dismiss();
            callCloseKeyBoard();
            String selectedWord = tempList[which];
            // Replacing at the same index keeps mOriginalWordsArray lined up with mWordsModels,
            // which the rebuild below reads by shared index i.
            mOriginalWordsArray.remove(arrayIndex);
            mOriginalWordsArray.add(arrayIndex, selectedWord);

            WordModel wordModel = mWordsModels.get(arrayIndex);
            // The pick is stored in the database with the green state, so later loads show this
            // word green and with its new text.
            wordModel.setColorState(mGreenColor);
            wordModel.setWord(selectedWord);
            WriterDatabase.getInstance(this).wordDAO().update(wordModel);

            // Rebuilds the whole text from mOriginalWordsArray rather than editing the old
            // builder, so spans of the picked word and of later words start at their new offsets.
            // This rebuild adds no spaces after plain words.
            ssb = new SpannableStringBuilder("");
            for (int i = 0; i < mWordsModels.size(); i++) {
                if (!mWordsModels.get(i).isSuggestionExist()) {
                    ssb.append(mOriginalWordsArray.get(i));
                }
                if (mWordsModels.get(i).isSuggestionExist()) {
                    callAddClickableText(ssb, ssb.length(), mOriginalWordsArray.get(i), i, mWordsModels.get(i).getId(), mWordsModels.get(i).getColorState());
                }
            }
            mContent_et.setText(" ");
            mContent_et.setText(ssb);
        });

        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();
    }


    /**
     * start is the builder length before the append, so the span covers exactly the text appended
     * here; SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge outside the span.
     */
    private void callAddClickableText(SpannableStringBuilder ssb, int start, String originalText, int arrayIndex, int suggestionId, int colorState) {
        try {
            ssb.append(originalText);

            ClickableSpan myClickableSpan = new MyClickableSpan(this, colorState, arrayIndex, suggestionId, originalText);
            ssb.setSpan(myClickableSpan, start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        } catch (IndexOutOfBoundsException e) {
            Log.d(TAG, "addClickableText: " + e.getMessage());
        }
    }

    /**
     * Inner class, so clicks reach the activity's dialog and text field directly; it keeps the
     * word's index, database id and shown text for that dialog.
     */
    private class MyClickableSpan extends ClickableSpan {
        int arrayIndex, colorState, suggestionKey;
        String originalText;
        Context context;

        MyClickableSpan(Context context, int colorState, int arrayIndex, int suggestionKey, String originalText) {
            this.arrayIndex = arrayIndex;
            this.suggestionKey = suggestionKey;
            this.colorState = colorState;
            this.originalText = originalText;
            this.context = context;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // ClickableSpan's own drawing is not called, so only these settings apply: state 1
            // draws blue, mGreenColor draws green, and any other state keeps the paint's current
            // colour.
            ds.setUnderlineText(true);
            if (colorState == 1) {
                ds.setColor(Color.parseColor("#1976d2"));
            }
            if (colorState == mGreenColor) {
                ds.setColor(Color.parseColor("#388e3c"));
            }
        }

        @Override
        public void onClick(@NonNull View widget) {
            // Keeps the keyboard from opening when the tap also focuses the field, then shows the
            // suggestions for this word.
            mContent_et.setShowSoftInputOnFocus(false);
            callShowSuggestionDialog(originalText, arrayIndex, suggestionKey);
        }
    }

    /**
     * Runs the write on a new thread and sends toasts and progress-bar changes back through
     * runOnUiThread; the progress bar stays visible until one of the two outcomes hides it.
     */
    public void callSavePdfFile() {
        mLoading_pb.setVisibility(View.VISIBLE);
        new Thread(() -> {
            // creating document object
            Document document = new Document();
            //get timestamp to generate unique file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(System.currentTimeMillis());
            //path to save PDF
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Rewrite";

            File mFolder = new File(filePath);
            if (!mFolder.exists()) {
                mFolder.mkdirs();
            }
            // yyyyMMdd_HHmmss has one-second resolution, so a second save of the same type within
            // the same second reuses the name and overwrites the file. Each save keeps its own
            // path for its notification.
            String savedFileFullPath = filePath + "/" + timeStamp + ".pdf";
            try (FileOutputStream out = new FileOutputStream(savedFileFullPath)) {
                // The writer must be attached before open(). close() finishes the PDF before the
                // try block closes the stream, and the notification is sent only after that.
                PdfWriter.getInstance(document, out);
                document.open();
                String pdfDetail = mContent_et.getText().toString();
                document.addAuthor("Example Writer");
                document.add(new Paragraph(pdfDetail));
                document.close();
                callSendNotification("PDF", savedFileFullPath);
                runOnUiThread(() -> {
                    utilModel.callShortToast(getString(R.string.file_saved));
                    mLoading_pb.setVisibility(View.INVISIBLE);
                });
            } catch (Exception e) {
                // Any failure, including a stream that cannot be opened, ends here with a toast
                // and the progress bar hidden.
                runOnUiThread(() -> {
                    utilModel.callShortToast(getString(R.string.something_wrong));
                    mLoading_pb.setVisibility(View.GONE);
                });

            }
        }).start();
    }

    /**
     * Same thread and UI-callback pattern as callSavePdfFile, writing a .docx into the same folder
     * with the same timestamp naming.
     */
    private void callSaveWordFile() throws FileNotFoundException {
        mLoading_pb.setVisibility(View.VISIBLE);
        new Thread(() -> {
            try (XWPFDocument document = new XWPFDocument()) {
                //timestamp to use for generating unique file name
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(System.currentTimeMillis());
                //path to save document
                String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Rewrite";
                File mFolder = new File(filePath);
                if (!mFolder.exists()) {
                    mFolder.mkdirs();
                }
                String savedFileFullPath = filePath + "/" + timeStamp + ".docx";
                String text = mContent_et.getText().toString().trim();
                // Splits on newline, space, newline. All parts go into one paragraph and one run,
                // each followed by two carriage returns; for example "A\n \nB" gives A, break,
                // break, B, break, break. The font size is applied to that single run.
                String[] para = text.split("\n \n");
                XWPFParagraph paragraph = document.createParagraph();
                XWPFRun run = paragraph.createRun();
                for (String s : para) {
                    run.setText(s);
                    run.addCarriageReturn();
                    run.addCarriageReturn();
                    run.setFontSize(16);
                }
                // The output stream closes before the notification is sent; the outer try closes
                // the XWPFDocument afterwards.
                try (FileOutputStream out = new FileOutputStream(savedFileFullPath)) {
                    document.write(out);
                }
                callSendNotification("Word", savedFileFullPath);
                runOnUiThread(() -> {
                    utilModel.callShortToast(getString(R.string.file_saved));
                    mLoading_pb.setVisibility(View.INVISIBLE);
                });
            } catch (Exception e) {
                runOnUiThread(() -> {
                    utilModel.callShortToast(getString(R.string.something_wrong));
                    mLoading_pb.setVisibility(View.INVISIBLE);
                });
            }
        }).start();
    }

    /**
     * Inflates the Word/PDF chooser. Each choice closes the dialog, then either asks for
     * WRITE_EXTERNAL_STORAGE with its own request code or, if already granted or below API 23,
     * starts the export at once.
     */
    private void callSaveWordOrPdfDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.diag_word_or_pdf, null);
        builder.setView(view);
        LinearLayout mWord_ll = view.findViewById(R.id.diag_word_ll);
        LinearLayout mPdf_ll = view.findViewById(R.id.diag_pdf_ll);
        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mWord_ll.setOnClickListener(v -> {
            mAlertDialog.dismiss();
            // Runtime permissions start at M (API 23).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    requestPermissions(permission, SAVE_WORD_TO_STORAGE_CODE);
                    mAlertDialog.dismiss();
                } else {
                    try {
                        callSaveWordFile();
                    } catch (Exception e) {
                        Log.d(TAG, "showChooseWordOrPdfDialog: " + e.getMessage());
                    }
                }
            } else {
                try {
                    callSaveWordFile();
                } catch (Exception e) {
                    Log.d(TAG, "showChooseWordOrPdfDialog: " + e.getMessage());
                }
            }
        });

        mPdf_ll.setOnClickListener(v -> {
            mAlertDialog.dismiss();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    // When the permission has to be asked for, the export starts later from
                    // onRequestPermissionsResult, not here.
                    requestPermissions(permission, SAVE_PDF_TO_STORAGE_CODE);
                } else {
                    callSavePdfFile();
                }
            } else {
                callSavePdfFile();
            }
        });

        mAlertDialog.show();
    }

    /**
     * Hides the keyboard for whichever view has focus; with no focused view there is nothing to
     * hide.
     */
    private void callCloseKeyBoard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * afterDownload is either "Word" or "PDF" and sets both the MIME type of the viewing intent
     * and the notification text; any other value leaves the intent without data.
     */
    private void callSendNotification(String afterDownload, String savedFileFullPath) {
        //Prepare intent which is triggered if the notification is selected

        //To provide user the option to open the created file
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // FileProvider needs this authority to match a provider declared by the app, and the file
        // has to lie under one of its configured paths, or getUriForFile throws.
        String fileProvider = "com.calrenor.articlerewriter.provider";
        Uri uri = FileProvider.getUriForFile(this, fileProvider, new File(savedFileFullPath));
        if (afterDownload.equals("Word")) {
            intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        }
        if (afterDownload.equals("PDF")) {
            intent.setDataAndType(uri, "application/pdf");
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // setFlags replaces the whole flag set, so after these three lines the intent holds
        // CLEAR_TOP and GRANT_READ_URI_PERMISSION, and the NEW_TASK flag set above is gone.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Request code 0 and flags 0 mean every call refers to the same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        //Build notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.file_saved))
                .setContentText(afterDownload + getString(R.string.file_saved_in_storage))
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(afterDownload + getString(R.string.file_saved_in_storage)))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // A fixed id of 0 means each new save notification replaces the one before it.
        notificationManager.notify(0, builder.build());
    }

    /**
     * On API 26 and up, notifications posted to CHANNEL_ID need this channel to exist. Calling it
     * again with the same id does not add a second channel.
     */
    private void callCreateNotificationChannel() {
        // Create the NotificationChannel, only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelDescription = "show notification after saving";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "File save notification", importance);
            channel.setDescription(channelDescription);

            //Register the channel with the system
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /////////////////////////////////////////////////////////////// For google ads
    private FrameLayout adContainerView;

    /**
     * Back always ends by starting MainActivity and finishing this activity. When an interstitial
     * has loaded, that happens only after the ad is closed; otherwise it happens at once.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd.isLoaded()) {
            if (interstitialAd != null) {
                interstitialAd.show();
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        startActivity(new Intent(ResultActivity.this, MainActivity.class));
                        finish();
                    }
                });
            } else {
                super.onBackPressed();
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        } else {
            super.onBackPressed();
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * Starts the ads SDK, begins loading the interstitial for back navigation, and posts the
     * banner so it runs after the container has been laid out.
     */
    private void loadAds() {
        MobileAds.initialize(this, initializationStatus -> {
        });
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.app_inter_id));
        AdRequest interReq = new AdRequest.Builder().build();
        interstitialAd.loadAd(interReq);

        adContainerView = findViewById(R.id.result_ad_container);
        adContainerView.post(this::loadBanner);
    }

    private void loadBanner() {
        AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.app_banner_id));
        // Clears the container first so a repeated call leaves only one banner.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        adView.setAdSize(getAdSize());
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts the screen width from pixels to dp for the adaptive banner, e.g. 1080 px at
        // density 2.625 gives 411 dp; the cast drops the fraction.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
