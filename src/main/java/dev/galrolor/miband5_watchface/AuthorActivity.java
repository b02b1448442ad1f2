/*
 * Shows a name field, a search button and a back button on a bottom app bar. A search stores the
 * trimmed name in the preference store under AUTHOR_NAME before starting SearchAuthorActivity, so
 * the name travels through the store and not through the intent.
 */
package dev.galrolor.miband5_watchface;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.menu.PreferenceStore;

/**
 * Asks for an author's name and opens SearchAuthorActivity, which reads it from AUTHOR_NAME.
 */
public class AuthorActivity extends AppCompatActivity {

    private EditText authorEditText;
    private Button searchBtn;
    private BottomAppBar bottomAppBar;
    private FloatingActionButton fabBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author);

        initData();
        initView();
    }

    private void initData() {
        // The store must exist before search calls getInstance, which throws otherwise; init does
        // nothing new when another screen already built it for this application.
        PreferenceStore.init(getApplicationContext());
    }

    private void initView() {
        bottomAppBar = findViewById(R.id.bottom_app_bar);
        setSupportActionBar(bottomAppBar);

        authorEditText = findViewById(R.id.authorEditText);

        searchBtn = findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        fabBtn = findViewById(R.id.fabBtn);
        fabBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The floating button works as the system back key.
                onBackPressed();
            }
        });
    }

    /** A blank name is refused; otherwise the trimmed name is saved and the results open. */
    private void search() {
        String name = authorEditText.getText().toString().trim();
        // The name is trimmed first, so one made only of spaces counts as empty and shows the
        // toast instead of opening a search.
        if (name.isEmpty()) {
            Toast.makeText(AuthorActivity.this, R.string.author_name_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        PreferenceStore.getInstance().saveString("AUTHOR_NAME", name);
        startActivity(new Intent(AuthorActivity.this, SearchAuthorActivity.class));
    }
}
