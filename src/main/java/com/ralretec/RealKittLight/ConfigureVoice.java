/*
 * Shows an eight-page walkthrough, built on the hololo TutorialActivity, for setting up the
 * phone's text-to-speech engine and Google voice typing. onCreate adds the pages in display order
 * and sets the button and indicator look. The library reports page changes through
 * currentFragmentPosition. When position 7 is reached, a background StartTutorials.mediaPlayer is
 * stopped, the system language settings open, and a "tut" flag is saved through LocalSt. When the
 * user presses finish, finishTutorial closes this screen and starts MainActivity.
 */
package com.ralretec.RealKittLight;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import com.hololo.tutorial.library.Step;
import com.hololo.tutorial.library.TutorialActivity;

public class ConfigureVoice extends TutorialActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pages appear in the order they are added. This first page points the user to the
        // Language and input settings.
        addFragment(new Step.Builder().setTitle("You have to follow through with each and every upcoming step to get KITT's voice. It's simple")
                .setContent("Open your mobile phone's settings app and go to \"Language and input\" settings. then goto \"text to speech settings\"  as in the picture above.")
                .setBackgroundColor(Color.parseColor("#d6b900")) // int background color
                .setDrawable(R.drawable.lan_in_set_tts) // int top drawable
                .setSummary(">>>")
                .build());
        addFragment(new Step.Builder().setTitle("Text to speech settings")
                .setContent("Next click the \"Preferred engine\" Button and set the preferred engine to Google Text-to-speech engine")
                .setBackgroundColor(Color.parseColor("#23c10b")) // int background color
                .setDrawable(R.drawable.tts_set_seteng) // int top drawable
                .setSummary(">>>")
                .build());
        // This page and the next have only a title and an image, with no content text.
        addFragment(new Step.Builder().setTitle("Then go to the Google TTS options by clicking the settings button as in the picture above")

                .setBackgroundColor(Color.parseColor("#0ab1c1")) // int background color
                .setDrawable(R.drawable.tts_set_gset) // int top drawable
                .setSummary(">>>")
                .build());
        addFragment(new Step.Builder().setTitle("Click the \"Install voice data\" button and choose English(United States) (You can choose your preferred language) as the language of the voice of the KITT.")

                .setBackgroundColor(Color.parseColor("#0061ff")) // int background color
                .setDrawable(R.drawable.lang_set) // int top drawable
                .setSummary(">>>")
                .build());
        // The summary sends the user back to Language and input, and the next page carries on from
        // there.
        addFragment(new Step.Builder().setTitle("Select the Voice IV (That is the deepest male voice you can choose, or you may check the other voices as well)")
                .setContent("---")

                .setBackgroundColor(Color.parseColor("#0061ff")) // int background color
                .setDrawable(R.drawable.voice_set) // int top drawable
                .setSummary("Now go back to the Language and input settings")
                .build());


        addFragment(new Step.Builder().setTitle("In language and input settings click On-screen keyboard")
                .setContent("---")

                .setBackgroundColor(Color.parseColor("#8300ff")) // int background color
                .setDrawable(R.drawable.lan_in_set) // int top drawable
                .setSummary(">>>")
                .build());
        // This is the last instruction page. The page after it closes the walkthrough.
        addFragment(new Step.Builder().setTitle("Goto Google voice typing. then select the language as English(US) (You can choose your preferred language)")

                .setBackgroundColor(Color.parseColor("#8300ff")) // int background color
                .setDrawable(R.drawable.set_voice) // int top drawable
                .setSummary("That's all the instructions. now you try to configure the settings.")
                .build());


        // The eighth and final page. Its content refers to the finish button, which setFinishText
        // labels "Launch".
        addFragment(new Step.Builder().setTitle("You can work with KITT now. also, you can get more details from Youtube regarding how to configure settings, by searching as \"Real KITT\"")

                .setBackgroundColor(Color.parseColor("#8300ff")) // int background color
                .setDrawable(R.drawable.kitt_nicon) // int top drawable
                .setContent("Click launch to power up the KITT")
                .build());

        // These set the labels for the library's navigation buttons. "Launch" is on the finish
        // button, which calls finishTutorial.
        setPrevText("Back");
        setNextText("Next");
        setFinishText("Launch");
        setCancelText("Cancel");
        // The first drawable marks the current page dot, and the second is used for the other
        // dots.
        setIndicatorSelected(R.drawable.current_tut);
        setIndicator(R.drawable.all_tut);
        setGivePermissionText("Permissions");
    }

    @Override
    public void currentFragmentPosition(int position) {
        // Eight pages are added, so position 7 is the last one if positions count from zero.
        if (position == 7) {
            // Stops media that the StartTutorials screen may still be playing before the settings
            // screen opens.
            if (StartTutorials.mediaPlayer != null) {
                StartTutorials.mediaPlayer.stop();
            }
            Intent i = new Intent();
            // The settings activity has one class name from API 24 (N) onward and another on older
            // releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                i.setComponent(new ComponentName("com.android.settings",
                        "com.android.settings.Settings$LanguageAndInputSettingsActivity"));
            } else {
                i.setComponent(new ComponentName("com.android.settings",
                        "com.android.settings.Settings$InputMethodAndLanguageSettingsActivity"));
            }
            // startActivity throws if this device has no such component. The error is swallowed so
            // the walkthrough can still be finished.
            try {
                startActivity(i);
            } catch (Exception e) {
            }

            // The flag is written even if the settings screen failed to open.
            LocalSt.getEd(this).putString("tut", "yes").apply();
        }
    }

    @Override
    public void finishTutorial() {
        // The current screen is finished before MainActivity starts, so Back from MainActivity
        // does not return to this tutorial.
        finish();

        startActivity(new Intent(this, MainActivity.class));
    }
}
