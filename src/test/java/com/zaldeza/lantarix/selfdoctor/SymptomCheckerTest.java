/*
 * Tests the self-doctor symptom checker across its four screens. SymptomDetailsActivity collects
 * age, sex, pregnancy, country and symptoms. PossibleCausesActivity lists likely causes with tabs
 * to filter them. QuestionnareActivity requires every question answered. SelfDoctorResultActivity
 * turns the answers into a triage score and shows it in a local web page. Each step hands its data
 * to the next through intent extras, and follow builds the next screen from the intent just
 * started. Suggestion boxes accept only entries picked from their dropdowns, which pick does by
 * tapping the first suggestion. The third test checks that the causes list gets no adapter at all
 * when no cause fits or no answer arrives.
 */
package com.zaldeza.lantarix.selfdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldeza.lantarix.AppHost;
import com.zaldeza.lantarix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

@RunWith(RobolectricTestRunner.class)
public class SymptomCheckerTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        AppHost.login("aina@example.com");
    }

    /** Starts the first screen with the extras DependentList's SelfDoctor mode sends. */
    private SymptomDetailsActivity startDetails() throws Exception {
        // These are the extras the details screen expects from the dependant list in self-doctor
        // mode.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SymptomDetailsActivity.class)
                .putExtra("policyCardNumber", "OHM0001001").putExtra("PAYORMEMBERID", "PM1001")
                .putExtra("title_", "Self Doctor").putExtra("from", "Principal");
        // The activity also gets window focus, as it would on a device once shown.
        SymptomDetailsActivity activity = Robolectric.buildActivity(SymptomDetailsActivity.class, intent).setup().windowFocusChanged(true).get();
        AppHost.waitForTasks();
        return activity;
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Building from the recorded intent carries every extra the previous screen chose to pass.
        T activity = Robolectric.buildActivity(type, next).setup().get();
        AppHost.waitForTasks();
        return activity;
    }

    /** Types into a suggestion box and taps the first suggestion. */
    private static void pick(AutoCompleteTextView view, String typed) throws Exception {
        // Focus and the typed text make the box filter its suggestions, and the wait lets that
        // filtering finish before the dropdown opens.
        view.requestFocus();
        view.setText(typed);
        AppHost.waitForTasks();
        view.showDropDown();
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        // The popup list has no rows until measured and laid out, so performItemClick(0) would
        // find nothing to click.
        popup.getListView().measure(0, 0);
        popup.getListView().layout(0, 0, 1000, 1000);
        popup.performItemClick(0);
    }

    @Test
    public void symptomsLeadToPossibleCausesAndATriageScore() throws Exception {
        SymptomDetailsActivity details = startDetails();
        // The screen opens with a default age group of 30 to 39 and Malaysia filled in as the
        // country.
        assertEquals("adult (30 to 39 yrs)", details.spinner_age.getSelectedItem());
        assertEquals("Malaysia", details.tvCountry.getText().toString());
        // Female is the default sex, so with this choice the summary on the next screen reads
        // "Female, Pregnant".
        details.spinner_Pregnant.setSelection(1);
        pick(details.tvSymptoms, "feve");
        pick(details.tvSymptoms, "joint");
        // Each picked suggestion adds one row, so the two picks give two symptoms.
        assertEquals(2, details.rvSymptom.getAdapter().getItemCount());
        details.btnSubmit.performClick();

        PossibleCausesActivity causes = follow(details, PossibleCausesActivity.class);
        assertEquals("adult  Female, Pregnant, aged 30 to 39 yrs, from/visited Malaysia with symptoms fever, joint pain",
                causes.tvInfoTxt.getText().toString());
        RecyclerView rows = causes.mRecyclerview;
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // Cold, influenza and gastroenteritis (fever), dengue (a red flag in Malaysia); malaria
        // is not found in Malaysia.
        assertEquals(4, rows.getAdapter().getItemCount());
        // Rows must be laid out for getChildAt to return views; Dengue is the third row and is the
        // only one asserted to carry the red flag icon.
        View dengue = rows.getChildAt(2);
        assertEquals("Dengue fever", ((TextView) dengue.findViewById(R.id.txt_menu_name)).getText().toString());
        assertEquals(View.VISIBLE, dengue.findViewById(R.id.img_flag).getVisibility());
        causes.llRedFlag.performClick();
        // The red flag tab filters the list down to the single flagged cause.
        assertEquals(1, rows.getAdapter().getItemCount());
        causes.btnSubmit.performClick();

        QuestionnareActivity questions = follow(causes, QuestionnareActivity.class);
        questions.btnSubmit.performClick();
        // Submitting with any question unanswered shows this alert and starts nothing.
        assertEquals("Please select all answers", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        for (int id : new int[] {R.id.question1Radio4, R.id.question2Radio3, R.id.question3Radio3, R.id.question4Radio4,
                R.id.question5Radio1, R.id.question6Radio1, R.id.question7Radio1}) {
            ((RadioButton) questions.findViewById(id)).setChecked(true);
        }
        questions.btnSubmit.performClick();
        AppHost.waitForTasks();

        // 10 points out of 15 is 66.7%, which is shown rounded to the whole number 67.
        SelfDoctorResultActivity result = follow(questions, SelfDoctorResultActivity.class);
        // (3 + 2 + 2 + 3) points out of 15
        assertEquals("67", result.triageScore);
        WebView web = result.webDashboard;
        assertEquals("file:///android_asset/symptomcheckerscore.html", shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView runs no page, so the test calls onPageFinished itself. The
        // activity then loads a javascript: URL that sets the page's slider to the score.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("getElementById('slide').value = \"67\""));
    }

    @Test
    public void pregnancyIsAskedOnlyWhereTheAgeGroupCanConceiveAndASymptomAndAPickedCountryAreNeeded() throws Exception {
        SymptomDetailsActivity details = startDetails();
        RadioButton female = details.findViewById(R.id.radio0);
        RadioButton male = details.findViewById(R.id.radio1);
        assertEquals(View.VISIBLE, details.llPregnancy.getVisibility());
        // This age group hides the pregnancy question even for a female.
        details.spinner_age.setSelection(2);
        AppHost.waitForTasks();
        assertEquals(View.GONE, details.llPregnancy.getVisibility());
        male.setChecked(true);
        details.spinner_age.setSelection(5);
        AppHost.waitForTasks();
        // A male never sees the pregnancy question, even in an age group where a female would.
        assertEquals(View.GONE, details.llPregnancy.getVisibility());
        female.setChecked(true);
        assertEquals(View.VISIBLE, details.llPregnancy.getVisibility());

        details.btnSubmit.performClick();
        assertEquals("Enter your symptom", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // With no symptom entered, the screen shows an alert and does not move on.
        assertEquals(null, shadowOf(details).getNextStartedActivity());

        pick(details.tvSymptoms, "feve");
        // Text typed without picking a suggestion is refused as a country, because only a picked
        // entry supplies its ID.
        details.tvCountry.setText("Singapore");
        details.btnSubmit.performClick();
        assertEquals("Enter country", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        pick(details.tvCountry, "Sing");
        details.btnSubmit.performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        // Picking the suggestion supplies both the country's ID and its name.
        assertEquals("702 Singapore", next.getStringExtra("CountryID") + " " + next.getStringExtra("CountryName"));
        // The pregnancy question was left at its default answer, which passes on as "Not pregnant"
        // with its ID.
        assertEquals("1 Not pregnant", next.getStringExtra("PregnancyID") + " " + next.getStringExtra("PregnantData"));
    }

    @Test
    public void noFittingDiagnosisOrNoAnswerLeavesTheListEmpty() throws Exception {
        // A male with only this symptom gets no fitting cause from the backend.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PossibleCausesActivity.class)
                .putExtra("AgeID", "6").putExtra("Gender", "m").putExtra("PregnancyID", "").putExtra("CountryID", "458")
                .putExtra("SymptomName", "hot flushes").putExtra("SelectedAgeName", "adult ")
                .putExtra("SelectedAgeNumber", "30 to 39 yrs").putExtra("CountryName", "Malaysia").putExtra("PregnantData", "")
                .putExtra("policyCardNumber", "OHM0001001").putExtra("PAYORMEMBERID", "PM1001").putExtra("from", "Principal");
        PossibleCausesActivity causes = Robolectric.buildActivity(PossibleCausesActivity.class, intent).setup().get();
        AppHost.waitForTasks();
        causes.llCommon.performClick();
        // When nothing fits, no adapter is set at all, rather than an empty one.
        assertEquals(null, causes.mRecyclerview.getAdapter());

        // Offline no answer comes at all; a tab tapped then shows nothing either.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing both network types makes the device look offline, so no answer arrives.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        causes = Robolectric.buildActivity(PossibleCausesActivity.class, intent).setup().get();
        causes.llAll.performClick();
        assertEquals(null, causes.mRecyclerview.getAdapter());
    }
}
