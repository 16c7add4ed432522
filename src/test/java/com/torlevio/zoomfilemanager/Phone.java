package com.torlevio.zoomfilemanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Stream;

/** Test helper: launches MainActivity as a fresh process would, and drives its DrawView. */
class Phone {
	/**
	 * AsyncTasks queue here until a test calls runAll, so tests count and run image loads
	 * themselves.
	 */
	static PausedExecutorService loads;
	/**
	 * Kept from the last ACTION_DOWN so every event of one gesture shares the same down time.
	 */
	static long downTime;
	static List<File> folders = new ArrayList<File>();

	/** Robolectric keeps statics between tests; a phone starts each launch in a new process. */
	static MainActivity launch() {
		deleteFolders();
		return restart();
	}

	static MainActivity restart() {
		// Statics outlive a test, so the app folder is set again on each start.
		MainActivity.appFolder = Environment.getExternalStorageDirectory().getPath();
		IconRepository.mThis = new IconRepository();
		loads = new PausedExecutorService();
		// Set before the activity is built, so any AsyncTask started at launch also lands in
		// loads.
		ShadowPausedAsyncTask.overrideExecutor(loads);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		idle(0);
		// Replaced after launch, so each test starts with an image cache that holds nothing the
		// launch stored.
		ImageHashMap.mThis = new ImageHashMap();
		return activity;
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static void frame() {
		DrawView v = MainActivity.drawView;
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** Sends one event with a pointer for each x, y pair. */
	static void touch(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) downTime = now;
		MotionEvent e = MotionEvent.obtain(downTime, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		MainActivity.drawView.dispatchTouchEvent(e);
		e.recycle();
	}

	static void pinch(float x1, float y1, float x2, float y2, float factor) {
		float mx = (x1 + x2) / 2, my = (y1 + y2) / 2;
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		// The second finger goes down as pointer index 1.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x1, y1, x2, y2);
		// Both fingers move so their distance scales by factor about the midpoint. For example, x
		// 80 and 120 with factor 2 become 60 and 140.
		touch(MotionEvent.ACTION_MOVE, mx + (x1 - mx) * factor, my + (y1 - my) * factor, mx + (x2 - mx) * factor, my + (y2 - my) * factor);
		// Fingers lift at their start points with no move in between, so the scale set by the move
		// is kept.
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x1, y1, x2, y2);
		touch(MotionEvent.ACTION_UP, x1, y1);
	}

	static void longPress(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// Waits past the long-press timeout so the long press fires before the finger lifts.
		idle(ViewConfiguration.getLongPressTimeout() + 100);
		touch(MotionEvent.ACTION_UP, x, y);
		idle(0);
	}

	/** Double taps the centre of a tile. */
	static void doubleTap(FileNode n) {
		float x = (n.lTrans + n.rTrans) / 2, y = (n.tTrans + n.bTrans) / 2;
		for (int i = 0; i < 2; i++) {
			touch(MotionEvent.ACTION_DOWN, x, y);
			touch(MotionEvent.ACTION_UP, x, y);
			// 60 ms between taps keeps them within the double-tap timeout.
			idle(60);
		}
	}

	/** Long presses a file tile and returns its menu. */
	static AlertDialog pressFile(FileNode n) {
		longPress((n.lTrans + n.rTrans) / 2, (n.tTrans + n.bTrans) / 2);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Long presses a folder tile's tab and returns its menu. */
	static AlertDialog pressTab(FileNode n) {
		// 5 px inside the top-left corner lands on the folder's tab.
		longPress(n.lTrans + 5, n.tTrans + 5);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Picks a menu item and returns the dialog it opens. */
	static AlertDialog choose(AlertDialog menu, int item) {
		shadowOf(menu).clickOnItem(item);
		idle(0);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The node laid out for f, or null. */
	static FileNode node(File f) {
		FileNode n = MainActivity.drawView.rootFile;
		File walk = new File("/");
		// f must be absolute; dropping the leading '/' keeps split from yielding an empty first
		// part.
		for (String part : f.getPath().substring(1).split("/")) {
			walk = new File(walk, part);
			FileNode next = null;
			// chListNode is null while a folder is unlisted, so the walk stops with null there.
			for (int i = 0; n.chListNode != null && i < n.numChild; i++)
				if (n.chListNode[i].mFile.equals(walk)) next = n.chListNode[i];
			if ((n = next) == null) return null;
		}
		return n;
	}

	/** Zooms from the start, folder by folder, until the tile of dir (or a file) fills the view, drawing after each step. */
	static FileNode show(File dir) {
		ViewTransform t = MainActivity.drawView.mTObject;
		t.scale = 1;
		t.transX = t.transY = 0;
		frame();
		LinkedList<File> path = new LinkedList<File>();
		// Stops at "/", whose parent is null, so the root itself is not a step.
		for (File f = dir; f.getParentFile() != null; f = f.getParentFile()) path.addFirst(f);
		FileNode n = null;
		for (File f : path) {
			n = node(f);
			// The node's width fills the view, and its top-left corner moves to the screen origin.
			// The frame after each step lays out the next level before node() looks it up.
			t.scale = MainActivity.drawView.getWidth() / (n.r - n.l);
			t.transX = -t.scale * n.l;
			t.transY = -t.scale * n.t;
			frame();
		}
		return n;
	}

	/** A new folder under /tmp holding empty files and folders (names ending in '/'). */
	static File folder(String... names) throws IOException {
		File dir = Files.createTempDirectory(Paths.get("/tmp"), "zfm").toFile();
		// The hook is registered once, together with the first folder.
		if (folders.isEmpty()) Runtime.getRuntime().addShutdownHook(new Thread(Phone::deleteFolders));
		folders.add(dir);
		for (String name : names) {
			File f = new File(dir, name);
			if (name.endsWith("/")) f.mkdirs();
			else f.createNewFile();
		}
		return dir;
	}

	/** Test folders are deleted before the next test, and at the end of the run. */
	static synchronized void deleteFolders() {
		for (File dir : folders) {
			try (Stream<Path> tree = Files.walk(dir.toPath())) {
				// Reverse order deletes children before parents, since File.delete fails on a
				// non-empty folder.
				tree.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			} catch (IOException e) {
				// already gone
			}
		}
		folders.clear();
	}
}
