/*
 * Shows the tap menus of the file manager and carries out the chosen file action. The draw
 * traversal calls process for each FileNode, and a tap inside a node's bounds opens a menu for
 * that node. The choice comes back through onClick(DialogInterface, int), which opens, renames,
 * copies, pastes, deletes or makes a folder, and then asks the draw view to rebuild and redraw.
 * selectedFile and selectedNode carry the tapped node from process to onClick and its dialogs.
 * inputPathforCopy and fileToCopy hold the copy clipboard until a later Paste Into, which runs on
 * its own thread.
 */
package com.torlevio.zoomfilemanager;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

class ListenerCallback implements TraverseCallback, AdapterView.OnItemSelectedListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener, View.OnClickListener {

	/**
	 * Dialogs created from the builders below, each kept so the most recent instance of its kind
	 * can be reached.
	 */
	AlertDialog renameFile;
	AlertDialog intentChooser;
	AlertDialog fileMenu;
	AlertDialog deleteFile;
	AlertDialog error;
	AlertDialog progBar;
	/**
	 * Set when a node menu opens and cleared in onDismiss, so further taps seen during traversal
	 * cannot stack a second menu.
	 */
	private boolean menuOpen = false;
	/**
	 * Set by process just before a menu is shown; every menu action and its follow-up dialog acts
	 * on this file and node.
	 */
	File selectedFile;
	FileNode selectedNode;
	CharSequence userInputTextEditField = "";
	
	/**
	 * The builders are long-lived and reused, so settings such as the icon, title and items carry
	 * over from earlier calls unless they are set again.
	 */
	AlertDialog.Builder builderRename = new AlertDialog.Builder(MainActivity.appCont); 
	AlertDialog.Builder builderIntentSelect = new AlertDialog.Builder(MainActivity.appCont);
	AlertDialog.Builder builderMenu = new AlertDialog.Builder(MainActivity.appCont);
	AlertDialog.Builder builderDelete = new AlertDialog.Builder(MainActivity.appCont);
	AlertDialog.Builder builderError = new AlertDialog.Builder(MainActivity.appCont);
	AlertDialog.Builder progressBar = new AlertDialog.Builder(MainActivity.appCont);

	MimeTypeMap map = MimeTypeMap.getSingleton();
	List<ApplicationInfo> packages = MainActivity.manager.getInstalledApplications(0);
	
	/**
	 * Copy clipboard set by the Copy action and read by Paste Into; neither is cleared after a
	 * paste, so the same item can be pasted again into other folders.
	 */
	String inputPathforCopy = null;
	File fileToCopy = null;
	
	@Override
	public void process(FileNode fn) {

		CharSequence[] optionsFile = {"Open With", "Rename","Copy","Delete"};
		CharSequence[] optionsFolder = {"Paste Into", "Rename","Copy","Delete","New Folder"};
		
		// The hit test uses strict bounds, so a tap exactly on a node edge does not count; files
		// use the full lTrans..rTrans by tTrans..bTrans box.
		if(fn.mFile.isFile() && !menuOpen){
			if(   (FileNode.theTrans.xTap > fn.lTrans && FileNode.theTrans.xTap < fn.rTrans)	&&
			(FileNode.theTrans.yTap > fn.tTrans && FileNode.theTrans.yTap < fn.bTrans))
			{
				selectedNode = fn;
				selectedFile = fn.mFile;
				menuOpen = true;
				
				String extension = MimeTypeMap.getFileExtensionFromUrl(selectedFile.getName().trim());
				builderMenu.setIcon(IconRepository.mThis.getIcon(extension));
				builderMenu.setOnDismissListener(this);
				builderMenu.setTitle(fn.fileName + "  " + fileSizePrint(fn.mFile));
				builderMenu.setItems(optionsFile, this);
				
				builderMenu.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) { }
				});
				fileMenu = builderMenu.create();
		        fileMenu.show();
				
			} 
		}else if(fn.mFile.isDirectory() && !menuOpen){
			// Folders are hit only in the box from lTrans,tTrans to folderX,folderY rather than
			// the full node box.
			if(    (FileNode.theTrans.xTap > fn.lTrans && FileNode.theTrans.xTap < fn.folderX)
				&&	(FileNode.theTrans.yTap > fn.tTrans && FileNode.theTrans.yTap < fn.folderY)) 
			{
				selectedNode = fn;
				selectedFile = fn.mFile;
				menuOpen = true;

				builderMenu.setIcon(null);
				builderMenu.setOnDismissListener(this);
				builderMenu.setTitle(fn.fileName + "  " + fileSizePrint(fn.mFile));
				builderMenu.setItems(optionsFolder, this);
				
				builderMenu.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) { }
				});
				fileMenu = builderMenu.create();
				fileMenu.show();				 
			} 
		}else{
			if(!menuOpen){
				if(   (FileNode.theTrans.xTap > fn.lTrans && FileNode.theTrans.xTap < fn.rTrans)	&&
				(FileNode.theTrans.yTap > fn.tTrans && FileNode.theTrans.yTap < fn.bTrans))
				{
					selectedNode = fn;
					selectedFile = fn.mFile;
					menuOpen = true;

					builderMenu.setOnDismissListener(this);
					builderMenu.setTitle(fn.fileName + "  " + fileSizePrint(fn.mFile));
					builderMenu.setItems(optionsFile, this);
					
					builderMenu.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) { }
					});
					fileMenu = builderMenu.create();
			        fileMenu.show();
				} 
			}			
		}		
	}
	
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
		menuOpen = false;		
	}

	List<ResolveInfo> activities;
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		switch(which){
		
			//Open with
			case 0:					
				
				//If the selected file is a directory
				if(selectedFile.isDirectory()){
					//Paste
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Toast.makeText needs a Looper on the calling thread, and copyFile
							// may show an error toast from this worker thread.
							Looper.prepare();
							//Make sure there is a file to copy
							if(inputPathforCopy != null && fileToCopy != null && selectedFile != null){
								if( fileToCopy.isFile()){
									copyFile(inputPathforCopy, fileToCopy, selectedFile.getAbsolutePath());
								}else if(fileToCopy.isDirectory()){
									copyDirectory(selectedFile.getAbsolutePath(),fileToCopy);
								}
								
								// postInvalidate is used here, not invalidate, because this runs
								// off the UI thread.
								MainActivity.drawView.invalidateRoot();
								MainActivity.drawView.postInvalidate();
								
							}
						}
					}).start();
					
					Toast toast = Toast.makeText(MainActivity.appCont, "" , Toast.LENGTH_SHORT);
					toast.show();}
				//If it's a file
				else{	
					final Uri location = Uri.fromFile(selectedFile);				
					final Intent openIntent = new Intent();
					// The new-task flag is needed because the activity is launched through
					// MainActivity.appCont from a dialog callback, and the clear flags start the
					// viewer in a fresh task.
					openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
		
					String extension = MimeTypeMap.getFileExtensionFromUrl(selectedFile.getName());			
					// Type comes from the lower-level extension lookup; for a name with no known
					// extension it is null and the intent carries only the file Uri.
					final String type = map.getMimeTypeFromExtension(extension);
			
					openIntent.setDataAndType(location, type);
					openIntent.setPackage(null);
					
					// Each ResolveInfo becomes one chooser entry; packageNames holds the package
					// per index so the click handler can pin the intent to the chosen app.
					activities = MainActivity.manager.queryIntentActivities(openIntent, PackageManager.GET_SERVICES);
					boolean isIntentSafe = activities.size() > 0;
					if (isIntentSafe) {
					
					final CharSequence[] packageList = new CharSequence[activities.size()];
					final String[] packageNames = new String[activities.size()];
					
					for(int i = 0; i < packageList.length; i++)
					{					
						packageNames[i] = iconObject.getParentPackage(iconObject.getPackNameFromString(activities.get(i).toString()));
						packageList[i] = activities.get(i).loadLabel(MainActivity.manager);				
					}
					
					builderMenu.setOnDismissListener(this);
					builderMenu.setTitle("Open With");
					builderMenu.setItems(packageList, new DialogInterface.OnClickListener() 					 
					{
						@Override
						public void onClick(DialogInterface dialog, int id) 
						{
							try{
								openIntent.setPackage(packageNames[id]);
								Bundle bundle = new Bundle();
								MainActivity.appCont.startActivity(openIntent, bundle);
							}catch(ActivityNotFoundException e){
								Toast toast = Toast.makeText(MainActivity.appCont, "ERROR LAUNCHING APP", Toast.LENGTH_SHORT);
								toast.show();
								return;
							}
							// Only after a successful launch is the chosen package recorded for
							// this extension; the mapping is then written to the preferences file
							// and the view redrawn so the new icon shows.
							IconRepository.mThis.changePackageIcon(extension,packageNames[id]);
							MainActivity.saveOnClose();
							MainActivity.drawView.invalidateRoot();
							MainActivity.drawView.postInvalidate();
						}
					});
					builderMenu.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
					fileMenu = builderMenu.create();
			        fileMenu.show();
					}else{
						Toast toast = Toast.makeText(MainActivity.appCont, "No suitable app found", Toast.LENGTH_SHORT);
						toast.show();
					}
				}
				break;
				
			//Rename
			case 1:	
				
				final LayoutInflater inflater = MainActivity.inflater;
				View renameDial = inflater.inflate(R.layout.dialogue_rename, null);
				final EditText txtE = (EditText)renameDial.findViewById(R.id.textEditor);
				txtE.setText(selectedFile.getName());
				builderRename.setView(renameDial).setTitle("Rename")
				.setPositiveButton("Rename", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {			
						
						CharSequence userInput = txtE.getText();
						
						// Renaming keeps the file in the same parent folder and never replaces
						// another file or folder that already holds the new name.
						File parent = selectedFile.getParentFile();
						
						File renameTo = new File(parent,""+userInput);
						// The case-insensitive name test lets a rename that only changes letter
						// case proceed, e.g. a.txt to A.txt, where exists() can report the target
						// because it resolves to the same file. Otherwise an existing target, or
						// renameTo returning false, stops here with a toast.
						if((renameTo.exists() && !renameTo.getName().equalsIgnoreCase(selectedFile.getName())) || !selectedFile.renameTo(renameTo)){
							Toast toast = Toast.makeText(MainActivity.appCont, "Failed Renaming "+selectedFile.getName() , Toast.LENGTH_SHORT);
							toast.show();
							return;
						}
						
						selectedNode.fileName = "" +userInput;
						// The node is marked invalid so the redraw rebuilds it with the new name.
						selectedNode.isValid = false;
						
						MainActivity.drawView.invalidateRoot();
						MainActivity.drawView.postInvalidate();
						
						Toast toast = Toast.makeText(MainActivity.appCont, selectedFile.getName() + " has been renamed" , Toast.LENGTH_LONG);
						toast.show();
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
				renameFile = builderRename.create();
				renameFile.show();				
				break;
			//Copy File
			case 2:
				// Only the path and File are remembered; nothing is read until Paste Into, so
				// changes to the source before pasting are what get copied.
				inputPathforCopy = selectedFile.getParent();
				fileToCopy = selectedFile;
									
					Toast toast = Toast.makeText(MainActivity.appCont, fileToCopy.getName() +" copied to clipboard" , Toast.LENGTH_SHORT);
					toast.show();
				break;
			//Delete File
			case 3://delete
				builderDelete.setMessage("Delete?")
				.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {		
						deleteFile(selectedFile);
						// Success is judged by the file no longer existing, since the recursive
						// delete reports no result.
						if(!selectedFile.exists()){
							MainActivity.drawView.invalidateRoot();
							MainActivity.drawView.postInvalidate();					
							Toast toast = Toast.makeText(MainActivity.appCont, selectedFile.getName() + " has been deleted" , Toast.LENGTH_SHORT);
							toast.show();
						}else{
							Toast toast = Toast.makeText(MainActivity.appCont, "Failed Deleting "+selectedFile.getName() , Toast.LENGTH_SHORT);
							toast.show();
						}							
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
				deleteFile = builderDelete.create();
				deleteFile.show();				
				break;
				
			//MKDIR
			case 4:
				final LayoutInflater inflaterF = MainActivity.inflater;
				View NewFolder = inflaterF.inflate(R.layout.dialogue_rename, null);
				final EditText txt = (EditText)NewFolder.findViewById(R.id.textEditor);
				// The name field is prefilled with the selected folder's own name, so accepting it
				// unchanged creates a same-named child inside it.
				txt.setText(selectedFile.getName());
				builderRename.setView(NewFolder).setTitle("Enter Name of New Folder")
				.setPositiveButton("Create", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {			
						
						CharSequence userInput = txt.getText();
						
						File parent = selectedFile;
						
						File newFolder = new File(parent,""+userInput);
						if(!newFolder.exists()){
							// The view is redrawn even when mkdir fails; only the toast differs.
							newFolder.mkdir();
							if(newFolder.exists()){
							}else{
								Toast toast = Toast.makeText(MainActivity.appCont, "Failed Making New Folder" , Toast.LENGTH_SHORT);
								toast.show();
							}
							
							MainActivity.drawView.invalidateRoot();
							MainActivity.drawView.postInvalidate();							
						}else{
							Toast toast = Toast.makeText(MainActivity.appCont, "A Folder with the name "+userInput+" already exists" , Toast.LENGTH_SHORT);
							toast.show();
							
						}
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
				renameFile = builderRename.create();
				renameFile.show();				
				break;
		}		
	}

	@Override
	public void onClick(View v) {
	}
	
	private String fileSizePrint(File me){
		// Units use integer division and strict comparisons, e.g. 1,500,000 bytes gives 1 MB, 2048
		// gives 2 KB and exactly 1024 gives 1024 Bytes. A length of 0 yields the text Error
		// Getting Size instead of a number.
		long size = -1;
		String str = "";
		if(me.length() == 0){
			str = "Error Getting Size";
		}else{
			//GB
			if(me.length() > 1073741824){
				size = (me.length() / 1073741824);
				str = "GB";				
			}//MB
			else if(me.length() > 1048576){
				size = (me.length() / 1048576);
				str = "MB";				
			}//KB
			else if(me.length() > 1024){
				size = (me.length() / 1024);
				str = "KB";				
			}//Bytes
			else{
				size = me.length();
				str = "Bytes";
			}
			str = size + " " + str;
		}
		return str;
	}	
	
	/**
	 * The source path is rebuilt from inputPath plus the file name, and the copy keeps the same
	 * name inside outputPath. If a file is not found, or outputPath is the file's own folder, the
	 * copy is skipped silently.
	 */
	private void copyFile(String inputPath, File inputFile, String outputPath) {
		InputStream in = null;
		OutputStream out = null;
		try {
		
		    //create output directory if it doesn't exist
			File dir = new File (outputPath); 
		    String inputFileS = inputFile.getName();
		    
		    if (!dir.exists())
		    {
		        dir.mkdirs();
		    }
		    // Both paths are given a trailing slash so the equality test below matches the same
		    // folder whether or not it was passed with one.
		    if(!inputPath.endsWith("/")){
		    	inputPath = inputPath + "/";
		    }
		    if(!outputPath.endsWith("/")){
		    	outputPath = outputPath + "/";
		    }
		    if (inputFile.isDirectory()){
		    	inputFileS = inputFileS + "/";
		    }
		    if (inputPath.equals(outputPath)){
		    	return;
		    }
		    in = new FileInputStream(inputPath + inputFileS);        
		    out = new FileOutputStream(outputPath + inputFileS);
		    // Copies in 1 KB chunks; read returns the count actually filled, so only that many
		    // bytes are written each pass.
		    byte[] buffer = new byte[1024];
		    int read;
		    while ((read = in.read(buffer)) != -1) {
			    /*Write the output wile reading input*/
			    out.write(buffer, 0, read); 
		    }
		    in.close();
		    in = null;      
		  // write the output file (You have now copied the file)
		    out.flush();
		    out.close();
		    out = null;
		} catch (FileNotFoundException e) {
		
		} catch (Exception e) {
			Toast toast =  Toast.makeText(MainActivity.appCont,"Error Copying File"+ e.getMessage()  , Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	
	/**
	 * Makes a folder named after the source inside targetLocation and copies into it recursively,
	 * e.g. copying /a/b into /c creates /c/b and copies /a/b/x.txt to /c/b/x.txt. If that
	 * destination already exists or cannot be created, nothing under it is copied.
	 */
	private void copyDirectory(String targetLocation, File directory){
		File[] childList = directory.listFiles();
		File destinationFolder = new File(targetLocation + "/", directory.getName());
		if(!destinationFolder.exists()){
			destinationFolder.mkdir();
			if(destinationFolder.exists()){
				if(childList.length != 0){
					for(int i = 0; i < childList.length; i++){
						if(childList[i].isDirectory()){
							copyDirectory(destinationFolder.getAbsolutePath(), childList[i]);
						}else if(childList[i].isFile()){
							// Each file is copied with its own parent as inputPath, so copyFile
							// rebuilds the same source path and writes it under the new folder.
							copyFile(childList[i].getParent(),childList[i], destinationFolder.getAbsolutePath());	
						}
					}
				}
			}
		}
	}
	
	/**
	 * Recursive delete: children are removed first, then the directory itself. A directory that
	 * cannot be listed goes to the else branch.
	 */
	private void deleteFile(File fileToDelete){
		
		if(fileToDelete.exists()){
			
			File[] chList = fileToDelete.listFiles();
			if(fileToDelete.isFile()){
				fileToDelete.delete();
				fileToDelete.exists();
			}else if(chList != null && chList.length != 0){
				for(int i = 0; i < chList.length; i++){
					deleteFile(chList[i]);
				}
				fileToDelete.delete();
				
				
			}else{
				fileToDelete.delete();
				fileToDelete.exists();
			}
		}		
	}

		
}
