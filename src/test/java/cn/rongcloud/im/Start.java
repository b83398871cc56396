package cn.rongcloud.im;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import cn.rongcloud.im.ui.activity.AidScreens;
import cn.rongcloud.im.ui.activity.MainActivity;
import testutil.SeedGeocoder;
import testutil.TestServer;

/**
 * The start command (README): the host's part. It starts the stand-in server in this JVM (the setting
 * app.server points the app at it), starts XunmiApp, signs in as the server's seeded account as a
 * sign-in screen would, starts MainActivity, gives the device a location fix (in 长沙, through Android's
 * LocationManager; the device's geocoder names its city), prints the texts on the screen and writes a PNG of
 * it to target/start.png.
 * Kept out of the default test run; run it with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SeedGeocoder.class)
public class Start {
    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Test
    public void start() throws Exception {
        TestServer.signIn();
        Shadows.shadowOf(XunmiApp.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        TestServer.await(() -> !Shadows.shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        AidScreens.fix(28.1782, 112.9388);
        GridView list = activity.findViewById(R.id.gridview);
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
