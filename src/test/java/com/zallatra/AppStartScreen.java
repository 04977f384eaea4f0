/*
 * Builds and shows MainBoardActivity under Robolectric with native graphics on a 360×640 dp xhdpi
 * screen, waits for the news list and the first row's image, then prints every visible text and
 * saves a PNG of the whole window.
 */
package com.zallatra;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.zallatra.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallatra.activity.MainBoardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** Launches MainBoardActivity as the launcher does; run by AppStart, not by the test suite. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartScreen {
    @Test
    public void mainScreen() throws Exception {
        MainBoardActivity activity = Robolectric.buildActivity(MainBoardActivity.class).setup().visible().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Waits for more than the two header and footer entries, so at least one data row has
        // loaded.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        View root = activity.getWindow().getDecorView();
        // 720×1280 pixels is 360×640 dp at the xhdpi factor of 2; the explicit measure and layout
        // give every view a real size before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        // Child 1 is the first data row, child 0 being the pull header.
        ImageView firstImage = list.getChildAt(1).findViewById(R.id.ivImage);
        TestSupport.waitFor(() -> firstImage.getDrawable() != null);
        System.out.println("Main screen: " + TestSupport.texts(root));
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The "screenshot" system property chooses the output file; without it the PNG goes under
        // target.
        String file = System.getProperty("screenshot", "target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
