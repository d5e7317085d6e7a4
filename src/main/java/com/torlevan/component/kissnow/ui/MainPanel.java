package com.torlevan.component.kissnow.ui;

import com.torlevan.window.swt.AppWindow;
import com.torlevan.window.swt.ComboBoxSelector;
import com.torlevan.window.swt.ListBoxSelector;
import com.torlevan.window.swt.ToolBarPanel;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Main window with the media-type combo and toolbar along the top and the folder list filling the
 * rest. All widget fields stay null until build runs.
 */
public class MainPanel extends AppWindow
{
   private ToolItem addButton;
   private ToolItem deleteButton;
   private ToolItem mergeButton;
   private ListBoxSelector folderList;
   private ComboBoxSelector mediaTypeCombo;

   /**
    * Lays out children on the shell, so it must run after the shell exists. UI calls it from
    * windowCreated.
    */
   public void build()
   {
      setIconImage("graphics/logo.png");
      setTitle("Kiss Now!");
      addTrayItem("graphics/logo.png", "Kiss Now! - KiSS media streamer");

      FormLayout layout = new FormLayout();
      layout.spacing = 10;
      layout.marginWidth = 3;
      layout.marginHeight = 3;

      shell.setLayout(layout);

      Composite topComposite = new Composite(shell, SWT.NONE);
      FormLayout topLayout = new FormLayout();
      topLayout.spacing = 10;
      topComposite.setLayout(topLayout);

      Label mediatypeLabel = new Label(topComposite, SWT.NONE);
      mediatypeLabel.setText("Media type:");
      FormData mediatypeLabelLayout = new FormData();
      mediatypeLabelLayout.top = new FormAttachment(0, 10);
      mediatypeLabelLayout.left = new FormAttachment(0, 5);
      mediatypeLabel.setLayoutData(mediatypeLabelLayout);

      // The string names the UI handler of the same name. This applies to typeSelected here and to
      // the toolbar and list below, so renaming either side breaks the link.
      mediaTypeCombo = new ComboBoxSelector("typeSelected", this, topComposite, false);
      FormData typeLayout = new FormData();
      // The combo's top offset is 7 and the label's is 10, a 3 px difference between them.
      typeLayout.top = new FormAttachment(0, 7);
      typeLayout.left = new FormAttachment(mediatypeLabel);
      mediaTypeCombo.getControl().setLayoutData(typeLayout);

      // UI upper-cases these labels to form registry keys, so their spelling must match the
      // registry categories in any letter case.
      ArrayList items = new ArrayList();
      items.add("Video");
      items.add("Audio");
      items.add("Picture");

      mediaTypeCombo.setItems(items);
      mediaTypeCombo.setSelectedIndex(0);

      Composite toolComposite = new Composite(shell, SWT.NONE);

      FormLayout toolLayout = new FormLayout();
      toolComposite.setLayout(toolLayout);

      FormData toolLayoutData = new FormData();
      toolLayoutData.top = new FormAttachment(0, 5);
      // The toolbar sits to the right of topComposite and stretches to the window's right edge.
      toolLayoutData.left = new FormAttachment(topComposite);
      toolLayoutData.right = new FormAttachment(100, 0);
      toolComposite.setLayoutData(toolLayoutData);

      ToolBarPanel toolBarPanel = new ToolBarPanel(this, "", toolComposite);

      FormData toolbarlayout = new FormData();
      toolbarlayout.left = new FormAttachment(0, 0);
      toolbarlayout.top = new FormAttachment(0, 0);
      toolbarlayout.right = new FormAttachment(100, 0);
      toolBarPanel.getPanel().setLayoutData(toolbarlayout);

      addButton = toolBarPanel.addPushItem("addFolder", "graphics/add2.png", "Add folder");
      deleteButton = toolBarPanel.addPushItem("deleteFolder", "graphics/delete.png", "Delete folder");
      toolBarPanel.addSeparator();
      mergeButton = toolBarPanel.addCheckItem("mergeFolders", "graphics/folders.png", "Merge folders");
      
      folderList = new ListBoxSelector("folderSelected", this, shell, true);
      
      // 600x400 is only the preferred size. The list is attached to both sides and the bottom, and
      // below topComposite, so it takes the remaining space.
      FormData listlayout = new FormData(600, 400);
      listlayout.left = new FormAttachment(0, 0);
      listlayout.right = new FormAttachment(100, 0);
      listlayout.top = new FormAttachment(topComposite);
      listlayout.bottom = new FormAttachment(100, 0);
      folderList.getControl().setLayoutData(listlayout);
   }

   public ToolItem getAddButton() { return addButton; }

   public ToolItem getDeleteButton() { return deleteButton; }

   public ToolItem getMergeButton() { return mergeButton; }

   public ListBoxSelector getFolderList() { return folderList; }

   public ComboBoxSelector getMediaTypeCombo() { return mediaTypeCombo; }
}
