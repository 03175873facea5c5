/*
 * Shows a card in which tapping the expand label hides that label and reveals the view with id et,
 * with the card animating its size change.
 */
package com.calrenor.articlerewriter.activities;

import android.os.Bundle;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.calrenor.articlerewriter.R;

public class demo extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_demo);
        final CardView cardView = findViewById(R.id.cv);
        final TextView expandView = findViewById(R.id.expand);
        expandView.setOnClickListener(view -> {
            // Must be called before the visibility changes, so the transition can capture the
            // card's layout before and after and animate between them.
            TransitionManager.beginDelayedTransition(cardView, new AutoTransition());
            expandView.setVisibility(View.GONE);
            findViewById(R.id.et).setVisibility(View.VISIBLE);
        });
    }
}
