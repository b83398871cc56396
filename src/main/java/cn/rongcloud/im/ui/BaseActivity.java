package cn.rongcloud.im.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

/** The app's screens. */
public class BaseActivity extends AppCompatActivity {

    /** Hides the soft keyboard if a view of this screen holds it. */
    public void hideInputKeyboard() {
        View view = getCurrentFocus();
        if (view == null) {
            view = getWindow().peekDecorView();
        }
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
