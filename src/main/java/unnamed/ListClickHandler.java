package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

final class ListClickHandler extends MouseAdapter
{
  private ChannelPanel owner;

  ListClickHandler(ChannelPanel owner)
  {
    this.owner = owner;
  }

  /**
   * A double click sends an info request for the clicked entry. This needs mode 1 or allowAll, an
   * active and unlocked owner, and an entry other than the owner's own nick.
   */
  public final void mouseClicked(MouseEvent me)
  {
    JList list = (JList) me.getSource();
    if (me.getClickCount() == 2) {
      int index = list.locationToIndex(me.getPoint());
      if ((ChannelPanel.getMode(owner) == 1) || ChannelPanel.getConfig(owner).allowAll) {
        String ident = (String) list.getModel().getElementAt(index);
        if (ChannelPanel.isActive(owner) && !ChannelPanel.getConfig(owner).locked &&
            !ident.equals(ChannelPanel.getNick(owner))) {
          // A maxEntries of -1 means no limit. Privileged and guest configurations bypass the
          // limit.
          if ((ChannelPanel.getConfig(owner).maxEntries == -1) ||
              (ChannelPanel.getUsers(owner).size() < ChannelPanel.getConfig(owner).maxEntries) ||
              ChannelPanel.getConfig(owner).privileged || ChannelPanel.getConfig(owner).guest) {
            ChannelPanel.getStatusBar(owner).setPlainText(
              TextUtil.format(ChannelPanel.getConfig(owner).joinMessage, ident));
            InfoPacket ip = new InfoPacket(owner.channel, ChannelPanel.getNick(owner), ident);
            owner.sendPacket(ip);
          } else {
            // The full message is formatted with the limit value.
            ChannelPanel.getStatusBar(owner).setPlainText(
              TextUtil.format(ChannelPanel.getConfig(owner).fullMessage, new Integer(ChannelPanel.getConfig(owner).maxEntries)));
          }
        }
      }
    } else if (me.getClickCount() == 3) {
      list.locationToIndex(me.getPoint());
    }
  }
}
