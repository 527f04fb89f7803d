/*
 * Robolectric tests for the feedback screen against a MockWebServer bound to the host and port of
 * feedback_base_url, so the app's real Volley requests reach it. Answers are queued before
 * sending, and await idles the main looper until the answer's listener has run. The tests cover
 * blank input, accepted and refused answers, the saved draft, the user id carried to the next
 * text, leaving mid-send, and the legal link.
 */
package com.norvomex.helpstack.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.norvomex.helpstack.R;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class NewIssueActivityTest {
    MockWebServer server = new MockWebServer();

    @Before
    public void startServer() throws Exception {
        // The server listens where the feedback_base_url setting points.
        Uri base = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.feedback_base_url));
        // Binding to the configured host and port means the app needs no change to reach the mock.
        server.start(InetAddress.getByName(base.getHost()), base.getPort());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    static NewIssueActivity open() {
        return Robolectric.buildActivity(NewIssueActivity.class).setup().get();
    }

    static SharedPreferences preferences() {
        // The preferences where the screen keeps its draft under "last_edit".
        return RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0);
    }

    static void send(NewIssueActivity activity, String text) {
        activity.suggestionInput.setText(text);
        activity.findViewById(R.id.submitSuggestion).performClick();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void blankTextGetsTheFieldErrorAndSendsNothing() {
        NewIssueActivity activity = open();
        // Whitespace alone counts as blank: the field shows an error and no request is made.
        send(activity, "   ");
        assertEquals(activity.getString(R.string.please_write), activity.suggestionInput.getError().toString());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void goodAnswerEndsTheScreenAndForgetsTheText() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":\"ok\",\"uid\":\"u-7\"}"));
        NewIssueActivity activity = open();
        // The text is trimmed and saved as a draft before any answer arrives, so it survives a
        // failure.
        send(activity, "  More cows please \n");
        assertEquals("More cows please", preferences().getString("last_edit", null));
        assertTrue(activity.progressDialog.isShowing());

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        // A POST of JSON with "text" and "info", where info is DeviceInfo's summary and so
        // contains "Android".
        assertEquals("/admin-app_feedback2", request.getPath());
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("More cows please", body.getString("text"));
        assertTrue(body.getString("info").contains("Android"));
        await(activity::isFinishing);
        assertFalse(activity.progressDialog.isShowing());
        // Only success removes the draft.
        assertFalse(preferences().contains("last_edit"));
        assertEquals(activity.getString(R.string.submit_feedback_thanks), ShadowToast.getTextOfLatestToast());

        // The user id from the good answer goes with the next text.
        server.enqueue(new MockResponse().setBody("{\"status\":\"ok\"}"));
        // A fresh screen sends "u-7", because the shared service kept the id from the first
        // answer.
        send(open(), "Again");
        assertEquals("u-7", new JSONObject(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8()).getString("uid"));
    }

    @Test
    public void failedAnswersKeepTheScreenAndTheTextForTheNextTry() throws Exception {
        // A refused status and an HTTP 500 take the same error path: the dialog closes, the
        // failure toast shows and the screen stays.
        server.enqueue(new MockResponse().setBody("{\"status\":\"failed\"}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        for (int attempt = 0; attempt < 2; attempt++) {
            NewIssueActivity activity = open();
            send(activity, "Lost my farm");
            await(() -> !activity.progressDialog.isShowing());
            assertFalse(activity.isFinishing());
            assertEquals(activity.getString(R.string.submit_feedback_failed), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(2, server.getRequestCount());
        // The draft saved by the failed tries fills the input on a new screen.
        assertEquals("Lost my farm", open().suggestionInput.getText().toString());
    }

    @Test
    public void leavingWhileSendingClosesTheDialog() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":\"ok\"}"));
        ActivityController<NewIssueActivity> controller = Robolectric.buildActivity(NewIssueActivity.class).setup();
        send(controller.get(), "Bye");
        // Destroying the screen mid-send must close the dialog, and the answer that comes later is
        // still handled with a toast.
        controller.pause().stop().destroy();
        assertFalse(controller.get().progressDialog.isShowing());
        await(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void legalLinkOpensThePageAndHomeEndsTheScreen() {
        NewIssueActivity activity = open();
        TextView legal = activity.findViewById(R.id.info_legal);
        Spanned text = (Spanned) legal.getText();
        // The legal text carries a clickable span that opens connect_url.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(legal);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(activity.getString(R.string.connect_url), page.getDataString());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
