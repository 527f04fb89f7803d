/*
 * Robolectric tests for the promotional video screen, driven by a JSON config with two app entries
 * whose videos are small text files. The content of the file handed to VideoView therefore shows
 * which clip is playing. Videos and button images come through IvySdk's single background thread.
 * Tests either poll with await, which also runs main-thread callbacks, or queue an empty task on
 * IvySdk.fetcher and wait for it, since earlier downloads finish first. Paused-looper time checks
 * the delays.
 */
package com.norvomex.ads.promote.delicious;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.norvomex.IvySdk;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import vendor.sdk.creative.CreativeCallback;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    /**
     * A file: url, so IvySdk.fetch reads the image through URL.openStream like any other creative.
     */
    static final String IMAGE = new File("src/main/assets/delicious-ad.png").toURI().toString();
    /**
     * Appended to the config as a top-level "interstitial" object. Its banner's apps list gives
     * the entry ids that get banner buttons: here only app 2, and one test widens it to [2,1].
     */
    static final String BANNER = ",\"interstitial\":{\"bannerFrame\":\"0, 1000, 720, 280\",\"sw\":720,\"sh\":1280,\"banner\":{\"apps\":[2]}}";
    /**
     * The rule deletes the clip files after each test.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    String video1, video2;

    @Before
    public void clips() throws Exception {
        // The two clips differ in content, so played can tell them apart after IvySdk copies them.
        video1 = clip("first clip");
        video2 = clip("second clip");
    }

    String clip(String content) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), content.getBytes());
        return file.toURI().toString();
    }

    /**
     * Entry 1 has id 1, video1 and down_persentY 0.8; firstApp adds more keys to it and more adds
     * top-level keys. For example, config(",\"down_st\":1000", "") gives entry 1 a down_st of
     * 1000.
     */
    String config(String firstApp, String more) {
        return "{\"apps\":[{\"id\":1,\"package\":\"com.example.one\",\"video\":\"" + video1 + "\",\"down_persentY\":0.8" + firstApp
                + "},{\"id\":2,\"package\":\"com.example.two\",\"video\":\"" + video2 + "\"}]" + more + "}";
    }

    /**
     * The config goes into a bundle under "data", and appid picks the entry. setup runs the
     * activity through create, start and resume.
     */
    static ActivityController<VideoActivity> start(int appid, String config) {
        Bundle bundle = new Bundle();
        bundle.putString("data", config);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("appid", appid).putExtra("referral", "promo-ref").putExtra("config", bundle);
        return Robolectric.buildActivity(VideoActivity.class, intent).setup();
    }

    /**
     * Polls up to 500 times, 10 ms apart (about 5 seconds), and idles the main looper each time so
     * callbacks posted from the fetcher thread run. The final assert fails the test on timeout.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Reads the file whose path VideoView was given. Because fetch copies the clip's content,
     * "first clip" means entry 1's video.
     */
    static String played(VideoActivity activity) {
        String path = shadowOf(activity.videoView).getVideoPath();
        try {
            return path == null ? null : new String(Files.readAllBytes(Paths.get(path)));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    static FrameLayout layout(VideoActivity activity) {
        return (FrameLayout) activity.videoView.getParent();
    }

    /**
     * Child 2 of the video's layout; child 1 is the control that closes the screen.
     */
    static Button button(VideoActivity activity) {
        return (Button) layout(activity).getChildAt(2);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks one launch,
     * including that the referral went out as "referrer".
     */
    static Uri storePage(VideoActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("promo-ref", intent.getData().getQueryParameter("referrer"));
        return intent.getData();
    }

    @Test
    public void showsTheEntrysVideoAndAnErrorDialog() throws Exception {
        VideoActivity activity = start(1, config("", "")).get();
        await(() -> activity.videoView.isPlaying() && "first clip".equals(played(activity)));

        // An error from the player must bring up an alert dialog.
        shadowOf(activity.videoView).getOnErrorListener().onError(null, 1, 0);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void installButtonAndBackgroundOpenTheStorePage() {
        VideoActivity activity = start(1, config("", "")).get();
        Button button = button(activity);
        assertEquals(activity.getString(com.merge.farmtown.R.string.risesdk_install), button.getText().toString());
        assertEquals(View.VISIBLE, button.getVisibility());
        // The top margin comes from entry 1's down_persentY: with a screenHeight of 1000 it is
        // 800.
        assertEquals((int) (0.8 * activity.screenHeight), ((FrameLayout.LayoutParams) button.getLayoutParams()).topMargin);

        button.performClick();
        assertEquals("com.example.one", storePage(activity).getQueryParameter("id"));
        // A tap on the layout behind the video opens the same store page.
        layout(activity).performClick();
        assertEquals("com.example.one", storePage(activity).getQueryParameter("id"));
    }

    @Test
    public void downloadImageBecomesTheButton() throws Exception {
        // Until the image arrives, here never, the button keeps the reward text.
        VideoActivity waiting = start(1, config(",\"download\":\"file:/missing.png\"", "")).get();
        // Because fetcher is single-threaded, waiting on an empty task means the failed image
        // fetch has finished. idle then runs its failure callback, after which the button still
        // shows the reward text.
        IvySdk.fetcher.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(waiting.getString(com.merge.farmtown.R.string.risesdk_reward_install), button(waiting).getText().toString());

        VideoActivity activity = start(1, config(",\"download\":\"" + IMAGE + "\"", "")).get();
        Button button = button(activity);
        await(() -> button.getBackground() instanceof BitmapDrawable);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) button.getLayoutParams();
        assertEquals("", button.getText().toString());
        assertTrue(params.height > 0);
        // With an image the button is centred on the 0.8 line: screenHeight 1000 and height 100
        // give a top margin of 750.
        assertEquals((int) (0.8 * activity.screenHeight) - params.height / 2, params.topMargin);
    }

    @Test
    public void downStKeepsTheButtonHiddenUntilItsDelay() {
        VideoActivity activity = start(1, config(",\"down_st\":1000", "")).get();
        assertEquals(View.INVISIBLE, button(activity).getVisibility());
        // idleFor moves the paused looper's clock: at 500 ms the button is still hidden, and it
        // appears at 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.INVISIBLE, button(activity).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, button(activity).getVisibility());
    }

    @Test
    public void bannerTapSwapsTheButtonAtOnceAndTheVideoAfter200ms() throws Exception {
        VideoActivity activity = start(1, config(",\"download\":\"" + IMAGE + "\"", BANNER)).get();
        Button button = button(activity);
        await(() -> "first clip".equals(played(activity)) && button.getText().length() == 0);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // With an interstitial, the content view holds three children, and the banner is child 1.
        assertEquals(3, content.getChildCount());
        ViewGroup banner = (ViewGroup) content.getChildAt(1);
        assertEquals("com.example.two", ((Button) banner.getChildAt(0)).getText().toString());

        // Entry 2 has no download, so the tap turns the button back into wrap-height text at once
        // and points it at com.example.two. The video changes only at 200 ms, and await then
        // allows for the fetch.
        banner.getChildAt(0).performClick();
        assertEquals(activity.getString(com.merge.farmtown.R.string.risesdk_install), button.getText().toString());
        assertEquals(FrameLayout.LayoutParams.WRAP_CONTENT, button.getLayoutParams().height);
        button.performClick();
        assertEquals("com.example.two", storePage(activity).getQueryParameter("id"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
        assertEquals("first clip", played(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        await(() -> "second clip".equals(played(activity)));
    }

    @Test
    public void eachButtonImageGoesOnlyToItsOwnEntryAndIsClosedAgain() throws Exception {
        CountDownLatch hold = new CountDownLatch(1);
        // The latch blocks the fetcher, so app 1's image download waits behind it until after the
        // tap on app 2.
        IvySdk.fetcher.submit(() -> { hold.await(); return null; });
        VideoActivity activity = start(1, config(",\"download\":\"" + IMAGE + "\"", BANNER.replace("[2]", "[2,1]"))).get();
        ViewGroup banner = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
        // App 1's image arrives only after the tap on app 2, whose button keeps its text.
        banner.getChildAt(0).performClick();
        hold.countDown();
        IvySdk.fetcher.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        // The image that arrived late was not put on app 2's button.
        assertEquals(activity.getString(com.merge.farmtown.R.string.risesdk_install), button(activity).getText().toString());

        // Counts the process's open file descriptors through /proc. Twenty switches back to app 1,
        // each loading the image again, may add fewer than 10, so the image streams are closed
        // each time.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 20; i++) {
            banner.getChildAt(1).performClick();
            await(() -> button(activity).getText().length() == 0);
        }
        assertTrue(new File("/proc/self/fd").list().length < open + 10);
    }

    @Test
    public void withoutInterstitialTheScreenHasNoBanner() {
        VideoActivity activity = start(1, config("", "")).get();
        assertFalse(activity.isFinishing());
        // Without "interstitial" only the video layout is in the content view.
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void closeAndUnknownAppEndTheScreen() {
        VideoActivity activity = start(1, config("", "")).get();
        layout(activity).getChildAt(1).performClick();
        assertTrue(activity.isFinishing());

        // No entry has id 9, so the screen finishes before any VideoView is made.
        VideoActivity unknown = start(9, config("", "")).get();
        assertTrue(unknown.isFinishing());
        assertNull(unknown.videoView);
    }

    @Test
    public void videoPausesWithTheScreenAndPlaysOnReturn() {
        ActivityController<VideoActivity> controller = start(1, config("", ""));
        ShadowVideoView video = shadowOf(controller.get().videoView);
        // Pausing and resuming the activity pause and restart the video.
        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        controller.resume();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void creativePathAnswersOnTheMainThreadAndFailsForAnEmptyUrl() throws Exception {
        List<String> answers = new ArrayList<>();
        CreativeCallback callback = new CreativeCallback() {
            @Override
            public void onSuccess(String path) {
                answers.add(Looper.myLooper() == Looper.getMainLooper() ? path : "off the main thread");
            }

            @Override
            public void onFail() {
                answers.add(Looper.myLooper() == Looper.getMainLooper() ? "failed" : "off the main thread");
            }
        };
        // The single fetcher thread keeps the order, so the first answer belongs to video1. The
        // empty url fails in fetch.
        IvySdk.getCreativePath(video1, callback);
        IvySdk.getCreativePath("", callback);
        await(() -> answers.size() == 2);
        assertEquals("first clip", new String(Files.readAllBytes(Paths.get(answers.get(0)))));
        assertEquals("failed", answers.get(1));
    }
}
