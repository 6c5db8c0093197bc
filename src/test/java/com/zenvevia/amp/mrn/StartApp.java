package com.zenvevia.amp.mrn;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zenvevia.amp.stub.DataService;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README start (mvn -B -Pstart test; not part of the normal test run): the app as Android starts it, against the
 * stand-in data service serving stubs/dataservice/data. Prints each activity with its visible text and writes
 * target/start-screen.png of the last screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		// Serves the data from the directory named by the system property and keeps submissions
		// under target.
		DataService service = Launcher.startDataService(new File(System.getProperty("dataservice.data")),
				new File("target/dataservice/submitted"));
		try
		{
			Launcher.prepareDevice();
			Activity last = new Launcher(System.out).run(120000);
			View view = last.getWindow().getDecorView();
			// Measured and laid out at its current size, so the drawing fills the bitmap.
			view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
			view.layout(0, 0, view.getWidth(), view.getHeight());
			// createBitmap refuses a zero width or height, so each side is at least 1 pixel.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			File png = new File("target/start-screen.png");
			try (FileOutputStream out = new FileOutputStream(png))
			{
				// PNG is lossless, so the quality argument does not change the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screenshot: " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
		}
		finally
		{
			// The data service is stopped even when the run fails.
			service.stop();
		}
	}
}
