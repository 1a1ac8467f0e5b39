/*
 * Runs the chat applet as a desktop program: it hosts the applet in a window, gives it a stub in
 * place of a browser, and calls its lifecycle methods itself.
 */
package COM.lorvalor;

import java.awt.Dimension;

import javax.swing.JFrame;

import unnamed.ChatApplet;
import unnamed.StandaloneStub;

public class Chat {
    public static void main(String[] args) {

// These properties are set before the applet is created, so code that reads them during
// construction or init already sees them.
System.setProperty("codebase", "http://www.messenger.example/client/");
System.setProperty("docbase", "http://www.messenger.example/runableJar/");
    ChatApplet chatApplet = new ChatApplet();
        JFrame frame = new JFrame("messenger.example");
        frame.setPreferredSize(new Dimension(300, 150));
        StandaloneStub stub = new StandaloneStub(frame, chatApplet, "standalone-applet", "http://www.messenger.example/");  
        // The stub is attached before init and start, in the lifecycle order a browser would
        // follow.
        chatApplet.setStub(stub);
        chatApplet.init();
        chatApplet.start();
        frame.setContentPane(chatApplet);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // Pack sizes the window to the frame's preferred size of 300 by 150 set above.
        frame.pack();
        frame.setVisible(true);
    }
}
