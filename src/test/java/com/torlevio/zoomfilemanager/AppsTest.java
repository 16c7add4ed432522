/*
 * Robolectric tests that install a fake viewer app through the shadow package manager, drive
 * MainActivity with the Phone helper, and check file tile icons, the Open With dialog, the saved
 * extension-to-package preference and the toasts shown when no app can open a file. Each test that
 * needs the viewer calls installViewer before Phone.launch, so the app is already installed when
 * the activity starts and builds its tiles. Assertions read shared statics such as
 * MainActivity.manager, MainActivity.myPreferences and IconRepository.mThis, which Phone.launch
 * and Phone.restart set up again for each launch.
 */
package com.torlevio.zoomfilemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Jobs 5, 7, 9 and 15: file icons, opening files in the remembered app, Open With, and remembering it. */
@RunWith(RobolectricTestRunner.class)
public class AppsTest {
	static final String VIEWER = "com.example.viewer";
	/**
	 * One shared instance, so assertSame proves a tile's icon came from the package manager rather
	 * than from a default icon.
	 */
	static final Drawable ICON = new ColorDrawable(0xff00aa00);

	/** Installs a viewer app for text files, as a phone holds one; its filter takes scheme if not null. */
	static void installViewer(String scheme) throws Exception {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = VIEWER;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = VIEWER;
		pm.installPackage(info);
		ComponentName viewer = new ComponentName(VIEWER, VIEWER + ".ViewerActivity");
		pm.addActivityIfNotPresent(viewer);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addDataType("text/plain");
		// Only the Open With test passes "file", so the viewer also matches intents that carry a
		// file URI as well as the text/plain type.
		if (scheme != null) filter.addDataScheme(scheme);
		pm.addIntentFilterForActivity(viewer, filter);
		// Both the unbadged and the normal icon are set, so either lookup returns the same ICON.
		pm.setUnbadgedApplicationIcon(VIEWER, ICON);
		pm.setApplicationIcon(VIEWER, ICON);
	}

	@Test
	public void fileTileShowsPreferredAppIconElseDefault() throws Exception {
		installViewer(null);
		Phone.launch();
		// Tile 0 is taken as data.zzz, which has no app, and tile 1 as notes.txt, which the
		// viewer's text/plain filter matches.
		FileNode[] tiles = Phone.show(Phone.folder("data.zzz", "notes.txt")).chListNode;
		assertSame(ICON, tiles[1].myIcon);
		// Only the class is compared, because the default icon is a new drawable rather than the
		// same instance.
		assertEquals(MainActivity.manager.getDefaultActivityIcon().getClass(), tiles[0].myIcon.getClass());
	}

	@Test
	public void openWithStartsRemembersAndSavesPickedAppForNextStart() throws Exception {
		installViewer("file");
		MainActivity activity = Phone.launch();
		File dir = Phone.folder("notes.txt");
		File notes = new File(dir, "notes.txt");
		// Item 0 of a file's long-press menu is Open With, and choosing it opens the list of
		// matching apps.
		AlertDialog apps = Phone.choose(Phone.pressFile(Phone.show(dir).chListNode[0]), 0);
		assertEquals("Open With", shadowOf(apps).getTitle().toString());
		shadowOf(apps).clickOnItem(0);
		assertEquals(VIEWER, shadowOf(activity).getNextStartedActivity().getPackage());
		// The first saved line is "blah" followed by the count of the lines after it, and each
		// extension line is written as "extension package".
		List<String> saved = Files.readAllLines(MainActivity.myPreferences.toPath());
		assertEquals("blah " + (saved.size() - 1), saved.get(0));
		assertTrue(saved.contains("txt " + VIEWER));
		assertSame(ICON, Phone.show(dir).chListNode[0].myIcon);

		// restart does not delete the preferences file but builds a new IconRepository, so the
		// mapping checked next can only come from that saved file.
		activity = Phone.restart();
		assertEquals(VIEWER, IconRepository.mThis.getPackageName("txt"));
		// A double tap on notes.txt now starts the remembered app directly, with the file's URI as
		// data.
		Phone.doubleTap(Phone.show(dir).chListNode[0]);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(VIEWER, started.getPackage());
		assertEquals(Uri.fromFile(notes), started.getData());
	}

	@Test
	public void packageNameIsReadUpToSlashAndShortenedToAnInstalledParent() throws Exception {
		installViewer(null);
		Phone.launch();
		String info = MainActivity.manager.queryIntentActivities(new Intent(Intent.ACTION_VIEW).setType("text/plain"), 0).get(0).toString();
		assertEquals(VIEWER, iconObject.getPackNameFromString(info));
		// A string with no space gives an empty package, and null gives the text "null".
		assertEquals("", iconObject.getPackNameFromString("nospace"));
		assertEquals("null", iconObject.getPackNameFromString(null));
		assertEquals(VIEWER, iconObject.getParentPackage(VIEWER + ".ViewerActivity"));
		// A name that is not installed comes back unchanged.
		assertEquals("com.missing", iconObject.getParentPackage("com.missing"));
	}

	@Test
	public void openingWithoutUsableAppToastsWhy() throws Exception {
		Phone.launch();
		// With activity checking on, startActivity fails when nothing resolves the intent, so the
		// launch-error path runs.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		FileNode[] tiles = Phone.show(Phone.folder("data.zzz", "pic.png")).chListNode;
		// data.zzz and pic.png each reach a different failure toast on a double tap, and Open With
		// on data.zzz finds no app at all.
		Phone.doubleTap(tiles[0]);
		assertEquals("ERROR LAUNCHING APP", ShadowToast.getTextOfLatestToast());
		Phone.doubleTap(tiles[1]);
		assertEquals("NO DEFUALT APPLICATION FOUND", ShadowToast.getTextOfLatestToast());
		Phone.choose(Phone.pressFile(tiles[0]), 0);
		assertEquals("No suitable app found", ShadowToast.getTextOfLatestToast());
	}
}
