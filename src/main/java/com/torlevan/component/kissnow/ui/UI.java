package com.torlevan.component.kissnow.ui;

import com.torlevan.component.kissnow.Component;
import com.torlevan.component.kissnow.PropertyKeys;
import com.torlevan.component.kissnow.media.MediaItem;
import com.torlevan.component.kissnow.media.MediaList;
import com.torlevan.component.kissnow.media.MediaRegistry;
import com.torlevan.window.event.WindowActionListener;
import com.torlevan.window.event.WindowEvent;
import com.torlevan.window.event.WindowLifecycleListener;
import com.torlevan.window.event.WindowSelectionDataEvent;
import com.torlevan.window.event.WindowSelectionEvent;
import com.torlevan.window.event.WindowTargetListener;

import java.io.File;

import org.eclipse.swt.SWT;

/**
 * Connects window events to the component's media registry and properties. Each handler reads the
 * widgets built in MainPanel.build.
 */
public class UI implements WindowLifecycleListener, WindowActionListener, WindowTargetListener
{
   private Component component;
   private MainPanel mainPanel;

   public UI(Component component)
   {
      this.component = component;

      mainPanel = new MainPanel();

      // Listeners are registered before openWindow so they are in place when the window's events
      // fire.
      mainPanel.addWindowListener(this);
      mainPanel.addToolItemListener(this);
      mainPanel.addSelectionListener(this);
      
      mainPanel.openWindow();
   }

   public void windowCreated(WindowEvent event)
   {
      mainPanel.build();

      // A missing "mergefolders" property reads as false and leaves the merge button unselected.
      boolean mergefolders = component.getProperties().getBoolean(PropertyKeys.MERGE_FOLDERS);
      mainPanel.getMergeButton().setSelection(mergefolders);
   }

   public void windowOpened(WindowEvent event) { /* Unused */ }

   public void windowDisposed(WindowEvent event)
   {
      /* Stop the application */
      component.getApplication().stop();
   }

   public void typeSelected(WindowSelectionDataEvent event)
   {
      // Registry keys are the upper-cased combo labels; for example "Video" becomes "VIDEO".
      MediaList mediaList = component.getMediaRegistry().getList(((String) event.getData()).toUpperCase());
      mainPanel.getFolderList().setItems(mediaList.getItems());

      // Delete stays disabled after a type change until folderSelected reports a non-null
      // selection.
      if (mainPanel.getDeleteButton().isEnabled())
         mainPanel.getDeleteButton().setEnabled(false);
   }

   public void folderSelected(WindowSelectionDataEvent event)
   {
      // Null data means no selection, and the button is then left unchanged.
      if (event.getData() != null)
      {
         if (!mainPanel.getDeleteButton().isEnabled())
            mainPanel.getDeleteButton().setEnabled(true);
      }
   }
   
   public void addFolder(WindowSelectionEvent event)
   {
      String path = mainPanel.chooseDirectory("Add folder");
      if (path != null)
      {
        String category = ((String) mainPanel.getMediaTypeCombo().getSelectedItem()).toUpperCase();
        MediaItem item = new MediaItem(new File(path));
        MediaRegistry mediaRegistry = component.getMediaRegistry();
      
        // Only a null result from addItem saves the registry and shows the item. Any other result
        // changes neither.
        if (mediaRegistry.addItem(category, item) == null)
        {
           mediaRegistry.save();

           mainPanel.getFolderList().addItem(item);
        }
      }
   }

   public void deleteFolder(WindowSelectionEvent event)
   {
      int r = mainPanel.showQuestion("Delete the selected folder?");
      // Any other answer from showQuestion leaves the registry and the list untouched.
      if (SWT.OK == r)
      {
         String category = ((String) mainPanel.getMediaTypeCombo().getSelectedItem()).toUpperCase();
         MediaItem item = (MediaItem) mainPanel.getFolderList().getSelectedItem();
         MediaRegistry mediaRegistry = component.getMediaRegistry();
         
         // No folder may be selected. Removal is saved and shown only when removeItem returns
         // non-null.
         if (item != null && mediaRegistry.removeItem(category, item.getPath()) != null)
         {
            mediaRegistry.save();

            mainPanel.getDeleteButton().setEnabled(false);
            mainPanel.getFolderList().removeItem(item);
         }
      }
   }

   public void mergeFolders(WindowSelectionEvent event)
   {
      boolean mergefolders = mainPanel.getMergeButton().getSelection();
      // Stored as "true" or "false", the form windowCreated reads back.
      component.getProperties().setProperty(PropertyKeys.MERGE_FOLDERS, Boolean.toString(mergefolders));
   }
}
