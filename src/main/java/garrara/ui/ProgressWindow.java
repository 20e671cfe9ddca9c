/*
 * Shows a separate frame with a message and, optionally, a progress bar and a status line, centred
 * over another component. The constructor builds and positions the frame but does not display it.
 * Callers use show() and hide(), feed update() with progress, and poll the public cancelled flag,
 * which only the Cancel button sets.
 */
package garrara.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

public class ProgressWindow implements ProgressListener
{
    /**
     * Set by the Cancel button and never reset here, so a caller can check it between steps of its
     * work.
     */
    public boolean cancelled;

    private final JFrame myWindow;

    private JProgressBar progressBar;

    private JLabel optionalMessageLabel;

    public ProgressWindow(Component relativeTo, String title, String message)
    {
        // A maxRows of -1 builds the simple layout of a message and a Cancel button, with no
        // progress bar.
        this(relativeTo, title, message, -1);
    }

    public ProgressWindow(Component relativeTo, String title, String message, int maxRows)
    {
        this(relativeTo, title, message, maxRows, true);
    }

    public ProgressWindow(Component relativeTo, String title, String message, int maxRows, boolean addCancelButton)
    {
        myWindow = new JFrame(title);

        JLabel messageLabel = new JLabel(message);
        messageLabel.setHorizontalAlignment(SwingConstants.CENTER);

        messageLabel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

        JButton cancelBtn = new JButton("Cancel");
        cancelBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                cancelled = true;
            }
        });
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(cancelBtn);

        Container contentPane = myWindow.getContentPane();
        // In this branch addCancelButton is ignored and the Cancel button is always added.
        if (maxRows == -1)
        {
            contentPane.setLayout(new GridLayout(2, 1));
            contentPane.add(messageLabel);
            contentPane.add(buttonPanel);
        }
        else
        {
            // Progress runs from 0 to maxRows; with maxRows 50, an update of 25 shows the bar half
            // full.
            progressBar = new JProgressBar(0, maxRows);
            progressBar.setStringPainted(true);

            JPanel progressPanel = new JPanel();
            progressPanel.add(progressBar);

            optionalMessageLabel = new JLabel("");

            optionalMessageLabel.setBorder(BorderFactory.createEmptyBorder(0, 40, 0, 0));// top
                                                                                            // left
                                                                                            // bottom
                                                                                            // right

            int numberOfRows = addCancelButton ? 4 : 3;
            // A one-column grid gives every row the same height, which is the tallest of the
            // message, the bar, the status label and the button row.
            contentPane.setLayout(new GridLayout(numberOfRows, 1));
            contentPane.add(messageLabel);
            contentPane.add(progressPanel);
            contentPane.add(optionalMessageLabel);
            if (addCancelButton)
            {
                contentPane.add(buttonPanel);
            }
        }

        // Packing first fixes the frame's size, and the centring calculation needs that size.
        myWindow.pack();
        UIUtils.positionWindow(myWindow, relativeTo);
    }

    public void show()
    {
        myWindow.setVisible(true);
    }

    public void hide()
    {
        myWindow.setVisible(false);
    }

    /**
     * Not thread safe
     */
    public void update(int progress, String message)
    {
        // Works only on a window built with a maxRows other than -1, because the bar and the
        // status label are created only then.
        progressBar.setValue(progress);
        optionalMessageLabel.setText(message);
    }

}
