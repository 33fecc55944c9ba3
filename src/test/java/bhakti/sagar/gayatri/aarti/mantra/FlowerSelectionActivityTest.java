/*
 * Checks the flower settings screen: its five checkboxes and count seek bar are read from default
 * shared preferences on open, with defaults when nothing is stored, and Back closes the screen
 * without saving a change.
 */
package bhakti.sagar.gayatri.aarti.mantra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlowerSelectionActivityTest {

    private static boolean checked(Flower_Selection_Activity screen, int id) {
        return ((CheckBox) screen.findViewById(id)).isChecked();
    }

    @Test
    public void opensWithTheLiliesAndFiveWhenNothingIsSaved() {
        // With empty preferences only boxes 2 and 3 start checked, and the count starts at 5 of a
        // maximum of 10.
        Flower_Selection_Activity screen = Robolectric.setupActivity(Flower_Selection_Activity.class);
        assertFalse(checked(screen, R.id.checkBox1));
        assertTrue(checked(screen, R.id.checkBox2));
        assertTrue(checked(screen, R.id.checkBox3));
        assertFalse(checked(screen, R.id.checkBox4));
        assertFalse(checked(screen, R.id.checkBox5));
        SeekBar count = screen.findViewById(R.id.seekBar);
        assertEquals(5, count.getProgress());
        assertEquals(10, count.getMax());
    }

    @Test
    public void opensWithWhatIsSavedAndBackStoresNothing() {
        SharedPreferences saved = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit() writes synchronously, so the screen created next reads these values.
        saved.edit().putBoolean(Flower_Selection_Activity._KEY_SUNFLOWER, true)
                .putBoolean(Flower_Selection_Activity._KEY_REDLILY, false)
                .putBoolean(Flower_Selection_Activity._KEY_MARIGOLD, true)
                .putInt(Flower_Selection_Activity._KEY_MAX_FLOWER, 0).commit();
        Flower_Selection_Activity screen = Robolectric.setupActivity(Flower_Selection_Activity.class);
        assertTrue(checked(screen, R.id.checkBox1));
        assertFalse(checked(screen, R.id.checkBox2));
        assertTrue(checked(screen, R.id.checkBox4));
        // A stored count of 0 is kept rather than replaced by the default of 5.
        assertEquals(0, ((SeekBar) screen.findViewById(R.id.seekBar)).getProgress());

        // Box 5 is the rose, as the settings test in MainActivityTest shows; toggling it and
        // pressing Back leaves the rose key reading false, so nothing true was stored.
        screen.findViewById(R.id.checkBox5).performClick();
        MainActivityTest.clickByText(screen, "Back");
        assertTrue(screen.isFinishing());
        assertFalse(saved.getBoolean(Flower_Selection_Activity._KEY_ROSE, false));
    }
}
