/*
 * Drives the app through Robolectric as a user would. Each test builds SplashActivity,
 * MainActivity, VideoActivity or FinishActivity, often from the intent the previous activity
 * started, and checks what the screen, the music and the story timers do. play builds the story
 * screen with a test story in place of the real one and the speed bar dragged to 3000. pass and
 * waitFor then let wall-clock time and main-looper time advance together until the line a test
 * waits for has been printed. text and background read back the printed story and the current
 * background drawable.
 */
package com.valmelor.henry.coolhunter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** One test for each job of the app, through its activities as a user starts them. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    @Before
    public void phone() {
        // MediaInfo takes a duration and a preparation delay, so every media source here reports
        // one hour (3,600,000 ms) and is ready at once; the music cannot reach its end during a
        // test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
    }

    /** Lets real time pass for the app's timers while the main looper runs, as on a phone. */
    static void pass(long millis) throws InterruptedException {
        // Advances in 20 ms steps, so a request is rounded up to the next multiple of 20: pass(30)
        // runs two steps, 40 ms in all.
        for (long passed = 0; passed < millis; passed += 20) {
            // The real sleep lets timers that run on wall-clock time fire; without it only
            // looper-scheduled work would advance.
            Thread.sleep(20);
            // Idling then runs whatever those timers posted, plus any delayed main-looper messages
            // that fall due in the same 20 ms.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Polls condition, checking it before each step, so a condition that already holds returns at
     * once.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int tries = 0; !condition.getAsBoolean(); tries++) {
            // 500 tries of pass(20) cap the wait at about 10 seconds before the test fails.
            assertTrue("waited too long", tries < 500);
            pass(20);
        }
    }

    /** Drags the speed seek bar to progress. */
    static void drag(MainActivity main, int progress) {
        SeekBar seekBar = main.findViewById(R.id.speedSeekBar);
        // Calling the listener by hand reproduces the touch sequence; setProgress on its own would
        // skip the start and stop callbacks.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        // Start, then setProgress, then stop, as a finger would.
        // readingSpeedHoldsWhileDraggedAndSetsTheDelayOnRelease shows the story holds between the
        // first and the last call, and the delay is set only on the last.
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(progress);
        listener.onStopTrackingTouch(seekBar);
    }

    /** Opens the story screen with story in place of res/raw/story, at the fastest speed. */
    static ActivityController<MainActivity> play(String story) {
        // setup() runs create, start and resume, so the greeting is already shown before the story
        // is swapped in.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The leading "null" line fills index 0, so the story's first thought is number 1;
        // RulesTest shows that a line containing "null" is skipped.
        main.get().fullStoryText = "null\n" + story;
        // Counts thoughts as the story screen numbers them: a double space separates two thoughts
        // on one line. For example, "A  B\nC" becomes "A\nB\nC", which is 3. split drops trailing
        // empty strings, so a final newline adds nothing.
        main.get().totalStoryLines = story.replaceAll("  ", "\n").split("\n").length;
        // Drags the speed bar to 3000, the value play uses as the fastest speed, so each test's
        // lines arrive quickly.
        drag(main.get(), 3000);
        return main;
    }

    static String text(MainActivity main) {
        return main.storyView.getText().toString();
    }

    static int background(MainActivity main) {
        // Gives the resource id the layout's background drawable was inflated from, which tells
        // the gradient steps apart.
        return shadowOf(main.findViewById(R.id.mainLayout).getBackground()).getCreatedFromResId();
    }

    @Test
    public void launchShowsSplashThenGreetingWithMusic() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // Two seconds of looper time is the splash delay, so the started intent is ready to read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("Hi there, Cayce.", text(main));
        assertTrue(main.mediaPlayer.isPlaying());
        // Back on the story screen leaves the activity running.
        main.onBackPressed();
        assertFalse(main.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // measures text, so that the story overflows and scrolls
    public void playbackPrintsThoughtsBlankLinesAndItalicsAndScrolls() throws Exception {
        // Twelve long lines, so that the text overflows the view and has to scroll.
        String many = new String(new char[12]).replace("\0", "More of a line that runs on across the screen from one edge to the other.\n");
        // The story "One  Two" gives two thoughts. "|" prints as a blank line, the <i>…</i> lines
        // are italic and "$$A1" is an anchor that prints nothing.
        ActivityController<MainActivity> controller = play("One  Two\n|\n<i>Three\nFour</i>\n$$A1\n" + many);
        MainActivity main = controller.get();
        waitFor(() -> text(main).contains("One"));
        assertEquals("Hi there, Cayce. One", text(main));
        waitFor(() -> text(main).contains("More"));
        // Thoughts are joined by single spaces, and "|" shows as " \n\n ".
        String played = "Hi there, Cayce. One Two \n\n Three Four More of a line";
        assertEquals(played, text(main).substring(0, played.length()));
        Spanned shown = (Spanned) main.storyView.getText();
        String italics = "";
        for (StyleSpan italic : shown.getSpans(0, shown.length(), StyleSpan.class)) {
            assertEquals(Typeface.ITALIC, italic.getStyle());
            italics += shown.subSequence(shown.getSpanStart(italic), shown.getSpanEnd(italic));
        }
        // The italic span starts at the space before "Three", so the collected italic text begins
        // with a space.
        assertEquals(" Three Four", italics);
        assertTrue(main.storyProgressBar.getProgress() > 0);

        // Waits until the view has scrolled; after a further 100 ms the view must be at its
        // bottom, with nothing left to scroll downward.
        waitFor(() -> main.storyView.getScrollY() > 0);
        pass(100);
        assertFalse(main.storyView.canScrollVertically(1));
        controller.pause().stop();
        // Stopping the story screen for no video or restart releases the music. The video and
        // start-over tests show that it keeps playing in those cases.
        assertNull(main.mediaPlayer);
        controller.destroy();
        String destroyed = text(main);
        // After destroy, 700 ms pass without any new text, so the story timers no longer print
        // lines.
        pass(700);
        assertEquals(destroyed, text(main));
    }

    @Test
    public void choiceWaitsThenPlaysFromItsSectionAndJumps() throws Exception {
        // "$$BLeft%1&&Right%2" offers two choices that lead to sections 1 and 2. In section 2,
        // "$$F4" jumps to section 4 and skips "Skipped.".
        ActivityController<MainActivity> controller = play("$$BLeft%1&&Right%2\n$$A1\nWent left.\n$$A2\nWent right.\n"
                + "$$F4\nSkipped.\n$$A4\nDone.");
        MainActivity main = controller.get();
        waitFor(() -> main.storyButton1.isEnabled());
        assertEquals("Left", main.storyButton1.getText().toString());
        assertEquals("Right", main.storyButton2.getText().toString());
        // A stop and restart while the choice is waiting must not move the story on; the next 700
        // ms still show only the greeting.
        controller.pause().stop().restart().resume();
        pass(700);
        assertEquals("Hi there, Cayce.", text(main));
        main.storyButton2.performClick();
        waitFor(() -> text(main).contains("Done."));
        assertEquals("Hi there, Cayce. Went right. Done.", text(main));
    }

    @Test
    public void videoPlaysFullScreenWithMusicDarkensAndTheStoryGoesOn() throws Exception {
        // "$$Dscene" names the raw video resource and waits for the play button.
        ActivityController<MainActivity> controller = play("$$Dscene\nAfter.");
        MainActivity main = controller.get();
        waitFor(() -> main.playVideoButton.getVisibility() == View.VISIBLE);
        pass(700);
        assertEquals("Hi there, Cayce.", text(main));
        main.playVideoButton.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        // Music keeps playing while the video covers the story, unlike the plain stop in the
        // playback test.
        controller.pause().stop();
        assertTrue(main.mediaPlayer.isPlaying());
        // Opening the video darkens the background one step, from main_header_selector to
        // main_header_selector_2.
        assertEquals(R.drawable.main_header_selector_2, background(main));

        ActivityController<VideoActivity> video = Robolectric.buildActivity(VideoActivity.class, started).setup();
        VideoView videoView = video.get().findViewById(R.id.videoView);
        assertTrue((video.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        int bars = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        assertEquals(bars, video.get().findViewById(R.id.videoLayout).getSystemUiVisibility() & bars);
        assertEquals("android.resource://com.valmelor.henry.coolhunter/" + R.raw.scene,
                shadowOf(videoView).getVideoURIString());
        // Ends the video by hand; completion finishes VideoActivity, and the story screen, once
        // resumed, goes on with "After.".
        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        assertTrue(video.get().isFinishing());
        video.pause();
        controller.restart().resume();
        waitFor(() -> text(main).contains("After."));
    }

    @Test
    public void bannerShowsServerTextAndIconWhileTheStoryWaitsTwoDelays() throws Exception {
        // A "$$E" line reads as server:text. "App Store" gets the appstore icon.
        MainActivity main = play("$$EApp Store:Update ready\nAfter.").get();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow banner = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View view = banner.getContentView();
        assertTrue(banner.isShowing());
        assertEquals("App Store", ((TextView) view.findViewById(R.id.status_server)).getText().toString());
        assertEquals("Update ready", ((TextView) view.findViewById(R.id.status_text)).getText().toString());
        assertEquals(R.drawable.appstore,
                shadowOf(((ImageView) view.findViewById(R.id.status_icon)).getDrawable()).getCreatedFromResId());
        // Two intervals at the fastest speed have passed, but the story is still held behind the
        // banner.
        pass(450);
        assertEquals("Hi there, Cayce.", text(main));
        waitFor(() -> text(main).contains("After."));
        // The banner is dismissed by the time the next line appears.
        assertFalse(banner.isShowing());
    }

    @Test
    public void readingSpeedHoldsWhileDraggedAndSetsTheDelayOnRelease() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without play, the speed stays at its default, and only fullStoryText is replaced.
        main.fullStoryText = "null\nOne\nTwo";
        SeekBar seekBar = main.findViewById(R.id.speedSeekBar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        // While the thumb is held, 3.6 seconds print nothing.
        pass(3600);
        assertEquals("Hi there, Cayce.", text(main));
        // Progress 2300 sets a delay of 1000 ms. The checks below bear this out: 500 ms after
        // "One" there is no "Two", and 1200 ms after "One" it has appeared.
        seekBar.setProgress(2300);
        listener.onStopTrackingTouch(seekBar);
        assertEquals(1000, main.delayMillis);
        waitFor(() -> text(main).contains("One"));
        pass(500);
        assertEquals("Hi there, Cayce. One", text(main));
        pass(700);
        assertEquals("Hi there, Cayce. One Two", text(main));
    }

    @Test
    public void pauseMenuResumesTheWaitOrStartsOverFromTheGreeting() throws Exception {
        ActivityController<MainActivity> controller = play("One\n<i>Two\n$$BGo%1\n$$A1\nThree</i>");
        MainActivity main = controller.get();
        // Tapping the progress ring opens the pause menu; cancelling it lets the story carry on to
        // the choice.
        main.storyProgressBar.performClick();
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        waitFor(() -> main.storyButton1.isEnabled());
        main.storyProgressBar.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button resumes. The story is still waiting at the choice, so 700 ms later
        // nothing new has printed.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        pass(700);
        assertEquals("Hi there, Cayce. One Two", text(main));

        // Darkens one step first, so that the check below can show that start over restores
        // main_header_selector.
        main.darkenBackgroundGradient();
        main.storyProgressBar.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(R.drawable.main_header_selector, background(main));
        Intent splashIntent = shadowOf(main).getNextStartedActivity();
        // Start over sends the user to SplashActivity with the music still playing.
        controller.pause().stop();
        assertTrue(main.mediaPlayer.isPlaying());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent back = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The splash brings back the running MainActivity rather than a new one.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        controller.restart().resume();
        waitFor(() -> text(main).contains("One"));
        assertEquals("Hi there, Cayce. One", text(main));
        // "<i>Two" was never closed before start over, yet the replayed start has no italic spans,
        // so the italic state is reset.
        assertEquals(0, ((Spanned) main.storyView.getText()).getSpans(0, 20, StyleSpan.class).length);
        assertTrue(main.mediaPlayer.isPlaying());
    }

    @Test
    public void storyEndsByTypingThanksAndOpeningTheEnd() throws Exception {
        // Plays the real res/raw/story at the fastest speed.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        drag(main, 3000);
        String typing = null;
        Intent finish = null;
        // Each loop takes the first choice when one is offered and plays each video to its end.
        // Video intents are taken at 297, so finish is set only by a different start. The loop
        // allows 2000 tries.
        for (int tries = 0; finish == null; tries++) {
            assertTrue("the story did not end", tries < 2000);
            pass(20);
            if (main.storyButton1.isEnabled()) {
                main.storyButton1.performClick();
            }
            if (main.playVideoButton.getVisibility() == View.VISIBLE) {
                main.playVideoButton.performClick();
                ActivityController<VideoActivity> video = Robolectric.buildActivity(VideoActivity.class,
                        shadowOf(main).getNextStartedActivity()).setup();
                shadowOf((VideoView) video.get().findViewById(R.id.videoView)).getOnCompletionListener().onCompletion(null);
                controller.pause().stop().restart().resume();
            }
            // Catches "Thank" while the closing "!" has not yet appeared, which shows the thanks
            // are typed out a piece at a time.
            if (typing == null && text(main).contains("Thank") && !text(main).endsWith("!")) {
                typing = text(main);
            }
            finish = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(typing);
        assertTrue(text(main).endsWith("To be continued, Cayce.\n\n\nThank you for playing!"));
        assertEquals(100f, main.storyProgressBar.getProgress(), 0f);

        ActivityController<FinishActivity> end = Robolectric.buildActivity(FinishActivity.class, finish).create();
        View theEnd = end.get().findViewById(R.id.theEndLabel);
        // After create only, the end label is invisible; 2.7 seconds after it becomes visible it
        // has faded in to full opacity.
        assertEquals(0f, theEnd.getAlpha(), 0f);
        end.start().resume().visible();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2700));
        assertEquals(1f, theEnd.getAlpha(), 0f);

        // Back from the end, Start over plays the story again.
        main.storyProgressBar.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // "You wake" is the start of the real story; it shows that start over from the end replays
        // the story from the beginning.
        waitFor(() -> text(main).contains("You wake"));
    }
}
