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
   * A double click sends an info request for the clicked entry. This needs mode 1 or privileged, an
   * active and unmuted owner, and an entry other than the owner's own nick.
   */
  public final void mouseClicked(MouseEvent me)
  {
    JList list = (JList) me.getSource();
    if (me.getClickCount() == 2) {
      int index = list.locationToIndex(me.getPoint());
      // An empty list gives index -1, and nothing is sent.
      if (index != -1 && ((ChannelPanel.getMode(owner) == 1) || ChannelPanel.getConfig(owner).privileged)) {
        String ident = (String) list.getModel().getElementAt(index);
        if (ChannelPanel.isActive(owner) && !ChannelPanel.getConfig(owner).muted &&
            !ident.equals(ChannelPanel.getNick(owner))) {
          // A userLimit of -1 means no limit. Moderator and unlimited configurations bypass the
          // limit.
          if ((ChannelPanel.getConfig(owner).userLimit == -1) ||
              (ChannelPanel.getPrivateChats(owner).size() < ChannelPanel.getConfig(owner).userLimit) ||
              ChannelPanel.getConfig(owner).moderator || ChannelPanel.getConfig(owner).unlimited) {
            ChannelPanel.getStatusBar(owner).setPlainText(
              SoundPlayer.format(ChannelPanel.getConfig(owner).inviteMessage, ident));
            InfoPacket ip = new InfoPacket(owner.channel, ChannelPanel.getNick(owner), ident);
            owner.send(ip);
          } else {
            // The full message is formatted with the limit value.
            ChannelPanel.getStatusBar(owner).setPlainText(
              SoundPlayer.format(ChannelPanel.getConfig(owner).userLimitMessage, new Integer(ChannelPanel.getConfig(owner).userLimit)));
          }
        }
      }
    } else if (me.getClickCount() == 3) {
      list.locationToIndex(me.getPoint());
    }
  }
}
