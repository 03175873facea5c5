/*
 * Robolectric tests for importing Word and PDF files into the main screen and for saving the
 * result screen's text as Word or PDF. Import tests write a real file with Apache POI or iText
 * under a fixed external-storage folder, return its FileProvider URI as the picker result, wait
 * for loading to end, and then read the edit field. Save tests seed the database with one word,
 * open the save dialog, follow the posted notification's view intent back to the file, and parse
 * it. The choose helper covers both permission paths: granted in advance, or requested and then
 * answered.
 */
package com.calrenor.articlerewriter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.EditText;

import com.calrenor.articlerewriter.activities.MainActivity;
import com.calrenor.articlerewriter.activities.ResultActivity;
import com.calrenor.articlerewriter.database.WriterDatabase;
import com.calrenor.articlerewriter.models.WordModel;
import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** Picks an option of the dialog just shown; without the permission, grants it when asked. */
    private static void choose(Activity activity, int optionId, String permission, boolean granted) {
        // Granting before the click sends the app down the path where it already holds the
        // permission.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        }
        ShadowDialog.getLatestDialog().findViewById(optionId).performClick();
        // Without the grant, the click must raise a request; the helper replays that request's own
        // code and permission list with a granted result, as the system would after the user
        // allows it.
        if (!granted) {
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }

    /** External storage stays where it is across tests, as on a device: FileProvider keeps its roots. */
    private static final File STORAGE = new File(System.getProperty("java.io.tmpdir"), "rewriter-storage");

    /** A document under external storage, which the picker hands back as the app's provider serves it. */
    private static File document(String name) {
        // Set on every call because Robolectric resets shadow state between tests, while the
        // folder and its files stay on disk.
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        STORAGE.mkdirs();
        return new File(STORAGE, name);
    }

    private static String importInto(int optionId, boolean granted, File file, String type) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The URI is built before any click, so the picker result carries a content URI under the
        // app's provider authority rather than a file path.
        Uri picked = androidx.core.content.FileProvider.getUriForFile(main, "com.calrenor.articlerewriter.provider", file);
        main.findViewById(R.id.main_choose_file_fab).performClick();
        choose(main, optionId, READ, granted);
        // The picker must be started for a result; the assertions pin its action and the MIME
        // filter the chosen option uses.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertEquals(type, picker.intent.getType());
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Reading finishes later; waiting until the progress bar stops being visible covers both
        // success and failure.
        TestSupport.waitFor(() -> main.findViewById(R.id.main_loading_pb).getVisibility() != android.view.View.VISIBLE);
        return ((EditText) main.findViewById(R.id.main_content_et)).getText().toString();
    }

    @Test
    public void importsWordFile() throws Exception {
        File file = document("article.docx");
        try (XWPFDocument document = new XWPFDocument(); FileOutputStream out = new FileOutputStream(file)) {
            document.createParagraph().createRun().setText("First paragraph.");
            document.createParagraph().createRun().setText("Second paragraph.");
            document.write(out);
        }
        assertEquals("First paragraph.\nSecond paragraph.\n", importInto(R.id.diag_choose_word_ll, false, file, "*/*"));
    }

    @Test
    public void importsEveryPageOfPdfFile() throws Exception {
        File file = document("article.pdf");
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        document.add(new Paragraph("Page one."));
        document.newPage();
        document.add(new Paragraph("Page two."));
        document.close();
        // The pages are joined with no separator, so the expected text proves that page two was
        // read, not just page one.
        assertEquals("Page one.Page two.", importInto(R.id.diag_choose_pdf_ll, true, file, "application/pdf"));
    }

    @Test
    public void unreadableWordFileShowsErrorAndHidesLoading() throws Exception {
        File legacy = document("legacy.doc");
        // An OLE2 container holding a WordDocument stream has the layout of the older binary .doc
        // format rather than a .docx package.
        try (POIFSFileSystem ole2 = new POIFSFileSystem(); FileOutputStream out = new FileOutputStream(legacy)) {
            ole2.createDocument(new ByteArrayInputStream(new byte[512]), "WordDocument");
            ole2.writeFilesystem(out);
        }
        File empty = document("empty.docx");
        // A zero-byte file is the second unreadable case.
        new FileOutputStream(empty).close();
        for (File file : new File[]{legacy, empty}) {
            // The reset stops one case's toast from satisfying the next; each failure must leave
            // the field empty and show the generic error text.
            ShadowToast.reset();
            assertEquals("", importInto(R.id.diag_choose_word_ll, true, file, "*/*"));
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());
        }
    }

    private static File saveAs(int optionId, boolean granted, String type) throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        WriterDatabase db = WriterDatabase.getInstance(RuntimeEnvironment.getApplication());
        // The word table is shared, so it is cleared and given a single word; the saved file
        // should then contain exactly that text.
        db.wordDAO().deleteAllWords();
        db.wordDAO().insert(new WordModel("Saved text", false, 0));
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class).setup().get();
        result.findViewById(R.id.result_download_report_iv).performClick();
        choose(result, optionId, WRITE, granted);
        // Saving finishes later, so the test waits for any toast and then requires it to be the
        // saved-file message.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(result.getString(R.string.file_saved), ShadowToast.getTextOfLatestToast());

        NotificationManager notifications = (NotificationManager) result.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification's content intent must view the saved file. Its last path segment
        // names the file inside the Rewrite folder, and rebuilding a URI from that file checks
        // that the provider maps it back to the same URI.
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        Intent view = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(type, view.getType());
        assertEquals("com.calrenor.articlerewriter.provider", view.getData().getAuthority());
        File saved = new File(Environment.getExternalStorageDirectory(), "Rewrite/" + view.getData().getLastPathSegment());
        assertEquals(view.getData(), androidx.core.content.FileProvider.getUriForFile(result, "com.calrenor.articlerewriter.provider", saved));
        return saved;
    }

    @Test
    public void savesWordFile() throws Exception {
        // Word uses the request path (false) and PDF the pre-granted path (true), so between them
        // both permission routes are covered.
        File saved = saveAs(R.id.diag_word_ll, false, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        try (XWPFDocument document = new XWPFDocument(new FileInputStream(saved))) {
            assertEquals("Saved text", new XWPFWordExtractor(document).getText().trim());
        }
    }

    @Test
    public void savesPdfFile() throws Exception {
        File saved = saveAs(R.id.diag_pdf_ll, true, "application/pdf");
        // Only the first page is read; the single stored word must appear on it.
        assertEquals("Saved text", PdfTextExtractor.getTextFromPage(new PdfReader(saved.getPath()), 1).trim());
    }

    @Test
    public void savingOnApi23AsksForStoragePermissionFirst() {
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class).setup().get();
        // The real level is saved so that the finally block can restore it; later tests in the
        // same JVM would otherwise see API 23.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        try {
            // Each option must request WRITE with its own code: 101 for Word and 100 for PDF.
            int[][] optionAndRequestCode = {{R.id.diag_word_ll, 101}, {R.id.diag_pdf_ll, 100}};
            for (int[] option : optionAndRequestCode) {
                result.findViewById(R.id.result_download_report_iv).performClick();
                ShadowDialog.getLatestDialog().findViewById(option[0]).performClick();
                ShadowActivity.PermissionsRequest request = shadowOf(result).getLastRequestedPermission();
                assertEquals(option[1], request.requestCode);
                assertEquals(WRITE, request.requestedPermissions[0]);
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
