package oracle.dbtools.crest.fcp;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.CompletableFuture;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Answers the message and question dialogs (option panes) that the program's own code shows
 * modally, as the user would: the next one that shows is answered with the button of the given
 * text and its message handed back.
 */
public final class Panes {

    private Panes() {
    }

    /** What to do with a pane's controls before it is answered. */
    public interface Fill {
        void fill(JOptionPane pane);
    }

    /** Starts watching for the next option pane; the future completes with its message once answered. */
    public static CompletableFuture<String> answerNext(final String button) {
        return answerNext(button, null);
    }

    /** As answerNext(button), filling the pane's controls first. */
    public static CompletableFuture<String> answerNext(final String button, final Fill fill) {
        final CompletableFuture<String> result = new CompletableFuture<String>();
        Thread t = new Thread(new Runnable() {
            public void run() {
                long end = System.currentTimeMillis() + 20000;
                while (!result.isDone() && System.currentTimeMillis() < end) {
                    try {
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                for (Window w : Window.getWindows()) {
                                    if (w.isShowing() && w instanceof JDialog) {
                                        JOptionPane pane = find(w, JOptionPane.class, null);
                                        AbstractButton b = pane == null ? null : find(pane, AbstractButton.class, button);
                                        if (b != null) {
                                            String message = String.valueOf(pane.getMessage());
                                            if (fill != null) {
                                                fill.fill(pane);
                                            }
                                            b.doClick();
                                            result.complete(message);
                                            return;
                                        }
                                    }
                                }
                            }
                        });
                        Thread.sleep(100);
                    } catch (Exception e) {
                        result.completeExceptionally(e);
                    }
                }
                result.completeExceptionally(new IllegalStateException("no option pane with " + button));
            }
        }, "Panes");
        t.setDaemon(true);
        t.start();
        return result;
    }

    static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T t = find((Container) child, type, text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
