/*
 * Collects a feedback form, turns two groups of radio buttons into text labels, and posts the
 * combined message to a remote endpoint through ApiClient. onCreate inflates the layout, init
 * binds the views into fields, and the send button's listener fills the isHelp and isDiff fields
 * before it builds the message. Those two fields are only overwritten when a button is found
 * checked, so a label from an earlier click stays if nothing is checked now. The request runs
 * asynchronously, and the callbacks hide the spinner and report the outcome.
 */
package com.calrenor.articlerewriter.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calrenor.articlerewriter.R;
import com.calrenor.articlerewriter.models.retrofit.ApiClient;
import com.calrenor.articlerewriter.models.retrofit.FeedbackModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserFeedbackActivity extends AppCompatActivity {

    private static final String TAG = "FeedbackActivity";
    /**
     * Both stay empty until a matching radio button is seen checked, and each becomes one line of
     * the sent message.
     */
    private String isHelp = "", isDiff = "";
    private EditText email_et, feedback_et;
    private RadioButton help_yes, help_no, help_maybe, diff_yes, diff_no, diff_avg;
    private ProgressBar pb;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_feedback);
        setTitle("Feedback");
        init();
        findViewById(R.id.fb_send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getIsDiff();
                getIsHelpful();

                String email = email_et.getText().toString().trim();
                String feedback = feedback_et.getText().toString().trim();

                // The length is measured after trimming, so "Good app" (8 characters) is refused
                // and no request is sent.
                if (feedback.length() < 20) {
                    Toast.makeText(UserFeedbackActivity.this, "Feedback is empty", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The spinner is shown only after validation passes, and each callback path hides
                // it again.
                pb.setVisibility(View.VISIBLE);

                // For example, "Yes Helpful" and "Easy to use" give "Yes Helpful\nEasy to
                // use\n<feedback>". With no choices checked, the message starts with two empty
                // lines.
                String message = isHelp.concat("\n").concat(isDiff).concat("\n").concat(feedback);

                // The tool name and both "1" values are fixed. The email is sent as typed and may
                // be empty because it is not validated.
                ApiClient.getInstance().getApi().sendUserFeedback("Article Rewriter app",
                        "1",
                        message,
                        "1",
                        email
                ).enqueue(new Callback<FeedbackModel>() {
                    @Override
                    public void onResponse(Call<FeedbackModel> call, Response<FeedbackModel> response) {

                        // Retrofit counts a response as successful only for HTTP 2xx statuses, and
                        // the returned body is not read.
                        if (response.isSuccessful()) {
                            Toast.makeText(UserFeedbackActivity.this, "Feedback submitted", Toast.LENGTH_SHORT).show();
                            pb.setVisibility(View.INVISIBLE);
                        }
                        if (!response.isSuccessful()) {
                            Toast.makeText(UserFeedbackActivity.this, "Something wrong", Toast.LENGTH_SHORT).show();
                            pb.setVisibility(View.INVISIBLE);

                        }

                    }

                    @Override
                    public void onFailure(Call<FeedbackModel> call, Throwable t) {
                        // Network or conversion errors are only logged, so the user sees the
                        // spinner disappear with no toast.
                        pb.setVisibility(View.INVISIBLE);
                        Log.d(TAG, "onFailure: " + t.getMessage());

                    }
                });
            }
        });

    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout; called
     * earlier, every field would be null and the click listener would throw.
     */
    private void init() {
        email_et = findViewById(R.id.fb_email_et);
        feedback_et = findViewById(R.id.fb_feedback_et);

        help_yes = findViewById(R.id.fb_helpful_yes_rb);
        help_no = findViewById(R.id.fb_helpful_no_rb);
        help_maybe = findViewById(R.id.fb_helpful_maybe_rb);

        diff_yes = findViewById(R.id.fb_diff_yes_rb);
        diff_no = findViewById(R.id.fb_diff_no_rb);
        diff_avg = findViewById(R.id.fb_diff_avg_rb);

        pb = findViewById(R.id.fb_pb);
    }

    /**
     * The checks are independent, so if several buttons were checked the last one tested wins,
     * e.g. yes and maybe both checked gives "Maybe Helpful".
     */
    private void getIsHelpful() {

        if (help_yes.isChecked()) {
            isHelp = "Yes Helpful";
        }
        if (help_no.isChecked()) {
            isHelp = "Not Helpful";
        }
        if (help_maybe.isChecked()) {
            isHelp = "Maybe Helpful";
        }

    }

    private void getIsDiff() {

        if (diff_yes.isChecked()) {
            isDiff = "Difficult to use";
        }
        if (diff_no.isChecked()) {
            isDiff = "Easy to use";
        }
        if (diff_avg.isChecked()) {
            isDiff = "Average to use";
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
