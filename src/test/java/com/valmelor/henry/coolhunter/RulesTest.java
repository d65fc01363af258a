/*
 * Calls MainActivity's line handling directly on a story screen whose timer is cancelled, so each
 * story line arrives only through the test's own interpretNextLine calls. The tests check four
 * things. Thought numbering and section lookup: RulesTest checks the results of getStringFromLine
 * and findLineToStartSectionAt. Choice buttons and "$$F" jumps: RulesTest checks where
 * currentStoryLine ends up. Banner lines: RulesTest checks the server, the text and the icon
 * shown. Background darkening: RulesTest checks how far the background and navigation-bar color
 * go.
 */
package com.valmelor.henry.coolhunter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.content.res.ResourcesCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.shasin.notificationbanner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The rules that the jobs rest on, each line given to MainActivity as its timer gives it. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private MainActivity main;

    @Before
    public void openStoryScreen() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the timer cancelled, nothing but these calls advances the story.
        main.storyTimer.cancel();
    }

    @Test
    public void thoughtsAreNumberedFromOneAndSectionsFoundAfterTheirAnchor() {
        String story = "null\nA  B\n$$A1\nC";
        assertEquals("A", main.getStringFromLine(story, 1));
        assertEquals("B", main.getStringFromLine(story, 2));
        assertEquals("C", main.getStringFromLine(story, 4));
        // Index 5 is past the last thought, and the lookup throws rather than returning null.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> main.getStringFromLine(story, 5));
        // Anchor $$A1 is thought 3, so its section starts at 4. A section with no anchor gives 0.
        assertEquals(4, main.findLineToStartSectionAt(story, 1));
        assertEquals(0, main.findLineToStartSectionAt(story, 2));
        // res/raw/story as counted when read: its last thought is the last index.
        assertEquals("$$C", main.getStringFromLine(main.fullStoryText, main.totalStoryLines));
    }

    @Test
    public void oneChoiceLeavesTheSecondButtonBlankAndEachChoiceAndJumpLandsInItsSection() {
        main.fullStoryText = "null\n$$A1\nOne\n$$A2\nTwo";
        main.totalStoryLines = 4;
        // With a single choice, the second button shows " " and stays disabled.
        main.interpretNextLine("$$BOnly way%2");
        assertEquals("Only way", main.storyButton1.getText().toString());
        assertEquals(" ", main.storyButton2.getText().toString());
        assertFalse(main.storyButton2.isEnabled());
        main.storyButton1.performClick();
        // The anchor $$A2 is at 3, so clicking lands on 4 and ends the wait.
        assertEquals(4, main.currentStoryLine);
        assertFalse(main.userInteractionInProgress);

        main.interpretNextLine("$$BFirst%1&&Second%2");
        main.storyButton1.performClick();
        assertEquals(2, main.currentStoryLine);

        main.interpretNextLine("$$F2");
        // The jump to the same anchor lands on 3, one less than a button click to that section.
        assertEquals(3, main.currentStoryLine);
    }

    @Test
    public void bannerTakesServerAndTextAndOnlyKnownServersGetAnIcon() {
        // The text ends at the second colon, so "Boarding: gate 4" shows as "Boarding".
        main.interpretNextLine("$$EFlyDelta:Boarding: gate 4");
        TextView server = Banner.getInstance().getBannerView().findViewById(R.id.status_server);
        TextView text = Banner.getInstance().getBannerView().findViewById(R.id.status_text);
        ImageView icon = Banner.getInstance().getBannerView().findViewById(R.id.status_icon);
        assertEquals("FlyDelta", server.getText().toString());
        assertEquals("Boarding", text.getText().toString());
        assertEquals(R.drawable.delta, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertTrue(main.userInteractionInProgress);

        main.interpretNextLine("$$EMail:Hello");
        // Read again, because each banner line may replace the banner instance and its view.
        icon = Banner.getInstance().getBannerView().findViewById(R.id.status_icon);
        assertNull(icon.getDrawable());
    }

    @Test
    public void aLineHoldingNullIsSkipped() {
        // Any line containing "null", even inside a word, prints nothing.
        main.interpretNextLine("The deal was annulled.");
        assertEquals("Hi there, Cayce.", main.storyView.getText().toString());
    }

    @Test
    public void darkeningStopsAfterTheThirdStep() {
        // Starting from main_header_selector, three calls reach step 4, and the fourth call
        // changes nothing further.
        for (int step = 0; step < 4; step++) {
            main.darkenBackgroundGradient();
        }
        assertEquals(R.drawable.main_header_selector_4,
                shadowOf(main.findViewById(R.id.mainLayout).getBackground()).getCreatedFromResId());
        assertEquals(ResourcesCompat.getColor(main.getResources(), R.color.colorPrimary4, null),
                main.getWindow().getNavigationBarColor());
    }
}
