/*
 * Keeps a list of steps and a current position, and refresh() redraws the buttons, the current
 * step's views and the indicator dots from them. refresh() does nothing until onCreate has built
 * the views, so steps added earlier appear through onCreate's own refresh call.
 */
package com.hololo.tutorial.library;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the hololo tutorial library's TutorialActivity (the library is not served
 * here): shows one Step at a time (background colour, picture, title, content, summary and one
 * indicator dot per step) above Cancel, Back and Next buttons; on the last step Next shows the
 * finish text and calls finishTutorial(). Views are built in code in onCreate and refreshed on
 * every addFragment or setter, so steps added after super.onCreate show at once. The
 * give-permission text is kept but unused, as no step asks for permissions.
 */
public class TutorialActivity extends AppCompatActivity {

    public Button prevButton;
    public Button nextButton;
    public Button cancelButton;

    private final List<Step> steps = new ArrayList<>();
    private int position;
    private String prevText = "Back";
    private String nextText = "Next";
    private String finishText = "Finish";
    private String cancelText = "Cancel";
    private String givePermissionText = "Give permission";
    private int indicator;
    private int indicatorSelected;

    private LinearLayout page;
    private LinearLayout body;
    private ImageView picture;
    private LinearLayout indicators;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        body = new LinearLayout(this);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(32, 32, 32, 32);
        picture = new ImageView(this);
        picture.setAdjustViewBounds(true);
        picture.setMaxHeight(160);
        body.addView(picture);
        for (int size : new int[] {20, 16, 14}) {
            TextView text = new TextView(this);
            text.setTextSize(size);
            text.setTextColor(Color.WHITE);
            text.setGravity(Gravity.CENTER_HORIZONTAL);
            body.addView(text);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(body);
        page.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        indicators = new LinearLayout(this);
        indicators.setGravity(Gravity.CENTER);
        page.addView(indicators);
        LinearLayout buttons = new LinearLayout(this);
        page.addView(buttons);
        cancelButton = addButton(buttons, v -> finish());
        prevButton = addButton(buttons, v -> moveTo(position - 1));
        nextButton = addButton(buttons, v -> {
            if (position >= steps.size() - 1) {
                finishTutorial();
            } else {
                moveTo(position + 1);
            }
        });
        setContentView(page);
        refresh();
    }

    public void addFragment(Step step) {
        steps.add(step);
        refresh();
    }

    public void setPrevText(String text) {
        prevText = text;
        refresh();
    }

    public void setNextText(String text) {
        nextText = text;
        refresh();
    }

    public void setFinishText(String text) {
        finishText = text;
        refresh();
    }

    public void setCancelText(String text) {
        cancelText = text;
        refresh();
    }

    public void setGivePermissionText(String text) {
        givePermissionText = text;
    }

    public void setIndicator(int drawable) {
        indicator = drawable;
        refresh();
    }

    public void setIndicatorSelected(int drawable) {
        indicatorSelected = drawable;
        refresh();
    }

    /** Called with each step index (0-based) the tutorial moves to. */
    public void currentFragmentPosition(int position) {
    }

    /** Called when Finish is clicked on the last step. */
    public void finishTutorial() {
        finish();
    }

    private void moveTo(int newPosition) {
        if (newPosition < 0 || newPosition >= steps.size()) {
            return;
        }
        position = newPosition;
        refresh();
        currentFragmentPosition(position);
    }

    private void refresh() {
        if (page == null) {
            return;
        }
        cancelButton.setText(cancelText);
        prevButton.setText(prevText);
        prevButton.setEnabled(position > 0);
        // With no steps, 0 >= -1 holds, so Next shows the finish text and a click on it calls
        // finishTutorial().
        nextButton.setText(position >= steps.size() - 1 ? finishText : nextText);
        indicators.removeAllViews();
        if (steps.isEmpty()) {
            return;
        }
        Step step = steps.get(position);
        page.setBackgroundColor(step.backgroundColor);
        picture.setImageResource(step.drawable);
        String[] texts = {step.title, step.content, step.summary};
        for (int i = 0; i < texts.length; i++) {
            // Child 0 is the picture, so title, content and summary sit at children 1 to 3, the
            // views made with sizes 20, 16 and 14.
            TextView view = (TextView) body.getChildAt(i + 1);
            view.setText(texts[i]);
            view.setVisibility(texts[i] == null ? View.GONE : View.VISIBLE);
        }
        for (int i = 0; i < steps.size(); i++) {
            ImageView dot = new ImageView(this);
            dot.setImageResource(i == position ? indicatorSelected : indicator);
            dot.setPadding(4, 4, 4, 4);
            indicators.addView(dot);
        }
    }

    private Button addButton(LinearLayout parent, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setOnClickListener(listener);
        parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }
}
