/*
 * Activity that, on creation, only shows the activity_wxentry layout; it holds no state or further
 * logic.
 */
package vchat.faceme.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import vchat.faceme.R;

public class WXEntryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
    }
}
