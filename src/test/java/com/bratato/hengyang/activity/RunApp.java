package com.bratato.hengyang.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Not a test: the README's start command. Starts the server stand-in (ServerTestBase) and the app
 * from its launcher intent, or the activity in -Dapp.activity with -Dapp.extras=k=v,k=v, lets it
 * load, saves the screen to -Dapp.png (target/screen.png) and prints the texts shown.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h780dp")
public class RunApp extends ServerTestBase {

	@Test
	public void run() throws Exception {
		String name = System.getProperty("app.activity", "");
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Class<? extends Activity> type = MainActivity.class;
		if (!name.isEmpty()) {
			// A name without a dot is a simple class name in this package, e.g. "LoginActivity"
			// becomes com.bratato.hengyang.activity.LoginActivity; asSubclass throws if the class
			// is not an Activity.
			type = Class.forName(name.contains(".") ? name : "com.bratato.hengyang.activity." + name)
					.asSubclass(Activity.class);
			// A named activity gets a plain intent, without the MAIN action or LAUNCHER category.
			intent = new Intent();
		}
		// An unset property splits to one empty string, which has no '=' and is skipped.
		for (String pair : System.getProperty("app.extras", "").split(",")) {
			if (pair.contains("=")) {
				// Splits at the first '=', so "id=3,q=a=b" gives the string extras id→"3" and
				// q→"a=b".
				intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
			}
		}
		intent.setComponent(new ComponentName("com.bratato.hengyang.activity", type.getName()));
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// Each settle() runs 40 steps of 100 ms of looper time, so the three rounds leave 12 s for
		// chained loads.
		for (int i = 0; i < 3; i++) {
			settle();
		}
		View root = activity.getWindow().getDecorView();
		// Re-measures at the window's current size so that views changed by the loads are laid out
		// before drawing.
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		String png = System.getProperty("app.png", "target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen of " + activity.getClass().getSimpleName() + " saved to " + png + "; texts shown:");
		printTexts(root);
	}

	/**
	 * Returns at once for an invisible or gone view, so nothing below it is printed.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
