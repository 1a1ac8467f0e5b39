package unnamed;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class UserSelectionHandler implements ListSelectionListener
{
  private ChannelPanel owner;

  UserSelectionHandler(ChannelPanel owner)
  {
    this.owner = owner;
  }

  public final void valueChanged(ListSelectionEvent lse)
  {
    JList list = (JList) lse.getSource();
    int index = list.getSelectedIndex();
    // A negative index means nothing is selected, for example when the chosen person leaves.
    // Those events are ignored.
    if (index < 0) return;
    // The selected index addresses the owner's entries in list order. Each entry's elements 0 and
    // 2 go to the ignore menu.
    String[] user = (String[]) ChannelPanel.getEntries(owner).elementAt(index);
    owner.showUser(ChannelPanel.getConfig(owner), user, ChannelPanel.getNick(owner));
    owner.ignoreMenu.rebuildItems(user[0], user[2]);
    ChannelPanel.getConfig(owner).sounds.playClip(6);
  }
}
