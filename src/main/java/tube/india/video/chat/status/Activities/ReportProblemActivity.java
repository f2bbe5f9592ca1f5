/*
 * Lets the user type a problem report and send it through ReportService. The submit button trims
 * the text and sends it only when something remains. The service's reply comes back as a string
 * through onStringResult, which shows it in a toast and then leaves the screen.
 */
package tube.india.video.chat.status.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import tube.india.video.chat.status.R;
import tube.india.video.chat.status.Services.ReportService;
import tube.india.video.chat.status.Util.MyApplication;
import tube.india.video.chat.status.listeners.StringListener;

public class ReportProblemActivity extends AppCompatActivity implements StringListener {

    Toolbar toolbar;
    AppCompatEditText problemEditText;
    AppCompatButton submitButton;
    /**
     * Holds the trimmed text from the most recent submit tap.
     */
    String problemText;

    ReportService reportService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_problem);
        // Built with this activity, which implements StringListener, so the service's reply
        // reaches onStringResult.
        reportService = new ReportService(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(MyApplication.strings.getString("report_a_problem"));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        problemEditText = (AppCompatEditText) findViewById(R.id.problemEditText);
        problemEditText.setHint(MyApplication.strings.getString("problemEditTextHint"));

        submitButton = (AppCompatButton) findViewById(R.id.reportSubmitButton);
        submitButton.setText(MyApplication.strings.getString("submit_text"));

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty. For example, "   " becomes
                // "", and no report is sent.
                problemText = problemEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(problemText)) {
                    // Each tap with non-empty text sends one more report, because the button stays
                    // enabled while a request is pending.
                    reportService.sendReport(problemText);
                }
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Respond to the action bar's Up/Home button
            onBackPressed();
        }
        // Returns true for every item, so all selections count as handled.
        return true;
    }

    @Override
    public void onStringResult(String s) {
        // The reply string is shown exactly as the service returned it, and onBackPressed then
        // closes the screen.
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
        onBackPressed();
    }
}
