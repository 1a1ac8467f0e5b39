/*
 * Modal dialog that lists the given items; OK passes the chosen item's value and name, plus the
 * mode, to the owning ChannelPanel's sendTo. The mode picks which prompt from settings heads the
 * list. Clicking a row only records the choice, while Cancel or closing the window dismisses
 * without sending.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;

final class ChoiceDialog extends Dialog {
   private NamedValue[] items;
   private int mode;
   private ChannelPanel owner;
   private Button cancelButton;
   private Label label;
   private NamedValue selected = null;
   private Button okButton;
   private List list;

   ChoiceDialog(ChannelPanel owner, String title, Settings settings, NamedValue[] items, int mode) {
      super(owner, title, true);
      this.owner = owner;
      this.items = items;
      this.mode = mode;
      switch(mode) {
      case 1:
         this.label = new Label(settings.firstModePrompt);
         break;
      case 2:
         this.label = new Label(settings.secondModePrompt);
         break;
      case 3:
         this.label = new Label(settings.thirdModePrompt);
      }

      // Ten visible rows with single selection only.
      this.list = new List(10, false);

      // Row i shows items[i], so the selected row index in handleEvent maps straight back into
      // items.
      for(int i = 0; i < items.length; ++i) {
         this.list.addItem(items[i].toString());
      }

      this.okButton = new Button(settings.okButtonText);
      this.cancelButton = new Button(settings.cancelButtonText);
      Panel panel;
      (panel = new Panel()).setLayout(new FlowLayout(FlowLayout.RIGHT, 2, 2));
      panel.add(this.okButton);
      panel.add(this.cancelButton);
      this.setLayout(new BorderLayout(2, 2));
      this.add("North", this.label);
      this.add("Center", this.list);
      this.add("South", panel);
      Theme.applyTheme(this, owner.getTheme());
   }

   public final boolean handleEvent(Event event) {
      // A list selection's arg is the selected row index as an Integer.
      if(event.target == this.list && event.id == Event.LIST_SELECT) {
         // Each selection replaces the last, so OK sends whichever row was clicked most recently.
         this.selected = this.items[((Integer)event.arg).intValue()];
         return true;
      } else if(event.id == Event.WINDOW_DESTROY) {
         this.close();
         return true;
      } else {
         return super.handleEvent(event);
      }
   }

   public final boolean action(Event event, Object arg) {
      if(event.target == this.okButton) {
         // OK with no row picked just closes the dialog without sending.
         if(this.selected != null) {
            this.owner.sendTo(this.selected.value, this.selected.name, this.mode);
         }

         this.hide();
         this.dispose();
         return true;
      } else if(event.target == this.cancelButton) {
         this.close();
         return true;
      } else {
         return false;
      }
   }

   private void close() {
      this.hide();
      this.dispose();
   }
}
