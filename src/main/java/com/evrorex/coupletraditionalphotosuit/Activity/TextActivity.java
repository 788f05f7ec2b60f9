package com.evrorex.coupletraditionalphotosuit.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evrorex.coupletraditionalphotosuit.R;
import com.evrorex.coupletraditionalphotosuit.Utility.AppState;

/**
 * The text screen: the typed text, a colour and a font; done returns the text in "TADA" and
 * leaves the colour and font in AppState for the text sticker.
 */
public class TextActivity extends AppCompatActivity {

    static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE, Color.MAGENTA};
    static final Typeface[] FONTS = {Typeface.DEFAULT, Typeface.DEFAULT_BOLD, Typeface.SANS_SERIF, Typeface.SERIF, Typeface.MONOSPACE};
    static final String[] FONT_NAMES = {"Default", "Bold", "Sans", "Serif", "Mono"};

    EditText textInput;
    int textColor = COLORS[0];
    Typeface textTypeface = FONTS[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        textInput = (EditText) findViewById(R.id.text_input);
        LinearLayout colorRow = (LinearLayout) findViewById(R.id.color_row);
        for (final int color : COLORS) {
            View swatch = new View(this);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textColor = color;
                    textInput.setTextColor(color);
                }
            });
            colorRow.addView(swatch, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        LinearLayout fontRow = (LinearLayout) findViewById(R.id.font_row);
        for (int i = 0; i < FONTS.length; i++) {
            final Typeface font = FONTS[i];
            TextView sample = new TextView(this);
            sample.setText(FONT_NAMES[i]);
            sample.setTypeface(font);
            sample.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textTypeface = font;
                    textInput.setTypeface(font);
                }
            });
            fontRow.addView(sample, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.text_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done) {
            AppState.textColor = textColor;
            AppState.textTypeface = textTypeface;
            setResult(RESULT_OK, new Intent().putExtra("TADA", textInput.getText().toString()));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
