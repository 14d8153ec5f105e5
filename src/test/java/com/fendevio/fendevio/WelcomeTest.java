/*
 * Builds the welcome screen by hand from an explicit intent and checks which screens its buttons
 * open, including Help and its way back.
 */
package com.fendevio.fendevio;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 21 and 22: the welcome screen, started by an explicit intent, and Help. */
public class WelcomeTest extends AppTestCase {

    @Test
    public void job21_welcomeOpensMarkAndDepartmentEntries() {
        // The department head logs in first, then the welcome screen is built directly rather than
        // reached through a button.
        login("asha", "asha123", DepartmentHome.class);
        welcome welcome = Robolectric.buildActivity(welcome.class, new Intent(app, welcome.class)).setup().get();
        click(welcome, R.id.button3);
        started(Mark.class);
        click(welcome, R.id.button6);
        started(DepartmentEntries.class);
    }

    @Test
    public void job22_questionIconOpensHelpAndBackReturns() {
        welcome welcome = Robolectric.buildActivity(welcome.class, new Intent(app, welcome.class)).setup().get();
        click(welcome, R.id.imageView11);
        Help help = started(Help.class);
        assertTrue(((ImageView) help.findViewById(R.id.imageView)).getDrawable() != null);
        // Help's back button must finish the activity.
        click(help, R.id.imageButton3);
        assertTrue(help.isFinishing());
    }
}
