/*
 * Home screen wiring: three buttons start PhotoselActivity, AlbumActivity and CommentActivity. The
 * album button first sets the shared AppConstant.albumType. Back is replaced by an exit dialog,
 * whose exit and rate buttons are handled by ExitClickListener and RateItClickListener. A failure
 * while setting up the screen or the dialog is reported through ErrorReportTask.
 */
package com.ixritro.dualphotoblender;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.ui.AppConstant;
import app.ui.ErrorReportTask;
import app.ui.ExitClickListener;
import app.ui.RateItClickListener;

/**
 * Home screen: start a new blend, open the album or leave a comment. Back asks before leaving.
 */
public final class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_main);
            ((Button) findViewById(R.id.startBtn)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(MainActivity.this, PhotoselActivity.class));
                }
            });
            ((Button) findViewById(R.id.albumBtn)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // albumType is static shared state. It is set before startActivity so that the
                    // value is already in place when the album screen starts.
                    AppConstant.albumType = 1;
                    startActivity(new Intent(MainActivity.this, AlbumActivity.class));
                }
            });
            ((Button) findViewById(R.id.commentBtn)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(MainActivity.this, CommentActivity.class));
                }
            });
        } catch (Exception e) {
            new ErrorReportTask().execute(new String[]{"MainActivity - onCreate", e.getLocalizedMessage()});
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // No root is passed because the AlertDialog supplies the parent when setView attaches
            // this view.
            View view = getLayoutInflater().inflate(R.layout.exit_dialog, null);
            AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
            ((Button) view.findViewById(R.id.exit)).setOnClickListener(new ExitClickListener(this, dialog));
            ((Button) view.findViewById(R.id.rateit)).setOnClickListener(new RateItClickListener(this));
            // A new dialog is built on every back press; the view is inflated fresh each time.
            dialog.show();
        } catch (Exception e) {
            new ErrorReportTask().execute(new String[]{"MainActivity - onBackPressed", e.getLocalizedMessage()});
        }
    }
}
