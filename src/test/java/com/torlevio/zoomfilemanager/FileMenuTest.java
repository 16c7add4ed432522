/*
 * Tests of the long-press menus on file tiles and folder tabs: each test drives Phone's gestures,
 * picks a menu item by its index, confirms the dialog it opens, and then checks the file system
 * and the latest toast. Paste runs in the background, so those checks poll with waitFor or wait
 * for the root to be invalidated instead of asserting straight after the click. Menu indexes
 * follow the item orders asserted in the first and folder-tab tests: Open With or Paste Into is 0,
 * then Rename 1, Copy 2, Delete 3 and New Folder 4.
 */
package com.torlevio.zoomfilemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.file.Files;

/** Jobs 8 and 10 to 14: the long-press menus of files and folders and what their items do. */
@RunWith(RobolectricTestRunner.class)
public class FileMenuTest {

	/**
	 * A null text suits the Delete dialog, which has no editor. Idling the main looper afterwards
	 * lets toasts and redraws posted by the action run before the caller asserts.
	 */
	static void confirm(AlertDialog dialog, String text) {
		if (text != null) ((EditText) dialog.findViewById(R.id.textEditor)).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.idle(0);
	}

	/**
	 * Polls up to 200 times, 25 ms apart, so it waits about 5 seconds at most, then asserts, so a
	 * timeout fails showing both lengths.
	 */
	static void waitFor(File f, long length) throws InterruptedException {
		for (int i = 0; i < 200 && f.length() != length; i++) Thread.sleep(25);
		assertEquals(length, f.length());
	}

	@Test
	public void longPressFileShowsMenuWithNameAndSize() throws Exception {
		Phone.launch();
		File dir = Phone.folder("notes.txt");
		// 1536 bytes is 1.5 KB, which shows as "1 KB", separated from the name by two spaces.
		new RandomAccessFile(new File(dir, "notes.txt"), "rw").setLength(1536);
		AlertDialog menu = Phone.pressFile(Phone.show(dir).chListNode[0]);
		assertEquals("notes.txt  1 KB", shadowOf(menu).getTitle().toString());
		assertArrayEquals(new CharSequence[] {"Open With", "Rename", "Copy", "Delete"}, shadowOf(menu).getItems());
	}

	@Test
	public void fileSizePrintStepsUnitsBy1024() throws Exception {
		Phone.launch();
		// fileSizePrint is private, so it is reached through reflection.
		Method print = ListenerCallback.class.getDeclaredMethod("fileSizePrint", File.class);
		print.setAccessible(true);
		File f = new File(Phone.folder(), "f");
		String[] expected = {"Error Getting Size", "1024 Bytes", "1 KB", "2 MB", "3 GB"};
		// Exactly 1024 still prints as Bytes, so a unit is only stepped past 1024. 2L << 20 | 1 is
		// 2097153, which prints as 2 MB, and the extra byte shows that a size just past a multiple
		// still rounds down. A length of 0 gives the error text.
		long[] sizes = {0, 1024, 1536, 2L << 20 | 1, 3L << 30 | 1};
		for (int i = 0; i < sizes.length; i++) {
			new RandomAccessFile(f, "rw").setLength(sizes[i]);
			assertEquals(expected[i], print.invoke(new ListenerCallback(), f));
		}
		// A file that does not exist also has length 0, so it gives the same text.
		assertEquals("Error Getting Size", print.invoke(new ListenerCallback(), new File(f, "missing")));
	}

	@Test
	public void renameRenamesFileInItsFolderButReplacesNoOther() throws Exception {
		Phone.launch();
		File dir = Phone.folder("notes.txt", "old.txt");
		Files.write(new File(dir, "old.txt").toPath(), "keep".getBytes());
		AlertDialog rename = Phone.choose(Phone.pressFile(Phone.show(dir).chListNode[0]), 1);
		assertEquals("notes.txt", ((EditText) rename.findViewById(R.id.textEditor)).getText().toString());
		// Renaming onto the existing old.txt must fail and leave old.txt's content unchanged.
		confirm(rename, "old.txt");
		assertEquals("Failed Renaming notes.txt", ShadowToast.getTextOfLatestToast());
		assertEquals("keep", new String(Files.readAllBytes(new File(dir, "old.txt").toPath())));
		confirm(Phone.choose(Phone.pressFile(Phone.show(dir).chListNode[0]), 1), "plans.txt");
		assertTrue(new File(dir, "plans.txt").isFile());
		assertFalse(new File(dir, "notes.txt").exists());
	}

	@Test
	public void copyThenPasteIntoCopiesFileAndFolderWithContents() throws Exception {
		Phone.launch();
		File dir = Phone.folder("a/", "a/deep/", "a/deep/x.txt", "b/", "notes.txt");
		Files.write(new File(dir, "notes.txt").toPath(), "hello".getBytes());
		Files.write(new File(dir, "a/deep/x.txt").toPath(), "deep".getBytes());
		FileNode[] tiles = Phone.show(dir).chListNode;
		// The tiles are taken in the order a, b, notes.txt, so tiles[2] is notes.txt and item 2
		// copies it.
		Phone.choose(Phone.pressFile(tiles[2]), 2);
		assertEquals("notes.txt copied to clipboard", ShadowToast.getTextOfLatestToast());
		// Pasting into its own folder leaves the file as it is; the paste ends by invalidating the root
		Phone.choose(Phone.pressTab(Phone.show(dir)), 0);
		for (int i = 0; i < 200 && MainActivity.drawView.rootFile.isValid; i++) Thread.sleep(25);
		assertEquals("hello", new String(Files.readAllBytes(new File(dir, "notes.txt").toPath())));
		tiles = Phone.show(dir).chListNode;
		Phone.choose(Phone.pressTab(tiles[1]), 0);
		// 5 is the length of "hello", so the copy in b is complete.
		waitFor(new File(dir, "b/notes.txt"), 5);
		tiles = Phone.show(dir).chListNode;
		Phone.choose(Phone.pressTab(tiles[0]), 2);
		Phone.choose(Phone.pressTab(tiles[1]), 0);
		// 4 bytes is "deep", which shows the whole tree under a was copied into b.
		waitFor(new File(dir, "b/a/deep/x.txt"), 4);
	}

	@Test
	public void deleteRemovesFolderWithContentsOrSaysItFailed() throws Exception {
		Phone.launch();
		File dir = Phone.folder("box/", "box/inner/", "box/inner/x.txt");
		AlertDialog confirm = Phone.choose(Phone.pressTab(Phone.show(dir).chListNode[0]), 3);
		assertEquals("Delete?", shadowOf(confirm).getMessage().toString());
		confirm(confirm, null);
		assertFalse(new File(dir, "box").exists());
		assertEquals("box has been deleted", ShadowToast.getTextOfLatestToast());
		// As root too, the kernel refuses to delete /proc/version; its length reads as 0
		AlertDialog menu = Phone.pressFile(Phone.show(new File("/proc/version")));
		// The title shows the error text because the length reads as 0.
		assertEquals("version  Error Getting Size", shadowOf(menu).getTitle().toString());
		confirm(Phone.choose(menu, 3), null);
		assertEquals("Failed Deleting version", ShadowToast.getTextOfLatestToast());
		// Nor will it delete what /proc/tty holds, and only root may list /proc/tty/driver
		confirm(Phone.choose(Phone.pressTab(Phone.show(new File("/proc/tty"))), 3), null);
		assertEquals("Failed Deleting tty", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void folderTabAloneOpensFolderMenu() throws Exception {
		Phone.launch();
		FileNode box = Phone.show(Phone.folder("box/")).chListNode[0];
		// One press is at the tile's left edge but the folderY height, the other at the folderX
		// offset but the top edge. Neither is in the tab corner, so neither may open a menu.
		Phone.longPress(box.lTrans + 5, box.folderY + 5);
		Phone.longPress(box.folderX + 5, box.tTrans + 5);
		// No dialog at all has been shown since launch.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		AlertDialog menu = Phone.pressTab(box);
		assertArrayEquals(new CharSequence[] {"Paste Into", "Rename", "Copy", "Delete", "New Folder"}, shadowOf(menu).getItems());
	}

	@Test
	public void newFolderCreatesFolderOnceThenSaysItExists() throws Exception {
		Phone.launch();
		File dir = Phone.folder("box/");
		// New Folder creates the folder inside the pressed folder, so it appears at box/made.
		confirm(Phone.choose(Phone.pressTab(Phone.show(dir).chListNode[0]), 4), "made");
		assertTrue(new File(dir, "box/made").isDirectory());
		confirm(Phone.choose(Phone.pressTab(Phone.show(dir).chListNode[0]), 4), "made");
		assertEquals("A Folder with the name made already exists", ShadowToast.getTextOfLatestToast());
	}
}
