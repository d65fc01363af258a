/*
 * Plays an interactive story from the raw story resource into a scrolling text view, one line per
 * tick of a background Timer. On each tick the timer thread calls interpretNextLine, which either
 * prints text through printNextLine or acts on a $$ command: choice buttons, a video, a banner, a
 * jump or the ending. Shared flags coordinate the threads. While userInteractionInProgress is
 * true, ticks skip, and button handlers move currentStoryLine to a labelled section before
 * clearing it. The lifecycle methods look after the background music and hand off to VideoActivity
 * and FinishActivity.
 */
package com.valmelor.henry.coolhunter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.budiyev.android.circularprogressbar.CircularProgressBar;
import com.shasin.notificationbanner.Banner;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import ru.dimorinny.floatingtextbutton.FloatingTextButton;

public class MainActivity extends AppCompatActivity {

    /**
     * Period of the story timer in milliseconds, set to 3300 minus the seek bar position; a
     * position of 1300, for example, gives one line every 2000 ms.
     */
    int delayMillis = 3300;
    /**
     * Set when a seek bar drag ends; the next tick consumes it and restarts the timer with the new
     * period.
     */
    boolean delayChanged = false;
    /**
     * True while the seek bar is being dragged, so ticks neither advance the story nor restart the
     * timer mid-drag.
     */
    boolean delayChanging = false;
    /**
     * Index, into the split story text, of the next line to interpret; index 0 holds the text null
     * (see beginStoryTime), so play starts at 1.
     */
    int currentStoryLine = 1;
    /**
     * Count of story pieces, used only as the denominator of the progress bar.
     */
    int totalStoryLines = 0;
    /**
     * While true, timer ticks do nothing. It is set by $$B, $$D and $$E lines and by the pause
     * dialog, and cleared by the matching button, onResume, the banner delay or the dialog.
     */
    boolean userInteractionInProgress = false;
    /**
     * Carries italic style across lines until a line containing </i> has been printed.
     */
    boolean italicizing = false;
    TextView storyView;
    Button storyButton1;
    Button storyButton2;
    FloatingTextButton playVideoButton;
    /**
     * Replaced by a new Timer each time startStoryTimer runs, so later cancel calls reach only the
     * current one.
     */
    Timer storyTimer = new Timer();
    Animation slideUpAnimation;
    Animation slideDownAnimation;
    CircularProgressBar storyProgressBar;
    View rootView;
    /**
     * Selects which gradient darkenBackgroundGradient applies next; values 1 to 3 step forward,
     * and 4 or more change nothing.
     */
    int colorIteration = 1;
    /**
     * Whole story file, with each line prefixed by a newline; it is split on newlines and double
     * spaces so lines can be addressed by index.
     */
    String fullStoryText;
    MediaPlayer mediaPlayer;
    /**
     * When true, the next onStop keeps the music playing and resets this flag, so leaving for the
     * video or splash screen does not release the player.
     */
    boolean goingToVideo = false;
    /**
     * Marks that VideoActivity was launched, so onResume can end the wait set by the $$D line.
     */
    boolean watchingVideo = false;

    /**
     * Holds every printed line together with its italic spans; the text view is reset from it
     * after each append.
     */
    SpannableStringBuilder storyTextBuilder = new SpannableStringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);


        storyView = findViewById(R.id.storyText);
        storyButton1 = findViewById(R.id.storyButton1);
        storyButton2 = findViewById(R.id.storyButton2);
        playVideoButton = findViewById(R.id.playVideoButton);

        // The buttons start hidden and disabled until a $$B line fades them in.
        storyButton1.setEnabled(false);
        storyButton2.setEnabled(false);
        storyButton1.setAlpha(0.0f);
        storyButton2.setAlpha(0.0f);

        storyView.setMovementMethod(new ScrollingMovementMethod());

        storyTextBuilder.append("Hi there, Cayce.");
        storyView.setText(storyTextBuilder);
        // The timer is scheduled here while delayMillis still holds 3300, so the first period
        // ignores the seek bar until a drag sets delayChanged. The first tick comes 3300 ms later,
        // by which time the animations below are loaded.
        beginStoryTime();

        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_up_animation);

        slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_down_animation);

        SeekBar speedSeekBar = findViewById(R.id.speedSeekBar);
        speedSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        delayMillis = 3300 - speedSeekBar.getProgress();

        storyProgressBar = findViewById(R.id.progress_bar);
        storyProgressBar.setProgress(0f);
        storyProgressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous value is kept so that Resume restores a wait already under way,
                // such as an unanswered choice, instead of clearing it.
                Boolean savedUserInteractionInProgress = userInteractionInProgress;
                // Setting the flag makes timer ticks skip while the dialog is up.
                userInteractionInProgress = true;
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle("Paused")
                        .setMessage("You can resume the game or start over.")

                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton("Start over", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                currentStoryLine = 1;
                                storyTextBuilder = new SpannableStringBuilder("Hi there, Cayce.");
                                italicizing = false;
                                storyView.setText("Hi there, Cayce.");
                                storyButton1.setEnabled(false);
                                storyButton2.setEnabled(false);
                                playVideoButton.setVisibility(View.GONE);
                                userInteractionInProgress = false;
                                // Setting this keeps onStop, which runs when SplashActivity covers
                                // this activity, from releasing the music.
                                goingToVideo = true;
                                colorIteration = 1;
                                // Restores the first gradient and navigation bar colour that
                                // darkenBackgroundGradient stepped away from.
                                findViewById(R.id.mainLayout).setBackground(getDrawable(R.drawable.main_header_selector));
                                getWindow().setNavigationBarColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
                                // The timer is stopped once the story has ended, so it starts anew.
                                storyTimer.cancel();
                                startStoryTimer();
                                Intent intent = new Intent(MainActivity.this, SplashActivity.class);
                                startActivity(intent);
                            }
                        })

                        .setNegativeButton("Resume", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                userInteractionInProgress = savedUserInteractionInProgress;

                            }
                        })
                        // Back or a tap outside the dialog resumes too.
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                userInteractionInProgress = savedUserInteractionInProgress;
                            }
                        })
                        .show();
            }
        });
        // Content root that serves as the parent for the $$E banners.
        rootView = findViewById(android.R.id.content);

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    @Override
    public void onBackPressed(){
        // so the user can't press back out.
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from VideoActivity lands here, which lets the timer move past the $$D line.
        // Other waits, such as for a choice, hold.
        if(watchingVideo) {
            watchingVideo = false;
            userInteractionInProgress = false;
        }
        // The player is null on first start and after onStop released it, so in those cases the
        // music starts from the beginning; otherwise the running player carries on.
        if(mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(this, R.raw.darkmusic4);
            mediaPlayer.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unless a video or splash transition is under way, the player is released and nulled so
        // that onResume builds a new one.
        if(!goingToVideo) {
            try {
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                // mediaPlayer probably wasn't initialized -- better safe than sorry
            }
        } else {
            // The flag covers a single onStop, so the next ordinary stop releases the player.
            goingToVideo=false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer's thread would otherwise go on playing the story into this dead activity.
        storyTimer.cancel();
    }

    /**
     * Double spaces become line breaks, so the file line "Hello.  Ready?" supplies two story
     * lines. For the text "null\nHello.  Ready?", index 1 is "Hello." and index 2 is "Ready?". The
     * text is split again on every call, and an index past the end throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getStringFromLine(String text, int line) {
        return text.replaceAll("  ", "\n").split("\n")[line];
    }

    /**
     * Returns the index just after the first line containing $$A followed by the section number,
     * so play resumes with that section's first line; if no line matches, it returns 0. It uses
     * the same split as getStringFromLine, so the indexes agree.
     */
    public int findLineToStartSectionAt(String fullText, int sectionToPlayIndex) {
        ArrayList list = new ArrayList();
        String[] allLines = fullText.replaceAll("  ", "\n").split("\n");
        int lineToReturn = 0;
        for (int i = 0; i < allLines.length; i++) {
            String thisLine = allLines[i];
            if(thisLine.contains("$$A" + sectionToPlayIndex)) {
                lineToReturn = i+1;
                break;
            }
        }
        for (int i = 0; i < totalStoryLines; i++) {
            String thisLine = getStringFromLine(fullStoryText,i);
            list.add(thisLine);
        }
        return lineToReturn;
    }

    /**
     * Schedules ticks every delayMillis, the first one delayMillis from now, on the Timer's own
     * thread rather than the UI thread.
     */
    public void startStoryTimer() {
        storyTimer = new Timer();
        storyTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                // Both flags are also written from the UI thread; while either holds, the tick is
                // skipped and currentStoryLine stays where it is.
                if(!userInteractionInProgress && !delayChanging) {
                    // A changed delay cancels this timer and schedules a replacement with the new
                    // period; the current tick still goes on to play one line.
                    if(delayChanged) {
                        delayChanged = false;
                        storyTimer.cancel();
                        storyTimer.purge();
                        startStoryTimer();
                    }
                    // Reading past the last line throws, which stops the timer until Start over.
                    try {
                        interpretNextLine(getStringFromLine(fullStoryText,currentStoryLine));
                        // The increment comes after interpretNextLine, so a $$F jump set inside it
                        // would land one past its value; button clicks set the line between ticks
                        // and need no offset.
                        currentStoryLine++;
                    } catch (Exception e) {
                        storyTimer.cancel();
                    }
                }
            }
        }, delayMillis, delayMillis);
    }

    /**
     * Reads the whole story resource into fullStoryText and counts pieces for the progress bar,
     * then starts the timer. If reading fails, the exception is printed and the timer is not
     * started.
     */
    public void beginStoryTime() {
        try {
            Context context = getApplicationContext();
            Resources r = context.getResources();
            InputStream stream = r.openRawResource(R.raw.story);
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            while(reader.ready()) {
                String thisLine = reader.readLine();
                // fullStoryText starts as null, so the first concatenation yields the text null as
                // entry 0, which printNextLine never prints.
                fullStoryText += "\n" + thisLine;
                totalStoryLines++;
                // 1 story line must have multiple thoughts in it so they can be shoveled in separately and with delay
                int newLines = thisLine.split("  ", -1).length;
                // Each double-space split adds one piece: "A  B  C" splits into 3, so that line
                // counts 3 in total.
                totalStoryLines+=newLines-1;
            }
            reader.close();
            startStoryTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the timer thread. It updates the progress bar, then dispatches on the line's $$
     * prefix, posting UI changes with runOnUiThread.
     */
    public void interpretNextLine(final String thisLine) {
        try {
            final Float progress = (float) currentStoryLine;
            final Float outOf = (float) totalStoryLines;
            Log.d("Coolhunter", "Progress: " + progress + " out of " + outOf + " makes " + ((progress / outOf)) * 100);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    storyProgressBar.setProgress((progress / outOf) * 100);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(thisLine.startsWith("$$B")) { // buttons line
            // get button text
            // disable timer
            userInteractionInProgress = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(thisLine.contains("&&")) {
                        fadeInButtons(true);
                    } else {
                        fadeInButtons(false);
                    }
                    // The format is $$B<label1>%<section1>&&<label2>%<section2>, or
                    // $$B<label>%<section> for one button. For "$$BGo left%2&&Go right%3", button
                    // 1 reads "Go left" with section 2, and button 2 reads "Go right" with section
                    // 3.
                    storyButton1.setText(thisLine.substring(thisLine.indexOf("$$B") + 3, thisLine.indexOf("%")));
                    if(thisLine.contains("&&")) {
                        // Button 2's label runs from after && up to the second %, and its section
                        // number follows that %.
                        storyButton2.setText(thisLine.substring(thisLine.indexOf("&&") + 2, thisLine.indexOf("%",thisLine.indexOf("%")+1)));
                        storyButton2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Moving to the section and then clearing the wait lets the next
                                // tick play the section's first line.
                                currentStoryLine = findLineToStartSectionAt(fullStoryText, Integer.parseInt(thisLine.substring(thisLine.indexOf("%", thisLine.indexOf("%") + 1) + 1)));
                                // re-enable timer
                                userInteractionInProgress = false;
                                fadeOutButtons();
                            }
                        });
                    }
                    storyButton1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(thisLine.contains("&&")) { // two buttons
                                // With two buttons, button 1's section number lies between the
                                // first % and &&.
                                currentStoryLine = findLineToStartSectionAt(fullStoryText, Integer.parseInt(thisLine.substring(thisLine.indexOf("%")+1, thisLine.indexOf("&&"))));
                            } else { // one button
                                currentStoryLine = findLineToStartSectionAt(fullStoryText, Integer.parseInt(thisLine.substring(thisLine.indexOf("%")+1)));
                            }

                            // re-enable timer
                            userInteractionInProgress = false;
                            // fadeOutButtons disables both buttons before fading them, so a second
                            // tap during the fade is ignored.
                            fadeOutButtons();
                        }
                    });
                }
            });


        } else if(thisLine.startsWith("$$A")) { // section anchor labels; lines starting with $$ are never added to the text view.
            // buttons and $$F jumps locate these labels through findLineToStartSectionAt
        } else if (thisLine.startsWith("$$C")) { // end animation
            // Stops the story timer and types the closing text; see triggerEndSequence.
            triggerEndSequence();
        } else if (thisLine.startsWith("$$D")) { // starting a video
            // From here, timer ticks wait until onResume sees watchingVideo after the video ends.
            userInteractionInProgress = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playVideoButton.setVisibility(View.VISIBLE);
                    playVideoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d("Coolhunter","starting intent to video activity");
                            goingToVideo = true;
                            watchingVideo = true;
                            Intent intent = new Intent(MainActivity.this,VideoActivity.class);
                            // Everything after $$D is passed on as the raw resource name of the
                            // video; a line "$$Dintro" would pass "intro".
                            intent.putExtra("com.valmelor.coolhunter.MESSAGE",thisLine.substring(thisLine.indexOf("$$D")+3));
                            startActivity(intent);
                            // The button hides at once and plays the slide-down animation, and the
                            // gradient darkens one step for each video started.
                            playVideoButton.setVisibility(View.GONE);
                            startSlideDownAnimation(playVideoButton);
                            darkenBackgroundGradient();
                        }
                    });
                    startSlideUpAnimation(playVideoButton);
                }
            });
        } else if (thisLine.startsWith("$$E")) { // status bar declaration
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    userInteractionInProgress = true;
                    Banner.make(rootView, MainActivity.this, Banner.TOP, R.layout.banner);
                    TextView statusText = Banner.getInstance().getBannerView().findViewById(R.id.status_text);
                    TextView statusServer = Banner.getInstance().getBannerView().findViewById(R.id.status_server);
                    ImageView statusIconView = Banner.getInstance().getBannerView().findViewById(R.id.status_icon);
                    // The format is $$E<server>:<text>; for "$$EMail:New message", the server is
                    // "Mail" and the text is "New message". A text with a further colon keeps only
                    // the part before it.
                    statusText.setText(((thisLine.substring(thisLine.indexOf("$$E")+3)).split(":"))[1]);
                    statusServer.setText(((thisLine.substring(thisLine.indexOf("$$E")+3)).split(":"))[0]);

                    // now set the icon for the status server
                    if(statusServer.getText().equals("Instagram")) {
                        statusIconView.setImageDrawable(getDrawable(R.drawable.instagram));
                    } else if (statusServer.getText().equals("FlyDelta")) {
                        statusIconView.setImageDrawable(getDrawable(R.drawable.delta));
                    } else if (statusServer.getText().equals("App Store")) {
                        statusIconView.setImageDrawable(getDrawable(R.drawable.appstore));
                    }

                    // The banner stays up for two timer periods, 6600 ms at the default 3300, and
                    // the delayed runnable below lifts the wait after the same time.
                    Banner.getInstance().setDuration(delayMillis * 2);
                    Banner.getInstance().setCustomAnimationStyle(R.style.topAnimation);
                    Banner.getInstance().show();

                    new Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    userInteractionInProgress = false;
                                }
                            },
                            delayMillis * 2);
                }
            });
        } else if (thisLine.startsWith("$$F")) { // jump to the section labelled $$A<n>, given as $$F<n>

            // The number after $$F goes through Integer.parseInt; a non-numeric value throws, and
            // the timer's catch then cancels the timer.
            currentStoryLine = findLineToStartSectionAt(fullStoryText,Integer.parseInt(thisLine.substring(thisLine.indexOf("$$F")+3))) - 1;
            // minus one because the story timer advances the line after this call
        }
        else { // regular text, ready to be added to the textView
            // if the other delegates have decided to italicize until </i>, keep going.
            if(italicizing || thisLine.contains("<i>")) {
                italicizing = true;
            }
            // append a blank space so lines don't get stuck together
            printNextLine(" " + thisLine, false,false,italicizing);

            // Italics end only after the line containing </i> is printed, so that line itself is
            // still italic.
            if(thisLine.contains("</i>")) {
             italicizing = false;
            }

        }
    }

    /**
     * Appends text to storyTextBuilder on the UI thread in one of three ways: typed at one
     * character every 150 ms, as an italic span, or plain. In each case "|" becomes a paragraph
     * break. Text containing "null" is dropped, which skips entry 0 of the story text.
     */
    public void printNextLine(final String thisLine,final boolean typewriterAnimate,final boolean transitionToFinishAfter,final boolean italics) {
        if(!thisLine.contains("null")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (typewriterAnimate) { // type the text out one character at a time

                        // Splitting on the empty string yields one-character strings, which are
                        // appended one per tick.
                        final String[] charsToAdd = thisLine.replace("|", "\n\n").split("");
                        final Timer typingTimer = new Timer();
                        typingTimer.scheduleAtFixedRate(new TimerTask() {
                            int currentCharIndex = 0;

                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Indexing past the last character throws, and the
                                            // catch below counts those extra ticks.
                                            storyTextBuilder.append(charsToAdd[currentCharIndex]);
                                            storyView.setText(storyTextBuilder);
                                            currentCharIndex++;
                                            if (storyView.canScrollVertically(1)) {
                                                int scrollOffset = 10;
                                                // Scrolls 10 pixels at a time until the view reaches
                                                // the bottom, keeping the newest text in sight.
                                                while (storyView.canScrollVertically(1)) {
                                                    storyView.scrollBy(0, scrollOffset);
                                                }
                                            }
                                        } catch (Exception e) {
                                            currentCharIndex++;
                                            // After the last character, the index keeps rising by
                                            // one per tick. The finish screen opens once it
                                            // exceeds the length by more than 7, that is after 8
                                            // extra ticks, or 1.2 s at 150 ms.
                                            if (transitionToFinishAfter && currentCharIndex - 7 > charsToAdd.length) {
                                                /* Done printing */
                                                Intent intent = new Intent(MainActivity.this, FinishActivity.class);
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                                typingTimer.cancel();
                                            } else if (!transitionToFinishAfter) {
                                                // Without a finish transition, the typing timer
                                                // stops at the first tick past the end.
                                                typingTimer.cancel();
                                            }
                                        }
                                    }
                                });
                            }
                        }, 0, 150);


                    } else if (italics) {
                        // The <i> and </i> tags are stripped before appending.
                        storyTextBuilder.append(thisLine.replace("|", "\n\n").replaceAll("<i>","").replaceAll("</i>",""));
                        StyleSpan italicStyleSpan = new StyleSpan(Typeface.ITALIC);
                        // The view still shows the builder from before this append, so its length
                        // marks where the new text starts, and the span covers exactly the
                        // appended text.
                        int startIndex = storyView.getText().length();
                        int endIndex = storyTextBuilder.length();
                        storyTextBuilder.setSpan(italicStyleSpan,startIndex,endIndex,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        storyView.setText(storyTextBuilder);

                    } else {
                        storyTextBuilder.append(thisLine.replace("|", "\n\n"));
                        storyView.setText(storyTextBuilder);
                    }

                    if (storyView.canScrollVertically(1)) {
                        int scrollOffset = 10;
                        while (storyView.canScrollVertically(1)) {
                            storyView.scrollBy(0, scrollOffset);
                        }
                    }
                }
            });
        }
    }

    /**
     * Disables both story buttons, then fades them from fully opaque to invisible over 1000 ms;
     * they stay disabled until fadeInButtons runs.
     */
    public void fadeOutButtons() {
        storyButton1.setEnabled(false);
        storyButton2.setEnabled(false);

        ArrayList<View> allViews = new ArrayList<View>();

        allViews.add(storyButton1);
        allViews.add(storyButton2);

        for(View entity : allViews) {
            entity.setAlpha(1.0f);
        }


        for(View entity : allViews) {
            entity.animate()
                    .alpha(0.0f)
                    .setDuration(1000).start();
        }
    }

    /**
     * Hides the video button and enables button 1, enabling button 2 only for a two-choice line,
     * then fades both in from invisible over 1000 ms. With one choice, button 2 is blanked to a
     * space and stays disabled. The caller sets the real labels right after this, inside the same
     * UI runnable.
     */
    public void fadeInButtons(boolean showBothButtons) {
        playVideoButton.setVisibility(View.GONE);
        storyButton1.setEnabled(true);
        if(showBothButtons) {
            storyButton2.setEnabled(true);
        } else {
            storyButton2.setEnabled(false);
        }

        ArrayList<View> allViews = new ArrayList<View>();

        allViews.add(storyButton1);
        allViews.add(storyButton2);

        if(!showBothButtons) {
            storyButton2.setText(" ");
        }

        for(View entity : allViews) {
            entity.setAlpha(0.0f);
        }


        for(View entity : allViews) {
            entity.animate()
                    .alpha(1.0f)
                    .setDuration(1000).start();
        }

    }

    /**
     * Cancels the story timer, then, on the UI thread, types the closing message with the finish
     * transition, which opens FinishActivity once typing ends, and fills the progress bar.
     */
    public void triggerEndSequence() {
        storyTimer.cancel();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                printNextLine("\n\n\nThank you for playing!",true,true,false);
                storyProgressBar.setProgress(100f);
            }
        });
    }

    /**
     * Both slide methods run the animations loaded in onCreate on playVideoButton.
     */
    public void startSlideUpAnimation(View view) {
        playVideoButton.startAnimation(slideUpAnimation);
    }

    public void startSlideDownAnimation(View view) {
        playVideoButton.startAnimation(slideDownAnimation);
    }

    /**
     * Each call moves the background and navigation bar one step darker, over three steps; further
     * calls leave them as they are until Start over resets colorIteration to 1.
     */
    public void darkenBackgroundGradient() {
        try {
            LinearLayout background = findViewById(R.id.mainLayout);
            switch(colorIteration) {
                case 1:
                    colorIteration++;
                    background.setBackground(getDrawable(R.drawable.main_header_selector_2));
                    getWindow().setNavigationBarColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary2, null));
                    break;
                case 2:
                    colorIteration++;
                    background.setBackground(getDrawable(R.drawable.main_header_selector_3));
                    getWindow().setNavigationBarColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary3, null));
                    break;
                case 3:
                    colorIteration++;
                    background.setBackground(getDrawable(R.drawable.main_header_selector_4));
                    getWindow().setNavigationBarColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary4, null));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the end of a drag updates delayMillis; the running timer picks up the change on its
     * next tick through delayChanged.
     */
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            delayChanging = true;
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            delayChanged = true;
            delayChanging = false;
            delayMillis = 3300 - seekBar.getProgress();
        }
    };
}
