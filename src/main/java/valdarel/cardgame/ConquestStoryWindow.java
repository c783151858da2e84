/*
 * Plays a paged story scene chosen by a byte from the launching intent's extras, where each
 * zero-based step pairs a background image with HTML-formatted text. onCreate loads the views and
 * animations, wires their listeners, shows step 0 and picks the music. onNext and onBack move
 * _step and call setView, which slides in the new text and starts fading out the background; the
 * fade-out listener then loads the image for the current _step and fades it in. getStoryImageResId
 * also acts as the step count: its Integer.MIN_VALUE result marks the end of the story and closes
 * the activity.
 */
package valdarel.cardgame;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class ConquestStoryWindow extends CrashableActivity
{
    private ImageView _backgroundImage;
    private ImageView _backButton;
    private ImageView _forwardButton;
    private TextView _storyText;
    /**
     * Story id read from the "Story" extra. It selects the image table, the text table and the
     * music, and it does not change after onCreate.
     */
    private byte _story;
    private Animation _textSlide;
    private Animation _pulse;
    private Animation _imageFadeIn;
    private Animation _imageFadeOut;
    /**
     * True only between the start and end of the background fade-out. While it is set, onNext and
     * onBack ignore taps, so _step cannot change before the listener loads the image for it.
     */
    private boolean _block = false;
    /**
     * Zero-based page within the story. It never goes below zero because onBack only decrements it
     * when it is above zero, and onNext finishes the activity once it passes the last page.
     */
    private int _step = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.conqueststory);
            _backgroundImage = (ImageView)findViewById(R.id.background);
            _backButton = (ImageView)findViewById(R.id.backbutton);
            _forwardButton = (ImageView)findViewById(R.id.forwardbutton);
            _storyText = (TextView)findViewById(R.id.story);

            // Must be read before setView runs, because every image and text lookup is keyed on
            // it.
            _story = getIntent().getExtras().getByte("Story");

            _textSlide = AnimationUtils.loadAnimation(this, R.anim.slideup);
            _pulse = AnimationUtils.loadAnimation(this, R.anim.pulse);
            _imageFadeIn = AnimationUtils.loadAnimation(this, R.anim.fadein);
            _imageFadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout);

            // When the text finishes sliding in, the forward button pulses to prompt the next tap.
            _textSlide.setAnimationListener(new Animation.AnimationListener()
            {
                public void onAnimationStart(Animation animation) {
                }
    
                public void onAnimationRepeat(Animation animation) {
                }
    
                public void onAnimationEnd(Animation animation)
                {
                    try
                    {
                        _forwardButton.startAnimation(_pulse);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        makeToast("ERROR: " + e.getMessage());
                    }
                }
            });

            _imageFadeOut.setAnimationListener(new Animation.AnimationListener()
            {
                public void onAnimationStart(Animation animation) {
                    // Raised as soon as the fade-out begins, so a quick second tap cannot advance
                    // _step while the old image is still leaving.
                    _block = true;
                }
    
                public void onAnimationRepeat(Animation animation) {
                }
    
                public void onAnimationEnd(Animation animation)
                {
                    try
                    {
                        // Cleared before the fade-in starts, so taps are accepted again while the
                        // new image is still fading in.
                        _block = false;
                        // The image is loaded only here, after the old one has faded out, which is
                        // why setView never sets the image itself. It reads _step at this moment,
                        // and _block has kept it unchanged since the fade began.
                        _backgroundImage.setImageResource(getStoryImageResId(_story, _step));
                        _backgroundImage.startAnimation(_imageFadeIn);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        makeToast("ERROR: " + e.getMessage());
                    }
                }
            });

            // Shows step 0. STORY_NONE matches no case in getStoryImageResId, so for it setView
            // displays nothing, but the music below still starts.
            setView();

            // Duplicate case labels would not compile, so each constant listed here is distinct. A
            // story value that matches none of them starts no music here.
            switch (_story)
            {
                case ConquestGame.STORY_NONE:
                case ConquestGame.STORY_INTRO:
                case ConquestGame.STORY_BEACHHEAD_END:
                case ConquestGame.STORY_CAVE_START:
                    Sound.startSceneMusic();
                    break;
                case ConquestGame.STORY_CREDITS:
                case ConquestGame.STORY_ELF_START:
                case ConquestGame.STORY_ORC_START:
                case ConquestGame.STORY_HUMAN_START:
                case ConquestGame.STORY_CAVE_END:
                    Sound.startBossMusic();
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            makeToast("ERROR: " + e.getMessage());
        }
    }

    /**
     * The system back key advances the story instead of leaving it. The scene therefore ends only
     * by stepping past its last page, and like a tap it is ignored while _block is set.
     */
    @Override
    public void onBackPressed()
    {
        onNext(null);
    }

    public final void onNext(View v)
    {
        try
        {
            if (!_block) /* Don't allow clicks while animations are occurring. */
            {
                Sound.click();
                // Increment first, then probe the new step. For example, STORY_INTRO has steps 0
                // to 5; a tap at step 5 makes _step 6, the lookup returns Integer.MIN_VALUE, the
                // music stops and the activity finishes.
                _step++;

                if (getStoryImageResId(_story, _step) == Integer.MIN_VALUE)
                {
                    Sound.stopMusic();
                    finish();
                }
                else
                {
                    setView();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            makeToast("ERROR: " + e.getMessage());
        }
    }

    public final void onBack(View v)
    {
        try
        {
            if (!_block) /* Don't allow clicks while animations are occurring. */
            {
                // At step 0 the back button is hidden by setView, and this check also keeps a
                // stray call from making _step negative.
                if (_step > 0)
                {
                    Sound.click();
                    _step--;
                    setView();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            makeToast("ERROR: " + e.getMessage());
        }
    }

    private final void setView()
    {
        try
        {
            // Hidden rather than gone, so the layout keeps its place and the other views do not
            // shift when it reappears.
            _backButton.setVisibility((_step == 0) ? View.INVISIBLE : View.VISIBLE);

            // onNext finishes the activity before calling this method for a step that has no
            // image. This guard therefore matters mainly when onCreate runs for a story with no
            // step 0, such as STORY_NONE.
            if (getStoryImageResId(_story, _step) != Integer.MIN_VALUE)
            {
                // getStoryText has to return text for every step this guard admits. Both tables
                // currently cover the same steps, so a page added to one must also be added to the
                // other.
                _storyText.setText(Html.fromHtml(getStoryText(_story, _step)));
                _storyText.startAnimation(_textSlide);
                _backgroundImage.startAnimation(_imageFadeOut); /* Start fade out; its listener swaps in the new image when it ends. */
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            makeToast("ERROR: " + e.getMessage());
        }
    }

    /* Returns Integer.MIN_VALUE once the story has no more steps. */
    private static final int getStoryImageResId(byte story, int step)
    {
        // Each story lists its pages in step order, and the highest step listed is its last page.
        // A story with a single case returns an image only for step 0; any other step falls
        // through to the end marker.
        switch (story)
        {
            case ConquestGame.STORY_INTRO:
                switch (step)
                {
                    case 0:
                        return R.drawable.title;
                    case 1:
                        return R.drawable.story_intro_1;
                    case 2:
                        return R.drawable.story_intro_2;
                    case 3:
                        return R.drawable.story_intro_3;
                    case 4:
                        return R.drawable.story_intro_4;
                    case 5:
                        return R.drawable.story_intro_5;
                }
                // Steps past 5 break out of the switch and reach the Integer.MIN_VALUE end marker.
                break;
            case ConquestGame.STORY_CAVE_START:
                if (step == 0)
                {
                    return R.drawable.story_cave_start_0;
                }
                break;
            case ConquestGame.STORY_ELF_START:
                if (step == 0)
                {
                    return R.drawable.story_elf_start_0;
                }
                break;
            case ConquestGame.STORY_ORC_START:
                if (step == 0)
                {
                    return R.drawable.story_orc_start_0;
                }
                break;
            case ConquestGame.STORY_HUMAN_START:
                if (step == 0)
                {
                    return R.drawable.story_human_start_0;
                }
                break;
            // Reuses one of the intro images for its single page.
            case ConquestGame.STORY_BEACHHEAD_END:
                if (step == 0)
                {
                    return R.drawable.story_intro_4;
                }
                break;
            // Seven pages, steps 0 to 6. Step 5 shows the title image and step 6 is paired with
            // the credits text in getCaveEnd.
            case ConquestGame.STORY_CAVE_END:
                switch (step)
                {
                    case 0:
                        return R.drawable.story_cave_end_1;
                    case 1:
                        return R.drawable.story_cave_end_2;
                    case 2:
                        return R.drawable.story_cave_end_3;
                    case 3:
                        return R.drawable.story_cave_end_4;
                    case 4:
                        return R.drawable.story_cave_end_5;
                    case 5:
                        return R.drawable.title;
                    case 6:
                        return R.drawable.story_cave_end_4;
                }
                break;
            case ConquestGame.STORY_CREDITS:
                if (step == 0)
                {
                    return R.drawable.story_cave_end_4;
                }
                break;
        }

        return Integer.MIN_VALUE;
    }

    /**
     * Follows the same story and step layout as getStoryImageResId. A null result means there is
     * no text for that step; setView only reaches such a step if the two tables disagree.
     */
    private static final String getStoryText(byte story, int step)
    {
        String text = null;

        switch (story)
        {
            case ConquestGame.STORY_INTRO:
                // getIntro covers steps 0 to 5, the same range as the intro images.
                text = getIntro(step);
                break;
            case ConquestGame.STORY_ELF_START:
                if (step == 0)
                {
                    text = getElfStart();
                }
                break;
            case ConquestGame.STORY_ORC_START:
                if (step == 0)
                {
                    text = getOrcStart();
                }
                break;
            case ConquestGame.STORY_HUMAN_START:
                if (step == 0)
                {
                    text = getHumanStart();
                }
                break;
            case ConquestGame.STORY_CAVE_START:
                // The step is ignored here because the image table limits this story to step 0.
                text = getCaveStart();
                break;
            case ConquestGame.STORY_BEACHHEAD_END:
                if (step == 0)
                {
                    text = getBeachheadEnd();
                }
                break;
            case ConquestGame.STORY_CAVE_END:
                // getCaveEnd covers steps 0 to 6, the same range as the cave-end images.
                text = getCaveEnd(step);
                break;
            case ConquestGame.STORY_CREDITS:
                if (step == 0)
                {
                    text = getCredits();
                }
                break;
        }

        return text;
    }

    /**
     * Step 0 returns an empty string, so the title image is shown with no caption.
     */
    private static final String getIntro(int step)
    {
        // 500 is only the starting capacity; longer text makes the builder grow.
        StringBuilder text = new StringBuilder(500);

        switch (step)
        {
            case 0:
                return "";
            case 1:
                // HtmlBuilder fragments and literal "<br/>" tags form HTML that setView passes
                // through Html.fromHtml. Each pair of breaks leaves a blank line between
                // paragraphs.
                text.append(HtmlBuilder.getWhiteBold("'Free me, you son of a demon!'"));
                text.append("<br/>");
                text.append("<br/>");
                text.append("The conviction in the imprisoned prophet\u2019s voice belies the frailness of his body.");
                text.append("<br/>");
                text.append("<br/>");
                text.append(HtmlBuilder.getWhiteBold("'Release me... or the Gods will strike you dead!'"));
                return text.toString();
            case 2:
                text.append("More curses echo about as you stand patiently before the familiar cell.");
                text.append("<br/>");
                text.append("<br/>");
                text.append(HtmlBuilder.getWhiteBold("'Come now, Hagar. This will be my final conquest. I swear it,' "));
                text.append(" you say, the old lie coming easily, ");
                text.append(HtmlBuilder.getWhiteBold("'Just aid in this little task and I shall see you back to your home!'"));
                return text.toString();
            case 3:
                text.append("Hagar sinks to the floor with a hopeless sigh of resignation, this battle long ago lost. He produces a tattered deck of Tarot cards from his rags.");
                text.append("<br/>");
                text.append("<br/>");
                text.append("Naked ambition fills your heart as Hagar diligently flips the cards over -- each a facet of wisdom about battles to come!");
                return text.toString();
            case 4:
                text.append(HtmlBuilder.getWhiteBold("'First capture The Beachhead,'"));
                text.append(" Hagar says, pointing a skeletal finger at the cards with conviction.");
                text.append("<br/>");
                text.append("<br/>");
                text.append(HtmlBuilder.getWhiteBold("'Ready the fleet!'"));
                text.append(" you shout to your generals, ");
                text.append(HtmlBuilder.getWhiteBold("'We set sail at dawn!'"));
                return text.toString();
            case 5:
                text.append("Grinning with satisfaction, you take your leave of the prophet.");
                text.append("<br/>");
                text.append("<br/>");
                text.append("Hagar fades back into the shadows of his cell, ");
                text.append(HtmlBuilder.getWhiteBold("'May the Gods forgive me...'"));
                return text.toString();
        }

        // Steps outside 0 to 5 give null. The image table ends the story first, so this is not
        // reached.
        return null;
    }

    private static final String getBeachheadEnd()
    {
        StringBuilder text = new StringBuilder(500);

        text.append("The old prophet ");
        text.append(HtmlBuilder.getWhiteBold("Hagar"));
        text.append(" was right about the beachhead, as always. The continent is now laid bare before us!");
        text.append("<br/>");
        text.append("<br/>");

        // Each direction line ends with a single break, and the list ends with two, so the three
        // lines sit together and are followed by a blank line.
        text.append("To the ");
        text.append(HtmlBuilder.getWhiteBold("north"));
        text.append(" is the ");
        text.append(HtmlBuilder.getBlueBold("Human Kingdom"));
        text.append(".");
        text.append("<br/>");

        text.append("To the ");
        text.append(HtmlBuilder.getWhiteBold("east"));
        text.append(" is the ");
        text.append(HtmlBuilder.getGreenBold("Elven Nation"));
        text.append(".");
        text.append("<br/>");

        text.append("To the ");
        text.append(HtmlBuilder.getWhiteBold("west"));
        text.append(" is the ");
        text.append(HtmlBuilder.getRedBold("Orc Empire"));
        text.append(".");
        text.append("<br/>");
        text.append("<br/>");

        text.append("The prophecy speaks of the might of the Orcs. We should advance on the Elves or Humans first.");

        return text.toString();
    }

    private static final String getElfStart()
    {
        StringBuilder text = new StringBuilder(500);

        text.append(HtmlBuilder.getWhiteBold("'Your murderous conquest ends here!'"));
        text.append(" Queen S'ylph shrieks at you over the tumultuous clash of opposing swords.");
        text.append("<br/>");
        text.append("<br/>");
        text.append("Surely she has seen her downfall in the cards, just as you have? Still, the future must first be made by actions in the now.");
        text.append("<br/>");
        text.append("<br/>");
        text.append(HtmlBuilder.getWhiteBold("'To battle!'"));

        return text.toString();
    }

    private static final String getOrcStart()
    {
        StringBuilder text = new StringBuilder(500);

        text.append(HtmlBuilder.getWhiteBold("'Finally we get real fight! I tired of smashing elf and human cowards!'"));
        text.append(" King Kar-Ra bellows from atop his throne.");
        text.append("<br/>");
        text.append("<br/>");
        text.append("Bolts of fire lash out at you from his sorcerers hidden in the shadows! The battle begins!");

        return text.toString();
    }

    private static final String getHumanStart()
    {
        StringBuilder text = new StringBuilder(500);

        text.append(HtmlBuilder.getWhiteBold("'You will never take this city, fool!'"));
        text.append(" Lord Darius laughs, his voice booming from a window high above the blood-stained courtyards.");
        text.append("<br/>");
        text.append("<br/>");
        text.append("As if in response to his taunts, your sappers obliterate the heavy iron gates blocking your way into his throne room.");

        return text.toString();
    }

    private static final String getCaveStart()
    {
        StringBuilder text = new StringBuilder(500);

        text.append(HtmlBuilder.getWhiteBold("'Prophecy cannot be averted. Death is imminent,'"));
        text.append(" you taunt your opponents, the truth of your words causing ripples of fear about the cavern stronghold.");
        text.append("<br/>");
        text.append("<br/>");
        text.append(HtmlBuilder.getWhiteBold("'Nothing is assured, Conqueror, except for your downfall. I have foreseen it.'"));
        text.append(" says Queen S'ylph, defiant to the end.");
        text.append("<br/>");
        text.append("<br/>");
        text.append(HtmlBuilder.getWhiteBold("'Enough of this useless talk!'"));
        text.append(" you shout, ");
        text.append(HtmlBuilder.getWhiteBold("'It ends now.'"));

        return text.toString();
    }

    /**
     * Steps 2 and 5 return empty text, so their images are shown alone. Step 6 reuses the credits
     * page.
     */
    private static final String getCaveEnd(int step)
    {
        StringBuilder text = new StringBuilder(500);

        switch (step)
        {
            case 0:
                text.append("Blood pools around your feet as you gaze upon the lifeless bodies of your foes. More victims at the end of yet another conquest, their faces twisted in pain and anger.");
                text.append("<br/>");
                text.append("<br/>");
                text.append(HtmlBuilder.getWhiteBold("'How many does this make? I can't even remember,'"));
                text.append(" you ask a nearby corpse.");
                return text.toString();
            case 1:
                text.append(HtmlBuilder.getWhiteBold("'Sire! A ship has just arrived with news! Our homeland is besieged!'"));
                text.append("<br/>");
                text.append("<br/>");
                text.append("The news takes you completely by surprise -- a feeling you are not at all accustomed to. You will see Hagar suffer the torturer for hiding this twist of fate!");
                text.append("<br/>");
                text.append("<br/>");
                text.append(HtmlBuilder.getWhiteBold("'Take anything of value,'"));
                text.append(" you tell the soldiers, ");
                text.append(HtmlBuilder.getWhiteBold("'Then burn the rest. We sail for home immediately.'"));
                return text.toString();
            case 2:
                return "";
            case 3:
                text.append("A toothless grin covers Hagar's face as the sounds of battle rage throughout the Conqueror's castle. On bony hands and knees, he crawls through the rubble of his cell wall, tasting freedom and the cool night air for the first time in years.");
                text.append("<br/>");
                text.append("<br/>");
                text.append("Warily, he walks into the dark, pausing once to look over his shoulder at the smoldering fortress.");
                return text.toString();
            case 4:
                text.append(HtmlBuilder.getWhiteBold("'Death comes for us all, Conqueror. When shall I come for you?'"));
                text.append("<br/>");
                text.append("<br/>");
                text.append("Hagar smiles to himself as he turns back and disappears into the night.");
                return text.toString();
            case 5:
                return "";
            case 6:
                return getCredits();
        }

        // Steps past 6 give null, but the image table ends the story at step 7 before this is
        // needed.
        return null;
    }

    /**
     * Used by STORY_CREDITS step 0 and by the last page of STORY_CAVE_END. Section headings are
     * bold, and the names follow on separate lines.
     */
    private static final String getCredits()
    {
        StringBuilder text = new StringBuilder(500);

        text.append(HtmlBuilder.getWhiteBold("Game Design & Testing"));
        text.append("<br/>");
        text.append("Alex Carter");
        text.append("<br/>");
        text.append("Jordan Lee");
        text.append("<br/>");
        text.append("<br/>");
        text.append(HtmlBuilder.getWhiteBold("Story"));
        text.append("<br/>");
        text.append("Alex Carter");
        text.append("<br/>");
        text.append("Jordan Lee");
        text.append("<br/>");
        text.append("Sam Rivera");
        text.append("<br/>");
        text.append("<br/>");
        text.append(HtmlBuilder.getWhiteBold("Artwork"));
        text.append("<br/>");
        text.append("Alex Carter");
        text.append("<br/>");
        text.append("<br/>");
        text.append(HtmlBuilder.getWhiteBold("Programming"));
        text.append("<br/>");
        text.append("Jordan Lee");
        text.append("<br/>");
        text.append("<br/>");
        text.append(HtmlBuilder.getWhiteBold("Music"));
        text.append("<br/>");
        text.append("www.SoundRangers.com");
        text.append("<br/>");
        text.append("<br/>");
        text.append(HtmlBuilder.getWhiteBold("www.studio.example"));
        text.append("<br/>");
        text.append(HtmlBuilder.getWhiteBold("contact@studio.example"));

        return text.toString();
    }
}
