package za.co.pridatro.bluelock2;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void upgradeRecreatesTheLogTable() {
        Database database = new Database(RuntimeEnvironment.getApplication());
        database.onUpgrade(database.getWritableDatabase(), 1, 2);

        HashMap<String, String> log = new HashMap<>();
        log.put("description", "Bluelock relay success");
        database.insertLog(log);
        assertEquals("Bluelock relay success", database.getLog("SELECT * FROM log").get("description"));
    }
}
