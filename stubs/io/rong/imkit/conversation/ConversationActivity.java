/*
 * Stand-in for the IM library's conversation screen (the IM library is not served here): hosts
 * ConversationFragment with the extras RouteUtils gave.
 */
package io.rong.imkit.conversation;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ConversationActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ConversationFragment fragment = new ConversationFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
