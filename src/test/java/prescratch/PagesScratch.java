package prescratch;

import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class PagesScratch {
    @Test
    public void run() throws Exception {
        backend.BackendServer.start();
        new File("/tmp/pres/shots").mkdirs();
        int[] pages = {49, -1, -2, -3, -6, -4, 15, 19, 54, 0, 1, 48, 10};
        for (int id : pages) {
            try {
                Intent i = new Intent().putExtra("page_id", id);
                if (id == 54) i.putExtra("theme_id", "1");
                if (id == 0) i.putExtra("program_id", "2001");
                if (id == 1) i.putExtra("column_id", "101");
                if (id == 48) i.putExtra("teacher_id", "301");
                android.app.Activity a = Robolectric.buildActivity(com.selrito.androidtv.ui.activity.FragmentActivity.class, i).setup().get();
                for (int s = 0; s < 6; s++) { Thread.sleep(200); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); }
                View root = a.getWindow().getDecorView();
                Bitmap b = Bitmap.createBitmap(960, 540, Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(b));
                try (FileOutputStream out = new FileOutputStream("/tmp/pres/shots/page" + id + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
                System.out.println("PAGE " + id + " ok");
            } catch (Throwable e) {
                System.out.println("PAGE " + id + " FAIL " + e);
                StackTraceElement[] st = e.getStackTrace();
                for (int k = 0; k < Math.min(8, st.length); k++) System.out.println("    at " + st[k]);
                if (e.getCause() != null) System.out.println("   cause " + e.getCause());
            }
        }
    }
}
