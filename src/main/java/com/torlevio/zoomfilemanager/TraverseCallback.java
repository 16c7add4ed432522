/*
 * Receives each on-screen node a tree walk visits, instead of drawing it.
 */
package com.torlevio.zoomfilemanager;

public interface TraverseCallback {
	public void process(FileNode fileNode);
}
