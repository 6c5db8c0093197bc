package com.zenvevia.amp.lib.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.di.ActivityComponent;
import com.zenvevia.amp.lib.di.ApplicationComponent;
import com.zenvevia.amp.lib.di.HasApplicationComponent;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Runs under Robolectric with an application whose component injects nothing, so the web view
 * manager is exercised without the app's graph.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WebViewManagerTest.App.class)
public class WebViewManagerTest {

	/** Application whose component injects nothing. */
	public static class App extends Application implements HasApplicationComponent {
		@Override
		public ApplicationComponent getComponent() {
			// The proxy answers every ApplicationComponent call with null. A method of it
			// returning a primitive would throw NullPointerException when called.
			return (ApplicationComponent) Proxy.newProxyInstance(getClassLoader(), new Class<?>[] { ApplicationComponent.class },
					new InvocationHandler() {
						@Override
						public Object invoke(Object proxy, Method method, Object[] args) {
							return null;
						}
					});
		}

		@Override
		public ActivityComponent provideActivityComponent(Activity activity) {
			return null;
		}

		@Override
		public void buildApplicationComponent() {
		}
	}

	private File filesDir;

	@Before
	public void setUp() throws IOException {
		// The static context must be set before filesDir is read from it. Each test then writes
		// into the Robolectric application's files folder.
		LibraryApplication.context = RuntimeEnvironment.getApplication();
		filesDir = LibraryApplication.context.getFilesDir();
		write(new File(filesDir, "styles.css"), "body { color: black; }");
	}

	private static void write(File file, String text) throws IOException {
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
	}

	@Test
	public void pageHtmlGetsTheAppStylesheetAndLocalImages() throws IOException {
		String remote = "http://cdn.example.org/pages/5/photo.png";
		String localName = AbstractWebviewManager.getMD5ImagePath(remote);
		write(new File(filesDir, localName), "png");

		String html = new WebViewManager(5).reformatHtml("<p>Welcome</p><img src=\"" + remote + "\">", "page");

		Document doc = Jsoup.parse(html);
		assertEquals("file://" + filesDir + "/styles.css", doc.head().select("link[rel=stylesheet]").attr("href"));
		assertEquals("file://" + filesDir + "/" + localName, doc.select("img").attr("src"));
		assertEquals("Welcome", doc.select("p").text());
		// Only margin-top:0px is required; the body style may hold other declarations.
		assertTrue(doc.body().attr("style").contains("margin-top:0px"));
	}

	@Test
	public void imageFileNameKeepsExtensionWithoutQuery() {
		String name = AbstractWebviewManager.getMD5ImagePath("https://host.example/a/b/Pic.JPG?size=2");
		// The name starts with "i", keeps the extension in lower case and drops the query string.
		assertTrue(name, name.startsWith("i") && name.endsWith(".jpg"));
		// The same path on another host gives the same name, so the host plays no part in it.
		assertEquals(name, AbstractWebviewManager.getMD5ImagePath("http://other.example/a/b/Pic.JPG?size=2"));
	}
}
